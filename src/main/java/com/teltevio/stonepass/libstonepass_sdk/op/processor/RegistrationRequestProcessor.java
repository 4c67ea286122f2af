/*
 * Encodes the registration assertion for a new key pair. It also holds the UAF tag constants and
 * the little-endian TLV helpers that AuthenticationRequestProcessor imports statically.
 * processRequest builds the key registration data, has the Simulator sign it for the user, and
 * wraps both together. It returns URL-safe Base64 with the Simulator's protocol version as the
 * scheme. Key generation and key ID creation stay with the caller, who passes their results in.
 */
package com.teltevio.stonepass.libstonepass_sdk.op.processor;

import android.util.Base64;

import com.teltevio.stonepass.libstonepass_sdk.authenticator.Simulator;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.RegisterIn;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.RegisterOut;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * Builds the UAF V1 TLV registration assertion: TAG_UAFV1_REG_ASSERTION { TAG_UAFV1_KRD { AAID,
 * ASSERTION_INFO, FINAL_CHALLENGE_HASH, KEYID, COUNTERS, PUB_KEY }, ATTESTATION_BASIC_SURROGATE {
 * SIGNATURE over the KRD with the new key } }.
 */
public class RegistrationRequestProcessor {
    /**
     * In the code here, the 0x3Exx tags wrap nested TLVs and the 0x2Exx tags hold raw values.
     */
    static final int TAG_UAFV1_REG_ASSERTION = 0x3E01;
    static final int TAG_UAFV1_AUTH_ASSERTION = 0x3E02;
    static final int TAG_UAFV1_KRD = 0x3E03;
    static final int TAG_UAFV1_SIGNED_DATA = 0x3E04;
    static final int TAG_SIGNATURE = 0x2E06;
    public static final int TAG_ATTESTATION_BASIC_SURROGATE = 0x3E08;
    static final int TAG_KEYID = 0x2E09;
    static final int TAG_FINAL_CHALLENGE_HASH = 0x2E0A;
    static final int TAG_AAID = 0x2E0B;
    static final int TAG_PUB_KEY = 0x2E0C;
    static final int TAG_COUNTERS = 0x2E0D;
    static final int TAG_ASSERTION_INFO = 0x2E0E;
    static final int TAG_AUTHENTICATOR_NONCE = 0x2E0F;
    static final int TAG_TRANSACTION_CONTENT_HASH = 0x2E10;

    /**
     * Written into ASSERTION_INFO as 16-bit little-endian numbers; for example, version 1 becomes
     * 01 00 and 0x0101 becomes 01 01.
     */
    static final int AUTHENTICATOR_VERSION = 1;
    static final int ALG_SIGN_SECP256R1_ECDSA_SHA256_DER = 0x02;
    static final int ALG_KEY_ECC_X962_DER = 0x0101;

    public RegistrationRequestProcessor() {
    }

    public RegisterOut processRequest(RegisterIn registerIn, KeyPair keyPair, byte[] keyId, Simulator simulator)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        // authenticator version, mode 1 (user verified), signature and public key algorithms
        byte[] assertionInfo = concat(le16(AUTHENTICATOR_VERSION), new byte[]{1}, le16(ALG_SIGN_SECP256R1_ECDSA_SHA256_DER),
                le16(ALG_KEY_ECC_X962_DER));
        // ASSERTION_INFO here is 7 bytes: 01 00 01 02 00 01 01. COUNTERS holds two zero 32-bit
        // values (8 zero bytes), while the authentication assertion writes just one. PUB_KEY
        // carries getEncoded() of the public key, so its length follows that encoding.
        byte[] krd = tlv(TAG_UAFV1_KRD, concat(
                tlv(TAG_AAID, simulator.getAaid().getBytes(StandardCharsets.US_ASCII)),
                tlv(TAG_ASSERTION_INFO, assertionInfo),
                tlv(TAG_FINAL_CHALLENGE_HASH, sha256(registerIn.finalChallenge)),
                tlv(TAG_KEYID, keyId),
                tlv(TAG_COUNTERS, concat(le32(0), le32(0))),
                tlv(TAG_PUB_KEY, keyPair.getPublic().getEncoded())));
        byte[] signature;
        // Any failure of sign, checked or not, becomes one unchecked type with the cause kept.
        try {
            signature = simulator.sign(registerIn.username, krd);
        } catch (Exception e) {
            // the caller keeps its old record when no assertion can be made
            throw new IllegalStateException("sign failed", e);
        }
        // The surrogate attestation is only the SIGNATURE TLV nested in its own tag, with no
        // certificate.
        byte[] assertion = tlv(TAG_UAFV1_REG_ASSERTION, concat(krd,
                tlv(TAG_ATTESTATION_BASIC_SURROGATE, tlv(TAG_SIGNATURE, signature))));

        RegisterOut registerOut = new RegisterOut();
        registerOut.assertion = Base64.encodeToString(assertion, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        registerOut.assertionScheme = simulator.getProtocolVersion();
        return registerOut;
    }

    /**
     * Hashes the UTF-8 bytes; a null text throws NullPointerException.
     */
    static byte[] sha256(String text) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    /** tag and length as 16-bit little endian, then the value */
    static byte[] tlv(int tag, byte[] value) {
        // Example: tag 0x2E0B with a 9-byte value gives 0B 2E 09 00 followed by the 9 bytes. A
        // value over 65535 bytes keeps only the low 16 bits of its length.
        return concat(le16(tag), le16(value.length), value);
    }

    static byte[] le16(int value) {
        // Bits above 16 are dropped; for example, 0x3E01 gives 01 3E.
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    static byte[] le32(int value) {
        // For example, 258 gives 02 01 00 00; a negative value keeps its two's-complement bytes.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    static byte[] concat(byte[]... parts) {
        // This write overload declares no IOException, so no try is needed; a null part throws
        // NullPointerException.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
