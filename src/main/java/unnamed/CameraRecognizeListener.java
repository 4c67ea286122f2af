package unnamed;

import android.graphics.Rect;
import android.view.View;

import com.inzisoft.mobile.recogdemolib.CameraPreviewInterface;
import com.inzisoft.mobile.recogdemolib.RecognizeInterface;
import com.ml.cloudocr.DocCameraPreviewActivity;

public class CameraRecognizeListener implements CameraPreviewInterface.MoveToRecognizeActivityListener {
    public CameraRecognizeListener(DocCameraPreviewActivity activity) {
        this.cameraActivity = activity;
    }

    @Override
    public void onCameraStarted() {

    }

    @Override
    public void callback(Rect rect, int mode) {
        cameraActivity.progressView.setVisibility(View.VISIBLE);
        new RecognizeInterface(this.cameraActivity, rect, 8, DocCameraPreviewActivity.getRecognizeFinishListener(this.cameraActivity)).startRecognizeAutoCrop();
    }

    public final DocCameraPreviewActivity cameraActivity;
}
