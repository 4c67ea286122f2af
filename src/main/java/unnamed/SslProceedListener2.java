package unnamed;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public class SslProceedListener2 implements DialogInterface.OnClickListener {

    public final SubWebViewClient webClient;
    public final SslErrorHandler sslHandler;

    public SslProceedListener2(SubWebViewClient webClient,
                               SslErrorHandler sslHandler) {
        this.webClient = webClient;
        this.sslHandler = sslHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        sslHandler.cancel();
    }
}
