/*
 * Hands a fingerprint result back to FingerprintActivity after hiding its progress bar.
 */
package unnamed;

import android.view.View;

import kr.or.gartavik.nfcs.m.teltevio.view.FingerprintActivity;

public class FingerprintResultRunnable implements Runnable {
    public final FingerprintActivity activity;
    public final int resultCode;
    public final String message;

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);
        String finalMsg;
        String finalCode;

        // Code 1200 is reported with an empty code and a message built from the activity's
        // clientId; any other code is passed on as its decimal text with the given message, so 401
        // becomes "401".
        if (resultCode == 1200) {
            finalCode = "";
            finalMsg = activity.clientId + AppKeys.decodeString("");
        } else {
            finalCode = String.valueOf(resultCode);
            finalMsg = message;
        }

        activity.returnResult(finalCode, finalMsg);
    }

    public FingerprintResultRunnable(FingerprintActivity activity, int resultCode, String message) {
        this.activity = activity;
        this.resultCode = resultCode;
        this.message = message;
    }
}
