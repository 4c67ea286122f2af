/*
 * Computes short hashes of the app's signing certificates. For each signature it takes the SHA-256
 * digest of the package name, a decoded string and the signature text. It keeps the first 9 digest
 * bytes and cuts their Base64 form to 11 characters. getAppSignatureHashes formats each hash into
 * a list, using the context this wrapper holds.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

public class SignatureHashHelper extends ContextWrapper {
    public static final String LOG_TAG;
    /**
     * 9 bytes are 72 bits, which Base64 encodes to exactly 12 characters without padding, so
     * cutting to HASH_CHARS of 11 drops the last one.
     */
    public static final int HASH_BYTES = 9;
    public static final int HASH_CHARS = 11;

    private static final String HASH_ALGORITHM = "SHA-256";

    static {
        LOG_TAG = "";
    }

    private static String computeHash(String packageName, String signature) {
        String appInfo = packageName + LabelTextD.decryptString("") +
                signature;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(HASH_ALGORITHM);
            messageDigest.update(appInfo.getBytes(StandardCharsets.UTF_8));
            String base64Hash = Base64.encodeToString(Arrays.copyOfRange(messageDigest.digest(), 0, HASH_BYTES),
                    Base64.NO_PADDING | Base64.NO_WRAP);
            return base64Hash.substring(0, HASH_CHARS);
        } catch (NoSuchAlgorithmException e) {
            // A null return makes the caller skip that signature.
            Log.e(LOG_TAG,LabelTextB.decodeString("")); 
        }
        return null;
    }


    public ArrayList<String> getAppSignatureHashes() {
        ArrayList<String> appCodes = new ArrayList<>();
        try {
            String packageName = getPackageName();
            PackageManager packageManager = getPackageManager();
            // Each signature listed under GET_SIGNATURES yields its own entry.
            Signature[] signatures = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                String hash = computeHash(packageName, signature.toCharsString());
                if (hash != null) {
                    appCodes.add(String.format(LabelTextD.decryptString(""), hash));
                }
            }
            return appCodes;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, LabelTextB.decodeString(""));
        }
        // An unknown package name returns null rather than an empty list, so callers must handle
        // both cases.
        return null;
    }

    
    public SignatureHashHelper(Context context) {
        super(context);
    }
}
