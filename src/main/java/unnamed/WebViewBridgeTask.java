/*
 * Runnable whose run only writes one verbose log line from a decoded message; it also keeps the
 * bridge it was given.
 */
package unnamed;

import kr.or.gartavik.nfcs.m.webview.GitpleWebAppInterface;
import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

public class WebViewBridgeTask implements Runnable {

    public final WebViewAndroidBridge bridge;

    public WebViewBridgeTask(WebViewAndroidBridge bridge){
        this.bridge = bridge;
    }

    @Override
    public void run() {
        Logger2.logVerbose(GitpleWebAppInterface.decodeXorString(""));
    }
}
