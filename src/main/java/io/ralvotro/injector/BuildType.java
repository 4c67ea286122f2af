/*
 * Settings of one build type that the actions read: name, ProGuard files, minify flag, signing
 * keystore with an alias and passwords defaulting to the Android debug key values, its flavors and
 * its mapping folder.
 */
package io.ralvotro.injector;

import java.io.File;
import java.util.ArrayList;

public class BuildType {
    public String typeName;
    public ArrayList<File> proguardFiles;
    public boolean minify = false;
    public File keyStoreFile;
    public String signKeyAlias = "androiddebugkey";
    public String signKeyPassword = "android";
    public String keyStorePassword = "android";
    public ArrayList<Flavor> flavorList = new ArrayList<>();
    public String mappingLocation = "outputs/mapping";

    /**
     * Two or more files give the second one, a single file gives that file, and none gives an
     * empty string; proguardFiles starts null and must be set first.
     */
    public String getProguradPath(){
        if(this.proguardFiles.size() > 1){
            return this.proguardFiles.get(1).getAbsolutePath();
        }else if(this.proguardFiles.size() == 1){
            return this.proguardFiles.get(0).getAbsolutePath();
        }else{
            return "";
        }
    }

    public boolean isMinify() {
        return minify;
    }

    /**
     * keyStoreFile must be set before signing reads this path.
     */
    public String getKeyStorePath() {
        return this.keyStoreFile.getAbsolutePath();
    }
}
