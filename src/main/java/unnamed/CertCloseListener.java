/*
 * Click handler for the certificate import screen: while that screen's dialog is showing, it
 * closes the dialog and ends the activity with a result, wrapping the work in monitoring start and
 * end events.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import io.ralvotro.mpm.IMQAMpmAgent;

import kr.or.gartavik.nfcs.m.dalleria.activity.KSW_Activity_ICRSImportCert;

public class CertCloseListener implements View.OnClickListener {
    public final KSW_Activity_ICRSImportCert certActivity;

    public CertCloseListener(KSW_Activity_ICRSImportCert activity) {
        certActivity = activity;
    }

    @Override
    public void onClick(View v) {
        IMQAMpmAgent.getInstance().startEvent(DialogUtil.decodeString(""), EventStrings.decodeString(""));
        // Only a dialog that exists and is showing triggers the close, so a click at any other
        // time sets no result and leaves the activity open.
        if (KSW_Activity_ICRSImportCert.getDialog(certActivity) != null && KSW_Activity_ICRSImportCert.getDialog(certActivity).isShowing()) {
            KSW_Activity_ICRSImportCert.getDialog(certActivity).dismiss();
            Intent it = new Intent();
            it.putExtra(DialogUtil.decodeString(""), certActivity.bundle);
            // Result code 101 carries the activity's bundle back to the caller.
            certActivity.setResult(101, it);
            certActivity.finish();
        }
        IMQAMpmAgent.getInstance().endEvent(EventStrings.decodeString(""), DialogUtil.decodeString(""));
    }
}
