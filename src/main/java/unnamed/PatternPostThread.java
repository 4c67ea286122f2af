/*
 * Thread that queues a ShowViewRunnable on the UI thread, then posts requestData with the pattern
 * activity's requestType and clientId through RequestUtils.postWithCookies, using the activity's
 * callback as listener.
 */
package unnamed;

import kr.or.gartavik.nfcs.m.teltevio.view.PatternActivity;

public class PatternPostThread extends Thread {
    public final PatternActivity activity;
    /**
     * The constructor does not set this; assign it before start(), or null is posted.
     */
    public String requestData;

    public PatternPostThread(PatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new ShowViewRunnable(this));
        RequestUtils.postWithCookies(this.activity.requestType, this.activity.clientId, requestData, PatternActivity.getCallback(this.activity));
    }
}
