// Stand-in for the document recognition engine SDK (com.inzisoft.mobile): "auto crop" of the captured
// picture to the guide rect (view pixels scaled to picture pixels; the whole picture without a rect),
// done on a worker thread; the result image goes to RecognizeResult and the listener gets
// RESULT_SUCCESS, or RESULT_FAILED when there is no picture, on the UI thread.
package com.inzisoft.mobile.recogdemolib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.inzisoft.mobile.data.RecognizeResult;

public class RecognizeInterface {
    public interface RecognizeFinishListener {
        void onFinish(int result);
    }

    public static final int RESULT_SUCCESS = 0x15141520;
    public static final int RESULT_FAILED = -1;

    private final Rect guideRect;
    private final RecognizeFinishListener listener;

    public RecognizeInterface(Activity activity, Rect guideRect, int recogType, RecognizeFinishListener listener) {
        this.guideRect = guideRect;
        this.listener = listener;
    }

    public void startRecognizeAutoCrop() {
        final Handler ui = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int result = crop();
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish(result);
                    }
                });
            }
        }).start();
    }

    private int crop() {
        RecognizeResult rr = RecognizeResult.getInstance();
        Bitmap origin = rr.getOriginImage();
        if (origin == null)
            return RESULT_FAILED;
        int w = origin.getWidth();
        int h = origin.getHeight();
        Rect r = new Rect(0, 0, w, h);
        if (guideRect != null && rr.getPreviewWidth() > 0 && rr.getPreviewHeight() > 0) {
            float sx = (float) w / rr.getPreviewWidth();
            float sy = (float) h / rr.getPreviewHeight();
            Rect scaled = new Rect((int) (guideRect.left * sx), (int) (guideRect.top * sy),
                    (int) (guideRect.right * sx), (int) (guideRect.bottom * sy));
            if (!r.intersect(scaled) || r.isEmpty())
                return RESULT_FAILED;
        }
        rr.setRecogResultImage(Bitmap.createBitmap(origin, r.left, r.top, r.width(), r.height()));
        return RESULT_SUCCESS;
    }
}
