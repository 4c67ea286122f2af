/*
 * Runnable that starts SubWebViewActivity from the bridge's mContext, handing it the stored url as
 * an Intent extra under a key returned by AppConstants.resolveText.
 */
package unnamed;

import android.content.Intent;

import kr.or.gartavik.nfcs.m.webview.SubWebViewActivity;
import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

public class SubWebViewLauncher implements Runnable {

    public final WebViewAndroidBridge bridge;
    public final String url;

    public SubWebViewLauncher(WebViewAndroidBridge bridge, String url){
        this.bridge = bridge;
        this.url = url;
    }

    @Override
    public void run() {
        Intent i = new Intent(bridge.mContext, SubWebViewActivity.class);
        i.putExtra(AppConstants.resolveText(""), url);
        bridge.mContext.startActivity(i);
    }
}
