/*
 * decryptString only casts its argument to String; null stays null.
 */
package unnamed;

public class JsonTextStrings {
    public static String decryptString(Object obj) {
        return (String) obj;
    }
}
