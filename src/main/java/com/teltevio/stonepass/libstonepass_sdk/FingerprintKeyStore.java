package com.teltevio.stonepass.libstonepass_sdk;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Log;

import com.teltevio.stonepass.libstonepass_sdk.api.StatusCode;
import com.teltevio.stonepass.libstonepass_sdk.exception.StonePassException;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;

/**
 * AES keys in the Android keystore, one per bio type, that encrypt and decrypt the stored uids.
 */
public class FingerprintKeyStore {
    private static final String TAG = "FingerprintKeyStore";
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/"
            + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;

    /**
     * 0 when fingerprints can be used; -1 no sensor, -2 no fingerprint enrolled, -3 no secure lock
     * screen.
     */
    public static int checkDevice(Context context, FingerprintManager fingerprintManager) {
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            return -1;
        }
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            return -2;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null || !keyguardManager.isKeyguardSecure()) {
            return -3;
        }
        return 0;
    }

    public static boolean isAvailable(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        return checkDevice(context, (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE)) == 0;
    }

    /**
     * Creates the AES key keyName when it is missing (or always, with recreate). With
     * userAuthRequired the key can only be used after a fingerprint match. Null when the keystore
     * cannot make the key.
     */
    public static KeyStore openStore(Context context, boolean userAuthRequired, String keyName, boolean recreate)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException, UnrecoverableEntryException,
            InvalidKeyException, NoSuchPaddingException {
        KeyStore keyStore = loadStore(keyName);
        if (recreate || !keyStore.containsAlias(keyName)) {
            try {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
                keyGenerator.init(new KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .setUserAuthenticationRequired(userAuthRequired)
                        .build());
                keyGenerator.generateKey();
            } catch (NoSuchProviderException | InvalidAlgorithmParameterException e) {
                Log.d(TAG, "[openStore][e] " + e.getMessage());
                return null;
            }
        }
        return keyStore;
    }

    public static boolean hasKey(String keyName) {
        try {
            return loadStore(keyName).containsAlias(keyName);
        } catch (Exception e) {
            Log.d(TAG, "[hasKey][e] " + e.getMessage());
            return false;
        }
    }

    public static KeyStore loadStore(String keyName)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException, UnrecoverableEntryException,
            InvalidKeyException, NoSuchPaddingException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);
        return keyStore;
    }

    /**
     * A cipher on the key keyName; DECRYPT needs the IV the encryption used. A key invalidated by a
     * change of the enrolled fingerprints gives StonePassException 200, a missing IV 201.
     */
    public static Cipher createCipher(KeyStore keyStore, int mode, byte[] iv, String keyName)
            throws StonePassException, IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException,
            UnrecoverableEntryException, InvalidKeyException, NoSuchPaddingException {
        KeyStore.Entry entry = keyStore.getEntry(keyName, null);
        if (!(entry instanceof KeyStore.SecretKeyEntry)) {
            return null;
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        try {
            if (mode == Cipher.ENCRYPT_MODE) {
                cipher.init(mode, ((KeyStore.SecretKeyEntry) entry).getSecretKey());
            } else {
                cipher.init(mode, ((KeyStore.SecretKeyEntry) entry).getSecretKey(), new IvParameterSpec(iv));
            }
        } catch (KeyPermanentlyInvalidatedException e) {
            throw new StonePassException(StatusCode.UAF_ASM_STATUS_USER_CHANGE_FINGER);
        } catch (InvalidAlgorithmParameterException e) {
            // no IV stored: nothing was registered with this key
            throw new StonePassException(StatusCode.UAF_ASM_STATUS_USER_NOT_REGISTER);
        }
        return cipher;
    }

    public static void cancel(FingerprintHandler fingerprintHandler) {
        if (fingerprintHandler.cancellationSignal != null) {
            fingerprintHandler.cancellationSignal.cancel();
        }
    }

    public static void removeKey(String keyName) {
        try {
            loadStore(keyName).deleteEntry(keyName);
        } catch (Exception e) {
            Log.d(TAG, "[removeKey][e] " + e.getMessage());
        }
    }
}
