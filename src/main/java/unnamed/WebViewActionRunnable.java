/*
 * Shows the progress indicator of the WebViewActivity behind a web view bridge each time it runs.
 */
package unnamed;

import kr.or.gartavik.nfcs.m.webview.WebViewActivity;
import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

public class WebViewActionRunnable implements Runnable {
    public final WebViewAndroidBridge bridge;

    @Override
    public void run() {
        Logger2.logVerbose(DeepLinkParams.decryptString(""));
        
        // The cast assumes the bridge was created with a WebViewActivity as its context; any other
        // context throws ClassCastException here.
        WebViewActivity activity = (WebViewActivity) this.bridge.mContext;
        activity.showProgress();
    }

    public WebViewActionRunnable(WebViewAndroidBridge bridge) {
        this.bridge = bridge;
    }
}
