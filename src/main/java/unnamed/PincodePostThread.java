/*
 * Thread that queues PincodeUiUpdater on the UI thread, then posts pincode with the activity's
 * requestType and clientId through RequestUtils.postWithCookies, using the activity's auth
 * listener.
 */
package unnamed;

import kr.or.gartavik.nfcs.m.teltevio.view.PincodeActivity;

public class PincodePostThread extends Thread {

    /**
     * The constructor does not set this; it must be assigned before start(), or null is posted.
     */
    public String pincode;
    public final PincodeActivity activity;

    @Override
    public void run() {
        activity.runOnUiThread(new PincodeUiUpdater(this));
        RequestUtils.postWithCookies(activity.requestType, activity.clientId,
                pincode, PincodeActivity.getAuthListener(activity));
    }

    public PincodePostThread(PincodeActivity activity) {
        this.activity = activity;
    }
}
