/*
 * Ends a PIN flow on the activity. It hides the progress bar, logs the result code and passes a
 * code and message to returnResult. Code 1200 gives an empty code and a message of the activity's
 * client id plus a decoded suffix. Any other code is passed as its decimal string with the message
 * given to the constructor.
 */
package unnamed;

import android.view.View;

import kr.or.gartavik.nfcs.m.teltevio.view.PincodeActivity;

public class PincodeResultRunnable implements Runnable {
    public final PincodeActivity activity;
    public final int resultCode;
    public final String message;

    @Override
    public void run() {
        this.activity.progressBar.setVisibility(View.GONE);

        Logger2.logVerbose(UrlFetchThread.decodeString("")+resultCode);

        final String message;
        final String code;

        switch (resultCode) {
            case 1200:
                code = "";
                message = new StringBuilder().insert(0, activity.clientId).append(Logger2.decodeString("")).toString();
                break;
            default:
                code = String.valueOf(resultCode);
                message = this.message;
        }

        this.activity.returnResult(code, message);
    }

    public PincodeResultRunnable(PincodeActivity activity, int resultCode, String message) {
        this.activity = activity;
        this.resultCode = resultCode;
        this.message = message;
    }
}
