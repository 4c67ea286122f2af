/*
 * Identity string cast plus conversion of bytes to text with the platform default charset.
 */
package unnamed;

public class LabelTextB {
    public static String decodeString(Object obj) {
        return (String) obj;
    }

    public static String toText(byte[] bytes) {
        return new String(bytes);
    }
}
