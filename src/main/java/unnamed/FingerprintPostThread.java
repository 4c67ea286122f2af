/*
 * Thread that first queues a UI task to show the progress bar, then posts resultJson with the
 * activity's requestType and clientId through RequestUtils.postWithCookies, using the activity's
 * callback as listener.
 */
package unnamed;

import kr.or.gartavik.nfcs.m.teltevio.view.FingerprintActivity;

public class FingerprintPostThread extends Thread {
    public final FingerprintActivity owner;
    /**
     * The constructor does not set this, so it must be assigned before start(); otherwise null is
     * posted.
     */
    public String resultJson;

    public FingerprintPostThread(FingerprintActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.runOnUiThread(new FingerprintPostProgressTask(this));
        RequestUtils.postWithCookies(this.owner.requestType, this.owner.clientId, resultJson, FingerprintActivity.getFidoCallback(this.owner));
    }
}
