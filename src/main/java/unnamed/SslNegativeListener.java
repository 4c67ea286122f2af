/*
 * Dialog button listener for an SSL error prompt; its click calls cancel on the SslErrorHandler,
 * so the WebView does not load the page that raised the error.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public class SslNegativeListener implements DialogInterface.OnClickListener {

    public final SubWebViewClient webClient;
    public final SslErrorHandler sslHandler;

    public SslNegativeListener(SubWebViewClient webClient,
                               SslErrorHandler sslHandler) {
        this.webClient = webClient;
        this.sslHandler = sslHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        sslHandler.cancel();
    }
}
