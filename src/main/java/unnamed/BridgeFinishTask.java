package unnamed;

import kr.or.gartavik.nfcs.m.webview.WebViewActivity;
import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

public class BridgeFinishTask implements Runnable {
    public final WebViewAndroidBridge bridge;

    public BridgeFinishTask(WebViewAndroidBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        Logger2.logVerbose(CharsetNames.decodeString(""));
        ((WebViewActivity) this.bridge.mContext).startSmsRetriever();
    }
}
