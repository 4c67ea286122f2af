/*
 * Loads the stored userInfo JSON and passes it to the web page through the
 * NativeUtil.getUserInfoCallBack callback. It then registers the user id from that JSON,
 * AES-encrypted, with IdentifierCollector as the custom user id.
 */
package unnamed;

import io.ralvotro.core.logs.IdentifierCollector;

import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoRunnable implements Runnable {
    public final WebViewAndroidBridge bridge;

    @Override
    public void run() {
        Logger2.logVerbose(ToastHelper.decodeText(""));
        ToastHelper.showToast(this.bridge.mContext, AppKeys.decodeString(""));
        String userInfo = SharedPrefs.getString(bridge.mContext, "userInfo");
        // The callback is made before the null and empty checks, so the page receives the stored
        // value even when it is missing.
        bridge.webDataCallBack("NativeUtil.getUserInfoCallBack", userInfo);
        
        if (userInfo != null && !userInfo.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(userInfo);
                // getString throws JSONException when the field is absent; the catch below logs it
                // and no id is set.
                String userId = jsonObject.getString(ToastHelper.decodeText(""));
                
                if (!userId.isEmpty()) {
                    IdentifierCollector.setCustomUserId(CryptoUtil.encryptAes(userId));
                }
            } catch (JSONException e) {
                Logger2.logError(e.getMessage());
            }
        }
    }

    public UserInfoRunnable(WebViewAndroidBridge bridge) {
        this.bridge = bridge;
    }
}
