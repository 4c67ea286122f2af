/*
 * Immutable name/value pair with an enabled flag, usable wherever AuthRequestData is expected; the
 * two-argument constructor leaves enabled false.
 */
package unnamed;

public class Credential implements AuthRequestData {
    private String name;
    private boolean enabled;
    private String value;

    public Credential(String name, String value, boolean enabled){
        this.name = name;
        this.value =value;
        this.enabled =enabled;
    }

    public Credential(String name, String value){
        this.name = name;
        this.value =value;
        this.enabled =false;
    }

    public String getName(){
        return name;
    }
    public String getValue(){
        return value;
    }
    public boolean isEnabled(){
        return enabled;
    }
}
