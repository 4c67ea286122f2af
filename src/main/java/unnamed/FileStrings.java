/*
 * unscrambleText only casts its argument to String; null stays null.
 */
package unnamed;

public class FileStrings {
    public static String unscrambleText(Object obj) {
        return (String) obj;
    }
}
