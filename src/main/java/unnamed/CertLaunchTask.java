/*
 * Posted task that asks the bridge to build a bundle from a web payload and then either opens the
 * certificate import screen with it or reports the outcome back to the web page.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import kr.or.gartavik.nfcs.m.dalleria.activity.KSW_Activity_ICRSImportCert;
import kr.or.gartavik.nfcs.m.ui.KinfaBaseActivity;
import kr.or.gartavik.nfcs.m.webview.GitpleWebAppInterface;
import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

public class CertLaunchTask implements Runnable {
    public final WebViewAndroidBridge bridge;
    public final String payload;

    public CertLaunchTask(WebViewAndroidBridge b, String p) {
        bridge = b;
        payload = p;
    }

    @Override
    public void run() {
        Logger2.logVerbose(GitpleWebAppInterface.decodeXorString("") + payload);
        Object resultBundle = bridge.createBundle(payload);
        // A Bundle result means the payload was accepted; any other result is cast to String and
        // passed to the web callback as the message.
        if (resultBundle instanceof Bundle) {
            // The intent is started for result with request code 200 through the bridge context,
            // which must be a KinfaBaseActivity.
            Intent intent = new Intent(bridge.mContext, KSW_Activity_ICRSImportCert.class);
            intent.putExtra(WebViewAndroidBridge.decryptString(""), (Bundle) resultBundle);
            ((KinfaBaseActivity) bridge.mContext).startActivityForResult(intent, 200);
        } else {
            bridge.webDataCallBack("", "", (String) resultBundle);
        }
    }
}
