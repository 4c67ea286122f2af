/*
 * Runnable that opens the stored URL with an ACTION_VIEW intent from the bridge's context.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

public class ExternalBrowserTask implements Runnable {
    public final WebViewAndroidBridge bridge;
    public final String url;

    public ExternalBrowserTask(WebViewAndroidBridge bridge, String url) {
        this.bridge = bridge;
        this.url = url;
    }

    @Override
    public void run() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // mContext must be an Activity because the intent has no FLAG_ACTIVITY_NEW_TASK; if no app
        // handles the URI, this throws ActivityNotFoundException.
        bridge.mContext.startActivity(intent);
    }
}
