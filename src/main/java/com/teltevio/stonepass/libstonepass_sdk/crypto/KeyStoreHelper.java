/*
 * Creates and reads EC P-256 key pairs in the Android keystore by alias. Each getter loads the
 * keystore again on every call and returns null when the alias has no matching entry, so callers
 * such as KeyManager test for null instead of catching.
 */
package com.teltevio.stonepass.libstonepass_sdk.crypto;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.ECGenParameterSpec;

/**
 * EC P-256 signing keys in the Android keystore, one alias per user and authenticator.
 */
public class KeyStoreHelper {
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";

    public static KeyPair generateKeyPair(Context context, String alias)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        // Naming the provider makes the key inside the Android keystore rather than in a default
        // software provider.
        KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, ANDROID_KEY_STORE);
        // secp256r1 is the P-256 curve. Only SHA-256 digests are allowed for signatures made with
        // this key.
        generator.initialize(new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256)
                .build());
        return generator.generateKeyPair();
    }

    public static PrivateKey getPrivateKey(String alias)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, CertificateException {
        // A null protection parameter is passed for the entry. An alias that holds nothing, or
        // holds something other than a private key entry, gives null below.
        KeyStore.Entry entry = loadKeyStore().getEntry(alias, null);
        if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
            return null;
        }
        return ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
    }

    public static PublicKey getPublicKey(String alias)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // getCertificate returns null for an unknown alias, and this method passes that on as a
        // null key.
        Certificate certificate = loadKeyStore().getCertificate(alias);
        return certificate == null ? null : certificate.getPublicKey();
    }

    private static KeyStore loadKeyStore()
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // load(null) must run before any entry can be read.
        keyStore.load(null);
        return keyStore;
    }
}
