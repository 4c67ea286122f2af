/*
 * Hides the PIN activity's progress bar. It then starts authentication with the entered PIN and
 * the activity's client id and callback URL, or reports error -10006 when no PIN was given.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import kr.or.gartavik.nfcs.m.teltevio.view.PincodeActivity;

public class PincodeVerifyTask implements Runnable {

    public final String pincode;
    public final String secondary;

    public final PincodeActivity activity;

    public PincodeVerifyTask(PincodeActivity activity, String pincode, String secondary) {
        this.activity = activity;
        this.pincode = pincode;
        this.secondary = secondary;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);

        // TextUtils.isEmpty treats both null and "" as empty.
        if (!TextUtils.isEmpty(pincode)) {// 사용자 입력 PIN
            activity.initFido(activity.clientId, activity.callbackUrl, pincode, secondary);
        } else {
            activity.returnResult("-10006", "Null Error");// 파라미터 오류
        }
    }
}
