/*
 * Runs one UAF registration exchange in two calls on the same instance. handleRegIn turns single
 * quotes into double quotes and keeps the single request with the supported protocol version. It
 * checks the challenge, header, username and policy, builds base64url final-challenge parameters,
 * and returns an ASM Register request with basic-surrogate attestation. handleRegOut checks the
 * ASM reply's status and wraps the returned assertion into a uafResponse JSON. It adds the header
 * fields and final challenge that handleRegIn stored, so it depends on an earlier successful
 * handleRegIn.
 */
package com.teltevio.stonepass.libstonepass_sdk.op;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.teltevio.stonepass.libstonepass_sdk.api.StatusCode;
import com.teltevio.stonepass.libstonepass_sdk.exception.StonePassException;
import com.teltevio.stonepass.libstonepass_sdk.msg.ASMRequest;
import com.teltevio.stonepass.libstonepass_sdk.msg.ASMResponse;
import com.teltevio.stonepass.libstonepass_sdk.msg.AuthenticatorRegistrationAssertion;
import com.teltevio.stonepass.libstonepass_sdk.msg.ChannelBinding;
import com.teltevio.stonepass.libstonepass_sdk.msg.FinalChallengeParams;
import com.teltevio.stonepass.libstonepass_sdk.msg.OperationHeader;
import com.teltevio.stonepass.libstonepass_sdk.msg.RegistrationRequest;
import com.teltevio.stonepass.libstonepass_sdk.msg.RegistrationResponse;
import com.teltevio.stonepass.libstonepass_sdk.msg.Request;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.RegisterIn;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.RegisterOut;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.Version;
import com.teltevio.stonepass.libstonepass_sdk.op.processor.RegistrationRequestProcessor;
import com.teltevio.stonepass.libstonepass_sdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class Reg {
    private final String TAG = "Reg";

    private Context mContext = null;
    private Cipher mCipher = null;
    private String mUserName = null;
    /**
     * Starts at -1 and is set by the constructor; it is passed to the ASM request unchanged.
     */
    private int mAuthenticatorIndex = -1;

    /**
     * Set by handleRegIn and read by wrapResponse, so it carries the request across the two calls.
     */
    private RegistrationRequest mRegistrationRequest = null;
    /**
     * Sent to the ASM as the final challenge and echoed as fcParams, so both must be the same
     * string.
     */
    private String mFinalChallenge = null;

    public Reg(Context context, Cipher cipher, String userName, int authenticatorIndex) {
        mContext = context;
        mCipher = cipher;
        mUserName = userName;
        mAuthenticatorIndex = authenticatorIndex;
    }

    /**
     * The username must have 1 to 128 characters: 128 passes, 129 fails. The header check skips
     * serverData, and the policy check runs without the AAID step, so any non-null accepted list
     * passes.
     */
    private boolean checkRequest(RegistrationRequest registrationRequest) {
        if (registrationRequest == null) {
            Log.d(TAG, "[checkRequest] null");
            return false;
        }
        if (!RequestPolicy.checkChallenge(registrationRequest.challenge)) {
            Log.d(TAG, "[checkRequest] checkChallenge");
            return false;
        }
        if (!RequestPolicy.checkHeader(mContext, registrationRequest.header, false)) {
            Log.d(TAG, "[checkRequest] checkHeader");
            return false;
        }
        if (TextUtils.isEmpty(registrationRequest.username)) {
            Log.d(TAG, "[checkRequest] username");
            return false;
        }
        if (registrationRequest.username.length() > 128) {
            Log.d(TAG, "[checkRequest] username");
            return false;
        }
        if (!RequestPolicy.checkPolicy(mContext, mCipher, mUserName, registrationRequest.policy, false)) {
            Log.d(TAG, "[checkRequest] checkPolicy");
            return false;
        }

        return true;
    }

    /**
     * Parsing goes through Utils.loadFromJsonregistrationRequests instead of a local Gson. Any
     * exception in parsing or checking gives null.
     */
    private RegistrationRequest getRegistrationRequest(String msg) {
        RegistrationRequest[] registrationRequests = null;
        RegistrationRequest registrationRequest = null;
        RegistrationRequest result = null;

        try {
            registrationRequests = Utils.loadFromJsonregistrationRequests(msg);
            if (registrationRequests == null || registrationRequests.length == 0) {
                Log.d(TAG, "[RegistrationRequest] null");
                return null;
            }

            for (final RegistrationRequest reg : registrationRequests) {
                // Entries without a header or version are skipped rather than rejecting the
                // message.
                if (reg.header == null || reg.header.upv == null) continue;

                if (reg.header.upv.equals(Version.getCurrentSupport())) {
                    // A second entry with the supported version makes the whole message fail.
                    if (registrationRequest != null) {
                        Log.d(TAG, "[RegistrationRequest] not support version");
                        registrationRequest = null;
                        break;
                    }
                    registrationRequest = reg;
                }
            }

            result = registrationRequest;

            // A request that fails the checks, or whose checks throw, yields null even though
            // result was already assigned.
            if (!checkRequest(registrationRequest)) {
                Log.d(TAG, "[RegistrationRequest] NULL");
                return null;
            }
        } catch (Exception e) {
            Log.d(TAG, "[RegistrationRequest][e]");
            e.getStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Any exception, such as a missing stored request, is caught, and the object is returned as
     * filled up to that point.
     */
    private RegistrationResponse wrapResponse(RegisterOut registerOut) {
        RegistrationResponse registrationResponse = null;
        try {
            registrationResponse = new RegistrationResponse();
            registrationResponse.header = new OperationHeader();

            registrationResponse.header.serverData = mRegistrationRequest.header.serverData;
            registrationResponse.header.appID = mRegistrationRequest.header.appID;
            registrationResponse.header.op = mRegistrationRequest.header.op;
            registrationResponse.header.upv = mRegistrationRequest.header.upv;
            registrationResponse.fcParams = mFinalChallenge;

            registrationResponse.assertions = new AuthenticatorRegistrationAssertion[1];
            registrationResponse.assertions[0] = new AuthenticatorRegistrationAssertion();
            registrationResponse.assertions[0].assertion = registerOut.assertion;
            registrationResponse.assertions[0].assertionScheme = registerOut.assertionScheme;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return registrationResponse;
    }

    /**
     * Returns the ASM request JSON, or null when selection or validation fails or any step throws.
     */
    public String handleRegIn(String msg, String channelBinding) {
        String result = null;

        try {
            // Every single quote becomes a double quote before parsing, so {'a':'b'} is read as
            // {"a":"b"}; this also changes apostrophes inside values.
            mRegistrationRequest = getRegistrationRequest(msg.replace("\'", "\""));
            if (mRegistrationRequest == null) return null;

            ChannelBinding channelBindingObj = null;
            try {
                // A channel binding that fails to load stays null and is left out of the final
                // challenge JSON.
                channelBindingObj = Utils.loadFromJsonChannelBinding(channelBinding);
            } catch (Exception e) {
            }

            String facetID = Utils.getFacetId(mContext);
            final FinalChallengeParams finalChallengeParams = new FinalChallengeParams();

            // An empty appID falls back to the facet ID in the final challenge only; RegisterIn
            // below gets the header appID as it stands.
            if(TextUtils.isEmpty(mRegistrationRequest.header.appID)){
                finalChallengeParams.appID = facetID;
            }else{
                finalChallengeParams.appID = mRegistrationRequest.header.appID;
            }

            finalChallengeParams.challenge = mRegistrationRequest.challenge;
            finalChallengeParams.facetID = facetID;
            finalChallengeParams.channelBinding = channelBindingObj;

            // HTML escaping is off, so characters such as = and & in the final challenge JSON stay
            // literal before base64 encoding.
            final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            final String finalChallengeParamJsonText = gson.toJson(finalChallengeParams);
            // URL_SAFE with NO_WRAP keeps '=' padding but has no line breaks.
            mFinalChallenge = Base64.encodeToString(finalChallengeParamJsonText.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

            // Uses the username from the request, not the constructor's mUserName, and always asks
            // for the basic-surrogate attestation tag.
            final RegisterIn registerIn = new RegisterIn(mRegistrationRequest.header.appID, mRegistrationRequest.username, mFinalChallenge, RegistrationRequestProcessor.TAG_ATTESTATION_BASIC_SURROGATE);
            final ASMRequest<RegisterIn> asmRequest = new ASMRequest<>();
            asmRequest.requestType = Request.Register;
            asmRequest.args = registerIn;
            asmRequest.asmVersion = mRegistrationRequest.header.upv;
            asmRequest.authenticatorIndex = mAuthenticatorIndex;

            result = gson.toJson(asmRequest);
        } catch (Exception e) {
            e.getStackTrace();
        }

        return result;
    }

    /**
     * Throws with the ASM status when it is not OK. Throws a generic error when responseData is
     * not a RegisterOut, null included.
     */
    public String handleRegOut(String msg) throws StonePassException {
        final ASMResponse<RegisterOut> asmResponse = ASMResponse.fromJson(msg, RegisterOut.class);
        if (asmResponse.statusCode != StatusCode.UAF_ASM_STATUS_OK) {
            throw new StonePassException(asmResponse.statusCode);
        }
        if (asmResponse.responseData instanceof RegisterOut == false) {
            throw new StonePassException(StatusCode.UAF_ASM_STATUS_ERROR);
        }

        final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

        final RegisterOut registerOut = asmResponse.responseData;
        final RegistrationResponse registrationResponse = wrapResponse(registerOut);
        final RegistrationResponse[] registrationResponses = new RegistrationResponse[1];
        registrationResponses[0] = registrationResponse;
        // Serialised first and then stored as a string value, so uafResponse is JSON nested in
        // JSON; unlike authentication, no USERNAME entry is added.
        String uafResponse = gson.toJson(registrationResponses);

        String result = null;
        try {
            Map<String, String> regResponse = new HashMap<>();
            regResponse.put("uafResponse", uafResponse);

            result = gson.toJson(regResponse);
        } catch (Exception e) {
            e.getStackTrace();
        }
        return result;
    }
}
