package com.teltevio.stonepass.libstonepass_sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.teltevio.stonepass.libstonepass_sdk.constants.Constants;
import com.teltevio.stonepass.libstonepass_sdk.storage.AuthDatabase;
import com.teltevio.stonepass.libstonepass_sdk.utils.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Device side of the SDK: device id, current user, registration state and the request messages
 * for the server. Values live in PreferenceStore, registrations in AuthDatabase.
 */
public class NDKInterface {
    private static final String TAG = "NDKInterface";

    private static final String KEY_DUID = "DUID";
    private static final String KEY_USER = "USER";
    private static final String KEY_MOTP = "MOTP";

    /** 0 when ready; makes the device id on first use. */
    public int SSInit(Context context, String serverUrl) {
        if (context == null) {
            return -1;
        }
        if (PreferenceStore.getPreference(context, KEY_DUID).isEmpty()) {
            PreferenceStore.putPreference(context, KEY_DUID, UUID.randomUUID().toString());
        }
        return 0;
    }

    /** The bio types the user has registered, as a JSON array. */
    public String SSCheckUser(Context context, String userName) {
        AuthDatabase database = AuthDatabase.getInstance(context);
        SQLiteDatabase db = database.getReadableDatabase();
        JSONArray types = new JSONArray();
        for (int i = 0; i < Constants.bio_list.length; i++) {
            if (database.findUid(db, userName, "0042#" + Constants.aaid_model_list[i]).length() > 0) {
                types.put(Constants.bio_list[i]);
            }
        }
        return types.toString();
    }

    /** Registration state check: true when the user is registered (dereg false) or no longer is (dereg true). */
    public boolean SSConfirmUser(Context context, String userName, boolean dereg) {
        boolean registered = !SSCheckUser(context, userName).equals("[]");
        return dereg != registered;
    }

    /** {"op":"Reg","context":{..androidContext, USERNAME, DEVICE}}; the user becomes the current user. */
    public String SSFIDOMakeRegReqMessage(Context context, String androidContext, String userName) {
        PreferenceStore.putPreference(context, KEY_USER, userName);
        return makeReqMessage(context, "Reg", androidContext);
    }

    public String SSFIDOMakeDeregReqMessage(Context context) {
        return makeReqMessage(context, "Dereg", null);
    }

    public String SSFIDOMakeAuthReqMessage(Context context) {
        return makeReqMessage(context, "Auth", null);
    }

    private String makeReqMessage(Context context, String op, String androidContext) {
        try {
            JSONObject requestContext = TextUtils.isEmpty(androidContext) ? new JSONObject() : new JSONObject(androidContext);
            requestContext.put("USERNAME", PreferenceStore.getPreference(context, KEY_USER));
            requestContext.put("DEVICE", SSGetDUID(context));
            return new JSONObject().put("op", op).put("context", requestContext).toString();
        } catch (Exception e) {
            Log.d(TAG, "[makeReqMessage][e] " + e.getMessage());
            return "";
        }
    }

    /** The SDK start as a status text ("0" when ready). */
    public String StonePASS(Context context, String androidContext) {
        return String.valueOf(SSInit(context, androidContext));
    }

    public String SSGetDUID(Context context) {
        return PreferenceStore.getPreference(context, KEY_DUID);
    }

    /** 6-digit time-based one-time password (30 s steps, HMAC-SHA1) from the seed SSSetMOTP stored. */
    public String SSMOTP(Context context, String user) {
        String seed = PreferenceStore.getPreference(context, KEY_MOTP);
        if (seed.isEmpty()) {
            return "null";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(seed.getBytes("UTF-8"), "HmacSHA1"));
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(System.currentTimeMillis() / 30000).array());
            int offset = hash[hash.length - 1] & 0x0f;
            int code = (ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff) % 1000000;
            return String.format("%06d", code);
        } catch (Exception e) {
            Log.d(TAG, "[SSMOTP][e] " + e.getMessage());
            return "null";
        }
    }

    public String SSSetMOTP(Context context, String accessToken) {
        PreferenceStore.putPreference(context, KEY_MOTP, accessToken);
        return "0";
    }

    /** A stored value such as the current user ("USER"); null when none. */
    public String SSGetUser(Context context, String key) {
        String value = PreferenceStore.getPreference(context, key);
        return value.isEmpty() ? null : value;
    }
}
