/*
 * Runs one UAF authentication exchange in two calls on the same instance. handleAuthIn parses the
 * server message and keeps the single request whose protocol version is supported. It validates
 * that request through RequestPolicy, builds the base64url final-challenge parameters and returns
 * an ASM Authenticate request as JSON. handleAuthOut checks the ASM reply's status and wraps its
 * assertion into the uafResponse JSON, adding the header fields and final challenge stored by
 * handleAuthIn and the user name. Because that state lives in fields, handleAuthOut depends on an
 * earlier successful handleAuthIn on the same object.
 */
package com.teltevio.stonepass.libstonepass_sdk.op;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.teltevio.stonepass.libstonepass_sdk.api.StatusCode;
import com.teltevio.stonepass.libstonepass_sdk.exception.StonePassException;
import com.teltevio.stonepass.libstonepass_sdk.msg.ASMRequest;
import com.teltevio.stonepass.libstonepass_sdk.msg.ASMResponse;
import com.teltevio.stonepass.libstonepass_sdk.msg.AuthenticationRequest;
import com.teltevio.stonepass.libstonepass_sdk.msg.AuthenticationResponse;
import com.teltevio.stonepass.libstonepass_sdk.msg.AuthenticatorSignAssertion;
import com.teltevio.stonepass.libstonepass_sdk.msg.ChannelBinding;
import com.teltevio.stonepass.libstonepass_sdk.msg.FinalChallengeParams;
import com.teltevio.stonepass.libstonepass_sdk.msg.OperationHeader;
import com.teltevio.stonepass.libstonepass_sdk.msg.Request;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.AuthenticateIn;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.AuthenticateOut;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.Version;
import com.teltevio.stonepass.libstonepass_sdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class Auth {
    private static final String TAG = "Auth";

    private Context mContext = null;
    private Cipher mCipher = null;
    private String mUserName = null;
    /**
     * Starts at -1 and is set by the constructor; handleAuthIn copies it into the ASM request so
     * the reply comes from the chosen authenticator.
     */
    private int mAuthenticatorIndex = -1;

    /**
     * Set by handleAuthIn and read later by wrapResponse, so it carries the request across the two
     * calls.
     */
    private AuthenticationRequest mAuthenticationRequest = null;
    /**
     * Base64url text built in handleAuthIn; the same string is sent to the ASM and echoed as
     * fcParams, so both sides see identical bytes.
     */
    private String mFinalChallenge = null;
    /**
     * Passed as the key ID list of AuthenticateIn.
     */
    private String[] mKeyIDs = null;

    public Auth(Context context, Cipher cipher, String userName, int authenticatorIndex) {
        mContext = context;
        mCipher = cipher;
        mUserName = userName;
        mAuthenticatorIndex = authenticatorIndex;
    }

    /**
     * Returns 0 when every check passes, otherwise the number of the first failing check: 1 null,
     * 2 challenge, 3 header (serverData included), 4 policy with the AAID and key ID check.
     * handleAuthIn treats every non-zero code alike.
     */
    private int checkRequest(AuthenticationRequest authenticationRequest) {
        if (authenticationRequest == null) return 1;
        if (!RequestPolicy.checkChallenge(authenticationRequest.challenge)) return 2;
        if (!RequestPolicy.checkHeader(mContext, authenticationRequest.header, true)) return 3;
        if (!RequestPolicy.checkPolicy(mContext, mCipher, mUserName, authenticationRequest.policy, true)) return 4;

        return 0;
    }

    /**
     * Copies serverData, appID, op and upv from the stored request so the server can match the
     * response to its request. It also needs mFinalChallenge, so it only works after handleAuthIn
     * has succeeded.
     */
    private AuthenticationResponse wrapResponse(AuthenticateOut authenticateOut) {
        AuthenticationResponse authenticationResponse = new AuthenticationResponse();
        authenticationResponse.header = new OperationHeader();
        authenticationResponse.header.serverData = mAuthenticationRequest.header.serverData;
        authenticationResponse.header.appID = mAuthenticationRequest.header.appID;
        authenticationResponse.header.op = mAuthenticationRequest.header.op;
        authenticationResponse.header.upv = mAuthenticationRequest.header.upv;
        authenticationResponse.fcParams = mFinalChallenge;

        authenticationResponse.assertions = new AuthenticatorSignAssertion[1];
        authenticationResponse.assertions[0] = new AuthenticatorSignAssertion();

        authenticationResponse.assertions[0].assertion = authenticateOut.assertion;
        authenticationResponse.assertions[0].assertionScheme = authenticateOut.assertionScheme;

        return authenticationResponse;
    }

    /**
     * A parse failure, an empty array, no matching version or more than one match all yield null.
     * For example, versions [other, current] pick the second entry, while [current, current] give
     * null.
     */
    public AuthenticationRequest getAuthRequest(String msg) {
        final Gson gson = new Gson();
        AuthenticationRequest[] authenticationRequests = null;
        AuthenticationRequest result = null;
        AuthenticationRequest matched = null;

        try {
            authenticationRequests = gson.fromJson(msg, AuthenticationRequest[].class);
        } catch (Exception e) {
        }

        if (authenticationRequests == null) return result;

        if (authenticationRequests.length == 0) return result;

        for (final AuthenticationRequest candidate : authenticationRequests) {
            // Entries without a header or version are skipped instead of failing the whole
            // message.
            if (candidate.header == null || candidate.header.upv == null) continue;

            if (candidate.header.upv.equals(Version.getCurrentSupport())) {
                // more than one request with the supported version is rejected
                if (matched != null) {
                    return null;
                }
                matched = candidate;
            }
        }

        result = matched;

        return result;
    }

    /**
     * Returns "protocol_failed" or "policy_failed" as plain status strings, the ASM request JSON
     * on success, and null if any later step throws.
     */
    public String handleAuthIn(String msg, String channelBinding) {
        String result = null;

        try {
            mAuthenticationRequest = getAuthRequest(msg);
            if (mAuthenticationRequest == null) return "protocol_failed";

            if (checkRequest(mAuthenticationRequest) != 0) return "policy_failed";

            final Gson gson = new Gson();
            ChannelBinding channelBindingObj = null;
            try {
                // A missing or malformed channel binding is swallowed and left null, and Gson then
                // leaves the field out of the JSON.
                channelBindingObj = gson.fromJson(channelBinding, ChannelBinding.class);
            } catch (Exception e) {
            }
            String facetID = Utils.getFacetId(mContext);
            final FinalChallengeParams finalChallengeParams = new FinalChallengeParams();
            // An empty appID falls back to the facet ID in the final challenge only;
            // AuthenticateIn below still gets the header's appID as it stands.
            if(TextUtils.isEmpty(mAuthenticationRequest.header.appID)){
                finalChallengeParams.appID = facetID;
            }else{
                finalChallengeParams.appID = mAuthenticationRequest.header.appID;
            }
            finalChallengeParams.challenge = mAuthenticationRequest.challenge;
            finalChallengeParams.facetID = facetID;
            finalChallengeParams.channelBinding = channelBindingObj;
            // This Gson has default settings, so HTML-sensitive characters such as = and & become
            // unicode escapes before encoding.
            final String finalChallengeParamsJsonText = gson.toJson(finalChallengeParams);
            // URL_SAFE with NO_WRAP keeps '=' padding but has no line breaks.
            mFinalChallenge = Base64.encodeToString(finalChallengeParamsJsonText.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);

            final AuthenticateIn authenticateIn = new AuthenticateIn(mAuthenticationRequest.header.appID, mKeyIDs, mFinalChallenge, null);
            authenticateIn.transaction = mAuthenticationRequest.transaction;

            final ASMRequest<AuthenticateIn> asmRequest = new ASMRequest<>();
            asmRequest.requestType = Request.Authenticate;
            asmRequest.args = authenticateIn;
            // Equals the supported version, since getAuthRequest only keeps requests with that
            // version.
            asmRequest.asmVersion = mAuthenticationRequest.header.upv;
            asmRequest.authenticatorIndex = mAuthenticatorIndex;

            result = gson.toJson(asmRequest);
        } catch (Exception e) {
            e.getStackTrace();
        }

        return result;
    }

    /**
     * Throws with the ASM's own status when it is not OK. Throws a generic error when responseData
     * is not an AuthenticateOut, null included, because instanceof is false for null.
     */
    public String handleAuthOut(String msg) throws StonePassException {
        final ASMResponse<AuthenticateOut> asmResponse = ASMResponse.fromJson(msg, AuthenticateOut.class);
        if (asmResponse.statusCode != StatusCode.UAF_ASM_STATUS_OK) {
            throw new StonePassException(asmResponse.statusCode);
        }
        if (asmResponse.responseData instanceof AuthenticateOut == false) {
            throw new StonePassException(StatusCode.UAF_ASM_STATUS_ERROR);
        }

        // HTML escaping is off so '=' and other characters in the assertion and fcParams stay
        // literal.
        final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

        final AuthenticateOut authenticateOut = asmResponse.responseData;
        final AuthenticationResponse authenticationResponse = wrapResponse(authenticateOut);
        final AuthenticationResponse[] authenticationResponses = new AuthenticationResponse[1];
        authenticationResponses[0] = authenticationResponse;
        // The response array is serialised to a string first and then stored as a string value, so
        // it is JSON nested inside JSON.
        final String uafResponse = gson.toJson(authenticationResponses);

        String result = null;
        try {
            Map<String, String> authResponse = new HashMap<>();
            authResponse.put("uafResponse", uafResponse);
            // The name given to the constructor, not one taken from the request.
            authResponse.put("USERNAME", mUserName);

            result = gson.toJson(authResponse);
        } catch (Exception e) {
            e.getStackTrace();
        }

        return result;
    }
}
