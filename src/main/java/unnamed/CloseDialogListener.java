/*
 * Click handler for a dialog over the document camera preview: every click first calls
 * DialogUtil.dismissDialog, and only the right-hand button also sets result code 330 and finishes
 * the activity.
 */
package unnamed;

import android.view.View;

import com.ml.cloudocr.DocCameraPreviewActivity;

import kr.or.gartavik.nfcs.m.R;

public class CloseDialogListener implements View.OnClickListener {
    public final DocCameraPreviewActivity activity;

    public CloseDialogListener(DocCameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DialogUtil.dismissDialog();
        if (v.getId() == R.id.dialog_btn_right) {
            activity.setResult(330);
            activity.finish();
        }
    }
}
