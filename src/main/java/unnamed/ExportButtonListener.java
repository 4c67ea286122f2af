/*
 * Click handler that shows the progress bar, disables the export button against repeat taps, and
 * posts message 100 to the activity's handler after 1000 ms.
 */
package unnamed;

import android.view.View;

import kr.or.gartavik.nfcs.m.dalleria.activity.KSW_Activity_ICRSExportCert;

public class ExportButtonListener implements View.OnClickListener {
    public final KSW_Activity_ICRSExportCert activity;

    public ExportButtonListener(KSW_Activity_ICRSExportCert activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        KSW_Activity_ICRSExportCert.getProgressBar(this.activity).setVisibility(View.VISIBLE);
        this.activity.exportButton.setClickable(false);
        this.activity.exportButton.setEnabled(false);
        // The button stays disabled until some handler path turns it back on, as the code 4 case
        // in ExportCertHandler does.
        this.activity.handler.sendMessageDelayed(this.activity.handler.obtainMessage(100), 1000);
    }
}
