package unnamed;

import android.app.Activity;

import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

public class WebViewCloseRunnable implements Runnable {
    public final WebViewAndroidBridge bridge;

    public WebViewCloseRunnable(WebViewAndroidBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        Logger2.logVerbose(SharedPrefs.unscrambleText(""));
        if (CertStrings.decode((Object) "").equals(SharedPrefs.unscrambleText("")) && CertStrings.decode((Object) "").equals(SharedPrefs.unscrambleText(""))) {
            ToastHelper.show(bridge.mContext, CertStrings.decode((Object) ""));
            ((Activity) bridge.mContext).finish();
        }
    }
}
