/*
 * A plain cast to String: null passes through and a non-String throws ClassCastException.
 */
package unnamed;

public class EventStrings {
    public static String decodeString(Object obj) {
        return (String) obj;
    }
}
