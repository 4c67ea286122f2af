/*
 * For any code, closes the dialog, shows a short toast, deletes the log file and finishes the
 * owner's activity; the code value itself is ignored.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

public class ExitConfirmListener implements CodeCallback {

    public final DialogInterface dialog;
    public final UrlOpenClickListener owner;

    public ExitConfirmListener(UrlOpenClickListener owner, DialogInterface dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onCode(int requestCode) {
        dialog.dismiss();
        Toast.makeText(owner.dialogActivity, StringDecoder.decode((Object) ""), Toast.LENGTH_SHORT).show();
        Logger2.deleteLogFile();
        owner.dialogActivity.finish();
    }
}
