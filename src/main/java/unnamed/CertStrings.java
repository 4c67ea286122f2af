/*
 * Static helpers that compute SHA-256 digests of bytes or text and turn each digest into a string
 * through toHex. A separate decoder derives its key from whichever method calls it.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CertStrings {
    /**
     * Appends each byte formatted with the pattern returned by SharedPrefs.unscrambleText; an
     * empty array yields an empty string.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder stringBuilder= new StringBuilder();

        for(byte b : bytes) {
            stringBuilder.append(String.format(SharedPrefs.unscrambleText(""), b));
        }

        return stringBuilder.toString();
    }

    public static String sha256Hex(final byte[] binaries) throws NoSuchAlgorithmException {
        final MessageDigest messageDigest= MessageDigest.getInstance("SHA-256");
        messageDigest.update(binaries);

        return toHex(messageDigest.digest());
    }

    public static String sha256Hex(final String txt) throws NoSuchAlgorithmException {
        final MessageDigest messageDigest= MessageDigest.getInstance("SHA-256");
        // getBytes() with no charset encodes the text in the platform default charset before
        // hashing.
        messageDigest.update(txt.getBytes());

        return toHex(messageDigest.digest());
    }

    /**
     * The key is the caller's class name followed by its method name, so the same input decodes
     * differently depending on which method calls this.
     */
    public static String decodeString(Object obj) {
        // Frame 1 of a freshly created throwable's stack trace is the method that called
        // decodeString.
        StackTraceElement ste = new LinkageError().getStackTrace()[1];
        StringBuffer stringBuffer = new StringBuffer(ste.getClassName());
        stringBuffer.append(ste.getMethodName());
        String key = stringBuffer.toString();
        int keyLen = key.length();
        int keyIdx = keyLen - 1;
        // A non-String obj throws ClassCastException, and a null obj fails at length().
        String encoded = (String) obj;
        int dataLen = encoded.length();
        char[] decoded = new char[dataLen];
        // Walks backward in pairs: the later char is XORed with 86 and the current key char, the
        // earlier with 53 and the same key char, then the key index steps back and wraps. For a
        // 3-char input, indices 2 and 1 use the last key char and index 0 uses the one before it.
        for (int i = dataLen - 1; i >= 0; i--) {
            decoded[i] = (char) ((int) encoded.charAt(i) ^ 86 ^
                    (int) key.charAt(keyIdx));
            i--;
            // Odd lengths stop here after index 0 has been written.
            if (i < 0)
                break;
            decoded[i] = (char) ((int) encoded.charAt(i) ^ 53 ^
                    (int) key.charAt(keyIdx));
            keyIdx--;
            if (keyIdx < 0)
                keyIdx = keyLen - 1;
        }
        return new String(decoded);
    }
}
