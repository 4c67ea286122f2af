package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

public class ExitConfirmListener implements ConfirmCallback {

    public final DialogInterface dialog;
    public final ExitHost owner;

    public ExitConfirmListener(ExitHost owner, DialogInterface dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onCode(int requestCode) {
        dialog.dismiss();
        Toast.makeText(owner.activity, StringDecoder.decode((Object) ""), Toast.LENGTH_SHORT).show();
        LogUtil.logDeleteLogFile();
        owner.activity.finish();
    }
}
