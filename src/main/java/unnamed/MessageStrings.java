/*
 * decodeString only casts its argument to String; null passes through unchanged.
 */
package unnamed;

public class MessageStrings {
    public static String decodeString(Object obj) {
        return (String) obj;
    }
}
