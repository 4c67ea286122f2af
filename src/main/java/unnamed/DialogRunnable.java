package unnamed;

public class DialogRunnable implements Runnable {

    public final String title;
    public final String message;
    public final DialogHost host;

    public DialogRunnable(DialogHost dialogHost, String title, String message) {
        this.host = dialogHost;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        if (!DialogHost.getActivity(host).isFinishing()) {
            DialogHost.setState(host, new MessageDialog(DialogHost.getActivity(host), new CancelListener(this)
                    , title, message, true, false));
            DialogHost.getState(host).show();
        }
    }
}
