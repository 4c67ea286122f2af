/*
 * Runnable that makes the progress bar of the given PatternPostThread's activity visible; because
 * it touches a view, it must run on that view's UI thread.
 */
package unnamed;

import android.view.View;

public class ShowViewRunnable implements Runnable {
    public final PatternPostThread thread;

    @Override
    public void run() {
        thread.activity.progressBar.setVisibility(View.VISIBLE);
    }

    public ShowViewRunnable(PatternPostThread thread) {
        this.thread = thread;
    }
}
