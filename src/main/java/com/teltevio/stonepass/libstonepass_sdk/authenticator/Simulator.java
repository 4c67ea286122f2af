/*
 * Base type for the fingerprint, face, pattern and custom authenticators. Its static entry points
 * pick an implementation by a number from 1 to 4 and forward the call. Picking a type also stores
 * that number in a static field that sign() reads to choose the key store alias suffix. Signing
 * therefore follows the type most recently requested, not the instance it is called on. sign()
 * signs with the private key stored under the username plus that suffix, re-verifies with the
 * matching public key, and returns the signature.
 */
package com.teltevio.stonepass.libstonepass_sdk.authenticator;

import android.content.Context;

import com.teltevio.stonepass.libstonepass_sdk.crypto.KeyStoreHelper;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.AuthenticateIn;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.AuthenticateOut;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.RegisterIn;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.RegisterOut;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;

public abstract class Simulator {

    public static final String TAG = "Simulator";

    // type: 1 fingerprint, 2 face, 3 pattern, 4 custom
    public static Simulator getAuthenticator(int type){
        authenticatorType = type;
        if( type == 1 ){
            return FingerprintAuthenticator.getInstance();
        }else if( type == 2 ){
            return FaceAuthenticator.getInstance();
        }else if( type == 3){
            return PatternAuthenticator.getInstance();
        }else if( type == 4){
            return CustomAuthenticator.getInstance();
        }else{
            return null;
        }

    }

    /**
     * Shared by all instances. It starts at 1, so sign() uses "0201" until getAuthenticator is
     * first called.
     */
    private static int authenticatorType = 1;

    /**
     * Going through getAuthenticator also sets the type that sign() reads while this request is
     * processed.
     */
    public static AuthenticateOut authenticate(Context context, Cipher cipher, String facetId, String name, AuthenticateIn authenticateIn, int authenticatorType) {
        Simulator simulator = Simulator.getAuthenticator(authenticatorType);
        return simulator.authenticate(context,cipher,facetId,name,authenticateIn);
    }

    /**
     * facetId becomes the appId argument of the chosen implementation's register().
     */
    public static RegisterOut register(Context context, Cipher cipher, String facetId, RegisterIn registerIn, int authenticatorType)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        Simulator simulator = Simulator.getAuthenticator(authenticatorType);
        return simulator.register(context,cipher,facetId,registerIn);
    }

    public abstract AuthenticateOut authenticate(Context context, Cipher cipher, String facetId, String name, AuthenticateIn authenticateIn);

    public abstract RegisterOut register(Context context,Cipher cipher,String facetId,RegisterIn registerIn)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException;

    public abstract String getAaid();

    /**
     * Builds the alias from name and the current type. For example, getAuthenticator(3) followed
     * by sign("user1", data) loads keys under "user10203", the alias PatternAuthenticator gave
     * generateKeyPair. The name must match the username used at registration.
     */
    public byte[] sign(String name,byte[] data)
            throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, SignatureException, UnrecoverableEntryException, CertificateException {
        PrivateKey privateKey = null;
        String aliasSuffix =  "";

        if(authenticatorType == 1){
            aliasSuffix = "0201";
            privateKey = KeyStoreHelper.getPrivateKey(name + aliasSuffix);
        }else if(authenticatorType == 2){
            aliasSuffix = "0202";
            privateKey = KeyStoreHelper.getPrivateKey(name + aliasSuffix);
        }else if(authenticatorType == 3){
            aliasSuffix = "0203";
            privateKey = KeyStoreHelper.getPrivateKey(name + aliasSuffix);
        }else if(authenticatorType == 4){
            aliasSuffix = "0204";
            privateKey = KeyStoreHelper.getPrivateKey(name + aliasSuffix);
        }else{
            aliasSuffix = "0200";
            privateKey = KeyStoreHelper.getPrivateKey(name + aliasSuffix);
        }

        // The public key under the same alias is used below to check the signature just made.
        PublicKey publicKey = KeyStoreHelper.getPublicKey(name + aliasSuffix);

        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(privateKey);
        signature.update(data);
        // Self-check: if the public key does not verify the fresh signature, a RuntimeException is
        // thrown and no signature is returned.
        byte[] sign = signature.sign();

        //check
        signature.initVerify(publicKey);
        signature.update(data);
        boolean verify = signature.verify(sign);
        if(!verify){
            throw new RuntimeException("Signature match fail");
        }
        return sign;
    }

    public abstract String getProtocolVersion();

    /**
     * In the fingerprint, face and pattern authenticators, each authenticate() call triggers at
     * most one of these, before the authentication processor runs.
     */
    public interface AuthResultCallback {
        void onAuthSuccess(Simulator simulator);

        void onAuthFailed(Simulator simulator);
    }

    public abstract void setAuthResultCallback(AuthResultCallback callback);
}
