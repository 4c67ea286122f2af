/*
 * Click handler that records an IMQA start and end event around its work. In between, it dismisses
 * the dialog that LaunchGuard.getState returns for the runnable's host and finishes the activity
 * that LaunchGuard.getActivity returns for that host.
 */
package unnamed;

import android.view.View;

import io.ralvotro.mpm.IMQAMpmAgent;

public class CancelListener implements View.OnClickListener {
    public final DialogRunnable runnable;

    public CancelListener(DialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View view) {
        IMQAMpmAgent.getInstance().startEvent(LaunchGuard.decryptString(""), UrlFetchThread.decodeString(""));

        // The null and isShowing checks mean a click with no dialog, or one already hidden, only
        // records the two events.
        if(LaunchGuard.getState(this.runnable.host) != null && LaunchGuard.getState(this.runnable.host).isShowing()) {
            LaunchGuard.getState(this.runnable.host).dismiss();
            LaunchGuard.getActivity(this.runnable.host).finish();
        }

        IMQAMpmAgent.getInstance().endEvent(LaunchGuard.decryptString(""), UrlFetchThread.decodeString(""));
    }
}
