/*
 * Turns an authentication check result into a call to the page's callback function through the
 * bridge. On success it sends a JSON object with status code "0" and both result strings. If
 * building the JSON fails, it sends code "201" with the exception message; on failure the error
 * text is passed through unchanged.
 */
package unnamed;

import kr.or.gartavik.nfcs.m.webview.GitpleWebAppInterface;
import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthCheckCallback implements ResultCallback {

    public final WebViewAndroidBridge bridge;

    public AuthCheckCallback(WebViewAndroidBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onResult(boolean success, StringTriple result, String error) {

        if (success) {
            try {
                JSONObject o = new JSONObject();
                o.put("statusCode", "0");
                o.put("statusMessage", "");
                // The second and first result strings go under two encoded keys.
                o.put(KeyDecoder.decode(""), result.second);
                o.put(GitpleWebAppInterface.decodeXorString(""), result.first);
                bridge.webDataCallBack("NativeUtil.appAuthCheckCallBack", o.toString());
            } catch (JSONException e) {
                Logger2.logError(KeyDecoder.decode("") + e.getMessage());
                bridge.webDataCallBack("NativeUtil.appAuthCheckCallBack", "201", e.getMessage());
            }
        } else {
            bridge.webDataCallBack("NativeUtil.appAuthCheckCallBack", error);
        }
    }
}
