/*
 * Runnable that logs a fixed line, then starts SMS retrieval on the bridge's host activity.
 */
package unnamed;

import kr.or.gartavik.nfcs.m.webview.WebViewActivity;
import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

public class SmsAuthTask implements Runnable {
    public final WebViewAndroidBridge bridge;

    public SmsAuthTask(WebViewAndroidBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        Logger2.logVerbose(CharsetNames.decodeString(""));
        ((WebViewActivity) this.bridge.mContext).startSmsRetriever();
    }
}
