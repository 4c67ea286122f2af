/*
 * xorDecode only casts its argument to String: null passes through, any other type throws
 * ClassCastException.
 */
package unnamed;

public class BridgeStringCodec {
    public static String xorDecode(Object obj) {
        return (String) obj;
    }
}
