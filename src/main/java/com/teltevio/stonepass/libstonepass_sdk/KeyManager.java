/*
 * Static helpers over the Android keystore and the preference store that return text instead of
 * throwing. Keys made or fetched by subject live under the subject's hex alias, while keyPair and
 * loadKey append a four-digit suffix of 200 + type. Each key or signature method logs any
 * exception and returns "", so callers test for "" rather than catching.
 */
package com.teltevio.stonepass.libstonepass_sdk;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.teltevio.stonepass.libstonepass_sdk.authenticator.Simulator;
import com.teltevio.stonepass.libstonepass_sdk.crypto.ByteCodec;
import com.teltevio.stonepass.libstonepass_sdk.crypto.KeyStoreHelper;
import com.teltevio.stonepass.libstonepass_sdk.utils.PreferenceStore;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Provider;
import java.security.PublicKey;
import java.security.cert.Certificate;

/**
 * Key pairs in the Android keystore (public keys and signatures as Base64 text, "" on failure)
 * and small stored values.
 */
public class KeyManager {
    private static final String TAG = "KeyManager";

    /**
     * Stores value under key and returns it unchanged, so the call can be used inline; saveOid
     * behaves the same way.
     */
    public static String saveLog(Context context, String key, String value) {
        PreferenceStore.putPreference(context, key, value);
        return value;
    }

    /** Keystore alias of a subject: hex of its text. */
    public static String toAlias(String subject) {
        // For example, "ab" has UTF-8 bytes 0x61 0x62, so its alias is "6162". The same subject
        // always maps to the same alias.
        return ByteCodec.encode(subject);
    }

    public static String encode(String value) {
        // Base64 of the UTF-8 bytes with no line breaks; for example, "hi" becomes "aGk=".
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static void delete(String alias) {
        // The argument is used as the alias directly and is not passed through toAlias.
        FingerprintKeyStore.removeKey(alias);
    }

    public static String saveOid(Context context, String key, String oid) {
        PreferenceStore.putPreference(context, key, oid);
        return oid;
    }

    public static String getOid(Context context, String key) {
        return PreferenceStore.getPreference(context, key);
    }

    public static String createKey(Provider provider, String alg, String subject) {
        // SHA-256 is the default digest, and the key may sign only with the digests named in its
        // spec.
        return createKeyWithExtra(provider, alg, subject, KeyProperties.DIGEST_SHA256);
    }

    /** New signing key pair of algorithm alg for subject, through provider when given. */
    public static String createKeyWithExtra(Provider provider, String alg, String subject, String digest) {
        try {
            // A null provider selects the platform provider by its name, "AndroidKeyStore"; any
            // other provider is used as given.
            KeyPairGenerator generator = provider == null
                    ? KeyPairGenerator.getInstance(alg, "AndroidKeyStore") : KeyPairGenerator.getInstance(alg, provider);
            // Only signing and verifying are allowed. Because the alias is the subject's hex,
            // fetchKeyWithExtra finds the key again from the same subject.
            generator.initialize(new KeyGenParameterSpec.Builder(toAlias(subject), KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                    .setDigests(digest).build());
            return encodeKey(generator.generateKeyPair().getPublic());
        } catch (Exception e) {
            Log.d(TAG, "[createKey][e] " + e.getMessage());
            return "";
        }
    }

    public static String fetchKey(Provider provider, String alg, String subject) {
        return fetchKeyWithExtra(provider, alg, subject, KeyProperties.DIGEST_SHA256);
    }

    /** The public key of subject when it is of algorithm alg. */
    public static String fetchKeyWithExtra(Provider provider, String alg, String subject, String digest) {
        try {
            KeyStore keyStore = provider == null ? KeyStore.getInstance("AndroidKeyStore") : KeyStore.getInstance("AndroidKeyStore", provider);
            // The keystore must be loaded, here with null parameters, before any entry can be
            // read.
            keyStore.load(null);
            Certificate certificate = keyStore.getCertificate(toAlias(subject));
            // A missing entry and a key of another algorithm both give "", for example an EC key
            // requested as "RSA". The algorithm name is compared without regard to case.
            if (certificate == null || !certificate.getPublicKey().getAlgorithm().equalsIgnoreCase(alg)) {
                return "";
            }
            return encodeKey(certificate.getPublicKey());
        } catch (Exception e) {
            Log.d(TAG, "[fetchKey][e] " + e.getMessage());
            return "";
        }
    }

    /** The key of kri, or of the last one (lkri) when kri has none. */
    public static String fetchKeyFull(Provider provider, String alg, String kri, String lkri, String ocsp, String digest) {
        // An empty or null kri skips the first lookup. lkri is tried only when that lookup gave ""
        // and lkri is set, so the result is "" when both are missing.
        String key = TextUtils.isEmpty(kri) ? "" : fetchKeyWithExtra(provider, alg, kri, digest);
        return key.isEmpty() && !TextUtils.isEmpty(lkri) ? fetchKeyWithExtra(provider, alg, lkri, digest) : key;
    }

    /** Key pair of authenticator type (1-4) for keyName, under the alias Simulator signs with; update replaces it. */
    public static String keyPair(String keyName, boolean create, Context context, int type) {
        try {
            // For example, type 4 gives the suffix "0204", so keyName "bob" maps to "bob0204". The
            // registration code uses the same alias.
            String alias = keyName + String.format("%04d", 200 + type);
            // When create is false, any existing pair is removed and a new one is generated. When
            // create is true, an existing pair is reused and only its public key is returned.
            if (!create) {
                delete(alias);
            } else if (KeyStoreHelper.getPublicKey(alias) != null) {
                return loadKey(keyName, type);
            }
            return encodeKey(KeyStoreHelper.generateKeyPair(context, alias).getPublic());
        } catch (Exception e) {
            Log.d(TAG, "[keyPair][e] " + e.getMessage());
            return "";
        }
    }

    public static String loadKey(String subject, int type) {
        try {
            // Uses the same alias rule as keyPair. A missing alias makes getPublicKey return null,
            // which encodeKey turns into "".
            return encodeKey(KeyStoreHelper.getPublicKey(subject + String.format("%04d", 200 + type)));
        } catch (Exception e) {
            Log.d(TAG, "[loadKey][e] " + e.getMessage());
            return "";
        }
    }

    /** Signature of subject's own text with its key of the given type. */
    public static String sign(String subject, int type) {
        try {
            // The subject is both the key name passed to the authenticator and the data signed, as
            // its UTF-8 bytes.
            byte[] signature = Simulator.getAuthenticator(type).sign(subject, subject.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.d(TAG, "[sign][e] " + e.getMessage());
            return "";
        }
    }

    private static String encodeKey(PublicKey publicKey) {
        // Base64 of the key's encoded form with no line breaks. A null key gives "", so lookups
        // can pass a missing key straight through.
        return publicKey == null ? "" : Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
    }
}
