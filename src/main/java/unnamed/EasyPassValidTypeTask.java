/*
 * Runnable that tells the web page which easy-login methods the device supports. It sends a JSON
 * object holding an array under one key through NativeUtil.getEasyPassValidTypeCallBack.
 */
package unnamed;

import android.os.Build;

import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EasyPassValidTypeTask implements Runnable {

    public final WebViewAndroidBridge bridge;

    public EasyPassValidTypeTask(WebViewAndroidBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        Logger2.logVerbose(WebViewAndroidBridge.decryptString(""));
        FileLogger.writeLog(this.bridge.mContext, MessageStrings.decodeString(""));
        try {
            JSONObject source = new JSONObject();
            JSONArray methods = new JSONArray();
            methods.put("PINCODE");
            methods.put("PATTERN");
            // FINGERPRINT is added only on API 23 and later, so older devices get just PINCODE and
            // PATTERN.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                methods.put("FINGERPRINT");
            }
            source.put(WebViewAndroidBridge.decryptString(""), methods);
            this.bridge.webDataCallBack("NativeUtil.getEasyPassValidTypeCallBack", source.toString());
        } catch (JSONException e) {
            Logger2.logError(new StringBuilder().insert(0, MessageStrings.decodeString("")).append(e.getMessage()).toString());
            // On a JSON failure the callback gets code 201 and the exception message instead of
            // the JSON result.
            this.bridge.webDataCallBack("NativeUtil.getEasyPassValidTypeCallBack", "201", e.getMessage());
        }
    }
}
