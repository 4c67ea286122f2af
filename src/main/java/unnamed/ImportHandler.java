/*
 * Handler that applies import progress to a KSW_Activity_ICRSImportCert by switching on message
 * codes. Code 1 fills the three input fields, 2 reports success, and 3, 4, 5 or 8 report an error.
 * Code 6 saves the certificate, 100 starts the import and 101 loads a certificate. Codes that end
 * a step hide the progress bar first. Messages run on the Looper the handler was bound to at
 * construction.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import kr.or.gartavik.nfcs.m.R;
import kr.or.gartavik.nfcs.m.dalleria.activity.KSW_Activity_ICRSImportCert;

public class ImportHandler extends Handler {
    public final KSW_Activity_ICRSImportCert activity;

    public ImportHandler(KSW_Activity_ICRSImportCert activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 1) {
            // Split the import text into three 4-character parts for the input fields
            this.activity.inputField1.setText(this.activity.importText.substring(0, 4));
            // substring throws if importText is shorter than 12 chars; for example, "ABCD1234WXYZ"
            // gives ABCD, 1234 and WXYZ, and any text past index 12 is dropped.
            this.activity.inputField2.setText(this.activity.importText.substring(4, 8));
            this.activity.inputField3.setText(this.activity.importText.substring(8, 12));

            // Import becomes clickable again only after all three fields are filled.
            this.activity.importButton.setClickable(true);
            KSW_Activity_ICRSImportCert.getProgressBar(this.activity).setVisibility(View.GONE);
        } else if(msg.what == 2) {
            KSW_Activity_ICRSImportCert.getProgressBar(this.activity).setVisibility(View.GONE);
            // The third argument is false here and true on the error path; its effect lies inside
            // showErrorDialog.
            KSW_Activity_ICRSImportCert.showErrorDialog(this.activity, this.activity.getString(R.string.certificate_import_success), false);
        } else if(msg.what == 3 || msg.what == 4 || msg.what == 5 || msg.what == 8) {
            // Hide progress indicator
            KSW_Activity_ICRSImportCert.getProgressBar(this.activity).setVisibility(View.GONE);

            KSW_Activity_ICRSImportCert.showErrorDialog(this.activity, this.activity.getString(R.string.certificate_import_error), true);
        } else if(msg.what == 6) {
            KSW_Activity_ICRSImportCert.getProgressBar(this.activity).setVisibility(View.GONE);
            // Saving starts after the progress bar is hidden, on the handler's thread.
            this.activity.saveCertificate();
        } else if(msg.what == 100) {
            this.activity.startImport();
        } else if(msg.what == 101) {
            // Any other code, such as 7, falls through and is ignored.
            this.activity.loadCertificate();
        }
    }
}
