/*
 * Turns a server deregistration message into an ASM Deregister request. getDeRegistrationRequest
 * parses the JSON array and keeps the single entry with the supported protocol version. It checks
 * that entry's header and first authenticator through RequestPolicy. handleDeregIn builds the
 * request from the header appID and the first authenticator's key ID. No challenge is involved,
 * and any failure gives null.
 */
package com.teltevio.stonepass.libstonepass_sdk.op;

import android.content.Context;

import com.google.gson.Gson;
import com.teltevio.stonepass.libstonepass_sdk.msg.ASMRequest;
import com.teltevio.stonepass.libstonepass_sdk.msg.DeregistrationRequest;
import com.teltevio.stonepass.libstonepass_sdk.msg.Request;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.DeregisterIn;
import com.teltevio.stonepass.libstonepass_sdk.msg.obj.Version;

import javax.crypto.Cipher;

public class Dereg {
    private static final String TAG = "Dereg";

    private Context mContext = null;
    private Cipher mCipher = null;
    private String mUserName = null;
    private DeregistrationRequest mDeRegistrationRequest = null;
    private int mAuthenticatorIndex = -1;

    public Dereg(Context context, Cipher cipher, String userName, int authenticatorIndex) {
        mContext = context;
        mCipher = cipher;
        mUserName = userName;
        mAuthenticatorIndex = authenticatorIndex;
    }

    /**
     * The header check skips serverData; RequestPolicy.checkAuthenticators only looks at the first
     * authenticator entry.
     */
    private boolean checkRequest(DeregistrationRequest deRegistrationRequest) {
        if (deRegistrationRequest == null) return false;

        if (!RequestPolicy.checkHeader(mContext, deRegistrationRequest.header, false)) return false;
        if (!RequestPolicy.checkAuthenticators(mContext, mCipher, mUserName, deRegistrationRequest.authenticators)) return false;

        return true;
    }

    /**
     * Returns null after a parse failure, an empty array, no entry with the supported version, two
     * such entries, or a failed check.
     */
    private DeregistrationRequest getDeRegistrationRequest(String msg) {
        final Gson gson = new Gson();
        DeregistrationRequest[] deRegistrationRequests = null;
        DeregistrationRequest deRegistrationRequest = null;
        DeregistrationRequest result = null;

        try {
            deRegistrationRequests = gson.fromJson(msg, DeregistrationRequest[].class);
        } catch (Exception e) {
        }

        if (deRegistrationRequests == null) return result;

        if (deRegistrationRequests.length == 0) return result;

        for (final DeregistrationRequest deRegistration : deRegistrationRequests) {
            if (deRegistration.header == null || deRegistration.header.upv == null) continue;

            if (deRegistration.header.upv.equals(Version.getCurrentSupport())) {
                // A second entry with the supported version clears the first and stops the loop,
                // so duplicates reject the whole message.
                if (deRegistrationRequest != null) {
                    deRegistrationRequest = null;
                    break;
                }
                deRegistrationRequest = deRegistration;
            }
        }

        if (checkRequest(deRegistrationRequest)) {
            result = deRegistrationRequest;
        }

        return result;
    }

    public String handleDeregIn(String msg) {
        String result = null;
        try {
            mDeRegistrationRequest = getDeRegistrationRequest(msg);
            // Every failure gives the same null, with no separate status.
            if (mDeRegistrationRequest == null) return null;

            // Element 0 exists here because checkAuthenticators read it without throwing. An empty
            // array throws there, and the catch below turns that into null.
            final DeregisterIn deregisterIn = new DeregisterIn(mDeRegistrationRequest.header.appID,
                        mDeRegistrationRequest.authenticators[0].keyID);
            final Gson gson = new Gson();
            final ASMRequest<DeregisterIn> asmRequest = new ASMRequest<>();
            asmRequest.requestType = Request.Deregister;
            asmRequest.args = deregisterIn;
            asmRequest.asmVersion = mDeRegistrationRequest.header.upv;
            asmRequest.authenticatorIndex = mAuthenticatorIndex;

            result = gson.toJson(asmRequest);
        } catch (Exception e) {
            e.getStackTrace();
        }

        return result;
    }
}
