/*
 * Runnable that hides the pattern activity's progress bar. It then starts FIDO authentication with
 * the captured data and type, or returns -10006 with a null error when the data is empty.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import kr.or.gartavik.nfcs.m.teltevio.view.PatternActivity;

public class PatternAuthTask implements Runnable {

    public final PatternActivity activity;
    public final String authData;
    public final String authType;

    public PatternAuthTask(PatternActivity activity, String authData, String authType) {
        this.activity = activity;
        this.authData = authData;
        this.authType = authType;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);
        // TextUtils.isEmpty treats both null and the empty string as missing.
        if (!TextUtils.isEmpty(authData)) {
            activity.startFidoAuth(activity.clientId, activity.callbackUrl, authData, authType);
        } else {
            activity.returnResult("-10006", "Null Error");
        }
    }
}
