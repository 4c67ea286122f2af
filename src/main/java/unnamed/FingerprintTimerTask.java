/*
 * Timer task for the fingerprint screen that, each time it fires, asks the activity to handle
 * status for its client id and callback URL.
 */
package unnamed;

import java.util.TimerTask;

import kr.or.gartavik.nfcs.m.teltevio.view.FingerprintActivity;

/***
 * 지문인증 타이머 작업 클래스
 */
public class FingerprintTimerTask extends TimerTask {

    public final FingerprintActivity activity;

    public FingerprintTimerTask(final FingerprintActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // A null timeoutTimer on the activity makes a firing of this task do nothing.
        if (null != activity.timeoutTimer) {
            activity.handleStatus(activity.clientId, activity.callbackUrl);
        }
    }
}
