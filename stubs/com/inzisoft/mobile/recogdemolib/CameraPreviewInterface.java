// Stand-in for the document recognition engine SDK (com.inzisoft.mobile): camera preview in the app's
// container (android.hardware.Camera on a SurfaceView, overlay on top). The shutter button (or, in auto
// mode, a timer) takes a picture; the picture, turned upright for a portrait screen, is kept in
// RecognizeResult and the listener gets the overlay's guide rect on the UI thread.
package com.inzisoft.mobile.recogdemolib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.inzisoft.mobile.data.MIDReaderProfile;
import com.inzisoft.mobile.data.RecognizeResult;
import com.inzisoft.mobile.view.overlay.CameraOverlayView;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class CameraPreviewInterface implements SurfaceHolder.Callback, Camera.PictureCallback {
    public interface MoveToRecognizeActivityListener {
        void onCameraStarted();

        void callback(Rect guideRect, int mode);
    }

    public static final int MODE_MANUAL = 0;
    public static final int MODE_AUTO = 1;
    static final long AUTO_CAPTURE_DELAY_MS = 3000;

    private final Activity activity;
    private final MoveToRecognizeActivityListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoCapture = new Runnable() {
        @Override
        public void run() {
            takePicture(MODE_AUTO);
        }
    };
    private boolean autoCaptureEnable;
    private int desiredPixels;
    private View shutterButton;
    private CameraOverlayView overlay;
    private int previewId;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private boolean capturing;
    private int captureMode;

    public CameraPreviewInterface(Activity activity, MoveToRecognizeActivityListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setAutoCaptureEnable(boolean enable) {
        this.autoCaptureEnable = enable;
        handler.removeCallbacks(autoCapture);
    }

    /** The stand-in recognises documents only. */
    public void setRecogType(int type) {
    }

    public void setPictureDesireResolution(int pixels) {
        this.desiredPixels = pixels;
    }

    /** The stand-in finds no edges: auto mode shoots after AUTO_CAPTURE_DELAY_MS. */
    public void setAutoCaptureThreshold(float threshold) {
    }

    public void initLayout(View shutterButton, CameraOverlayView overlay, int previewId) {
        this.shutterButton = shutterButton;
        this.overlay = overlay;
        this.previewId = previewId;
        shutterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture(MODE_MANUAL);
            }
        });
    }

    public void onCreate() {
        ViewGroup container = (ViewGroup) activity.findViewById(previewId);
        surfaceView = new SurfaceView(activity);
        surfaceView.getHolder().addCallback(this);
        container.addView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        openCamera();
    }

    /** Opens the camera if needed and (re)starts the preview. */
    public void onResume() {
        openCamera();
        capturing = false;
        startPreview();
    }

    public void onPause() {
        handler.removeCallbacks(autoCapture);
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void release() {
        onPause();
    }

    private void openCamera() {
        if (camera != null || surfaceView == null)
            return;
        camera = Camera.open();
        if (camera == null)
            return;
        Camera.Parameters params = camera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        for (Camera.Size s : sizes != null ? sizes : Collections.<Camera.Size>emptyList()) {
            if (best == null || Math.abs(s.width * s.height - desiredPixels) < Math.abs(best.width * best.height - desiredPixels))
                best = s;
        }
        if (best != null)
            params.setPictureSize(best.width, best.height);
        camera.setParameters(params);
        if (MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT)
            camera.setDisplayOrientation(90);
    }

    private void startPreview() {
        if (camera == null || surfaceHolder == null)
            return;
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            return;
        }
        camera.startPreview();
        listener.onCameraStarted();
        if (autoCaptureEnable)
            handler.postDelayed(autoCapture, AUTO_CAPTURE_DELAY_MS);
    }

    private void takePicture(int mode) {
        if (camera == null || capturing)
            return;
        capturing = true;
        captureMode = mode;
        camera.takePicture(null, null, this);
    }

    @Override
    public void onPictureTaken(byte[] data, Camera cam) {
        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (picture != null && MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT && picture.getWidth() > picture.getHeight()) {
            Matrix m = new Matrix();
            m.postRotate(90);
            picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), m, true);
        }
        RecognizeResult.getInstance().setOriginImage(picture, overlay.getWidth(), overlay.getHeight());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.callback(overlay.getGuideRect(), captureMode);
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
    }
}
