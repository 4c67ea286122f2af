/*
 * Turns one stored registration into a signed authentication assertion. processRequest decrypts
 * the record's uid with the cipher held since construction and derives the key ID from it and the
 * salt. It then hashes the final challenge and the first transaction if there is one, and signs
 * the encoded block with the Keystore key named after the user and AAID. Encoding uses the tag
 * constants and TLV helpers statically imported from RegistrationRequestProcessor, so both
 * assertion types share one byte layout.
 */
package com.teltevio.stonepass.libstonepass_sdk.op.processor;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.teltevio.stonepass.libstonepass_sdk.crypto.ByteCodec;
import com.teltevio.stonepass.libstonepass_sdk.crypto.KeyDeriver;
import com.teltevio.stonepass.libstonepass_sdk.crypto.KeyStoreHelper;
import com.teltevio.stonepass.libstonepass_sdk.msg.Transaction;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.AuthenticateIn;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.AuthenticateOut;
import com.teltevio.stonepass.libstonepass_sdk.storage.AuthRecord;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.Signature;

import javax.crypto.Cipher;

import static com.teltevio.stonepass.libstonepass_sdk.op.processor.RegistrationRequestProcessor.*;

/**
 * Builds the UAF V1 TLV authentication assertion: TAG_UAFV1_AUTH_ASSERTION { TAG_UAFV1_SIGNED_DATA
 * { AAID, ASSERTION_INFO, AUTHENTICATOR_NONCE, FINAL_CHALLENGE_HASH, TRANSACTION_CONTENT_HASH,
 * KEYID, COUNTERS }, SIGNATURE } signed with the record's key. The key ID is derived again from
 * the record's uid, which the cipher decrypts. Null when the assertion cannot be made.
 */
public class AuthenticationRequestProcessor {
    private static final String TAG = "AuthRequestProcessor";

    private final Context mContext;
    /**
     * Must be initialised for decryption with the key and IV that encrypted the uid before
     * processRequest is called; otherwise doFinal throws and the result is null.
     */
    private final Cipher mCipher;

    public AuthenticationRequestProcessor(Context context, Cipher cipher) {
        mContext = context;
        mCipher = cipher;
    }

    public AuthenticateOut processRequest(AuthRecord record, String facetId, AuthenticateIn authenticateIn, String assertionScheme) {
        try {
            // uid is stored as unwrapped Base64 of the ciphertext, and the plaintext is read as
            // UTF-8 text.
            String key = new String(mCipher.doFinal(Base64.decode(record.uid, Base64.NO_WRAP)), "utf-8");
            // ByteCodec turns the derived ID into text, and String.getBytes() with the default
            // charset makes the KEYID value from that text.
            byte[] keyId = ByteCodec.encode(KeyDeriver.deriveKeyId(key, record.salt)).getBytes();

            Transaction[] transaction = authenticateIn.transaction;
            // Only the first transaction is used. A null or empty array, or a null first entry,
            // means no transaction, mode byte 1 and an empty content hash.
            boolean hasTransaction = transaction != null && transaction.length > 0 && transaction[0] != null;
            // With no transaction the TRANSACTION_CONTENT_HASH TLV is still written, as 4 header
            // bytes with length 0.
            byte[] transactionHash = hasTransaction ? sha256(transaction[0].content) : new byte[0];
            // Fresh 8 random bytes per call, so two assertions over the same challenge differ.
            byte[] nonce = new byte[8];
            new SecureRandom().nextBytes(nonce);

            // authenticator version, mode (1 user verified, 2 transaction shown), signature algorithm
            byte[] assertionInfo = concat(le16(AUTHENTICATOR_VERSION), new byte[]{(byte) (hasTransaction ? 2 : 1)},
                    le16(ALG_SIGN_SECP256R1_ECDSA_SHA256_DER));
            // The signature covers exactly these bytes, tags and lengths included, so any change
            // in order or content changes what is signed. COUNTERS holds one 32-bit value here;
            // for example, counter 5 gives 05 00 00 00.
            byte[] signedData = tlv(TAG_UAFV1_SIGNED_DATA, concat(
                    tlv(TAG_AAID, record.aaid.getBytes(StandardCharsets.US_ASCII)),
                    tlv(TAG_ASSERTION_INFO, assertionInfo),
                    tlv(TAG_AUTHENTICATOR_NONCE, nonce),
                    tlv(TAG_FINAL_CHALLENGE_HASH, sha256(authenticateIn.finalChallenge)),
                    tlv(TAG_TRANSACTION_CONTENT_HASH, transactionHash),
                    tlv(TAG_KEYID, keyId),
                    tlv(TAG_COUNTERS, le32(record.counter))));

            // key alias as register() made it: user name plus the AAID's model, e.g. "user0204"
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initSign(KeyStoreHelper.getPrivateKey(record.username + record.aaid.substring(5)));
            signature.update(signedData);
            // DER ECDSA signatures vary in length, which the computed TLV length absorbs;
            // SIGNATURE follows SIGNED_DATA inside AUTH_ASSERTION.
            byte[] assertion = tlv(TAG_UAFV1_AUTH_ASSERTION, concat(signedData, tlv(TAG_SIGNATURE, signature.sign())));

            AuthenticateOut authenticateOut = new AuthenticateOut();
            // Same Base64 form as registration: URL-safe, no padding, no line breaks.
            authenticateOut.assertion = Base64.encodeToString(assertion, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            authenticateOut.assertionScheme = assertionScheme;
            return authenticateOut;
        } catch (Exception e) {
            // Every failure, from Base64 decoding to signing, collapses into null with only the
            // message logged, so callers cannot tell the causes apart.
            Log.d(TAG, "[processRequest][e] " + e.getMessage());
            return null;
        }
    }
}
