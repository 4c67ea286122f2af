/*
 * Collects the string names used as keys for stored and passed values, and provides decodeString,
 * which reverses an XOR encoding keyed per call site. The decoding key is taken from the stack
 * frame of whoever calls decodeString. So the output for a given input depends on which method and
 * class make the call.
 */
package unnamed;

public class AppKeys {
    public static final String encodedKey = "";

    public static final String encodedExtraKey = "";

    public static final String pinCodeKey = "PINCODE";

    public static final String patternKey = "PATTERN";

    public static final String fingerprintKey = "FINGERPRINT";

    public static final String cmnCheckKey = "cmnCheck";

    public static final String gitpleCiKey = "gitple_ci";
    public static final String gitpleTokenKey = "gitple_token";

    public static final String gitpleTokenExpiresInKey = "gitple_token_expires_in";
    public static final String secKeyName = "secKey";

    public static final String signMsgKey = "signMsg";

    public static final String signResultKey = "signResult";

    public static final String vidResultKey = "vidResult";

    public static final String userInfoKey = "userInfo";

    public static final String statusCodeKey = "statusCode";

    public static final String statusMessageKey = "statusMessage";

    public static final String visibleBtnKey = "visibleBtn";
    public static final String userCertPasswordKey =  "userCertPassword";

    public static final String userCertPathKey = "userCertPath";

    public static final String smsAuthCodeKey = "smsAuthCode";

    public static final String userCertPubKeyName = "userCertPubKey";

    /**
     * Because the key comes from the caller's frame, moving a call into another method or class,
     * or renaming either one, changes what it returns. XOR is its own inverse, so applying it
     * twice at one call site gives back the input. A non-String argument throws
     * ClassCastException.
     */
    public static String decodeString(Object object) {
        // The key is the caller's method name followed by its class name.
        StackTraceElement element =  new LinkageError().getStackTrace()[1];
        StringBuffer stringBuffer = new StringBuffer(element.getClassName());
        String key = stringBuffer.insert(0, element.getMethodName()).toString();
        int length = key.length();
        String text = (String) object;
        int i = text.length();
        char[] charArray = new char[i];
        int i1 = i - 1;
        int i2 = length - 1;
        // Walks the text from its last character back to its first, using each key character, also
        // taken from the end, for two text characters: the first is XORed with 0x68 and the second
        // with 0x52. When the key runs out it wraps to its last character. With text length 5 and
        // key length 2, positions 4 and 3 use key[1], positions 2 and 1 use key[0], and position 0
        // uses key[1] again.
        while (i1 >= 0) {
            charArray[i1] = (char) ((int) text.charAt(i1) ^ (int) key.charAt(i2) ^ 0x68);
            if (--i1 < 0) {
                break;
            }
            charArray[i1] = (char) ((int) text.charAt(i1) ^ (int) key.charAt(i2) ^ 0x52);
            i1 = i1 - 1;
            i2 = i2 - 1;
            if (i2 >= 0) {
                continue;
            }
            i2 = length - 1;
        }
        String deobfuscate = new String(charArray);

        return deobfuscate;
    }

}
