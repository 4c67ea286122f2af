/*
 * Encrypts text or bytes with javax.crypto Cipher and returns Base64 text, and reverses that by
 * Base64-decoding and decrypting. Each method builds its own SecretKeySpec, IvParameterSpec and
 * Cipher on every call, so no cipher state carries between calls; the only shared data are the
 * static IV arrays. The transformation, key-algorithm and charset names are not literals: they are
 * produced at runtime by GitpleWebAppInterface.decodeXorString and AppKeys.decodeString.
 * encryptAes and decryptToBytes catch crypto exceptions, log them and return a fallback value,
 * while the other methods pass every exception to the caller.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kr.or.gartavik.nfcs.m.webview.GitpleWebAppInterface;

public class CryptoUtil {
    // All-zero IV used by encryptAes
    public static final byte[] zeroIv = new byte[16];

    /**
     * Uses a fixed key array from NativeConstants rather than a caller key. A null plaintext
     * throws NullPointerException, which the catch does not cover.
     */
    public static String encryptAes(String plaintext) {
        String encrypted = "";
        try {
            byte[] bytes = plaintext.getBytes(StandardCharsets.UTF_8);
            IvParameterSpec iv = new IvParameterSpec(zeroIv);
            SecretKeySpec key = new SecretKeySpec(NativeConstants.EMPTY_BYTES_UTF8, GitpleWebAppInterface.decodeXorString(""));
            Cipher cipher = Cipher.getInstance(AppKeys.decodeString(""));
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            // NO_WRAP puts the output on one line, unlike the DEFAULT flag in the other encrypt
            // methods, which inserts line breaks.
            encrypted = Base64.encodeToString(cipher.doFinal(bytes), Base64.NO_WRAP);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException |
                IllegalBlockSizeException | BadPaddingException e) {
            // The failure is only logged, so the caller gets the initial empty string back.
            Logger2.logError(e.getMessage());
        }

        return encrypted;
    }

    /**
     * The key string's bytes become the raw key. If their length does not suit the cipher, init
     * throws InvalidKeyException to the caller.
     */
    public static String encryptWithKey(String plaintext, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        byte[] inputBytes = plaintext.getBytes(GitpleWebAppInterface.decodeXorString(""));
        // If this array's length does not suit the cipher's IV size, init throws
        // InvalidAlgorithmParameterException.
        IvParameterSpec iv = new IvParameterSpec(NativeConstants.EMPTY_BYTES);
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(AppKeys.decodeString("")), GitpleWebAppInterface.decodeXorString(""));
        Cipher c = Cipher.getInstance(AppKeys.decodeString(""));
        c.init(Cipher.ENCRYPT_MODE, keySpec, iv);
        byte[] encryptedBytes = c.doFinal(inputBytes);
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
    }

    /**
     * Same steps as encryptWithKey, but it takes the bytes as given and skips the plaintext
     * charset conversion. key.getBytes can still throw UnsupportedEncodingException.
     */
    public static String encryptBytesWithKey(byte[] plaintextBytes, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        IvParameterSpec iv = new IvParameterSpec(NativeConstants.EMPTY_BYTES);
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(AppKeys.decodeString("")), GitpleWebAppInterface.decodeXorString(""));
        Cipher c = Cipher.getInstance(AppKeys.decodeString(""));
        c.init(Cipher.ENCRYPT_MODE, keySpec, iv);
        byte[] encryptedBytes = c.doFinal(plaintextBytes);
        return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
    }

    /**
     * Returns null when a caught exception occurs. Malformed Base64 makes Base64.decode throw
     * IllegalArgumentException, which is not caught here.
     */
    public static byte[] decryptToBytes(String input, String key) {
        byte[] decrypted = null;
        try {
            byte[] inputBytes = Base64.decode(input, Base64.DEFAULT);
            IvParameterSpec iv = new IvParameterSpec(NativeConstants.EMPTY_BYTES);
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(GitpleWebAppInterface.decodeXorString("")), AppKeys.decodeString(""));
            Cipher c = Cipher.getInstance(GitpleWebAppInterface.decodeXorString(""));
            c.init(Cipher.DECRYPT_MODE, keySpec, iv);
            decrypted = c.doFinal(inputBytes);
        } catch (UnsupportedEncodingException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            Logger2.logError(e.getMessage());
        }
        return decrypted;
    }

    public static String decryptToString(byte[] input, String key) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // The input holds Base64 text as bytes. It is turned back into a String with the platform
        // default charset before decoding.
        byte[] decodedBytes = Base64.decode(new String(input), Base64.DEFAULT);
        IvParameterSpec iv = new IvParameterSpec(NativeConstants.EMPTY_BYTES);
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(AppKeys.decodeString("")), GitpleWebAppInterface.decodeXorString(""));
        Cipher c = Cipher.getInstance(AppKeys.decodeString(""));
        c.init(Cipher.DECRYPT_MODE, keySpec, iv);
        byte[] decrypted = c.doFinal(decodedBytes);
        // The plaintext bytes are read with a charset name decoded at runtime. That name should
        // match the one used when the text was encrypted.
        return new String(decrypted, GitpleWebAppInterface.decodeXorString(""));
    }

}
