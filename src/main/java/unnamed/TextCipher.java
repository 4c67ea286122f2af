package unnamed;

/**
 * decode only casts its argument to String; null passes through unchanged.
 */
public class TextCipher {
    public static String decode(Object obj) {
        return (String) obj;
    }
}
