/*
 * Runnable that, unless the guarded activity is already finishing, builds a MessageDialog from the
 * stored title and message with a StoreLinkClickListener, stores it through LaunchGuard.setState,
 * and shows the stored instance.
 */
package unnamed;

public class DelayedDialogRunnable implements Runnable {

    public final CharSequence title;
    public final String message;
    public final LaunchGuard activity;

    public DelayedDialogRunnable(LaunchGuard guard, CharSequence title, String message) {
        this.activity = guard;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        // Showing a dialog on an activity that is being torn down would attach a window to a dying
        // activity, so that case is skipped.
        if (!LaunchGuard.getActivity(activity).isFinishing()) {
            LaunchGuard.setState(activity, new MessageDialog(LaunchGuard.getActivity(activity), new StoreLinkClickListener(this)
                    , title, message, false, false));
            LaunchGuard.getState(activity).show();
        }
    }
}
