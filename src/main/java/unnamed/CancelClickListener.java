/*
 * Handles a cancel click on a password dialog. If the activity's message dialog is showing, it
 * clears the entered data and dismisses the dialog. When the fail count is exactly 5, it also
 * finishes the activity with result code 203. IMQA start and end events bracket the click.
 */
package unnamed;

import android.view.View;

import io.ralvotro.mpm.IMQAMpmAgent;

import kr.or.gartavik.nfcs.m.dalleria.activity.KSW_Activity_Pwd_DecWireless;

public class CancelClickListener implements View.OnClickListener {

    public final KSW_Activity_Pwd_DecWireless activity;

    public CancelClickListener(KSW_Activity_Pwd_DecWireless activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        IMQAMpmAgent.getInstance().startEvent(LabelStrings.decodeString(""), Logger2.decodeString(""));

        if (KSW_Activity_Pwd_DecWireless.getMessageDialog(this.activity) != null
                && KSW_Activity_Pwd_DecWireless.getMessageDialog(this.activity).isShowing()) {
            // Nothing happens unless a dialog is showing.
            this.activity.tkCtrl.clearAllData();
            KSW_Activity_Pwd_DecWireless.getMessageDialog(this.activity).dismiss();
            if (KSW_Activity_Pwd_DecWireless.getFailCount(this.activity) == 5) {
                activity.setResult(203);
                this.activity.finish();
            }
        }
        IMQAMpmAgent.getInstance().endEvent(LabelStrings.decodeString(""), Logger2.decodeString(""));
    }

}
