/*
 * Posted task run when a fingerprint message arrives: it hides the progress bar and starts FIDO
 * authentication or returns an error.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import kr.or.gartavik.nfcs.m.teltevio.view.FingerprintActivity;

public class FingerprintAuthTask implements Runnable {
    public final FingerprintActivity activity;
    public final String message;

    public FingerprintAuthTask(FingerprintActivity act, String msg) {
        activity = act;
        message = msg;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);
        // A null or empty message returns code "-10006" with "Null Error" instead of starting
        // authentication.
        if (!TextUtils.isEmpty(message))
            activity.startFidoAuth(activity.clientId, activity.callbackUrl, message, activity.titleMode);
        else
            activity.returnResult("-10006", "Null Error");
    }
}
