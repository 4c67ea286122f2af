/*
 * Runnable that turns a web request into either a certificate-list screen or a direct reply.
 * createBundle yields a Bundle or a String: a Bundle gets a boolean flag set to true, is wrapped
 * as an intent extra, and launches KSW_Activity_CertList for result with request code 200; a
 * String goes back through webDataCallBack.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

import kr.or.gartavik.nfcs.m.dalleria.activity.KSW_Activity_CertList;
import kr.or.gartavik.nfcs.m.ui.KinfaBaseActivity;
import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

public class ExportCertListLauncher implements Runnable {
    public final String data;
    public final WebViewAndroidBridge bridge;

    public ExportCertListLauncher(WebViewAndroidBridge bridge, String data) {
        this.bridge = bridge;
        this.data = data;
    }

    @Override
    public void run() {
        Logger2.logVerbose(LabelTextB.decodeString((Object) "") + this.data);
        // createBundle yields either a Bundle for the certificate list or a String to report back
        Object result = bridge.createBundle(this.data);
        if (result instanceof Bundle) {
            ((Bundle) result).putBoolean(PatternCodec.decodeString(""), true);
            // bridge.mContext must be a KinfaBaseActivity, because the launch below casts it to
            // call startActivityForResult.
            Intent intent = new Intent(bridge.mContext, KSW_Activity_CertList.class);
            intent.putExtra(LabelTextB.decodeString((Object) ""), (Bundle) result);
            ((KinfaBaseActivity) this.bridge.mContext).startActivityForResult(intent, 200);
        } else {
            // The cast requires a String or null here; any other non-Bundle result throws
            // ClassCastException.
            bridge.webDataCallBack("", "", (String) result);
        }
    }
}
