/*
 * When run, shows a dialog on the host's activity unless that activity is finishing, and stores
 * the dialog as the host's state.
 */
package unnamed;

public class DialogRunnable implements Runnable {

    public final String title;
    public final String message;
    public final LaunchGuard host;

    public DialogRunnable(LaunchGuard dialogHost, String title, String message) {
        this.host = dialogHost;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        if (!LaunchGuard.getActivity(host).isFinishing()) {
            // By argument position, title becomes the dialog text and message the button label;
            // the dialog uses error styling and cannot be cancelled.
            LaunchGuard.setState(host, new MessageDialog(LaunchGuard.getActivity(host), new CancelListener(this)
                    , title, message, true, false));
            LaunchGuard.getState(host).show();
        }
    }
}
