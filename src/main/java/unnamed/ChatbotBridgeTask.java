/*
 * Runnable that builds an OpenWebViewTask from the stored bridge and popup argument and runs it
 * synchronously on the calling thread.
 */
package unnamed;

import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

public class ChatbotBridgeTask implements Runnable {
    public final WebViewAndroidBridge bridge;
    public final String callPopup;

    public ChatbotBridgeTask(WebViewAndroidBridge bridge, String callPopup) {
        this.bridge = bridge;
        this.callPopup = callPopup;
    }

    @Override
    public void run() {
        // 챗봇 (Gitple) 화면 열기
        new OpenWebViewTask(bridge, callPopup).run();
    }
}
