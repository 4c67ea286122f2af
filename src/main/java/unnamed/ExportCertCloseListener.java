/*
 * Click handler for closing the certificate export screen. When the screen's dialog is showing, it
 * dismisses the dialog, returns the activity's bundle with result code 101 and finishes the
 * activity. The work is bracketed by startEvent and endEvent calls to the IMQA performance agent.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import io.ralvotro.mpm.IMQAMpmAgent;

import kr.or.gartavik.nfcs.m.dalleria.activity.KSW_Activity_ICRSExportCert;

public class ExportCertCloseListener implements View.OnClickListener {
    public final KSW_Activity_ICRSExportCert activity;

    @Override
    public void onClick(View v) {
        IMQAMpmAgent.getInstance().startEvent(LaunchGuard.decryptString(""), AppConstants.resolveText(""));
        if (KSW_Activity_ICRSExportCert.getDialog(activity) != null && KSW_Activity_ICRSExportCert.getDialog(activity).isShowing()) {
            KSW_Activity_ICRSExportCert.getDialog(activity).dismiss();
            Intent intent = new Intent();
            intent.putExtra(LaunchGuard.decryptString(""), activity.bundle);
            activity.setResult(101, intent);
            activity.finish();
        }
        // Runs whether or not the dialog was showing, so each started event is also ended.
        IMQAMpmAgent.getInstance().endEvent(AppConstants.resolveText(""), LaunchGuard.decryptString(""));
    }

    public ExportCertCloseListener(KSW_Activity_ICRSExportCert activity) {
        this.activity = activity;
    }
}
