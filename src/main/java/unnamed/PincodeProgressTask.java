/*
 * Runnable that makes the progress bar of the PincodeVerifyThread owner's activity visible; it
 * touches a view, so it runs on the UI thread.
 */
package unnamed;

import android.view.View;

public class PincodeProgressTask implements Runnable {

    public final PincodeVerifyThread owner;

    public PincodeProgressTask(PincodeVerifyThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.progressBar.setVisibility(View.VISIBLE);
    }
}
