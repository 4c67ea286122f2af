/*
 * Registers and authenticates a user for the pattern slot, using the aaid "0042#0203" and the key
 * alias suffix "0203". register() derives a salted key from the app id, encrypts it with the
 * caller's cipher to form the record uid, creates a key pair, and runs the registration processor.
 * Only after that does it swap out any older pattern record for the username. authenticate() looks
 * up that uid, decrypts it with the cipher and checks it against the facet id. Only after a
 * successful check does it load the record and hand it to the authentication processor. The single
 * shared instance reports check results to an optional callback.
 */
package com.teltevio.stonepass.libstonepass_sdk.authenticator;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.teltevio.stonepass.libstonepass_sdk.crypto.ByteCodec;
import com.teltevio.stonepass.libstonepass_sdk.crypto.KeyDeriver;
import com.teltevio.stonepass.libstonepass_sdk.crypto.KeyStoreHelper;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.AuthenticateIn;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.AuthenticateOut;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.RegisterIn;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.RegisterOut;
import com.teltevio.stonepass.libstonepass_sdk.op.processor.AuthenticationRequestProcessor;
import com.teltevio.stonepass.libstonepass_sdk.op.processor.RegistrationRequestProcessor;
import com.teltevio.stonepass.libstonepass_sdk.storage.AuthDatabase;
import com.teltevio.stonepass.libstonepass_sdk.storage.AuthRecord;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;

public class PatternAuthenticator extends Simulator {
    private static final String TAG = "c";

    /**
     * Receives the result of the uid check in authenticate(). While it is null, the result goes
     * unreported.
     */
    private AuthResultCallback authResultCallback;

    /**
     * Builds the instance the first time and returns it on every later call.
     */
    public static PatternAuthenticator getInstance() {
        if (instance == null)
            instance = new PatternAuthenticator();
        return instance;
    }

    private PatternAuthenticator() {
    }

    @Override
    public void setAuthResultCallback(AuthResultCallback callback) {
        // The callback hears the outcome of each authenticate() call.
        this.authResultCallback = callback;

    }

    private static PatternAuthenticator instance;

    /**
     * Derives the key, then the key id, then encodes the text and Base64-encodes it URL-safe with
     * no padding or wrap. Exceptions are logged and "" is returned, which register() decodes to an
     * empty key id.
     */
    public String computeKeyId(String appId,String base64Salt){
        String result = "";
        try{
            byte[] bytesAppId = ByteCodec.toBytes(appId);
            String stringKey = KeyDeriver.deriveKey(bytesAppId,base64Salt);
            stringKey = KeyDeriver.deriveKeyId(stringKey,base64Salt);
            stringKey = ByteCodec.encode(stringKey);
            result = Base64.encodeToString(stringKey.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        }catch (Exception e){
            Log.d(TAG, "[getKeyId][e] " + e.getMessage());
        }
        return result;
    }

    /**
     * Derives a key from appId and salt, encrypts it with cipher and Base64-encodes the result.
     * Failures are logged and thrown as IllegalStateException, so register() stores no record.
     */
    public String computeUid(String appId,String base64Salt,Cipher cipher){
        String result = "";
        try{
            byte[] bytesAppId = ByteCodec.toBytes(appId);
            String stringKey = KeyDeriver.deriveKey(bytesAppId,base64Salt);
            result = Base64.encodeToString(cipher.doFinal(stringKey.getBytes()),Base64.NO_WRAP);
        }catch (Exception e){
            Log.d(TAG, "[getUid][e] " + e.getMessage());
            throw new IllegalStateException(e);
        }
        return result;
    }

    /**
     * Reverses computeUid: Base64-decodes, decrypts with the cipher and hands the plain key and
     * the app id bytes to KeyDeriver.verifyKey. The cipher must be in decrypt mode with the
     * registration key and IV. Any exception is logged and counts as not verified.
     */
    public boolean verifyUid(String uid,String appId,Cipher cipher){
        boolean result = false;
        try{
            byte[] bytesUid = Base64.decode(uid,Base64.NO_WRAP);
            uid = new String(cipher.doFinal(bytesUid),"utf-8");
            bytesUid = ByteCodec.toBytes(appId);
            result = KeyDeriver.verifyKey(bytesUid,uid);
        }catch (Exception e){
            Log.d(TAG, "[verifyUid][e] " + e.getMessage());
        }
        return result;
    }

    @Override
    public AuthenticateOut authenticate(Context context, Cipher cipher,String facetId, String name,
                                        AuthenticateIn authenticateIn) {
        AuthDatabase database = AuthDatabase.getInstance(context);
        SQLiteDatabase db = database.getReadableDatabase();
        String aaid = "0042#0203";
        String uidStr = database.findUid(db,name,aaid);
        // The facet id stands in for the app id, so this passes only when it equals the appId used
        // at registration. On failure the callback hears onAuthFailed before the throw.
        if(!verifyUid(uidStr,facetId,cipher)) {
            if (authResultCallback != null) authResultCallback.onAuthFailed(this);
            throw new IllegalStateException("not verified");
        }
        // This fires before the record lookup, so onAuthSuccess can still be followed by the "you
        // not have reg uaf" exception.
        if (authResultCallback != null) authResultCallback.onAuthSuccess(this);
        AuthRecord record = database.getRecord(db,uidStr );
        if (record == null) {
            throw new IllegalStateException("you not have reg uaf");
        }
        AuthenticationRequestProcessor proc = new AuthenticationRequestProcessor(
                context, cipher);
        AuthenticateOut authenticateOut = proc.processRequest(record, facetId,
                authenticateIn, "UAFV1TLV");
        return authenticateOut;
    }

    @Override
    public RegisterOut register(Context context,Cipher cipher,String appId,
                                RegisterIn registerIn) throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchProviderException {
        // Rejects a null or empty app id up front.
        if(TextUtils.isEmpty(appId))
            throw new IllegalArgumentException();
        AuthDatabase database = AuthDatabase.getInstance(context);
        SQLiteDatabase db = database.getReadableDatabase();
        // An app id that already has a record makes the method return null with no changes.
        boolean exists = database.hasRecord(db,appId);
        if(!exists) {
            String salt = KeyDeriver.generateSalt();

            AuthRecord record = new AuthRecord();
            record.type = "pattern";
            // An encryption or derivation error is rethrown here, stopping registration before the
            // key pair or row exists.
            record.uid = computeUid(appId,salt,cipher);
            record.aaid = "0042#0203";
            record.username = registerIn.username;
            record.appId = registerIn.appID;
            record.counter = 0;
            record.salt = salt;
            // On versions before Android M an empty string is stored in place of the cipher's IV.
            record.iv = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? "" : Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP);
            byte[] keyId = Base64.decode(computeKeyId(appId,record.salt).getBytes(),
                    Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);

            // The alias is the username plus "0203", which matches the suffix sign() uses while
            // type 3 is the last selected. "user1" gives "user10203".
            KeyPair keyPair = KeyStoreHelper.generateKeyPair(context, registerIn.username + "0203");

            RegistrationRequestProcessor proc = new RegistrationRequestProcessor();
            RegisterOut out = proc.processRequest(registerIn, keyPair, keyId, this);

            // The old row is deleted only after the processor returned, so a failure leaves the
            // previous pattern record intact. findUid must return a non-null string for the length
            // check.
            String oldUid = database.findUid(db, registerIn.username, "0042#0203");
            if (oldUid.length() > 0) {
                database.deleteRecord(db, oldUid);
            }
            database.insertRecord(db, record);
            return out;
        }
        return null;
    }

    @Override
    public String getAaid() {
        return "0042#0203";
    }

    @Override
    public String getProtocolVersion() {
        return "UAFV1TLV";
    }


}
