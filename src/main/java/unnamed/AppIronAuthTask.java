/*
 * Runs app authentication through the AppIron library off the main thread and reports the outcome
 * to an AuthCallback. doInBackground calls authenticateApp and either returns its result or keeps
 * the thrown AppIronException in authError. onPostExecute then reads authError to choose between a
 * success callback and a failure callback with a built error message. The task must be started
 * with execute, not by calling its methods directly, so that onPostExecute runs after
 * doInBackground has finished.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import com.barun.appiron.android.AppIron;
import com.barun.appiron.android.AppIronException;
import com.barun.appiron.android.AppIronResult;

import java.lang.ref.WeakReference;

public class AppIronAuthTask extends AsyncTask<Void, Void, AppIronResult> {
    /**
     * Held weakly so a pending task does not keep a finished activity from being garbage
     * collected.
     */
    private final WeakReference<Activity> activityRef;
    private final AuthCallback callback;
    /**
     * Set only in doInBackground's catch block, so a non-null value here always comes with a null
     * result.
     */
    private AppIronException authError;

    @Override
    public AppIronResult doInBackground(Void... voids) {
        AppIron appIron = AppIron.getInstance(activityRef.get());
        
        try {
            AppIronResult result = appIron.authenticateApp(
                CertificateInfo.decryptText(""), 
                30000
            );
            
            Logger2.logVerbose(
                SharedPrefs.unscrambleText("") + 
                result.getSessionId() + 
                CertificateInfo.decryptText("")
            );
            // The token itself is not written to the log.
            Logger2.logVerbose(
                SharedPrefs.unscrambleText("")
            );
            
            return result;
            
        } catch (AppIronException e) {
            authError = e;
            return null;
        }
    }

    public AppIronAuthTask(Activity activity, AuthCallback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
    }

    @Override
    public void onPostExecute(AppIronResult result) {
        boolean isSystemReady = CertificateInfo.decryptText("").equals(SharedPrefs.unscrambleText("")) &&
                CertificateInfo.decryptText("").equals(SharedPrefs.unscrambleText(""));
        
        // Success is reported when no exception was caught, or when the two comparisons above do
        // not both hold.
        if (authError == null || !isSystemReady) {
            callback.onResult(
                true, 
                result, 
                SharedPrefs.unscrambleText("")
            );
        } else {
            StringBuilder errorMsg = new StringBuilder();
            // Integer division groups error codes by hundreds: 1105 gives 11 and takes this
            // branch, while 1205 gives 12 and takes the other one.
            if (authError.getErrorCode() / 100 == 11) {
                errorMsg.append(CertificateInfo.decryptText(""));
            } else {
                errorMsg.append(SharedPrefs.unscrambleText(""));
            }
            
            errorMsg.append(
                String.format(
                    CertificateInfo.decryptText(""), 
                    authError.getErrorCode(), 
                    authError.getErrorMessage()
                )
            );
            
            Logger2.logVerbose(
                SharedPrefs.unscrambleText("") + 
                errorMsg.toString() + 
                CertificateInfo.decryptText("")
            );
            
            // result is null on this path, because doInBackground returns null whenever it sets
            // authError.
            callback.onResult(
                false, 
                result, 
                errorMsg.toString()
            );
        }
    }
}
