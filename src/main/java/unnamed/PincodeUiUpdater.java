/*
 * Runnable, queued by PincodePostThread, that makes the owning activity's progress bar visible on
 * the UI thread.
 */
package unnamed;

import android.view.View;

public class PincodeUiUpdater implements Runnable {

    public final PincodePostThread owner;

    public PincodeUiUpdater(PincodePostThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.progressBar.setVisibility(View.VISIBLE);
    }
}
