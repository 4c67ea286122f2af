/*
 * decodeString only casts its argument to String; null passes through unchanged.
 */
package unnamed;

public class ResourceStrings {
    public static String decodeString(Object obj) {
        return (String) obj;
    }
}
