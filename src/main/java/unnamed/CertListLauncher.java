/*
 * Passes a web request to the bridge, then either opens the certificate list screen with the
 * resulting Bundle or sends the non-Bundle result straight back through the bridge's web callback.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import kr.or.gartavik.nfcs.m.dalleria.activity.KSW_Activity_CertList;
import kr.or.gartavik.nfcs.m.ui.KinfaBaseActivity;
import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

public class CertListLauncher implements Runnable {

    public final WebViewAndroidBridge bridge;
    public final String requestData;

    @Override
    public void run() {
        Logger2.logVerbose(AppKeys.decodeString("") + requestData);
        Object result = bridge.createBundle(requestData);
        // A result that is not a Bundle must be a String, or the cast in the else branch throws
        // ClassCastException.
        if (result instanceof Bundle) {
            Bundle bundle = (Bundle) result;
            // bridge.mContext must be a KinfaBaseActivity, and the list screen's result reaches it
            // with request code 200.
            Intent intent = new Intent(bridge.mContext, KSW_Activity_CertList.class);
            intent.putExtra(JsonHelper.decodeLiteral(""), bundle);
            ((KinfaBaseActivity) bridge.mContext).startActivityForResult(intent, 200);
        } else {
            bridge.webDataCallBack("", "", (String) result);
        }
    }

    public CertListLauncher(WebViewAndroidBridge bridge, String requestData) {
        this.bridge = bridge;
        this.requestData = requestData;
    }
}
