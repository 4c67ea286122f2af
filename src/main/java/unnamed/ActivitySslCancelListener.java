/*
 * Dialog button listener that cancels the pending SSL error load through its SslErrorHandler,
 * whichever button index is pressed. The owning client is kept as a public field.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public class ActivitySslCancelListener implements DialogInterface.OnClickListener {

    public final SslErrorHandler handler;
    public final ActivityWebViewClient owner;

    public ActivitySslCancelListener(ActivityWebViewClient owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        handler.cancel();
    }
}
