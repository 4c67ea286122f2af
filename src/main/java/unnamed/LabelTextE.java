/*
 * decryptText only casts its argument to String; null stays null.
 */
package unnamed;

public class LabelTextE {
    public static String decryptText(Object obj) {
        return (String) obj;
    }
}
