/*
 * Static checks that Auth, Reg and Dereg run on a request before building an ASM request. Format
 * checks cover the challenge's decoded length and base64url alphabet, the appID and serverData
 * lengths, and the shape of the deregistration AAID and key ID. The key-bound checks look up a
 * stored ciphertext and salt for the user and AAID in AuthDatabase and decrypt with the caller's
 * Cipher. They then derive a key ID with KeyDeriver, encode it with ByteCodec and unpadded
 * base64url, and compare it case-insensitively with the request's key ID.
 */
package com.teltevio.stonepass.libstonepass_sdk.op;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.teltevio.stonepass.libstonepass_sdk.storage.AuthDatabase;
import com.teltevio.stonepass.libstonepass_sdk.crypto.ByteCodec;
import com.teltevio.stonepass.libstonepass_sdk.crypto.KeyDeriver;
import com.teltevio.stonepass.libstonepass_sdk.msg.DeregisterAuthenticator;
import com.teltevio.stonepass.libstonepass_sdk.msg.OperationHeader;
import com.teltevio.stonepass.libstonepass_sdk.msg.Policy;
import com.teltevio.stonepass.libstonepass_sdk.utils.Utils;

import javax.crypto.Cipher;

public class RequestPolicy {
    private static String TAG = RequestPolicy.class.getSimpleName();

    /**
     * Only the first entry is examined. The AAID must have exactly 9 characters and the key ID 32
     * to 2048.
     */
    protected static boolean checkAuthenticators(Context context, Cipher cipher, String userName, DeregisterAuthenticator[] deregisterAuthenticator) {
        if (deregisterAuthenticator == null) return false;

        DeregisterAuthenticator authenticator = deregisterAuthenticator[0];

        if (authenticator == null
                || TextUtils.isEmpty(authenticator.aaid)
                || TextUtils.isEmpty(authenticator.keyID)
                || authenticator.aaid.length() != 9
                || authenticator.keyID.length() < 32
                || authenticator.keyID.length() > 2048) return false;

        // The pattern is tested on the trimmed text, while the lengths above count the untrimmed
        // text.
        if (!authenticator.keyID.trim().matches("^[a-zA-Z0-9-_]+={0,2}$")) return false;
        // The pattern accepts up to two trailing '=', but this line rejects any '='. A key ID
        // ending in "==" therefore fails, and only unpadded base64url passes.
        if (authenticator.keyID.contains("=")) return false;

        String packageName = context.getPackageName();
        // The database comparison runs only for one fixed package name; for other packages the
        // format checks alone decide.
        if (!packageName.isEmpty()) {
            if (packageName.equalsIgnoreCase("com.example.bankapp")) {
                boolean result = false;
                try {
                    String aaid = authenticator.aaid;
                    String keyID = authenticator.keyID;

                    AuthDatabase authDatabase = AuthDatabase.getInstance(context);
                    SQLiteDatabase db = authDatabase.getReadableDatabase();
                    String cipherStr = authDatabase.findUid(db, userName, aaid);
                    // An empty stored ciphertext or salt means no usable registration for this
                    // user and AAID.
                    if (cipherStr.length() < 1) return false;

                    String salt = authDatabase.getSalt(db, userName, aaid);
                    if (salt.length() < 1) return false;

                    byte[] cryptedKey =  Base64.decode(cipherStr, Base64.NO_WRAP);
                    String encryptionKey = KeyDeriver.deriveKeyId(new String(cipher.doFinal(cryptedKey), "utf-8"), salt);
                    // NO_PADDING makes the derived ID free of '=', the same form the request key
                    // ID was forced into above.
                    String encodedKeyID = Base64.encodeToString(ByteCodec.encode(encryptionKey).getBytes(), Base64.URL_SAFE|Base64.NO_PADDING|Base64.NO_WRAP);
                    result = keyID.equalsIgnoreCase(encodedKeyID);
                } catch (Exception e) {
                    Log.d(TAG, "[checkAuthenticators][e] " + e.getMessage());
                    return false;
                }

                if (result == false) return false;
            }
        }

        return true;
    }

    /**
     * The challenge must decode to 8 to 64 bytes; for example, 16 base64url characters decode to
     * 12 bytes and pass.
     */
    protected static boolean checkChallenge(String challenge) {
        if (TextUtils.isEmpty(challenge)) {
            Log.d(TAG, "[checkChallenge] empty");
            return false;
        }

        // Decoding runs before the alphabet check, so text that cannot be decoded makes
        // Base64.decode throw IllegalArgumentException instead of reaching the pattern test.
        byte[] decoded = Base64.decode(challenge, Base64.URL_SAFE);
        if (decoded.length < 8 || decoded.length > 64) {
            Log.d(TAG, "[checkChallenge] Length");
            return false;
        }

        if (!challenge.matches("^[a-zA-Z0-9-_]+={0,2}$")) {
            Log.d(TAG, "[checkChallenge] BASE64_REGULAR");
            return false;
        }

        return true;
    }

    /**
     * serverData must have 1 to 1536 characters, and only when needCheckServerData is set
     * (authentication). appID may be empty, since callers fall back to the facet ID, but it must
     * not be null or longer than 512 characters.
     */
    protected static boolean checkHeader(Context context, OperationHeader operationHeader, boolean needCheckServerData) {
        if (needCheckServerData) {
            if (TextUtils.isEmpty(operationHeader.serverData) || operationHeader.serverData.length() > 1536) return false;
        }

        Utils.getFacetId(context);
        if (operationHeader == null) {
            Log.d(TAG, "[checkHeader] 1");
            return false;
        }
        if (operationHeader.appID == null || operationHeader.appID.length() > 512 ) {
            Log.d(TAG, "[checkHeader] 2");
            return false;
        }

        return true;
    }

    /**
     * Registration (needCheckAAID false) needs only a non-null accepted list. Authentication reads
     * the first AAID and key ID of the first accepted entry, and a missing entry throws and yields
     * false.
     */
    protected static boolean checkPolicy(Context context, Cipher cipher, String userName, Policy policy, boolean needCheckAAID) {
        if (policy == null) {
            Log.d(TAG, "[checkPolicy] null");
            return false;
        }
        if (policy.accepted == null) {
            Log.d(TAG, "[checkPolicy] accepted");
            return false;
        }

        if (!needCheckAAID) {
            return true;
        }

        boolean result = false;
        try {
            // Both values come from the first entry of the first accepted group; a missing element
            // throws and the catch below returns false.
            String aaid = policy.accepted[0][0].aaid[0].toString();
            String keyID = policy.accepted[0][0].keyIDs[0].toString();
            // This fixed AAID value is accepted without any database lookup or key ID comparison.
            if (aaid.equalsIgnoreCase("0042#0201")) {
                result = true;
            } else {
                AuthDatabase authDatabase = AuthDatabase.getInstance(context);
                SQLiteDatabase db = authDatabase.getReadableDatabase();
                String cipherStr = authDatabase.findUid(db, userName, aaid);
                if (cipherStr.length() < 1) return false;

                String salt = authDatabase.getSalt(db, userName, aaid);
                if (salt.length() < 1) return false;

                byte[] cryptedKey =  Base64.decode(cipherStr, Base64.NO_WRAP);
                String encryptionKey = KeyDeriver.deriveKeyId(new String(cipher.doFinal(cryptedKey), "utf-8"), salt);
                // Same derivation and unpadded base64url encoding as in checkAuthenticators, so
                // the two checks compute the same key ID for the same stored record.
                byte[] encodedKeyBytes = ByteCodec.encode(encryptionKey).getBytes();
                String encodedKeyID = Base64.encodeToString(encodedKeyBytes, Base64.URL_SAFE|Base64.NO_PADDING|Base64.NO_WRAP);
                result = keyID.equalsIgnoreCase(encodedKeyID);
            }
        } catch (Exception e) {
            Log.d(TAG, "[checkPolicy][e] " + e.getMessage());
            result = false;
        }

        return result;
    }

}
