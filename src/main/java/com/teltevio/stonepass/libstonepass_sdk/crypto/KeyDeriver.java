/*
 * A secret and a Base64 salt become a stored key of the form "salt:hash", made with
 * PBKDF2-HMAC-SHA1 using 10000 rounds and 256 bits. verifyKey rederives with the salt cut from the
 * stored key and compares the full strings. Salts and tokens come from SecureRandom.
 */
package com.teltevio.stonepass.libstonepass_sdk.crypto;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Salted key derivation. deriveKey gives "salt:hash" (both Base64), so verifyKey needs no salt of
 * its own; deriveKeyId turns such a key into the key ID sent to the server.
 */
public class KeyDeriver {
    private static final int ITERATIONS = 10000;
    private static final int KEY_BITS = 256;

    public static String generateSalt() {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return Base64.encodeToString(salt, Base64.NO_WRAP);
    }

    /** A fresh random token. */
    public static String derive() {
        byte[] token = new byte[32];
        new SecureRandom().nextBytes(token);
        return Base64.encodeToString(token, Base64.NO_WRAP);
    }

    public static String deriveKey(byte[] secret, String base64Salt) throws Exception {
        // The secret bytes are read back as UTF-8 characters because PBEKeySpec takes a char
        // array.
        PBEKeySpec spec = new PBEKeySpec(new String(secret, "UTF-8").toCharArray(),
                Base64.decode(base64Salt, Base64.NO_WRAP), ITERATIONS, KEY_BITS);
        byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        // For example, a 16-byte salt is 24 Base64 characters, followed by ':' and 44 characters
        // for the 32-byte hash.
        return base64Salt + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
    }

    public static boolean verifyKey(byte[] secret, String storedKey) throws Exception {
        int separator = storedKey.indexOf(':');
        // If there is no colon, or the colon is at index 0 (an empty salt), the check fails at
        // once instead of deriving.
        if (separator < 1) {
            return false;
        }
        String derived = deriveKey(secret, storedKey.substring(0, separator));
        // The whole strings are compared, salt included. The salt parts match by construction, so
        // the result depends on the hash.
        return MessageDigest.isEqual(derived.getBytes("UTF-8"), storedKey.getBytes("UTF-8"));
    }

    /** SHA-256 over salt and key, Base64. */
    public static String deriveKeyId(String key, String base64Salt) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // The salt bytes are added before the key text. This order must stay fixed for the same ID
        // to come out.
        digest.update(Base64.decode(base64Salt, Base64.NO_WRAP));
        digest.update(key.getBytes("UTF-8"));
        return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
    }
}
