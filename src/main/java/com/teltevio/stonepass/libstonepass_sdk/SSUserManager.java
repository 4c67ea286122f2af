/*
 * Wraps a native interface and the platform fingerprint service into an SDK entry point for FIDO
 * UAF registration, authentication and deregistration on Android. SSInit must succeed first,
 * because it creates the shared ndkInterface and stores the context and provider that later calls
 * read. Most user and message helpers pass straight to ndkInterface and turn exceptions into a
 * fallback value. setFidoListener is the main flow: it validates the request and picks a bio type.
 * It then prepares a cipher from a keystore key, in encrypt mode for registration and in decrypt
 * mode with a stored secret otherwise, optionally runs a fingerprint scan, hands the cipher to
 * UAFClient and reports outcomes through the caller's SSFidoListener.
 */
package com.teltevio.stonepass.libstonepass_sdk;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.teltevio.stonepass.libstonepass_sdk.api.StatusCode;
import com.teltevio.stonepass.libstonepass_sdk.exception.StonePassException;
import com.teltevio.stonepass.libstonepass_sdk.constants.Constants;
import com.teltevio.stonepass.libstonepass_sdk.crypto.ByteCodec;
import com.teltevio.stonepass.libstonepass_sdk.crypto.KeyDeriver;
import com.teltevio.stonepass.libstonepass_sdk.ssInterface.UAFClient;
import com.teltevio.stonepass.libstonepass_sdk.storage.AuthDatabase;
import com.teltevio.stonepass.libstonepass_sdk.utils.DebugLog;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SSUserManager {
    public static final String TAG = SSUserManager.class.getSimpleName();
    /**
     * Set only by SSCheckDevice on API 23 and later, yet read when a fingerprint scan starts in
     * setFidoListener, so SSCheckDevice has to run before a fingerprint flow.
     */
    private FingerprintManager mFingerprintManager;
    /**
     * Created anew by each fingerprint flow and never cleared, so SSCancelFingerprint acts on the
     * handler of the most recent fingerprint flow.
     */
    private FingerprintHandler mFingerprintHandler;
    private UAFClient mUAFClient;
    /**
     * Static, so the context and provider set by SSInit on one instance are shared by all
     * instances; a failed SSInit resets both to null.
     */
    private static Context mContext;
    private static Provider mProvider;

    /**
     * Holds the cipher of the current flow. initCrypto replaces it, and in the fingerprint flow
     * the cipher returned from the authenticated scan replaces it, before it is handed to
     * UAFClient.
     */
    private Cipher mCipher;
    /**
     * Set at the start of every setFidoListener call before any check, so even argument errors are
     * reported through it.
     */
    private SSFidoListener listener;

    /**
     * Public and static; every SSInit call creates it, even one that fails, while mContext is only
     * kept on success.
     */
    public static NDKInterface ndkInterface;

    /**
     * Receives the outcome of setFidoListener: success carries the raw UAF response or a small
     * JSON status, and failure carries a numeric code and a JSON object with a DESCRIPTION field.
     */
    public interface SSFidoListener {
        void authenticationSucceeded(String uaf_responses);

        void authenticationFailed(int error_code, String error_message);
    }

    /**
     * Returns the native result unchanged; only a result of 0 keeps the context and provider and
     * creates a fresh UAFClient.
     */
    public int SSInit(Context context, Provider provider, String ServerUrl) {
        ndkInterface = new NDKInterface();
        int errorcode = ndkInterface.SSInit(context, ServerUrl);


        if (errorcode == 0) {
            mContext = context;
            mProvider = provider;
            mUAFClient = new UAFClient();
        } else {
            mContext = null;
            mProvider = null;
        }

        return errorcode;
    }

    /**
     * Returns -1 below API 23 without touching the service, and -4 if anything throws, for example
     * when mContext is still null before SSInit. Otherwise it returns whatever
     * FingerprintKeyStore.checkDevice reports.
     */
    public int SSCheckDevice() {
        int resultCode = -1;
        try {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return resultCode;
            }
            mFingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);

            resultCode = FingerprintKeyStore.checkDevice(mContext, mFingerprintManager);
        } catch (Exception e) {
            Log.d(TAG, "[SSCheckDevice][e] " + e.getLocalizedMessage());
            resultCode = -4;
        }

        return resultCode;
    }

    public boolean SSCheckFingerprint() {
        return FingerprintKeyStore.isAvailable(mContext);
    }

    /**
     * Returns an empty string when the native call throws.
     */
    public String SSCheckUser(String user_name) {
        String msg = "";

        try {
            msg = ndkInterface.SSCheckUser(mContext, user_name);
        } catch (Exception e) {
            Log.d(TAG, "[SSCheckUser][e] " + e.getLocalizedMessage());
        }
        return msg;
    }


    /**
     * Unlike the wrapped helpers, these three message builders let exceptions from ndkInterface
     * reach the caller.
     */
    public String FIDOMakeRegReqMessage(String AndroidContext, String userName) {
        return ndkInterface.SSFIDOMakeRegReqMessage(mContext, AndroidContext, userName);
    }

    public String FIDOMakeDeregReqMessage() {
        return ndkInterface.SSFIDOMakeDeregReqMessage(mContext);
    }

    public String FIDOMakeAuthReqMessage() {
        return ndkInterface.SSFIDOMakeAuthReqMessage(mContext);
    }

    /**
     * Both confirm methods call the same native function; the boolean argument is false for
     * registration and true for deregistration, and any exception yields false.
     */
    public boolean SSConfirmRegUser(String user_name) {
        boolean result = false;
        try {
            result = ndkInterface.SSConfirmUser(mContext, user_name, false);
        } catch (Exception e) {
            Log.d(TAG, "[SSConfirmUser][e] " + e.getLocalizedMessage());
        }
        return result;
    }

    public boolean SSConfirmDeregUser(String user_name) {
        boolean result = false;
        try {
            result = ndkInterface.SSConfirmUser(mContext, user_name, true);
        } catch (Exception e) {
            Log.d(TAG, "[SSConfirmUser][e] " + e.getLocalizedMessage());
        }
        return result;
    }

    /**
     * Falls back to the four-character string "null", not a null reference, when the native call
     * throws.
     */
    public String StonePASS(String AndroidContext) {
        String errorcode = "null";
        try {
            errorcode = ndkInterface.StonePASS(mContext, AndroidContext);
        } catch (Exception e) {
            Log.d(TAG, "[StonePASS][e] " + e.getLocalizedMessage());
        }
        return errorcode;
    }


    /**
     * Unlike StonePASS and SSCheckUser, a failure here returns a real null.
     */
    public String SSGetDUID() {
        String duid;
        try {
            duid = ndkInterface.SSGetDUID(mContext);
        } catch (Exception e) {
            Log.d(TAG, "[getDUID][e] " + e.getLocalizedMessage());
            duid = null;
        }
        return duid;
    }

    private String SSMOTP(String user) {
        String msg;
        try {
            msg = ndkInterface.SSMOTP(mContext, user);
        } catch (Exception e) {
            Log.d(TAG, "[SSMOTP][e] " + e.getLocalizedMessage());
            msg = "null";
        }

        return msg;
    }

    private String SSSetMOTP(String accesstoken) {
        String msg;
        try {
            msg = ndkInterface.SSSetMOTP(mContext, accesstoken);
        } catch (Exception e) {
            Log.d(TAG, "[SSSetMOTP][e] " + e.getLocalizedMessage());
            msg = "null";
        }

        return msg;
    }

    /**
     * Used for bio types other than fingerprint. Encrypt mode opens the store for keyName with the
     * user-authentication flag set to false. Any other mode first demands an existing key and
     * throws USER_NOT_REGISTER without one. A null store gives a null cipher.
     */
    private Cipher initCrypto(int initMode, byte[] secret, String keyName) throws StonePassException, IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, CertificateException, NoSuchPaddingException {
        KeyStore keyStore;

        if (initMode == Cipher.ENCRYPT_MODE) {
            keyStore = FingerprintKeyStore.openStore(mContext, false, keyName, false);
        } else {
            if (!FingerprintKeyStore.hasKey(keyName)) {
                throw new StonePassException(StatusCode.UAF_ASM_STATUS_USER_NOT_REGISTER);
            }
            keyStore = FingerprintKeyStore.loadStore(keyName);
        }

        if (keyStore == null) {
            return null;
        }

        return FingerprintKeyStore.createCipher(keyStore, initMode, secret, keyName);
    }

    /**
     * Follows the same key and mode rules as initCrypto, but the encrypt path passes
     * userAuthRequired to openStore. The cipher is wrapped in a CryptoObject so the fingerprint
     * scan can unlock it, and a null store or cipher gives null.
     */
    private FingerprintManager.CryptoObject initFingerPrint(int initMode, byte[] secret, String keyName, boolean userAuthRequired) throws StonePassException, IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, CertificateException, NoSuchPaddingException {
        KeyStore keyStore;

        if (initMode == Cipher.ENCRYPT_MODE) {
            keyStore = FingerprintKeyStore.openStore(mContext, userAuthRequired, keyName, false);
        } else {
            if (!FingerprintKeyStore.hasKey(keyName)) {
                throw new StonePassException(StatusCode.UAF_ASM_STATUS_USER_NOT_REGISTER);
            }
            keyStore = FingerprintKeyStore.loadStore(keyName);
        }

        if (keyStore == null) {
            return null;
        }

        Cipher cipher = FingerprintKeyStore.createCipher(keyStore, initMode, secret, keyName);
        if (cipher == null) {
            return null;
        }
        return new FingerprintManager.CryptoObject(cipher);
    }


    /**
     * Returns true only after setFidoListener has created a fingerprint handler; a flow for any
     * other bio type never creates one.
     */
    public boolean SSCancelFingerprint() {
        if (listener != null && mFingerprintHandler != null) {
            FingerprintKeyStore.cancel(mFingerprintHandler);
            return true;
        }
        return false;
    }

    private String setLog(String key, String value) {
        return KeyManager.saveLog(mContext, key, value);
    }

    private String printLogFile(String path) {
        DebugLog.log("[Log]", path);
        return "success";
    }

    private String getAlias(String subject) {
        return KeyManager.toAlias(subject);
    }

    private String getBase64(String value) {
        return KeyManager.encode(value);
    }

    private String getSHA256(String value) {
        return KeyManager.encode(value);
    }

    /**
     * Returns the fixed marker "delKey" whatever KeyManager.delete does.
     */
    private String deleteKey(String key) {
        KeyManager.delete(key);
        return "delKey";
    }

    private String setOID(String key, String oid) {
        return KeyManager.saveOid(mContext, key, oid);
    }

    private String getOID(String key) {
        return KeyManager.getOid(mContext, key);
    }

    private String getKeyI01(String alg, String subject) {
        return KeyManager.createKey(mProvider, alg, subject);
    }

    private String getKeyI02(String alg, String subject, String digest) {
        return KeyManager.createKeyWithExtra(mProvider, alg, subject, digest);
    }

    private String getKeyR01(String alg, String subject) {
        return KeyManager.fetchKey(mProvider, alg, subject);
    }

    private String getKeyR02(String alg, String subject, String digest) {
        return KeyManager.fetchKeyWithExtra(mProvider, alg, subject, digest);
    }

    private String getKeyR03(String alg, String kri, String lkri, String ocsp, String digest) {
        return KeyManager.fetchKeyFull(mProvider, alg, kri, lkri, ocsp, digest);
    }

    /**
     * genKeyPair and updateKeyPair differ only in the boolean passed to KeyManager.keyPair: true
     * here and false for the update.
     */
    private String genKeyPair(String keyName, int type) {
        return KeyManager.keyPair(keyName, true, mContext, type);
    }

    private String updateKeyPair(String keyName, int type) {
        return KeyManager.keyPair(keyName, false, mContext, type);
    }

    private String loadKey(String subject, int type) {
        return KeyManager.loadKey(subject, type);
    }

    private String getSignature(String subject, int type) {
        return KeyManager.sign(subject, type);
    }

    /**
     * Base64-decodes the stored uid, runs it through the prepared cipher, reads the result as
     * UTF-8 and checks it against the app id bytes with KeyDeriver. Any failure in these steps,
     * including a cipher error, returns false.
     */
    private boolean verifyUid(String uid, String appId, Cipher cipher) {
        String textStr;
        try {
            byte[] decodeByteArray = Base64.decode(uid, Base64.NO_WRAP);
            byte[] textByteArray = cipher.doFinal(decodeByteArray);
            textStr = new String(textByteArray, "utf-8");

            return KeyDeriver.verifyKey(ByteCodec.toBytes(appId), textStr);
        } catch (Exception e) {
            Log.d(TAG, "[verifyUid][e] " + e.getMessage());
            return false;
        }
    }

    /**
     * ensureKey runs before encrypt so that a key exists; decryptWithKeystore skips that step and
     * relies on the key already being there.
     */
    private String encryptWithKeystore(String value){
        KeystoreHelper.ensureKey(mContext);
        String encrypted = KeystoreHelper.encrypt(mContext, value);
        return encrypted;
    }

    private String decryptWithKeystore(String value){
        String decrypted = KeystoreHelper.decrypt(mContext, value);
        return decrypted;
    }

    /**
     * Each early exit below reports one failure and returns, so in those cases the listener gets
     * exactly one call per invocation.
     */
    public void setFidoListener(SSFidoListener listener, Activity activity, String user_name, String uaf_requests, String token, String model, boolean userAuthRequired) {
        String requests = uaf_requests;
        this.listener = listener;
        try {
            if (activity == null) {
                listener.authenticationFailed(255, "{\"DESCRIPTION\":\"first param is null\"}");
                return;
            }
            // A null user name is looked up from native storage under "USER"; the call fails only
            // when that lookup also yields null.
            if (user_name == null) {
                user_name = ndkInterface.SSGetUser(mContext, "USER");
                if (user_name == null) {
                    listener.authenticationFailed(255, "{\"DESCRIPTION\":\"third param is null\"}");
                    return;
                }
            }
            if (uaf_requests == null) {
                listener.authenticationFailed(6, "{\"DESCRIPTION\":\"forth param is null\"}");
                return;
            }
            // A request wrapped as server JSON is unwrapped: statusCode 1200 replaces requests
            // with the inner uafRequest string, and any other code fails with 6. A missing or
            // non-integer statusCode throws and ends in the outer catch with 255. The later
            // equality checks still use the original uaf_requests.
            if (uaf_requests.contains("uafRequest")) {
                JSONObject jsonObject = new JSONObject(uaf_requests);
                int statusCode = jsonObject.getInt("statusCode");
                if (statusCode == 1200) {
                    requests = jsonObject.getString("uafRequest");
                } else {
                    listener.authenticationFailed(6, "{\"DESCRIPTION\":\"forth param is null\"}");
                    return;
                }
            }

            // Null token and model both default to FINGERPRINT, so a null model runs the
            // fingerprint branch.
            if (token == null) {
                token = "FINGERPRINT";
            }
            String bio_type = model;
            if (bio_type == null) {
                bio_type = "FINGERPRINT";
            }

            // This match is case sensitive, while the loop below ignores case, so a model must
            // match a bio_list entry exactly to pass.
            if (!Arrays.asList(Constants.bio_list).contains(bio_type)) {
                listener.authenticationFailed(5, "{\"DESCRIPTION\":\"not support\"}");
                return;
            }

            // id under which the registration of this bio type is stored
            String protocolId = "";
            // The registration id pairs bio_list with aaid_model_list by index: a match at index 2
            // gives "0042#" followed by aaid_model_list[2].
            for (int i = 0; i < Constants.bio_list.length; i++) {
                if (Constants.bio_list[i].equalsIgnoreCase(bio_type)) {
                    protocolId = "0042#" + Constants.aaid_model_list[i];
                    break;
                }
            }

            int initMode = Cipher.ENCRYPT_MODE;
            byte[] secret = null;
            String storedUid = "";
            // A request that does not contain the quoted "Reg" operation takes the decrypt path,
            // and so does a "Dereg" request. That path needs the secret and uid saved for this
            // user and registration id.
            if (requests.contains("\"Reg\"") == false) {
                initMode = Cipher.DECRYPT_MODE;
                AuthDatabase adb = AuthDatabase.getInstance(mContext);
                SQLiteDatabase db = adb.getReadableDatabase();
                secret = Base64.decode(adb.getSecret(db, user_name, protocolId), Base64.NO_WRAP);
                storedUid = adb.findUid(db, user_name, protocolId);
            }

            // Non-fingerprint types get a plain cipher and no scan, while fingerprint uses a
            // CryptoObject unlocked by the scan.
            if (bio_type.equalsIgnoreCase("FINGERPRINT") == false) {
                try {
                    mCipher = initCrypto(initMode, secret, bio_type);
                } catch (StonePassException e) {
                    // During registration the exception is not reported here. Execution continues
                    // to the null check below, which then sees the value mCipher held before this
                    // call.
                    if (requests.contains("\"Reg\"") == false) {
                        // A USER_CHANGE_FINGER status drops the key for this bio type, so a later
                        // registration can create a new one, and is reported as 201.
                        if (e.errorCode == StatusCode.UAF_ASM_STATUS_USER_CHANGE_FINGER) {
                            FingerprintKeyStore.removeKey(bio_type);
                            listener.authenticationFailed(201, "{\"DESCRIPTION\":\"key changed\"}");
                        } else {
                            listener.authenticationFailed(e.errorCode, "{\"DESCRIPTION\":\"not register\"}");
                        }
                        return;
                    }
                } catch (Exception e) {
                    Log.d(TAG, "[setFidoListener][Cipher] " + e.getMessage());
                    listener.authenticationFailed(255, "{\"DESCRIPTION\":\"init null (1)\"}");
                    return;
                }
                // A null cipher also drops the key before failing with 255.
                if (mCipher == null) {
                    FingerprintKeyStore.removeKey(bio_type);
                    listener.authenticationFailed(255, "{\"DESCRIPTION\":\"init null (2)\"}");
                    return;
                } else {
                    // A request that is just the bio type name, compared ignoring case, asks for a
                    // local check only. The stored uid is decrypted and compared with the token,
                    // giving statusCode 99 on success or 100 otherwise, with no UAF exchange.
                    if (uaf_requests.equalsIgnoreCase(bio_type)) {
                        // request is only the bio type: verify the stored uid locally
                        boolean result = verifyUid(storedUid, token, mCipher);
                        if (result) {
                            listener.authenticationSucceeded("{\"statusCode\":99}");
                        } else {
                            listener.authenticationFailed(100, "{\"DESCRIPTION\":\"not verified\"}");
                        }
                        return;
                    }

                    // UAFClient reports back through this callback; events without a statusCode
                    // field are passed on unchanged as success.
                    mUAFClient.initialize(new UAFClient.FidoEventListener() {
                        @Override
                        public void onReceivedEvent(Activity activity, String events) {
                            String authMsg = "";
                            if (events.contains("statusCode") == true) {
                                try {
                                    JSONObject jsonObject = new JSONObject(events);
                                    final int statusCode = jsonObject.getInt("statusCode");
                                    // A nonzero status becomes a failure, and a non-empty
                                    // errorString becomes the description. Without one, 1 and 2
                                    // map to generic messages with code 255, and 100 keeps its
                                    // code with "not verified". For example, {"statusCode":2}
                                    // gives code 255 with the Error_2 description, while
                                    // {"statusCode":3} without errorString gives code 3 and an
                                    // empty description.
                                    if (statusCode != 0) {
                                        String msg = "";
                                        int errorCode = statusCode;
                                        try {
                                            msg = jsonObject.getString("errorString");
                                            authMsg = String.format("{\"DESCRIPTION\":\"%s\"}", msg);
                                        } catch (JSONException e) {
                                            // no errorString: fall back to the status code below
                                        }
                                        if (msg.length() < 1) {
                                            if (statusCode == 1) {
                                                authMsg = "{\"DESCRIPTION\":\"Error_1\"}";
                                                errorCode = 255;
                                            } else if (statusCode == 2) {
                                                authMsg = "{\"DESCRIPTION\":\"Error_2\"}";
                                                errorCode = 255;
                                            } else if (statusCode == 100) {
                                                authMsg = "{\"DESCRIPTION\":\"not verified\"}";
                                            }
                                        }
                                        listener.authenticationFailed(errorCode, authMsg);
                                    } else {
                                        listener.authenticationSucceeded(events);
                                    }
                                } catch (JSONException e) {
                                    listener.authenticationFailed(255, events);
                                }
                            } else {
                                listener.authenticationSucceeded(events);
                            }

                        }
                    }, mContext, mCipher, activity, user_name, requests, token, bio_type);
                }
            } else {
                FingerprintManager.CryptoObject cryptoObject = null;
                try {
                    cryptoObject = initFingerPrint(initMode, secret, bio_type, userAuthRequired);
                } catch (StonePassException e) {
                    // As in the other branch, registration errors fall through; cryptoObject then
                    // stays null and the check below reports init null (2).
                    if (requests.contains("\"Reg\"") == false) {
                        // Unlike the other branch, a changed finger is reported with the
                        // exception's own code rather than 201.
                        if (e.errorCode == StatusCode.UAF_ASM_STATUS_USER_CHANGE_FINGER) {
                            FingerprintKeyStore.removeKey(bio_type);
                            listener.authenticationFailed(e.errorCode, "{\"DESCRIPTION\":\"finger changed\"}");
                        } else {
                            listener.authenticationFailed(e.errorCode, "{\"DESCRIPTION\":\"not register\"}");
                        }
                        return;
                    }
                } catch (Exception e) {
                    listener.authenticationFailed(255, "{\"DESCRIPTION\":\"init null (1)\"}");
                    return;
                }
                if (cryptoObject == null) {
                    listener.authenticationFailed(255, "{\"DESCRIPTION\":\"init null (2)\"}");
                    return;
                } else {
                    // Final copies are needed because user_name and token are reassigned above and
                    // the anonymous listeners capture them.
                    final String userName = user_name;
                    final String requestMessage = requests;
                    final String tokenValue = token;
                    final String bioType = bio_type;
                    mFingerprintHandler = new FingerprintHandler();
                    mFingerprintHandler.init(new FingerprintHandler.FingerprintHandlerListener() {
                        @Override
                        public void authenticationFailed(int errorcode, String message) {
                            listener.authenticationFailed(errorcode, message);
                        }

                        @Override
                        public void authenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            // Checks the original uaf_requests, not the unwrapped one. A plain
                            // FINGERPRINT request only confirms the scan with statusCode 99, and
                            // an empty challenge list is rejected with 6 before any UAF call.
                            if (uaf_requests.equalsIgnoreCase("FINGERPRINT")) {
                                listener.authenticationSucceeded("{\"statusCode\":99}");
                                return;
                            } else if (uaf_requests.equalsIgnoreCase("[{\"challenge\":\"\"}]")) {
                                listener.authenticationFailed(6, "{\"DESCRIPTION\":\"message error\"}");
                                return;
                            }

                            // The cipher unlocked by the scan replaces mCipher, so UAFClient works
                            // with the authenticated cipher; if the result carries no
                            // CryptoObject, mCipher keeps its earlier value.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                FingerprintManager.CryptoObject cryptoObject = result.getCryptoObject();
                                if (cryptoObject != null) {
                                    try {
                                        mCipher = cryptoObject.getCipher();
                                    } catch (Exception e) {
                                        Log.d(TAG, "[setFidoListener][Crypto] " + e.getMessage());
                                    }
                                }
                            }

                            mUAFClient.initialize(new UAFClient.FidoEventListener() {
                                @Override
                                public void onReceivedEvent(Activity activity, String events) {
                                    String authMsg = "";
                                    if (events.contains("statusCode") == true) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(events);
                                            final int statusCode = jsonObject.getInt("statusCode");
                                            // Uses the same mapping as the non-fingerprint
                                            // callback, with two extra cases when no errorString
                                            // is given: 6 for an fcode or opcode error and 255 for
                                            // an authenticator type error. Both keep their own
                                            // codes, and 100 has no special text here.
                                            if (statusCode != 0) {
                                                String msg = "";
                                                int errorCode = statusCode;
                                                try {
                                                    msg = jsonObject.getString("errorString");
                                                    authMsg = String.format("{\"DESCRIPTION\":\"%s\"}", msg);
                                                } catch (JSONException e) {
                                                    // no errorString: fall back to the status code below
                                                }
                                                if (msg.length() < 1) {
                                                    if (statusCode == 1) {
                                                        authMsg = "{\"DESCRIPTION\":\"Error_1\"}";
                                                        errorCode = 255;
                                                    } else if (statusCode == 2) {
                                                        authMsg = "{\"DESCRIPTION\":\"Error_2\"}";
                                                        errorCode = 255;
                                                    } else if (statusCode == 6) {
                                                        authMsg = "{\"DESCRIPTION\":\"fcode or opcode error\"}";
                                                    } else if (statusCode == 255) {
                                                        authMsg = "{\"DESCRIPTION\":\"authenticator type error\"}";
                                                    }
                                                }
                                                listener.authenticationFailed(errorCode, authMsg);
                                            } else {
                                                listener.authenticationSucceeded(events);
                                            }
                                        } catch (JSONException e) {
                                            listener.authenticationFailed(255, events);
                                        }
                                    } else {
                                        listener.authenticationSucceeded(events);
                                    }

                                }
                            }, mContext, mCipher, activity, userName, requestMessage, tokenValue, bioType);
                        }
                    }, mContext);

                    // Deregistration skips the scan: the handler is set up but never started.
                    // UAFClient runs at once with the mCipher field rather than the cipher inside
                    // cryptoObject, and every event is passed on as success.
                    if (requests.contains("\"Dereg\"") == true) {
                        mUAFClient.initialize(new UAFClient.FidoEventListener() {
                            @Override
                            public void onReceivedEvent(Activity activity, String events) {
                                listener.authenticationSucceeded(events);
                            }
                        }, mContext, mCipher, activity, user_name, requests, token, bio_type);
                        return;
                    }
                    // Starts the scan; on success the handler callback above runs the UAF
                    // exchange.
                    mFingerprintHandler.start(mFingerprintManager, cryptoObject);
                }
            }
        } catch (Exception e) {
            listener.authenticationFailed(255, "null");
        }
    }
}
