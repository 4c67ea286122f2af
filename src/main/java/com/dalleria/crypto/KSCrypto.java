/*
 * Wraps the native crypto engine returned by KSNative.getInstance() with checked Java calls for
 * hashing, HMAC, symmetric and asymmetric encryption, signing, random bytes and RSA key
 * generation. Each method rejects null or empty inputs with ERR_ARG, calls native code with an
 * output buffer sized in advance, treats a negative return as an error code, and copies only the
 * reported length into an exactly sized result. The streaming hash and HMAC calls pass no context,
 * so the running state lives in the native instance and calls must go init, then updates, then
 * final. Generated RSA keys are kept in the two static fields until the next generation.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

import java.util.Arrays;

public final class KSCrypto implements KSCryptoConst {
    /**
     * Stays null until generateKeyPairRSA succeeds, and each later generation replaces it.
     */
    public static byte[] prikeySeq = null;
    public static byte[] pubkeySeq = null;

    /**
     * Builds the exception text from fixed pieces, the message chosen by getCmvpErrorMsg, and the
     * numeric code itself, so the code stays visible even when it falls to the default case.
     */
    private static String formatError(int retValue) {
        return KSBigInt.anyValidIdentifierName("") + getCmvpErrorMsg(retValue) + KSHmacSha.anyValidIdentifierName("") + retValue + KSBigInt.anyValidIdentifierName("");
    }

    public static void hmacInit(byte[] key, int hashAlg) throws RSKSWException {
        if (key == null || key.length == 0) {
            throw new RSKSWException(KSNative.ERR_ARG);
        }
        // The key length is passed separately because the native side receives only the raw array.
        int rc = KSNative.getInstance().hmac_init(key, key.length, hashAlg);
        if (rc < 0) {
            throw new RSKSWException(rc, KSBigInt.anyValidIdentifierName("") + formatError(rc));
        }
    }

    /**
     * Unlike the other calls there is no argument to check, so any failure comes from the native
     * return code.
     */
    public static void hashInit(int hashAlg) throws RSKSWException {
        int rc = KSNative.getInstance().hash_init(hashAlg);
        if (rc < 0) {
            throw new RSKSWException(rc, KSBigInt.anyValidIdentifierName("") + formatError(rc));
        }
    }

    /**
     * Can be called any number of times after hmacInit and before hmacFinal, with each chunk added
     * to the native running state.
     */
    public static void hmacUpdate(byte[] plain) throws RSKSWException {
        if (plain == null || plain.length == 0) {
            throw new RSKSWException(KSNative.ERR_ARG);
        }
        int rc = KSNative.getInstance().hmac_update(plain, plain.length);
        if (rc < 0) {
            throw new RSKSWException(rc, KSHmacSha.anyValidIdentifierName("") + formatError(rc));
        }
    }

    public static void hashUpdate(byte[] plain) throws RSKSWException {
        if (plain == null || plain.length == 0) {
            throw new RSKSWException(KSNative.ERR_ARG);
        }
        int rc = KSNative.getInstance().hash_update(plain, plain.length);
        if (rc < 0) {
            throw new RSKSWException(rc, KSBigInt.anyValidIdentifierName("") + formatError(rc));
        }
    }

    /**
     * Ends the streaming HMAC begun by hmacInit, and 1024 bytes is the upper bound on the MAC the
     * native call may write. A return of zero counts as a failure here, so an empty MAC is never
     * returned.
     */
    public static byte[] hmacFinal() throws RSKSWException {
        byte[] mac = new byte[1024];
        int macLen = KSNative.getInstance().hmac_final(mac);
        if (macLen <= 0) {
            throw new RSKSWException(macLen, KSBigInt.anyValidIdentifierName("") + formatError(macLen));
        }
        byte[] retmac = new byte[macLen];
        System.arraycopy(mac, 0, retmac, 0, macLen);
        return retmac;
    }

    public static byte[] hashFinal() throws RSKSWException {
        byte[] hashBuf = new byte[1024];
        int hashLen = KSNative.getInstance().hash_final(hashBuf);
        if (hashLen <= 0) {
            throw new RSKSWException(hashLen, KSBigInt.anyValidIdentifierName("") + formatError(hashLen));
        }
        byte[] rethash = new byte[hashLen];
        System.arraycopy(hashBuf, 0, rethash, 0, hashLen);
        return rethash;
    }

    /**
     * Computes the MAC in a single call with no shared native state, so it does not disturb or
     * depend on an init/update/final sequence.
     */
    public static byte[] hmac(byte[] plain, byte[] key, int hash_alg) throws RSKSWException {
        if (plain == null || plain.length == 0 || key == null || key.length == 0) {
            throw new RSKSWException(KSNative.ERR_ARG);
        }
        byte[] mac = new byte[1024];
        int macLen = KSNative.getInstance().hmac(mac, plain, plain.length, key, key.length, hash_alg);
        if (macLen <= 0) {
            throw new RSKSWException(macLen, KSHmacSha.anyValidIdentifierName("") + formatError(macLen));
        }
        byte[] retmac = new byte[macLen];
        System.arraycopy(mac, 0, retmac, 0, macLen);
        return retmac;
    }

    public static byte[] hash(byte[] plain, int hash_alg) throws RSKSWException {
        if (plain == null || plain.length == 0) {
            throw new RSKSWException(KSNative.ERR_ARG);
        }
        byte[] hashBuf = new byte[1024];
        int hashLen = KSNative.getInstance().hash(hashBuf, plain, plain.length, hash_alg);
        if (hashLen <= 0) {
            throw new RSKSWException(hashLen, KSHmacSha.anyValidIdentifierName("") + formatError(hashLen));
        }
        byte[] rethash = new byte[hashLen];
        System.arraycopy(hashBuf, 0, rethash, 0, hashLen);
        return rethash;
    }

    /**
     * Unlike hmac and hash, only a negative length is an error, so a zero-length plaintext comes
     * back as an empty array. The plaintext must fit in the 2048-byte buffer.
     */
    public static byte[] decode(byte[] cipher_data, byte[] prikey, int pri_mode) throws RSKSWException {
        if (cipher_data == null || cipher_data.length == 0 || prikey == null || prikey.length == 0) {
            throw new RSKSWException(KSNative.ERR_ARG);
        }
        byte[] enc = new byte[2048];
        int enclen = KSNative.getInstance().asym_decrypt(enc, cipher_data, cipher_data.length, prikey, prikey.length, pri_mode);
        if (enclen < 0) {
            throw new RSKSWException(enclen, KSBigInt.anyValidIdentifierName("") + formatError(enclen));
        }
        byte[] plain = new byte[enclen];
        System.arraycopy(enc, 0, plain, 0, enclen);
        return plain;
    }

    /**
     * Every negative code, not only a mismatch, yields false rather than an exception.
     */
    public static boolean checkKeyPairRSA(byte[] pubkey, byte[] prikey) throws RSKSWException {
        if (pubkey == null || pubkey.length == 0 || prikey == null || prikey.length == 0) {
            throw new RSKSWException(KSNative.ERR_ARG);
        }
        int rc = KSNative.getInstance().checkKeyPairRSA(pubkey, pubkey.length, prikey, prikey.length);
        return rc >= 0;
    }

    /**
     * The output buffer has 256 bytes more than the input to leave room for padding or other
     * growth from the cipher mode. Example: 100 bytes of plaintext gives a 356-byte work buffer,
     * and the result is trimmed to the length the native call returns.
     */
    public static byte[] symEncrypt(byte[] plain, byte[] key, byte[] iv, int cipher_mode, int key_size, int options) throws RSKSWException {
        if (plain == null || plain.length == 0 || key == null || key.length == 0 || iv == null || iv.length == 0) {
            throw new RSKSWException(KSNative.ERR_ARG);
        }
        byte[] enc = new byte[plain.length + 256];
        int enclen = KSNative.getInstance().sym_encrypt(enc, plain, plain.length, key, key.length, iv, iv.length, cipher_mode, key_size, options);
        if (enclen <= 0) {
            throw new RSKSWException(enclen, KSHmacSha.anyValidIdentifierName("") + formatError(enclen));
        }
        byte[] buf = new byte[enclen];
        System.arraycopy(enc, 0, buf, 0, enclen);
        return buf;
    }

    /**
     * A zero signature length is accepted and returns an empty array, because only negative values
     * are treated as errors.
     */
    public static byte[] sign(byte[] hash, byte[] prikey, int pri_mode, int hash_alg) throws RSKSWException {
        if (hash == null || hash.length == 0 || prikey == null || prikey.length == 0) {
            throw new RSKSWException(KSNative.ERR_ARG);
        }
        byte[] sig = new byte[2048];
        int siglen = KSNative.getInstance().asym_sign(sig, hash, hash.length, prikey, prikey.length, pri_mode, hash_alg);
        if (siglen < 0) {
            throw new RSKSWException(siglen, KSHmacSha.anyValidIdentifierName("") + formatError(siglen));
        }
        byte[] buf = new byte[siglen];
        System.arraycopy(sig, 0, buf, 0, siglen);
        return buf;
    }

    /**
     * The public key is checked before the plaintext, and each failure throws a message-only
     * exception with no error code.
     */
    public static byte[] encode(byte[] plain, byte[] pubkey, int pub_mode) throws RSKSWException {
        if (pubkey == null || pubkey.length == 0) {
            throw new RSKSWException(KSHmacSha.anyValidIdentifierName(""));
        }
        if (plain == null || plain.length == 0) {
            throw new RSKSWException(KSBigInt.anyValidIdentifierName(""));
        }
        byte[] enc = new byte[2048];
        int enclen = KSNative.getInstance().asym_encrypt(enc, plain, plain.length, pubkey, pubkey.length, pub_mode);
        if (enclen < 0) {
            throw new RSKSWException(enclen, KSHmacSha.anyValidIdentifierName("") + formatError(enclen));
        }
        byte[] ciphertext = new byte[enclen];
        System.arraycopy(enc, 0, ciphertext, 0, enclen);
        return ciphertext;
    }

    public static boolean verify(byte[] hash, byte[] pubkey, byte[] signature, int pub_mode, int hash_alg) throws RSKSWException {
        if (hash == null || hash.length == 0 || pubkey == null || pubkey.length == 0 || signature == null || signature.length == 0) {
            throw new RSKSWException(KSHmacSha.anyValidIdentifierName(""));
        }
        // A mismatch returns false, and any other negative code still throws, so callers can tell
        // an invalid signature from a failed call.
        int rc = KSNative.getInstance().asym_verify(hash, hash.length, pubkey, pubkey.length, signature, signature.length, pub_mode, hash_alg);
        // These codes mean the signature did not match; other negative codes are errors
        if (rc == KSNative.ERR_SIGNATURE || rc == -3041 || rc == -5001) {
            return false;
        }
        if (rc < 0) {
            throw new RSKSWException(rc, KSBigInt.anyValidIdentifierName("") + formatError(rc));
        }
        return true;
    }

    /**
     * The extra arrays pk and p are passed to native code together with their lengths, and the
     * output buffer works as in sign.
     */
    public static byte[] kcdsaSign(byte[] hash, byte[] pk, byte[] p, byte[] prikey, int pri_mode, int hash_alg) throws RSKSWException {
        if (hash == null || hash.length == 0 || pk == null || pk.length == 0 || p == null || p.length == 0 || prikey == null || prikey.length == 0) {
            throw new RSKSWException(KSNative.ERR_ARG);
        }
        byte[] sig = new byte[2048];
        int siglen = KSNative.getInstance().asym_sign_kcdsa(sig, hash, hash.length, pk, pk.length, p, p.length, prikey, prikey.length, pri_mode, hash_alg);
        if (siglen < 0) {
            throw new RSKSWException(siglen, KSHmacSha.anyValidIdentifierName("") + formatError(siglen));
        }
        byte[] buf = new byte[siglen];
        System.arraycopy(sig, 0, buf, 0, siglen);
        return buf;
    }

    /**
     * Follows verify: the three mismatch codes give false, other negatives throw, and zero or
     * positive gives true.
     */
    public static boolean kcdsaVerify(byte[] hash, byte[] pk, byte[] p, byte[] signature, int pri_mode, int hash_alg) throws RSKSWException {
        if (hash == null || hash.length == 0 || pk == null || pk.length == 0 || p == null || p.length == 0 || signature == null || signature.length == 0) {
            throw new RSKSWException(KSNative.ERR_ARG);
        }
        int rc = KSNative.getInstance().asym_verify_kcdsa(hash, hash.length, pk, pk.length, p, p.length, signature, signature.length, pri_mode, hash_alg);
        if (rc == KSNative.ERR_SIGNATURE || rc == -3041 || rc == -5001) {
            return false;
        }
        if (rc < 0) {
            throw new RSKSWException(rc, KSHmacSha.anyValidIdentifierName("") + formatError(rc));
        }
        return true;
    }

    /**
     * The exception carries only the code, with no formatted message.
     */
    public static void changeCmvpState(int new_state) throws RSKSWException {
        int rc = KSNative.getInstance().changeState(new_state);
        if (rc < 0) {
            throw new RSKSWException(rc);
        }
    }

    /**
     * The native call fills the caller-sized array in place, so its contents are returned as they
     * are, with no trimming.
     */
    public static byte[] generateRandom(int bufsize) throws RSKSWException {
        if (bufsize <= 0) {
            throw new RSKSWException(KSNative.ERR_ARG);
        }
        byte[] randkey = new byte[bufsize];
        int rc = KSNative.getInstance().getRandom(randkey, bufsize);
        if (rc < 0) {
            throw new RSKSWException(rc, KSHmacSha.anyValidIdentifierName("") + formatError(rc));
        }
        return randkey;
    }

    /**
     * Only 1024 or 2048 bits are accepted. The method is synchronized on the class, like both
     * getters, so a getter cannot run while the two fields are being replaced.
     */
    public static synchronized void generateKeyPairRSA(int nbits) throws RSKSWException {
        if (nbits != 1024 && nbits != 2048) {
            throw new RSKSWException(KSBigInt.anyValidIdentifierName(""));
        }
        byte[] pubkeyDer = new byte[2048];
        byte[] prikeyDer = new byte[2048];
        // The native call reports the public key length in slot 0 and the private key length in
        // slot 1. The arrays below are sized from these values.
        int[] keyLen = new int[2];
        int rc = KSNative.getInstance().generateKeyPairRSA(pubkeyDer, prikeyDer, keyLen, nbits);
        if (rc < 0) {
            throw new RSKSWException(rc, KSHmacSha.anyValidIdentifierName("") + formatError(rc));
        }
        pubkeySeq = new byte[keyLen[0]];
        prikeySeq = new byte[keyLen[1]];
        System.arraycopy(pubkeyDer, 0, pubkeySeq, 0, pubkeySeq.length);
        System.arraycopy(prikeyDer, 0, prikeySeq, 0, prikeySeq.length);
    }

    public static int getCmvpState() {
        return KSNative.getInstance().getState();
    }

    public static synchronized byte[] getGenPubKey() {
        return pubkeySeq;
    }

    public static synchronized byte[] getGenPriKey() {
        return prikeySeq;
    }

    /**
     * Mirrors symEncrypt with a buffer 256 bytes larger than the input. The working buffer is
     * zeroed after the copy so the decrypted bytes stay only in the returned array.
     */
    public static byte[] symDecrypt(byte[] cipher, byte[] key, byte[] iv, int cipher_mode, int key_size, int options) throws RSKSWException {
        if (cipher == null || cipher.length == 0 || key == null || key.length == 0 || iv == null || iv.length == 0) {
            throw new RSKSWException(KSNative.ERR_ARG);
        }
        byte[] dec = new byte[cipher.length + 256];
        int declen = KSNative.getInstance().sym_decrypt(dec, cipher, cipher.length, key, key.length, iv, iv.length, cipher_mode, key_size, options);
        if (declen <= 0) {
            throw new RSKSWException(declen, KSBigInt.anyValidIdentifierName("") + formatError(declen));
        }
        byte[] buf = new byte[declen];
        System.arraycopy(dec, 0, buf, 0, declen);
        Arrays.fill(dec, (byte) 0);
        return buf;
    }

    /**
     * Maps a few specific native codes to their own messages, and every other code gets the
     * default message.
     */
    public static String getCmvpErrorMsg(int rc) {
        switch (rc) {
            case -6114:
                return KSHmacSha.anyValidIdentifierName("");
            case -6069:
                return KSBigInt.anyValidIdentifierName("");
            case -6066:
                return KSBigInt.anyValidIdentifierName("");
            case -6062:
                return KSHmacSha.anyValidIdentifierName("");
            case -2511:
                return KSHmacSha.anyValidIdentifierName("");
            case -2501:
                return KSBigInt.anyValidIdentifierName("");
            default:
                return KSBigInt.anyValidIdentifierName("");
        }
    }
}
