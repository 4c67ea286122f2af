/*
 * Dialog key listener that dismisses the dialog when the back key arrives and consumes every key
 * event it receives.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class BackKeyListener implements DialogInterface.OnKeyListener {
    public final WebViewChromeClient chromeClient;

    public BackKeyListener(WebViewChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            dialogInterface.dismiss();
        }

        // Returning true for every key, not only back, marks each event as handled, so the
        // dialog's default key handling never runs.
        return true;
    }
}
