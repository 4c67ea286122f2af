/*
 * Builds and parses envelope data, either through the native CMS call or by hand in Java. The
 * hand-built path encodes an ID and a random value as a small DER structure, pads it to 16-byte
 * blocks, and encrypts it with SEED in CBC mode under a fresh 16-byte random key. It then encrypts
 * that key with the certificate's public key through KSCrypto.encode and puts the key ciphertext
 * in front of the content ciphertext.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWSidManager;

public final class KSEnv {
    /**
     * One buffer is shared by every cmsEnv call, which is why cmsEnv is synchronized. setBufSize
     * replaces the buffer for later calls.
     */
    static byte[] buffer = new byte[100000];

    public static synchronized byte[] cmsEnv(byte[] cmd, byte[] data) throws RSKSWException {
        // A null cmd or data fails with a NullPointerException on length before the native call is
        // made.
        int enclen = KSNative.getInstance().cmsEnv(buffer, cmd, cmd.length, data, data.length);
        if (enclen < 0) {
            throw new RSKSWException(enclen);
        }
        byte[] ret = new byte[enclen];
        System.arraycopy(buffer, 0, ret, 0, enclen);
        return ret;
    }

    public static int getBufSize() {
        return buffer.length;
    }

    public static void setBufSize(int bufSize) {
        buffer = new byte[bufSize];
    }

    // DER SEQUENCE { PrintableString id, BIT STRING hashData }
    public byte[] encodeHashContent(byte[] eeId, byte[] hashData) {
        // Each length is written as a single short-form byte, so the encoded content must stay
        // under 128 bytes. Example: a 5-byte ID and 20-byte hash give a 32-byte array with total
        // length 30, the ID at bytes 4 to 8, BIT STRING length 21 at byte 10, a zero unused-bits
        // byte at 11, and the hash at 12 to 31.
        byte[] contentIntegrity = new byte[eeId.length + 2 + hashData.length + 3 + 2];
        int index = 0 + 1;
        contentIntegrity[0] = 48;
        int totalLen = eeId.length + 2 + hashData.length + 3;
        int index2 = index + 1;
        contentIntegrity[index] = (byte) totalLen;
        int index3 = index2 + 1;
        contentIntegrity[index2] = 19;
        int index4 = index3 + 1;
        contentIntegrity[index3] = (byte) eeId.length;
        System.arraycopy(eeId, 0, contentIntegrity, index4, eeId.length);
        int index5 = index4 + eeId.length;
        int index6 = index5 + 1;
        contentIntegrity[index5] = 3;
        int index7 = index6 + 1;
        contentIntegrity[index6] = (byte) (hashData.length + 1);
        int index8 = index7 + 1;
        contentIntegrity[index7] = 0;
        System.arraycopy(hashData, 0, contentIntegrity, index8, hashData.length);
        return contentIntegrity;
    }

    public byte[] encodeEncryptedContent(byte[] contentIntegrity, byte[] iv, byte[] randomKey) throws RSKSWException {
        // The padding always adds 1 to 16 bytes, and each added byte equals the pad count.
        // Example: 30 bytes get 2 bytes of value 2, making 32, and 32 bytes get a full block of
        // 16, making 48.
        int padLen = 16 - (contentIntegrity.length % 16);
        int totalLen = contentIntegrity.length + padLen;
        byte[] padBuffer = new byte[totalLen];
        System.arraycopy(contentIntegrity, 0, padBuffer, 0, contentIntegrity.length);
        for (int i = contentIntegrity.length; i < totalLen; i++) {
            padBuffer[i] = (byte) padLen;
        }
        return new KSSeed().CBCEncrypt(padBuffer, iv, randomKey);
    }

    public byte[] envlopeIdAndRandom(String id, byte[] randomPw, byte[] cert) throws RSKSWException {
        if (id == null) {
            throw new RSKSWException(KSPkcs5.anyValidIdentifierName(""));
        }
        if (randomPw == null) {
            throw new RSKSWException(RSKSWSidManager.anyValidIdentifierName(""));
        }
        if (cert == null) {
            throw new RSKSWException(KSPkcs5.anyValidIdentifierName(""));
        }
        // getBytes uses the platform default charset, so the encoded ID bytes depend on the
        // runtime.
        byte[] contentIntegrity = encodeHashContent(id.getBytes(), randomPw);
        byte[] randomSeq = new KSRand().getRand(16);
        byte[] iv = new byte[16];
        byte[] encryptedContentInfo = encodeEncryptedContent(contentIntegrity, iv, randomSeq);
        KSX509Util x509Util = new KSX509Util(cert);
        byte[] eParam = KSCrypto.encode(randomSeq, x509Util.getPublickeyDer(), 1);
        // The output is the public-key ciphertext followed directly by the SEED ciphertext, with
        // no length field between them.
        byte[] envelopedData = new byte[eParam.length + encryptedContentInfo.length];
        System.arraycopy(eParam, 0, envelopedData, 0, eParam.length);
        System.arraycopy(encryptedContentInfo, 0, envelopedData, eParam.length, encryptedContentInfo.length);
        return envelopedData;
    }

    public byte[] envlopeIdAndRandom(String id, byte[] cert, byte[] prikey, String pw) throws RSKSWException {
        KSPkcs8Util pkcs8Util = new KSPkcs8Util();
        // The random value is derived from the private key and password through KSPkcs8Util, then
        // passed to the overload above. A null pw throws NullPointerException here.
        byte[] result = pkcs8Util.getRandom(prikey, pw.getBytes());
        return envlopeIdAndRandom(id, result, cert);
    }
}
