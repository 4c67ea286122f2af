/*
 * Drives a multi-page document capture screen: it asks for any missing runtime permissions, then
 * builds a CameraPreviewInterface with a PaperTypeOverlayView and lets the user switch between a
 * manual shutter and automatic capture through the radio group opened from the title. Captured
 * paths live in imageFiles, which is handed to CheckImageActivity and replaced by the file_list of
 * later result intents. updateCaptureLimit keeps the shutter, the mode group and the title in step
 * with a cap of 20 files. Result codes 300, 330 and 340 carry state between this screen and the
 * screens it starts, and the static accessors let code outside the class read and update the same
 * fields.
 */
package com.ml.cloudocr;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.inzisoft.mobile.data.MIDReaderProfile;
import com.inzisoft.mobile.recogdemolib.CameraPreviewInterface;
import com.inzisoft.mobile.recogdemolib.RecognizeInterface;
import com.inzisoft.mobile.util.CommonUtils;

import io.ralvotro.core.dump.ActivityRenderData;
import io.ralvotro.mpm.IMQAMpmAgent;

import java.util.ArrayList;

import kr.or.gartavik.nfcs.m.R;

import unnamed.AppConstants;
import unnamed.CameraRecognizeListener;
import unnamed.CloseDialogListener;
import unnamed.DialogUtil;
import unnamed.JsonHelper;
import unnamed.OcrFinishListener;
import unnamed.ToastHelper;

public class DocCameraPreviewActivity extends CameraPreviewActivity {
    private Button takeCameraButton;
    private Intent sourceIntent;
    private Button completeButton;
    private RelativeLayout thumbnailLayout;
    private TextView pictureCountText;
    private RadioGroup modeGroup;
    private TextView guideText;
    private TextView centerGuideText;
    private TextView titleText;

    private PaperTypeOverlayView paperTypeOverlay;
    private RadioButton autoRadio;
    private RadioButton manualRadio;
    /**
     * Paths of the captured pages; the whole list is replaced, not merged, whenever a result
     * intent returns a file_list, and its size is checked against 20 to cap the page count.
     */
    private ArrayList<String> imageFiles = new ArrayList<>();
    /**
     * Set from a 300 result, together with reshotDone, so the name of the page being retaken can
     * be read back through the static accessors.
     */
    private String reshotFileName = "";
    private boolean reshotDone = false;

    @Override
    public void onCreate(Bundle bundle) {
        // startRender here and endRender on each exit path below bracket the creation work for the
        // IMQA agent, so the early return for permissions also closes the bracket itself.
        IMQAMpmAgent.getInstance().startRender(
                this, ActivityRenderData.CREATED);
        super.onCreate(bundle);
        setContentView(R.layout.activity_doc_camera_preview);
        sourceIntent = getIntent();
        // resultPath and progressView are inherited CameraPreviewActivity fields, and they are set
        // before any preview exists.
        resultPath = "DOCUMENT";
        progressView = (FrameLayout) findViewById(R.id.camerapreview_frame_progress);
        findViewById(R.id.camera_preview_btn_close).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.camera_preview_tv_title);
        guideText = (TextView) findViewById(R.id.tv_guide_message);
        centerGuideText = (TextView) findViewById(R.id.tv_guide_message_center);
        autoRadio = (RadioButton) findViewById(R.id.camera_preview_rb_auto);
        manualRadio = (RadioButton) findViewById(R.id.camera_preview_rb_manual);
        takeCameraButton = (Button) findViewById(R.id.btn_take_camera);
        completeButton = (Button) findViewById(R.id.btn_take_picture_complete);
        thumbnailLayout = (RelativeLayout) findViewById(R.id.thumbnail);
        pictureCountText = (TextView) findViewById(R.id.doc_picture_count);
        modeGroup = (RadioGroup) findViewById(R.id.rb_take_picture);
        titleText.setOnClickListener(this);
        autoRadio.setOnClickListener(this);
        manualRadio.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        thumbnailLayout.setOnClickListener(this);
        // Portrait is locked and both MIDReaderProfile flags are set before startCameraPreview can
        // run, so they are in place when the preview is created.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MIDReaderProfile.getInstance().SET_USER_SCREEN_PORTRAIT = true;
        MIDReaderProfile.getInstance().FIND_EDGE_WITH_GUIDE_RECT = true;
        findViewById(R.id.camera_preview_btn_close).setOnClickListener(this);
        // Below API level 23 permissions are granted at install time, so the preview starts at
        // once; from 23 on, only the permissions not yet granted are collected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissionList = new ArrayList();
            // The first permission is only considered below API level 30 (Build.VERSION_CODES.R);
            // on newer systems it is never added to the request.
            boolean shouldAppendWrite = Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                    && checkSelfPermission(
                    AppConstants.resolveText("")) != PackageManager.PERMISSION_GRANTED;
            if (shouldAppendWrite) {
                permissionList.add(JsonHelper.decodeLiteral(""));
            }
            boolean cameraDenied = checkSelfPermission(
                    AppConstants.resolveText("")) != PackageManager.PERMISSION_GRANTED;
            if (cameraDenied) {
                permissionList.add(JsonHelper.decodeLiteral(""));
            }
            // When anything is missing the preview is not started here; request code 0 routes the
            // answer to onRequestPermissionsResult, which then either starts the preview or closes
            // the screen.
            if (permissionList.size() > 0) {
                int size = permissionList.size();
                String[] needPermission = new String[size];
                for (int i = 0; i < size; i++) {
                    needPermission[i] = permissionList.get(i);
                }
                this.requestPermissions(needPermission, 0);
                IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.CREATED);
                return;
            }
        }
        startCameraPreview();
        IMQAMpmAgent.getInstance().endRender(this, ActivityRenderData.CREATED);
    }
    /**
     * Builds the preview in a fixed order: overlay and listener first, then the recognition
     * settings, then initLayout to bind the shutter button and overlay into the library's
     * camera_preview container, and onCreate last so the preview starts with those settings;
     * moveListener is already set by the instance initializer when this runs.
     */
    private void startCameraPreview() {
        this.paperTypeOverlay = new PaperTypeOverlayView(this);
        this.cameraPreview = new CameraPreviewInterface(this, moveListener);
        this.cameraPreview.setAutoCaptureEnable(false);
        this.cameraPreview.setRecogType(8);
        this.cameraPreview.initLayout(this.takeCameraButton, this.paperTypeOverlay, com.ml.mlrecoglib.R.id.camera_preview);
        this.cameraPreview.setPictureDesireResolution(6000000);
        this.cameraPreview.setAutoCaptureThreshold(1.0f);
        this.cameraPreview.onCreate();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Close does not finish directly; the decision is left to the dialog and its
        // CloseDialogListener.
        if (id == R.id.camera_preview_btn_close) {
            // popup to ask finish
            DialogUtil.showCommonDialog(this, R.string.camera_finish, R.string.camera_finish_message, R.string.cancel, R.string.finish,
                    new CloseDialogListener(DocCameraPreviewActivity.this));
        } else if (id == R.id.camera_preview_tv_title) {
            // Tapping the title toggles the mode selector; only VISIBLE and GONE are swapped, so a
            // group that is INVISIBLE stays as it is.
            int visibility = modeGroup.getVisibility();
            if (visibility == View.VISIBLE) {
                modeGroup.setVisibility(View.GONE);
            } else if (visibility == View.GONE) {
                modeGroup.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.camera_preview_rb_auto) {
            // Auto mode hides the shutter, turns on auto capture, swaps to the centred guide text
            // and calls the preview's onResume after the change.
            if (autoRadio.isChecked()) {
                titleText.setText(R.string.camera_preview_auto);
                takeCameraButton.setVisibility(View.GONE);
                cameraPreview.setAutoCaptureEnable(true);
                modeGroup.setVisibility(View.GONE);
                guideText.setVisibility(View.GONE);
                centerGuideText.setVisibility(View.VISIBLE);
                cameraPreview.onResume();
            }
        } else if (id == R.id.camera_preview_rb_manual) {
            if (manualRadio.isChecked()) {
                titleText.setText(R.string.camera_preview_manual);
                // The shutter only reappears under the 20-file cap, so updateCaptureLimit can
                // force manual mode through callOnClick without showing it again.
                if (imageFiles.size() < 20) {
                    takeCameraButton.setVisibility(View.VISIBLE);
                }
                if (!takeCameraButton.isEnabled()) {
                    takeCameraButton.setEnabled(true);
                }
                cameraPreview.setAutoCaptureEnable(false);
                modeGroup.setVisibility(View.GONE);
                guideText.setVisibility(View.VISIBLE);
                centerGuideText.setVisibility(View.GONE);
                cameraPreview.onResume();

            }
        } else if (id == R.id.btn_take_picture_complete || id == R.id.thumbnail) {
            // setClass changes sourceIntent itself and returns it, so the launching intent and its
            // extras are reused to open CheckImageActivity; what comes back is dispatched in
            // onActivityResult by result code, not by the 200 request code.
            startActivityForResult(sourceIntent.setClass(DocCameraPreviewActivity.this, CheckImageActivity.class).
                    putExtra("file_list", imageFiles), 200);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // storagePath is an inherited field; it is handed to CommonUtils.deleteDir only after the
        // superclass has done its own teardown.
        CommonUtils.deleteDir(storagePath);
    }

    @Override
    public void onBackPressed() {
        // setResult must come before super.onBackPressed finishes the activity, so that the caller
        // sees result code 330 for a back press.
        setResult(330);
        super.onBackPressed();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionsList, int[] grantList) {
        // Walks the grants in order and stops at the first denial, which shows a toast, sets
        // result 330 and finishes. If every entry is granted the preview starts once: with two
        // granted entries, i goes 0 then 1, and at i == length - 1 the preview starts and the loop
        // breaks. An empty result array, as from a cancelled request, also falls through to
        // startCameraPreview.
        if (requestCode == 0) {
            int i = 0;
            while (true) {
                if (i < permissionsList.length) {
                    if (grantList[i] != PackageManager.PERMISSION_GRANTED) {
                        // The alert_have_not_write_permission toast is chosen only below API level
                        // 30; otherwise the camera toast is shown if the name matches, and with
                        // neither match the screen still closes without a toast.
                        if ((permissionsList[i].equals(AppConstants.resolveText("")) || permissionsList[i]
                                .equals(JsonHelper.decodeLiteral(""))) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            ToastHelper.showToast(getApplicationContext(), getString(R.string.alert_have_not_write_permission));
                        } else if (permissionsList[i].equals(AppConstants.resolveText(""))) {
                            ToastHelper.showToast(getApplicationContext(), getString(R.string.alert_have_not_camera_permission));
                        }
                        setResult(330);
                        finish();
                        return;
                    } else {
                        if (i == permissionsList.length - 1) {
                            startCameraPreview();
                            break;
                        }
                        i++;
                    }
                } else {
                    startCameraPreview();
                    break;
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissionsList, grantList);
        }
    }
    /**
     * At 20 or more files it hides the shutter, checks the manual radio and runs its click handler
     * so the capture mode really changes, disables the title so the mode group cannot be reopened,
     * and shows alert_mobile_scan_max. Below 20 the shutter returns only in manual mode and the
     * title is re-enabled. Example: 20 files in auto mode end in manual mode with no shutter.
     */
    private void updateCaptureLimit() {
        if (imageFiles.size() >= 20) {
            takeCameraButton.setVisibility(View.GONE);
            modeGroup.check(R.id.camera_preview_rb_manual);
            manualRadio.callOnClick();
            titleText.setEnabled(false);
            Toast.makeText(this, R.string.alert_mobile_scan_max, Toast.LENGTH_SHORT).show();
        } else {
            if (manualRadio.isChecked()) {
                takeCameraButton.setVisibility(View.VISIBLE);
            }
            titleText.setEnabled(true);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 300 result brings the name of the page to retake and the current list, the shape
        // DocReshotActivity builds for its retake button; thumbnail and complete button are hidden
        // and the capture controls are restored for the active mode.
        if (resultCode == 300) {
            thumbnailLayout.setVisibility(View.GONE);
            completeButton.setVisibility(View.GONE);
            reshotFileName = data.getStringExtra("reshot_file_name");
            imageFiles = data.getStringArrayListExtra("file_list");
            reshotDone = true;
            if (manualRadio.isChecked()) {
                if (!takeCameraButton.isEnabled()) {
                    takeCameraButton.setEnabled(true);
                }
            } else if (autoRadio.isChecked()) {
                takeCameraButton.setVisibility(View.GONE);
            }
            updateCaptureLimit();
        } else if (resultCode == 330) {
            imageFiles = data.getStringArrayListExtra("file_list");
            pictureCountText.setText(String.valueOf(imageFiles.size()));
            if (imageFiles.size() == 0) {
                thumbnailLayout.setVisibility(View.GONE);
                completeButton.setVisibility(View.GONE);
            }
            updateCaptureLimit();
        } else if (resultCode == 340) {
            setResult(340, data);
            finish();
        }
    }
    @Override
    public void onResume() {
        IMQAMpmAgent.getInstance().startRender(
                this, ActivityRenderData.RESUMED);
        super.onResume();
        // With no files the thumbnail and count are hidden on each resume; nothing here shows them
        // again when files exist.
        if (imageFiles.size() == 0) {
            thumbnailLayout.setVisibility(View.GONE);
            pictureCountText.setVisibility(View.GONE);
        }
        IMQAMpmAgent.getInstance().endRender(
                this, ActivityRenderData.RESUMED);
    }


    private RecognizeInterface.RecognizeFinishListener recognizeFinishListener;
    private CameraPreviewInterface.MoveToRecognizeActivityListener moveListener;

    private final int state = 0;

    {
        // The instance initializer runs during construction, before onCreate, so moveListener is
        // non-null when startCameraPreview passes it to CameraPreviewInterface.
        moveListener = new CameraRecognizeListener(this);
        recognizeFinishListener = new OcrFinishListener(this);
    }

    /**
     * These static accessors give code outside the class access to the private fields and to
     * updateCaptureLimit; getImageFiles returns the field's list itself, and setReshotDone returns
     * the value it stored.
     */
    public static Button getTakeCameraButton(DocCameraPreviewActivity activity) { return activity.takeCameraButton; }
    public static Intent getSourceIntent(DocCameraPreviewActivity activity) { return activity.sourceIntent; }
    public static Button getCompleteButton(DocCameraPreviewActivity activity) { return activity.completeButton; }
    public static RelativeLayout getThumbnailLayout(DocCameraPreviewActivity activity) { return activity.thumbnailLayout; }
    public static TextView getPictureCountText(DocCameraPreviewActivity activity) { return activity.pictureCountText; }
    public static RecognizeInterface.RecognizeFinishListener getRecognizeFinishListener(DocCameraPreviewActivity activity) { return activity.recognizeFinishListener; }
    public static String getReshotFileName(DocCameraPreviewActivity activity) { return activity.reshotFileName; }
    public static ArrayList getImageFiles(DocCameraPreviewActivity activity) { return activity.imageFiles; }
    public static void invokeUpdateCaptureLimit(DocCameraPreviewActivity activity) { activity.updateCaptureLimit(); }
    public static boolean isReshotDone(DocCameraPreviewActivity activity) { return activity.reshotDone; }
    public static boolean setReshotDone(DocCameraPreviewActivity activity, boolean reshotDone) { activity.reshotDone = reshotDone; return reshotDone; }
    @Override
    public void onStart() {
        IMQAMpmAgent.getInstance().startRender(
                this, ActivityRenderData.STARTED);
        super.onStart();
        IMQAMpmAgent.getInstance().endRender(
                this, ActivityRenderData.STARTED);

    }
}
