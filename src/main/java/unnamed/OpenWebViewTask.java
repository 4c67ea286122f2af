/*
 * When run, opens the web view activity for the stored URL from the bridge's context and waits for
 * its result under request code 230.
 */
package unnamed;

import android.content.Intent;

import kr.or.gartavik.nfcs.m.ui.KinfaBaseActivity;
import kr.or.gartavik.nfcs.m.webview.GitpleWebViewActivity;
import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

public class OpenWebViewTask implements Runnable {

    public final WebViewAndroidBridge bridge;
    public final String url;

    public OpenWebViewTask(WebViewAndroidBridge bridge, String url) {
        this.bridge = bridge;
        this.url = url;
    }

    @Override
    public void run() {
        // The bridge's context must also be the base activity type, or the cast below throws.
        Intent intent = new Intent(bridge.mContext, GitpleWebViewActivity.class);
        intent.putExtra(StringDecoder.decode((Object) ""), url);
        ((KinfaBaseActivity) bridge.mContext).startActivityForResult(intent, 230);
    }
}
