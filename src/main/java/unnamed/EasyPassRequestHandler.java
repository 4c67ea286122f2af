/*
 * Parses a JSON request from the web layer into three string fields and a list of item strings,
 * then opens the easy-pass screen through the bridge.
 */
package unnamed;

import java.util.ArrayList;

import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EasyPassRequestHandler implements Runnable {

    public final WebViewAndroidBridge bridge;
    public final String jsonData;

    @Override
    public void run() {
        Logger2.logVerbose(WebViewAndroidBridge.decryptString("") + jsonData);
        // The raw request JSON is also shown to the user as a toast.
        ToastHelper.showToast(bridge.mContext, WebViewAndroidBridge.decryptString("") + jsonData);
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            String msgId = jsonObj.getString("");
            String svc = jsonObj.getString("");
            String titleMode = jsonObj.getString("");
            ArrayList<String> keys = new ArrayList<String>();
            // The item array is optional: if reading it throws JSONException, the error is logged
            // and the screen still opens with the items collected so far, possibly none.
            try {
                JSONArray itemList = (JSONArray) jsonObj.get(WebViewAndroidBridge.decryptString(""));

                for (int i = 0; i < itemList.length(); i++) {
                    keys.add(String.valueOf(itemList.get(i)));
                }
            } catch (JSONException e) {
                Logger2.logError(WebViewAndroidBridge.decryptString("") + e.getMessage());
            }
            bridge.moveEasyPassActivity(titleMode, svc, msgId, keys);
        } catch (JSONException e) {
            Logger2.logError(WebViewAndroidBridge.decryptString("") + e.getMessage());
            bridge.webDataCallBack("", "", "");
        }
    }

    public EasyPassRequestHandler(WebViewAndroidBridge bridge, String jsonData) {
        this.bridge = bridge;
        this.jsonData = jsonData;
    }
}
