/*
 * Logs, then compares two pairs of decoded strings. Only when both pairs match does it show a
 * toast through the bridge's context and finish that context.
 */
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
        // When both checks pass, bridge.mContext must be an Activity, or the cast below throws
        // ClassCastException.
        if (CertStrings.decodeString((Object) "").equals(SharedPrefs.unscrambleText("")) && CertStrings.decodeString((Object) "").equals(SharedPrefs.unscrambleText(""))) {
            ToastHelper.show(bridge.mContext, CertStrings.decodeString((Object) ""));
            ((Activity) bridge.mContext).finish();
        }
    }
}
