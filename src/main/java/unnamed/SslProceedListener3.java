package unnamed;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public class SslProceedListener3 implements DialogInterface.OnClickListener {

    public final SslErrorHandler handler;
    public final ActivityWebViewClient owner;

    public SslProceedListener3(ActivityWebViewClient owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        handler.cancel();
    }
}
