/*
 * Web view bridge that forwards the runAppReview call to the owning WebViewActivity's
 * requestReview, while the rest of its behavior comes from WebViewAndroidBridge.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebView;

import kr.or.gartavik.nfcs.m.webview.WebViewActivity;
import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

public class ReviewWebViewBridge extends WebViewAndroidBridge {
    public final WebViewActivity activity;

    @Override
    public void runAppReview() {
        this.activity.requestReview();
    }

    public ReviewWebViewBridge(WebViewActivity activity, Context context, WebView webView, BridgeListener bridgeListener) {
        super(context, webView, bridgeListener);
        this.activity = activity;
    }
}
