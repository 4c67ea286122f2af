/*
 * Casts its argument to String, so null stays null and any other type throws.
 */
package unnamed;

public class EncodedStrings {
    public static String decode(Object obj) {
        return (String) obj;
    }
}
