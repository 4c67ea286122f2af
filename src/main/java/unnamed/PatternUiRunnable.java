/*
 * Runnable that makes the progress bar of the owner thread's activity visible, so it must run on
 * the UI thread.
 */
package unnamed;

import android.view.View;

public class PatternUiRunnable implements Runnable {

    public final PatternVerifyThread owner;

    public PatternUiRunnable(PatternVerifyThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.progressBar.setVisibility(View.VISIBLE);
    }
}
