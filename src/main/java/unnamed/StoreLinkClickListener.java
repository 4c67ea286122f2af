/*
 * Click handler that records IMQA start and end events around its work. In between, it dismisses
 * the LaunchGuard dialog for the runnable's activity, starts an activity with an intent built from
 * decoded strings and the app's package name, and finishes the activity.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.ralvotro.mpm.IMQAMpmAgent;

public class StoreLinkClickListener implements View.OnClickListener {
    public final DelayedDialogRunnable runnable;

    public StoreLinkClickListener(DelayedDialogRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(View view) {
        IMQAMpmAgent.getInstance().startEvent(AppConstants.resolveText(""), JsonHelper.decodeLiteral(""));

        // Nothing is launched unless the dialog exists and is showing.
        if(LaunchGuard.getState(this.runnable.activity) != null && LaunchGuard.getState(this.runnable.activity).isShowing())
        {
            LaunchGuard.getState(this.runnable.activity).dismiss();
            // The package name is read once, so both launch attempts append the same value.
            final String packageName = LaunchGuard.getActivity(this.runnable.activity).getPackageName();
            // If no activity handles the first intent, the catch tries a second URI from its own
            // decodeLiteral call; an ActivityNotFoundException from that second launch is not
            // caught.
            try {
                LaunchGuard.getActivity(this.runnable.activity).startActivity(new Intent(AppConstants.resolveText(""), Uri.parse(JsonHelper.decodeLiteral("") + packageName)));
                LaunchGuard.getActivity(this.runnable.activity).finish();
            } catch (ActivityNotFoundException anfe) {
                LaunchGuard.getActivity(this.runnable.activity).startActivity(new Intent(AppConstants.resolveText(""), Uri.parse(JsonHelper.decodeLiteral("") + packageName)));
                LaunchGuard.getActivity(this.runnable.activity).finish();
            }
        }

        IMQAMpmAgent.getInstance().endEvent(AppConstants.resolveText(""), JsonHelper.decodeLiteral(""));
    }
}
