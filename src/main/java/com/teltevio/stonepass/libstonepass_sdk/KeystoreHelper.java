/*
 * One named keystore key is shared by every call. encrypt takes a fresh IV from the cipher and
 * stores it in front of the cipher text; decrypt rebuilds the cipher from that prefix. Both
 * methods must agree on the 16-byte split.
 */
package com.teltevio.stonepass.libstonepass_sdk;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * Encrypts strings with the SDK's own AES key in the Android keystore; the text form is Base64 of
 * IV (16 bytes) and cipher text. null when it fails.
 */
public class KeystoreHelper {
    private static final String TAG = "KeystoreHelper";
    private static final String KEY_NAME = "STONEPASS";

    public static void ensureKey(Context context) {
        try {
            FingerprintKeyStore.openStore(context, false, KEY_NAME, false);
        } catch (Exception e) {
            Log.d(TAG, "[ensureKey][e] " + e.getMessage());
        }
    }

    public static String encrypt(Context context, String value) {
        try {
            Cipher cipher = FingerprintKeyStore.createCipher(FingerprintKeyStore.loadStore(KEY_NAME), Cipher.ENCRYPT_MODE, null, KEY_NAME);
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] iv = cipher.getIV();
            // copyOf makes an array of the full length with the IV at the front, and the cipher
            // text is then written after the IV. For example, a 16-byte IV and 32 bytes of cipher
            // text give 48 bytes.
            byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.d(TAG, "[encrypt][e] " + e.getMessage());
            return null;
        }
    }

    public static String decrypt(Context context, String value) {
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = FingerprintKeyStore.createCipher(FingerprintKeyStore.loadStore(KEY_NAME), Cipher.DECRYPT_MODE,
                    Arrays.copyOf(in, 16), KEY_NAME);
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.d(TAG, "[decrypt][e] " + e.getMessage());
            return null;
        }
    }
}
