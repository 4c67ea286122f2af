/*
 * Holds a major.minor.micro version. Major and minor are ints, while micro stays a string so a
 * non-numeric part can be kept and tested later with isMicroInteger.
 */
package io.ralvotro.injector.format;

import io.ralvotro.injector.util.Logger;

public class Version {
    public int majorVersion;
    public int minorVersion;
    public String microVersion;

    @Override
    public String toString() {
        return majorVersion + "." + minorVersion + "." + microVersion;
    }

    /**
     * Splits on dots. On bad input the exception is only logged, and fields set before the failure
     * keep their values: "7" sets major to 7, then fails on the missing minor part.
     */
    public Version parse(String v){
        try{
            String[] vs = v.split("\\.");
            this.majorVersion = Integer.parseInt(vs[0]);
            this.minorVersion = Integer.parseInt(vs[1]);
            this.microVersion = vs[2];
        }catch (Exception e){
            Logger.d("IMQA ERROR",e.getMessage());
        }
        return this;
    }

    /**
     * Returns true only when micro parses as an int, so "3" gives true and "3-rc1" or a null micro
     * gives false.
     */
    public boolean isMicroInteger(){
        boolean flag = false;
        try{
            Integer.parseInt(this.microVersion);
            flag = true;
        }catch (NumberFormatException | NullPointerException  e){

        }
        return flag;
    }
}
