/*
 * Holds intent extra keys and integer codes as shared constants. It also has a caller-keyed string
 * decoder shaped like CertStrings.decodeString, but with a different key order and different XOR
 * constants.
 */
package unnamed;

public class CharsetNames {
    public static final String RECOG_TYPE_KEY = "recog_type";

    public static final int CODE_340 = 340;

    public static final int CODE_220 = 220;

    public static final int CODE_230 = 230;

    public static final String FILE_PATH_KEY = "file_path";

    public static final int CODE_300 = 300;

    public static final int CODE_110 = 110;

    public static final String GITPLE_WEBVIEW_METHOD_KEY = "intent_key_gitple_webview_result_method";

    /**
     * Same value as CODE_220, so a comparison cannot tell the two apart.
     */
    public static final int CODE_220_ALT = 220;

    public static final String FILE_LIST_KEY = "file_list";

    public static final String RESHOT_FILE_NAME_KEY = "reshot_file_name";

    public static final String MOBILE_SCAN_RESULT_KEY = "intent_key_mobile_scan_result";

    public static final String DOC_INDEX_KEY = "docIndex";

    public static final int CODE_320 = 320;

    public static final int CODE_200 = 200;

    public static final int CODE_10001 = 10001;

    public static final int CODE_100 = 100;

    public static final int CODE_330 = 330;

    public static final int CODE_310 = 310;

    public static final String MOBILE_SCAN_PARAM_KEY = "intent_key_mobile_scan_param";

    public static final String GITPLE_WEBVIEW_PARAM_KEY = "intent_key_gitple_webview_result_param";

    public static final int CODE_130 = 130;

    public static final int CODE_210 = 210;

    public static final String RECOG_RESULT_KEY = "recog_result";

    public static String decodeString(Object obj) {
        // Frame 1 of a new throwable's stack is the method that called decodeString.
        StackTraceElement ste = new LinkageError().getStackTrace()[1];
        StringBuffer stringBuffer = new StringBuffer(ste.getClassName());
        // insert(0, ...) puts the method name before the class name, the reverse of CertStrings,
        // so the key differs even for the same caller.
        stringBuffer.insert(0, ste.getMethodName());
        String key = stringBuffer.toString();
        int keyLen = key.length();
        int keyIdx = keyLen - 1;
        String encoded = (String) obj;
        int dataLen = encoded.length();
        char[] decoded = new char[dataLen];
        // Pairs are decoded from the end: the later char with 102 and the key char, the earlier
        // with 122 and that same key char. For a 4-char input, indices 3 and 2 use the last key
        // char, while 1 and 0 use the one before it, wrapping to the key's end when the key is
        // exhausted.
        for (int i = dataLen - 1; i >= 0; i--) {
            decoded[i] = (char) ((int) encoded.charAt(i) ^ 102 ^
                    (int) key.charAt(keyIdx));
            i--;
            // Odd-length inputs leave the loop here once index 0 is decoded.
            if (i < 0)
                break;
            decoded[i] = (char) ((int) encoded.charAt(i) ^ 122 ^
                    (int) key.charAt(keyIdx));
            keyIdx--;
            if (keyIdx < 0)
                keyIdx = keyLen - 1;
        }
        return new String(decoded);
    }
}
