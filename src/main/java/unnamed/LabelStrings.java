/*
 * decodeString only casts its argument to String; null passes through unchanged.
 */
package unnamed;

public class LabelStrings {
    public static String decodeString(Object obj) {
        return (String) obj;
    }
}
