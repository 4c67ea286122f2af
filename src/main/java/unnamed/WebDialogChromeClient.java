/*
 * Dismisses the held dialog when a page in its WebView asks to close its window, through
 * WebChromeClient.onCloseWindow.
 */
package unnamed;

import android.app.Dialog;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebDialogChromeClient extends WebChromeClient {
    public final SubWebChromeClient owner;
    public final Dialog dialog;

    public WebDialogChromeClient(SubWebChromeClient owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onCloseWindow(WebView window) {
        dialog.dismiss();
    }
}
