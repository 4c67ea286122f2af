package unnamed;

import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

import m.client.push.library.PushManager;

import org.json.JSONObject;

public class PushRegistrationTask implements Runnable {
    public final JSONObject params;
    public final WebViewAndroidBridge bridge;

    public PushRegistrationTask(WebViewAndroidBridge bridge, JSONObject params) {
        this.bridge = bridge;
        this.params = params;
    }

    @Override
    public void run() {
        PushManager.getInstance().registerServiceAndUser(this.bridge.mContext, this.params);
    }
}
