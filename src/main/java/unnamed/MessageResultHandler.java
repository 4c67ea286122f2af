package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageResultHandler extends Handler {
    public final Context context;
    public final JSONObject params;
    public final String sessionKey;
    public final String sessionValue;

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            String result = (String) msg.obj;
            if (result != null) {
                result = result.replaceAll(JsonHelper.decodeLiteral(""), AppKeys.decodeString(""));
                result = result.replaceAll(JsonHelper.decodeLiteral(""), AppKeys.decodeString(""));
                try {
                    if (params.has(JsonHelper.decodeLiteral("")) && params.getString(AppKeys.decodeString("")).equals(JsonHelper.decodeLiteral(""))) {
                        String valueList = params.getString(AppKeys.decodeString(""));
                        HashMap<String, String> mapping = new HashMap<>();
                        if (valueList != null) {
                            String[] parts = valueList.split(JsonHelper.decodeLiteral(""));
                            // Placeholder keys are numbered from 1
                            for (int i = 0; i < parts.length; i++) {
                                mapping.put(AppKeys.decodeString("") + (i + 1) + JsonHelper.decodeLiteral(""), parts[i]);
                            }
                            for (String key : mapping.keySet()) {
                                result = result.replaceAll(key, Matcher.quoteReplacement(mapping.get(key)));
                            }
                        }
                    }
                } catch (JSONException e) {
                    Logger2.logError(AppKeys.decodeString("") + e.getMessage());
                }
            }
            NotificationHelper.forwardPushMessage(context, params, sessionKey, sessionValue, result);
        }
    }

    public MessageResultHandler(JSONObject params, Context context, String sessionKey, String sessionValue) {
        this.params = params;
        this.context = context;
        this.sessionKey = sessionKey;
        this.sessionValue = sessionValue;
    }
}
