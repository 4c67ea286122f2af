/*
 * Runnable posted to the UI thread by FingerprintPostThread that makes the owning activity's
 * progress bar visible.
 */
package unnamed;

import android.view.View;

public class FingerprintPostProgressTask implements Runnable {
    public final FingerprintPostThread parent;

    public FingerprintPostProgressTask(FingerprintPostThread thread) {
        parent = thread;
    }

    @Override
    public void run() {
        parent.owner.progressBar.setVisibility(View.VISIBLE);
    }
}
