/*
 * Callback contract that reports an authentication outcome together with an AppIron result and a
 * message.
 */
package unnamed;

import com.barun.appiron.android.AppIronResult;

public interface AuthCallback {
    void onResult(boolean success, AppIronResult result, String message);
}
