/*
 * Shows or hides the soft keyboard for the activity's WebView when the bridge asks. Showing
 * targets the view itself, and hiding uses its window token.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import kr.or.gartavik.nfcs.m.webview.WebViewActivity;

public class BridgeCallback implements BridgeListener {
    public final WebViewActivity activity;

    public BridgeCallback(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setSoftKeyboardVisible(boolean show) {
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            // Flag 0 requests the keyboard without the implicit or forced options.
            imm.showSoftInput(WebViewActivity.getWebView(activity), 0);
        } else {
            imm.hideSoftInputFromWindow(WebViewActivity.getWebView(activity).getWindowToken(), 0);
        }
    }
}
