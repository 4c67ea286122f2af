/*
 * Dialog button listener that dismisses the clicked dialog whichever button was pressed, and does
 * nothing else.
 */
package unnamed;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public final OcrFinishListener owner;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public DismissDialogListener(OcrFinishListener owner) {
        this.owner = owner;
    }
}
