package unnamed;

import android.content.Context;
import android.webkit.WebView;

import kr.or.gartavik.nfcs.m.webview.SubWebViewActivity;
import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

/**
 * Web bridge for the secondary web view screen that keeps the parent's behaviour except for app
 * review.
 */
public class SubWebViewBridge extends WebViewAndroidBridge {
    public final SubWebViewActivity subActivity;

    public SubWebViewBridge(SubWebViewActivity activity, Context context, WebView webView, BridgeListener listener) {
        super(context, webView, listener);
        subActivity = activity;
    }

    /**
     * Overridden to do nothing, so review requests from this web view are ignored.
     */
    @Override
    public void runAppReview() {
    }
}
