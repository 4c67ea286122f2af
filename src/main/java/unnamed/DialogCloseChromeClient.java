/*
 * Chrome client for a WebView shown inside a dialog; it dismisses that dialog when the page asks
 * for its window to be closed.
 */
package unnamed;

import android.app.Dialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class DialogCloseChromeClient extends WebChromeClient {
    public final WebViewChromeClient owner;
    public final Dialog dialog;


    @Override
    public void onCloseWindow(WebView window) {
        // Only the dialog is dismissed here; this method does nothing to the WebView itself.
        dialog.dismiss();
    }

    public DialogCloseChromeClient(WebViewChromeClient owner, Dialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }
}
