/*
 * decryptString only casts its argument to String; null stays null.
 */
package unnamed;

public class JsonKeyStrings {
    public static String decryptString(Object obj) {
        return (String) obj;
    }
}
