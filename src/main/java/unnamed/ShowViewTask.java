/*
 * When run, makes the progress bar of the owner thread's activity visible, and does nothing else.
 */
package unnamed;

import android.view.View;

public class ShowViewTask implements Runnable {

    public final FingerprintLoginThread owner;

    public ShowViewTask(FingerprintLoginThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.progressBar.setVisibility(View.VISIBLE);
    }
}
