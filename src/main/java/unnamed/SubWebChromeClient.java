/*
 * Handles window-open requests by building a child WebView with JavaScript and DOM storage on,
 * showing it in a full-screen dialog, attaching a WebDialogChromeClient and a
 * SubUrlOverrideClient, and returning it to the requesting page through the WebViewTransport
 * message.
 */
package unnamed;

import android.app.Dialog;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import kr.or.gartavik.nfcs.m.webview.SubWebViewActivity;

public class SubWebChromeClient extends WebChromeClient {
    public final SubWebViewActivity activity;

    public SubWebChromeClient(SubWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Returning false turns down the new window, so no dialog is attached to an activity that
        // is being torn down.
        if (this.activity.isFinishing()) {
            return false;
        }
        WebView childWeb = new WebView(this.activity);
        childWeb.getSettings().setJavaScriptEnabled(true);
        childWeb.getSettings().setDomStorageEnabled(true);
        final Dialog dialog = new Dialog(this.activity, android.R.style.Theme_Black_NoTitleBar);
        dialog.setContentView(childWeb);
        dialog.show();
        childWeb.setWebChromeClient(new WebDialogChromeClient(this, dialog));
        childWeb.setWebViewClient(new SubUrlOverrideClient(this));
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(childWeb);
        // The page gets its new window only once the transport holds childWeb and the message is
        // sent; without sendToTarget the popup stays empty.
        resultMsg.sendToTarget();
        return true;
    }
}
