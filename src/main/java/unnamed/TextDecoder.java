package unnamed;

/**
 * decode only casts its argument to String; null passes through unchanged.
 */
public class TextDecoder {
    public static String decode(Object obj) {
        return (String) obj;
    }
}
