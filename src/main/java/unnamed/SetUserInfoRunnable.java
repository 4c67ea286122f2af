/*
 * Stores user info sent from the web page, registers it for push when it is new or has changed,
 * and answers the page through setUserInfoCallBack.
 */
package unnamed;

import kr.or.gartavik.nfcs.m.webview.GitpleWebAppInterface;
import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUserInfoRunnable implements Runnable {
    public final WebViewAndroidBridge bridge;
    public final String userInfo;

    @Override
    public void run() {
        Logger2.logVerbose(JsonHelper.decodeLiteral("") + userInfo);
        ToastHelper.showToast(bridge.mContext, GitpleWebAppInterface.decodeXorString("") + userInfo);
        try {
            // Null or empty input removes the stored keys and skips registration, but the page
            // still receives the status-0 reply below.
            if (userInfo == null || userInfo.isEmpty()) {
                SharedPrefs.removeKey(bridge.mContext, "");
                SharedPrefs.removeKey(bridge.mContext, "");
            } else {
                // Registration runs only when the stored value is missing or differs ignoring
                // case; a stored empty string is left unchanged and nothing is registered.
                String local = SharedPrefs.getString(bridge.mContext, "userInfo");
                if (local == null) { // nothing stored yet: store and register
                    SharedPrefs.putString(bridge.mContext, "userInfo", userInfo);
                    bridge.pushRegister(userInfo);
                } else if (!local.isEmpty() && !local.equalsIgnoreCase(userInfo)) { // stored value differs: store and register again
                    SharedPrefs.putString(bridge.mContext, "userInfo", userInfo);
                    bridge.pushRegister(userInfo);
                }
            }

            JSONObject jo = new JSONObject();
            jo.put("statusCode", "0");
            jo.put("statusMessage", "");
            bridge.webDataCallBack("NativeUtil.setUserInfoCallBack", jo.toString());
        } catch (JSONException e) {
            // If building the JSON reply fails, the page instead gets code "201" and the exception
            // message through the three-argument callback.
            Logger2.logError(JsonHelper.decodeLiteral("") + e.getMessage());
            bridge.webDataCallBack("NativeUtil.setUserInfoCallBack", "201", e.getMessage());
        }
    }

    public SetUserInfoRunnable(WebViewAndroidBridge bridge, String userInfo) {
        this.bridge = bridge;
        this.userInfo = userInfo;
    }
}
