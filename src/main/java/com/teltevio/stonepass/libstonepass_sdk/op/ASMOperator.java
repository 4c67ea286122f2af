/*
 * Runs one JSON ASM request and reports the outcome as JSON to a callback. handle() reads the
 * message once to learn requestType, then parses it again with a TypeToken for that type's args.
 * Register and Authenticate go to Simulator, while Deregister clears the stored record and the
 * signing key itself. Each outcome maps to a StatusCode, and any Exception becomes UNDEFINED_ERROR
 * with no data. Nothing is parsed or run until handle() is called.
 */
package com.teltevio.stonepass.libstonepass_sdk.op;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teltevio.stonepass.libstonepass_sdk.KeyManager;
import com.teltevio.stonepass.libstonepass_sdk.api.StatusCode;
import com.teltevio.stonepass.libstonepass_sdk.authenticator.Simulator;
import com.teltevio.stonepass.libstonepass_sdk.msg.ASMRequest;
import com.teltevio.stonepass.libstonepass_sdk.msg.ASMResponse;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.AuthenticateIn;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.DeregisterIn;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.RegisterIn;
import com.teltevio.stonepass.libstonepass_sdk.storage.AuthDatabase;

import javax.crypto.Cipher;

/**
 * The ASM side of one exchange: runs an ASM request (Register, Authenticate, Deregister) on the
 * authenticator it names and reports {"statusCode":N,"responseData":{...}} to the callback.
 * token is the user's secret, appId the user name.
 */
public class ASMOperator {
    private static final String TAG = "ASMOperator";

    private final Activity mActivity;
    private final Cipher mCipher;
    private final String mToken;
    private final String mAppId;
    private final String mMessage;
    private final HandleResultCallback mCallback;

    public interface HandleResultCallback {
        void onHandleResult(String response);
    }

    private ASMOperator(Activity activity, Cipher cipher, String token, String appId, String msg, HandleResultCallback callback) {
        mActivity = activity;
        mCipher = cipher;
        mToken = token;
        mAppId = appId;
        mMessage = msg;
        mCallback = callback;
    }

    /**
     * Only stores the arguments; mMessage is first parsed in handle(), so malformed JSON shows up
     * there as a status rather than as an exception here.
     */
    public static ASMOperator parseMessage(Activity activity, Cipher cipher, String token, String appId, String msg,
                                           String currentWho, HandleResultCallback callback) {
        return new ASMOperator(activity, cipher, token, appId, msg, callback);
    }

    /**
     * Runs synchronously: the callback fires on the calling thread before handle() returns.
     */
    public void handle() {
        final Gson gson = new Gson();
        ASMResponse<Object> response = new ASMResponse<>();
        try {
            // The raw class leaves args untyped, so this pass only serves to read requestType. A
            // null or empty message makes Gson return null, and a missing requestType makes the
            // switch throw. Both end as a NullPointerException in the outer catch, which gives
            // UNDEFINED_ERROR.
            ASMRequest<?> request = gson.fromJson(mMessage, ASMRequest.class);
            switch (request.requestType) {
                case Register:
                    ASMRequest<RegisterIn> regRequest = gson.fromJson(mMessage,
                            TypeToken.getParameterized(ASMRequest.class, RegisterIn.class).getType());
                    response.responseData = Simulator.register(mActivity, mCipher, mToken, regRequest.args, regRequest.authenticatorIndex);
                    // null: the authenticator already holds this registration
                    response.statusCode = response.responseData == null ? StatusCode.UAF_ASM_STATUS_USER_NOT_DUPLICATE : StatusCode.UAF_ASM_STATUS_OK;
                    break;
                case Authenticate:
                    ASMRequest<AuthenticateIn> authRequest = gson.fromJson(mMessage,
                            TypeToken.getParameterized(ASMRequest.class, AuthenticateIn.class).getType());
                    // An IllegalStateException is told apart only by its message: exactly "not
                    // verified" maps to USER_NOT_VERIFIED, and any other message, null included,
                    // maps to USER_NOT_REGISTER. A null result without an exception gives ERROR,
                    // and other exception types reach the outer catch.
                    try {
                        response.responseData = Simulator.authenticate(mActivity, mCipher, mToken, mAppId, authRequest.args, authRequest.authenticatorIndex);
                        response.statusCode = response.responseData == null ? StatusCode.UAF_ASM_STATUS_ERROR : StatusCode.UAF_ASM_STATUS_OK;
                    } catch (IllegalStateException e) {
                        response.statusCode = "not verified".equals(e.getMessage())
                                ? StatusCode.UAF_ASM_STATUS_USER_NOT_VERIFIED : StatusCode.UAF_ASM_STATUS_USER_NOT_REGISTER;
                    }
                    break;
                case Deregister:
                    ASMRequest<DeregisterIn> deregRequest = gson.fromJson(mMessage,
                            TypeToken.getParameterized(ASMRequest.class, DeregisterIn.class).getType());
                    // The AAID feeds both the record lookup and the key alias, which uses its
                    // characters from index 5 on; an AAID shorter than five characters throws
                    // there and ends in UNDEFINED_ERROR.
                    String aaid = Simulator.getAuthenticator(deregRequest.authenticatorIndex).getAaid();
                    AuthDatabase database = AuthDatabase.getInstance(mActivity);
                    SQLiteDatabase db = database.getWritableDatabase();
                    // findUid gives "" when no row exists, so the delete is skipped but the key
                    // deletion below still runs.
                    String uid = database.findUid(db, mAppId, aaid);
                    if (uid.length() > 0) {
                        database.deleteRecord(db, uid);
                    }
                    // the signing key of this user and authenticator (alias as in register())
                    KeyManager.delete(mAppId + aaid.substring(5));
                    // OK is reported whether or not a record was found.
                    response.statusCode = StatusCode.UAF_ASM_STATUS_OK;
                    break;
                // Request types without a case here get ERROR, which keeps them apart from parse
                // failures reported as UNDEFINED_ERROR.
                default:
                    response.statusCode = StatusCode.UAF_ASM_STATUS_ERROR;
                    break;
            }
        } catch (Exception e) {
            Log.d(TAG, "[handle][e] " + e.getMessage());
            // Drops any data a case set before failing, so a failure never carries partial
            // results.
            response.responseData = null;
            response.statusCode = StatusCode.UAF_ASM_STATUS_UNDEFINED_ERROR;
        }
        // Reached on every path that returns normally, success and failure alike, and the same
        // Gson serializes the response.
        mCallback.onHandleResult(gson.toJson(response));
    }
}
