/*
 * Converts between a PatternLockView dot sequence and a digit string, and hashes that string with
 * MessageDigest into lowercase hex. It also carries its own copy of the caller-keyed XOR string
 * decoder. serializePattern numbers each dot as row * dotCount + column, and parsePattern reverses
 * that one character at a time. Both hash methods hash the serialized form.
 */
package unnamed;

import com.andrognito.patternlockview.PatternLockView;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public final class PatternCodec {
    /**
     * Throws so the utility class cannot be instantiated, even through reflection.
     */
    private PatternCodec() {
        throw new AssertionError(DialogUtil.decodeString(""));
    }

    /**
     * Logs and returns null if the digest algorithm or the charset is unavailable.
     */
    public static String hashPattern(PatternLockView patternLockView, List<PatternLockView.Dot> list) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(DialogUtil.decodeString(""));
            messageDigest.update(serializePattern(patternLockView, list).getBytes(CharsetNames.decodeString("")));
            byte[] digestBytes = messageDigest.digest();
            // new BigInteger(1, ...) reads the digest as a positive number. The width placed in
            // the format pattern is two characters per digest byte, for example 64 for a 32-byte
            // digest. A null Locale means no localization is applied.
            return String.format(null, DialogUtil.decodeString("") + (digestBytes.length * 2) + CharsetNames.decodeString(""), new Object[]{new BigInteger(1, digestBytes)}).toLowerCase();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            Logger2.logError(e.getMessage());
            return null;
        }
    }

    /**
     * Follows the same steps as hashPattern; only the algorithm name passed to getInstance
     * differs.
     */
    public static String hashPatternFallback(PatternLockView patternLockView, List<PatternLockView.Dot> list) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("");
            messageDigest.update(serializePattern(patternLockView, list).getBytes(CharsetNames.decodeString("")));
            byte[] digestBytes = messageDigest.digest();
            return String.format(null, DialogUtil.decodeString("") + (digestBytes.length * 2) + CharsetNames.decodeString(""), new Object[]{new BigInteger(1, digestBytes)}).toLowerCase();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            Logger2.logError(e.getMessage());
            return null;
        }
    }

    /**
     * Joins dot indices with no separator. With dotCount 3, dots (0,0), (1,1) and (2,2) give 0, 4
     * and 8, so the string is "048". A null list gives an empty string.
     */
    public static String serializePattern(PatternLockView patternLockView, List<PatternLockView.Dot> list) {
        if (list == null) {
            return "";
        }
        int size = list.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < size; i++) {
            PatternLockView.Dot dot = list.get(i);
            sb.append((dot.getRow() * patternLockView.getDotCount()) + dot.getColumn());
        }
        return sb.toString();
    }

    /**
     * Reads one character per dot, so it undoes serializePattern only while each index is a single
     * digit, that is, while dotCount is at most 3. For example, "5" with dotCount 3 gives row 5 /
     * 3 = 1 and column 5 % 3 = 2.
     */
    public static List<PatternLockView.Dot> parsePattern(PatternLockView patternLockView, String str) {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < str.length(); i++) {
            int numericValue = Character.getNumericValue(str.charAt(i));
            arrayList.add(PatternLockView.Dot.of(numericValue / patternLockView.getDotCount(), numericValue % patternLockView.getDotCount()));
        }
        return arrayList;
    }

    /**
     * Same routine as AppKeys.decodeString, keyed by the caller's method and class name, but it
     * XORs with 0x15 and 0x70 instead of 0x68 and 0x52. Strings encoded for one of the two
     * decoders therefore cannot be read by the other.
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
        while (i1 >= 0) {
            charArray[i1] = (char) ((int) text.charAt(i1) ^ (int) key.charAt(i2) ^ 0x15);
            if (--i1 < 0) {
                break;
            }
            charArray[i1] = (char) ((int) text.charAt(i1) ^ (int) key.charAt(i2) ^ 0x70);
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
