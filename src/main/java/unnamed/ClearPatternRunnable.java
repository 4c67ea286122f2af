/*
 * Clears whatever pattern is drawn on the given PatternActivity's lock view each time it runs.
 */
package unnamed;

import kr.or.gartavik.nfcs.m.teltevio.view.PatternActivity;

public class ClearPatternRunnable implements Runnable {
    public final PatternActivity activity;

    public ClearPatternRunnable(PatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PatternActivity.getPatternLockView(activity).clearPattern();

    }
}
