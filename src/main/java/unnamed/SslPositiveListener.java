/*
 * Dialog button listener for an SSL error prompt; its click calls cancel on the stored
 * SslErrorHandler, so the WebView stops that load.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public class SslPositiveListener implements DialogInterface.OnClickListener {
    public final SubWebViewClient owner;
    public final SslErrorHandler handler;
    public SslPositiveListener(SubWebViewClient owner, SslErrorHandler handler){
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.cancel();
    }
}
