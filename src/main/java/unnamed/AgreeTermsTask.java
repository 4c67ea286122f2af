package unnamed;

import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

public class AgreeTermsTask implements Runnable {
    public final WebViewAndroidBridge bridge;

    public AgreeTermsTask(WebViewAndroidBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        // 이용약관 동의 여부 저장 (WebViewActivity 시작 시 확인)
        SharedPrefs.putBoolean(bridge.mContext, "", true);
    }
}
