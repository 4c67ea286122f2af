/*
 * Calls AppIron's authApp off the main thread and passes the session id, token and returned result
 * string to a ResultCallback. onPostExecute decides success by comparing the returned string with
 * NativeConstants.defaultCode, but only when the two decoded-string comparisons both hold.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import com.barun.appiron.android.AppIron;

import java.lang.ref.WeakReference;

public class AuthAppTask extends AsyncTask<Void, Void, StringTriple> {
    private final WeakReference<Activity> activityRef;
    private final ResultCallback callback;

    @Override
    public StringTriple doInBackground(Void... params) {
        AppIron appIron = AppIron.getInstance(activityRef.get());
        String result = appIron.authApp(DialogUtil.decodeString(""));
        Logger2.logVerbose(PatternCodec.decodeString("") + result + DialogUtil.decodeString(""));
        Logger2.logVerbose(PatternCodec.decodeString("") + appIron.getSessionId() + DialogUtil.decodeString(""));
        // The token itself is not written to the log.
        Logger2.logVerbose(PatternCodec.decodeString(""));
        // The triple is ordered session id, token, authApp result; onPostExecute reads the result
        // as third.
        return new StringTriple(appIron.getSessionId(), appIron.getToken(), result);
    }

    @Override
    public void onPostExecute(StringTriple result) {
        boolean bool = PatternCodec.decodeString("").equals(DialogUtil.decodeString("")) && PatternCodec.decodeString("").equals(DialogUtil.decodeString(""));

        if (bool) {
            // Any third value other than defaultCode, including null, is reported as a failure.
            if (!NativeConstants.defaultCode.equals(result.third)) {
                String errorMsg = DialogUtil.decodeString("");
                callback.onResult(false, result, errorMsg);
                return;
            }
            callback.onResult(true, result, PatternCodec.decodeString(""));
        } else {
            // This branch reports success without looking at result.third.
            callback.onResult(true, result, PatternCodec.decodeString(""));
        }
    }

    public AuthAppTask(Activity activity, ResultCallback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
    }
}
