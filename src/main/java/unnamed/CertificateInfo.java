/*
 * Wraps a certificate as a string-keyed map of display fields, keeps the certificate object
 * alongside, and supplies a string decoder keyed by its caller.
 */
package unnamed;

import com.dalleria.ksw.RSKSWCertificate;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class CertificateInfo extends HashMap<String, Object> {

    private static final long serialVersionUID = 1L;
    public static final String NAME = "Name";
    public static final String EXPIRED_TIME = "expiredTime";
    public static final String EXPIRED_IMG = "expiredImg";
    public static final String ISSUER_NAME = "issuerName";
    public static final String POLICY = "policy";

    public String serialNumber;
    public RSKSWCertificate certificate;
    /**
     * Starts true; nothing here changes it, and serialNumber is never set here.
     */
    public boolean valid = true;

    public CertificateInfo(RSKSWCertificate cert) throws UnsupportedEncodingException {
        certificate = cert;
        put(NAME, cert.getSubjectCn());
        put(POLICY, cert.getPolicy());
        // The expiry entry is a decoded prefix joined to the not-after date, while the expired
        // entry is stored as a Boolean.
        put(EXPIRED_TIME, JsonHelper.decodeLiteral("") + cert.getNotAfterDate());
        put(EXPIRED_IMG, cert.isExpired());
    }

    public RSKSWCertificate getCertificate() {
        return certificate;
    }

    // Decodes a string XOR-ed with the calling class and method name.
    public static String decryptText(Object encoded) {
        StackTraceElement caller;
        // Stack element 1 is the direct caller of decryptText, so the key depends on the calling
        // class and method, and moving a call elsewhere changes the output.
        String key = new StringBuffer((caller = new LinkageError().getStackTrace()[1]).getClassName())
                .append(caller.getMethodName()).toString();
        int lastKeyIndex = key.length() - 1;
        String input = (String) encoded;
        // An empty input skips the loop and returns an empty string.
        int length = input.length();
        char[] chars = new char[length];
        int index = length - 1;
        int keyIndex = lastKeyIndex;
        // Walks backwards two chars at a time, masking the later char with 0x29 and the earlier
        // with 0x28 under one key char, then steps the key back and wraps it to its end; with
        // length 5 and a 2-char key, positions 4 and 3 use key[1], 2 and 1 use key[0], and 0 uses
        // key[1] again.
        while (index >= 0) {
            int previous = index - 1;
            chars[index] = (char) (input.charAt(index) ^ key.charAt(keyIndex) ^ 0x29);
            if (previous < 0) {
                break;
            }
            char decoded = (char) (input.charAt(previous) ^ key.charAt(keyIndex) ^ 0x28);
            index = previous - 1;
            keyIndex--;
            chars[previous] = decoded;
            if (keyIndex < 0) {
                keyIndex = lastKeyIndex;
            }
        }
        return new String(chars);
    }
}
