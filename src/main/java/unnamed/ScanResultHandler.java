/*
 * Completion handler for an image upload started from CheckImageActivity. When the result arrives
 * it hides the progress view and puts the scan result into the activity's own intent as an extra.
 * It then sets result code 340 and finishes, returning the result to the screen that launched the
 * activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ml.cloudocr.CheckImageActivity;

public class ScanResultHandler extends ImageUploadTask {
    public final CheckImageActivity activity;

    public ScanResultHandler(final CheckImageActivity activity, String scanParam, Context context) {
        super(scanParam, context);
        this.activity = activity;
    }

    @Override
    public void onResult(final String scanResult) {
        CheckImageActivity.getProgressView(activity).setVisibility(View.GONE);

        Intent intent = activity.getIntent();
        intent.putExtra("intent_key_mobile_scan_result", scanResult);
        activity.setResult(340, intent);
        activity.finish();
    }
}
