// Stand-in for the secure keypad SDK (com.softsecurity.transkey): opens the keypad's cipher data
// with the keypad's secure key, and re-encrypts it for the certificate manager.
// Keypad cipher data: hex of AES/CBC/PKCS5Padding(UTF-8 input), key = first 16 bytes of the 20-byte
// secure key, zero IV. getPBKDF2DataEncryptCipherDataEx: hex of salt(16) || AES/CBC/PKCS5Padding(UTF-8 input),
// key = PBKDF2WithHmacSHA1(hex of the 20-byte key, salt, 1000, 128 bits), IV = salt.
package com.softsecurity.transkey;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class TransKeyCipher {
    static final int PBKDF2_ITERATIONS = 1000;

    private byte[] secureKey;

    public TransKeyCipher(String algorithm) {
    }

    public void setSecureKey(byte[] key) {
        this.secureKey = key;
    }

    /** Opens the keypad's cipher data into out (as many bytes as out holds). */
    public void getDecryptCipherData(String cipherData, byte[] out) {
        byte[] plain = decryptKeypadData(secureKey, cipherData);
        System.arraycopy(plain, 0, out, 0, Math.min(plain.length, out.length));
        Arrays.fill(plain, (byte) 0);
    }

    /** Keypad cipher data re-encrypted under a PBKDF2 key of the secure key, as hex; null without data. */
    public String getPBKDF2DataEncryptCipherDataEx(String cipherData) {
        if (cipherData == null || secureKey == null)
            return null;
        byte[] plain = decryptKeypadData(secureKey, cipherData);
        try {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] key = f.generateSecret(new PBEKeySpec(toHex(secureKey).toCharArray(), salt, PBKDF2_ITERATIONS, 128)).getEncoded();
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(salt));
            byte[] enc = c.doFinal(plain);
            byte[] all = new byte[salt.length + enc.length];
            System.arraycopy(salt, 0, all, 0, salt.length);
            System.arraycopy(enc, 0, all, salt.length, enc.length);
            return toHex(all);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        } finally {
            Arrays.fill(plain, (byte) 0);
        }
    }

    static String encryptKeypadData(byte[] secureKey, byte[] plain) {
        return toHex(keypadCipher(Cipher.ENCRYPT_MODE, secureKey, plain));
    }

    static byte[] decryptKeypadData(byte[] secureKey, String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        return keypadCipher(Cipher.DECRYPT_MODE, secureKey, data);
    }

    private static byte[] keypadCipher(int mode, byte[] secureKey, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(mode, new SecretKeySpec(Arrays.copyOf(secureKey, 16), "AES"), new IvParameterSpec(new byte[16]));
            return c.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }
}
