/*
 * Handles the end of document recognition in DocCameraPreviewActivity. On success it turns the
 * recognized image into bytes and then takes one of two paths: it saves them as the replacement
 * for a reshot page and opens DocReshotActivity, or it saves them as a new page and updates the
 * thumbnail, buttons and page count. On failure it shows an alert that cannot be cancelled. In
 * every case except a missing recognized image, it then updates the capture limit and calls the
 * activity's onResume directly.
 */
package unnamed;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Toast;

import com.inzisoft.mobile.data.RecognizeResult;
import com.inzisoft.mobile.recogdemolib.RecognizeInterface;
import com.inzisoft.mobile.util.CommonUtils;
import com.ml.cloudocr.DocCameraPreviewActivity;
import com.ml.cloudocr.DocReshotActivity;

import kr.or.gartavik.nfcs.m.R;

public class OcrFinishListener implements RecognizeInterface.RecognizeFinishListener {
    public final DocCameraPreviewActivity activity;

    @Override
    public void onFinish(int result) {
        if (activity.progressView != null) {
            activity.progressView.setVisibility(View.INVISIBLE);
        }

        // recognition succeeded
        if(result == 353637664) {
            RecognizeResult recogResult = RecognizeResult.getInstance();
            Bitmap bm = recogResult.getRecogResultImage(false);
            // A null image shows a toast and closes the activity, and the early return skips the
            // capture-limit update and the onResume call at the end.
            if(bm == null) {
                Toast.makeText(activity.getApplicationContext(), DialogUtil.decodeString(""), Toast.LENGTH_SHORT).show();
                activity.finish();
                return;
            }

            byte[] outByteArray = CommonUtils.bitmapToByteArray(bm);

            // In reshot mode the flag is cleared before saving, so the next recognition counts as
            // a new page unless reshot mode is set again.
            if(DocCameraPreviewActivity.isReshotDone(activity)) {
                // reshot image
                DocCameraPreviewActivity.setReshotDone(activity,false);
                activity.saveFile(DocCameraPreviewActivity.getReshotFileName(activity), outByteArray, true);

                // Reuses the activity's source intent, retargeted to DocReshotActivity, and adds
                // the current file list and the reshot file name; the result comes back under
                // request code 200.
                activity.startActivityForResult(DocCameraPreviewActivity.getSourceIntent(activity).setClass(
                                activity, DocReshotActivity.class)
                                .putExtra("file_list", DocCameraPreviewActivity.getImageFiles(activity))
                                .putExtra("reshot_file_name", DocCameraPreviewActivity.getReshotFileName(activity)), 200);
            } else {
                // The current time in milliseconds sits between a prefix and a suffix, so each
                // capture gets its own file name.
                String fileName = CertificateInfo.decryptText("") + System.currentTimeMillis() + DialogUtil.decodeString("");

                // The views and the file list change only when saving succeeds; a failed save
                // leaves the screen as it was.
                if(activity.saveFile(fileName, outByteArray, false)) {
                    DocCameraPreviewActivity.getTakeCameraButton(activity).setVisibility(View.VISIBLE);
                    DocCameraPreviewActivity.getPictureCountText(activity).setVisibility(View.VISIBLE);
                    DocCameraPreviewActivity.getThumbnailLayout(activity).setVisibility(View.VISIBLE);
                    DocCameraPreviewActivity.getThumbnailLayout(activity).setBackground(new BitmapDrawable(activity.getResources(), bm));
                    DocCameraPreviewActivity.getCompleteButton(activity).setVisibility(View.VISIBLE);
                    DocCameraPreviewActivity.getImageFiles(activity).add(activity.storagePath + FileStrings.unscrambleText("") + fileName);
                    // The counter shows the list size after the add, so saving a third page
                    // displays "3".
                    DocCameraPreviewActivity.getPictureCountText(activity).setText(String.valueOf(DocCameraPreviewActivity.getImageFiles(activity).size()));
                }
            }
        } else { // return error
            new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog)
                .setMessage(R.string.alert_recog_failed)
                .setPositiveButton(R.string.mv_yes, new DismissDialogListener(this))
                .setCancelable(false)
                .create().show();
        }

        DocCameraPreviewActivity.invokeUpdateCaptureLimit(activity);
        activity.onResume();
    }

    public OcrFinishListener(DocCameraPreviewActivity activity) {
        this.activity = activity;
    }
}
