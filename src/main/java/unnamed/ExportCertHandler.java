/*
 * Handler that turns export outcome codes into UI changes on the export activity. Codes 1 to 4
 * hide the progress bar: 1 shows the success dialog, 2 and 3 show the error dialog, and 4 shows a
 * toast and re-enables the export button. Code 100 starts a CertInputCheckTask on a new thread.
 * Any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import kr.or.gartavik.nfcs.m.R;
import kr.or.gartavik.nfcs.m.dalleria.activity.KSW_Activity_ICRSExportCert;

public class ExportCertHandler extends Handler {
    // Reference to the main activity that handles certificate export operations
    public final KSW_Activity_ICRSExportCert activity;

    public ExportCertHandler(KSW_Activity_ICRSExportCert activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 1) {
            KSW_Activity_ICRSExportCert.getProgressBar(this.activity).setVisibility(View.GONE);
            KSW_Activity_ICRSExportCert.showErrorDialog(this.activity, this.activity.getString(R.string.certificate_export_success), false);
        } else if(msg.what == 2 || msg.what == 3) {
            KSW_Activity_ICRSExportCert.getProgressBar(this.activity).setVisibility(View.GONE);
            KSW_Activity_ICRSExportCert.showErrorDialog(this.activity, this.activity.getString(R.string.certificate_export_error), true);
        } else if(msg.what == 4) {
            KSW_Activity_ICRSExportCert.getProgressBar(activity).setVisibility(View.GONE);
            // Inserting at offset 0 of an empty builder works the same as an append, so the toast
            // reads errorMessage, separator, errorTitle, suffix.
            ToastHelper.showToast(this.activity, new StringBuilder().insert(0, this.activity.errorMessage).append(AppKeys.decodeString("")).append(this.activity.errorTitle).append(NotificationHelper.decodeString("")).toString());
            // This undoes the disable done when the export started, so the user can try again.
            this.activity.exportButton.setClickable(true);
            this.activity.exportButton.setEnabled(true);
        } else if(msg.what == 100) {
            // The task runs on its own thread, so the handler's thread is not blocked while it
            // runs.
            final Thread thread = new Thread(new CertInputCheckTask(this));
            thread.start();
        }
    }
}
