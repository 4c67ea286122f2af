/*
 * Posted task that hides the progress bar and returns a pattern-screen result, rewriting one
 * specific code.
 */
package unnamed;

import android.view.View;

import kr.or.gartavik.nfcs.m.teltevio.view.PatternActivity;

public class PatternResultTask implements Runnable {
    public final PatternActivity activity;
    public final int code;
    public final String message;

    public PatternResultTask(PatternActivity act, int errorCode, String errorMessage) {
        activity = act;
        code = errorCode;
        message = errorMessage;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);
        String newCode;
        String newMessage;
        // Code 1200 becomes an empty code whose message is the client id plus a decoded suffix;
        // any other code goes back as its decimal text with the original message.
        if (code == 1200) {
            newCode = "";
            newMessage = activity.clientId + PatternCodec.decodeString("");
        } else {
            newCode = String.valueOf(code);
            newMessage = message;
        }
        activity.returnResult(newCode, newMessage);
    }
}
