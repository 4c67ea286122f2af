/*
 * On dialog dismissal, finishes the Activity that LaunchGuard.getActivity returns for the stored
 * LaunchGuard, so closing the dialog closes that screen.
 */
package unnamed;

import android.content.DialogInterface;

public class DismissFinishListener implements DialogInterface.OnDismissListener {

    public final LaunchGuard activity;
    public DismissFinishListener(LaunchGuard parent) {
        activity = parent;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        LaunchGuard.getActivity(activity).finish();
    }
}
