package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public class UrlOpenClickListener implements DialogInterface.OnClickListener {
    public final String url;
    public final Activity dialogActivity;

    public UrlOpenClickListener(String url, Activity activity) {
        this.url = url;
        this.dialogActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Logger2.sendLogToServer(url, new ExitConfirmListener(this, dialog));
    }
}
