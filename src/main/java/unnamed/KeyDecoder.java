/*
 * decode only casts its argument to String; null passes through unchanged.
 */
package unnamed;

public class KeyDecoder {
    public static String decode(Object obj) {
        return (String) obj;
    }
}
