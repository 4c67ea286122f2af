/*
 * Sends a stored list of strings back to the web page through the bridge. run logs and toasts the
 * incoming message, copies the list from SharedPrefs into a JSONArray and wraps it in a JSONObject
 * under one key. It then hands the serialized text to the two-argument webDataCallBack. On a
 * JSONException it calls the three-argument webDataCallBack with the exception message instead.
 */
package unnamed;

import java.util.ArrayList;

import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCallbackTask implements Runnable {
    public final WebViewAndroidBridge bridge;
    public final String message;

    public DataCallbackTask(final WebViewAndroidBridge bridge, final String message) {
        this.bridge = bridge;
        this.message = message;
    }

    @Override
    public void run() {
        Logger2.logVerbose(AppKeys.decodeString("") + message);
        ToastHelper.show(bridge.mContext, WebViewAndroidBridge.decryptString("") + message);

        try {
            JSONObject responseJson = new JSONObject();
            JSONArray responseArray = new JSONArray();

            ArrayList<String> pathList = SharedPrefs.getList(bridge.mContext, "");

            // Entries are appended by index, so the array keeps the order of the stored list, and
            // an empty list yields an empty array.
            for (int i = 0; i < pathList.size(); i++) {
                responseArray.put(pathList.get(i));
            }
            //JSON에 담기
            responseJson.put(AppKeys.decodeString(""), responseArray);
            bridge.webDataCallBack("", responseJson.toString());
        } catch (JSONException e) {
            Logger2.logError(WebViewAndroidBridge.decryptString("") + e.getMessage());
            bridge.webDataCallBack("", "", e.getMessage());
        }
    }
}
