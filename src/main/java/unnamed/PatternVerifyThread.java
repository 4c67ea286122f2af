/*
 * Runs one pattern check off the UI thread. It posts a UI update, builds the request JSON from the
 * activity's fields, and sends it with the stored pattern through requestWithCookies. setPattern
 * must be called before start, or run sends a null pattern.
 */
package unnamed;

import android.text.TextUtils;

import kr.or.gartavik.nfcs.m.teltevio.view.PatternActivity;

public class PatternVerifyThread extends Thread {

    public final PatternActivity activity;
    private String pattern;

    public PatternVerifyThread(PatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new PatternUiRunnable(this));

        String requestPayload = RequestUtils.buildRequestJson(
                activity.clientId,
                activity.callbackUrl,
                "",
                activity.userName,
                activity.titleMode,
                activity.deviceId
        );
        // A null or empty payload ends with code -10005, reported through returnResult from this
        // background thread.
        if (TextUtils.isEmpty(requestPayload)) {
            activity.returnResult("-10005", "Null Error");
            return;
        }

        final CredentialPair requestBody = new CredentialPair(activity.clientId, this.pattern, true);
        activity.requestWithCookies(activity.requestType, activity.clientId, requestBody, requestPayload, PatternActivity.getCallback(activity));
    }

    /**
     * Static setter that also returns the pattern it stored.
     */
    public static String setPattern(PatternVerifyThread patternVerifyThread, String pattern) {
        patternVerifyThread.pattern = pattern;
        return pattern;
    }
}
