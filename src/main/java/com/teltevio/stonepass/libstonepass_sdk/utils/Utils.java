/*
 * Static helpers for the UAF flow. They pull the protocol message out of its JSON envelope, build
 * this app's facet ID from its signing certificate, and parse registration requests and channel
 * binding with Gson. The first two log and return "" on any failure, while the Gson helpers let
 * parse errors propagate.
 */
package com.teltevio.stonepass.libstonepass_sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.teltevio.stonepass.libstonepass_sdk.msg.ChannelBinding;
import com.teltevio.stonepass.libstonepass_sdk.msg.RegistrationRequest;

import org.json.JSONObject;

import java.security.MessageDigest;

public class Utils {
    private static final String TAG = "Utils";

    /** The uafProtocolMessage of {"uafProtocolMessage": "..."}; "" when it is not there. */
    public static String extract(String uafMsg) {
        try {
            // Malformed JSON and a missing key both throw here and end as "".
            return new JSONObject(uafMsg).getString("uafProtocolMessage");
        } catch (Exception e) {
            Log.d(TAG, "[extract][e] " + e.getMessage());
            return "";
        }
    }

    /** "android:apk-key-hash:" + Base64 of the SHA-1 of the app's signing certificate; "" if unknown. */
    public static String getFacetId(Context context) {
        try {
            // Only the first signature is hashed, so for an app with several signers the result
            // depends on their order.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] certHash = MessageDigest.getInstance("SHA1").digest(packageInfo.signatures[0].toByteArray());
            // NO_PADDING drops the trailing "=", so the 20-byte SHA-1 gives 27 characters after
            // the prefix.
            return "android:apk-key-hash:" + Base64.encodeToString(certHash, Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            Log.d(TAG, "[getFacetId][e] " + e.getMessage());
            return "";
        }
    }

    public static RegistrationRequest[] loadFromJsonregistrationRequests(String json) {
        // Gson returns null for null or empty input and throws on malformed JSON.
        return new Gson().fromJson(json, RegistrationRequest[].class);
    }

    public static ChannelBinding loadFromJsonChannelBinding(String json) {
        return new Gson().fromJson(json, ChannelBinding.class);
    }
}
