/*
 * Robolectric tests of the document camera screen. setUp starts it with the normal-process flag
 * and keeps the permission request it makes on creation, which grant() then answers. shoot()
 * clicks the shutter and polls until the progress view is hidden and either a page file has been
 * added or an activity has been started. Tests follow pages through the check screen (request 200;
 * results 300, 330, 340), auto mode, failed recognition, the 20-page limit, the close dialog and
 * state saving after stop.
 */
package com.ml.cloudocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kr.or.gartavik.nfcs.m.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DocCameraPreviewActivityTest {
    private DocCameraPreviewActivity activity;
    private ShadowActivity.PermissionsRequest request;

    @Before
    public void setUp() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocCameraPreviewActivity.class)
                .putExtra("param_is_normal_process", true);
        activity = Robolectric.buildActivity(DocCameraPreviewActivity.class, intent).setup().get();
        // The screen asks for permissions while being created, so the request is already there
        // after setup; null would mean it asked for none.
        request = shadowOf(activity).getLastRequestedPermission();
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, idling the main looper each
     * round so posted UI work runs. Fails if the condition still does not hold at the end.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // 시스템이 권한을 허용한 경우 (테스트가 시스템 역할)
    private void grant() {
        // A new int array is all zeros, which equals PERMISSION_GRANTED, so every requested
        // permission comes back granted.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(0, request.requestedPermissions, granted);
    }

    private void shoot() throws InterruptedException {
        // The count before the click lets the wait tell a new page from the ones already there.
        final int before = DocCameraPreviewActivity.getImageFiles(activity).size();
        activity.findViewById(R.id.btn_take_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The progress view going away is not enough on its own. A shot also counts as done when
        // it started a screen, as on a reshot, where the list does not grow.
        waitFor(() -> activity.progressView.getVisibility() != View.VISIBLE
                && (DocCameraPreviewActivity.getImageFiles(activity).size() > before || shadowOf(activity).peekNextStartedActivity() != null));
    }

    // 권한 이름이 숨겨진 문자열(빈 값)이라 시스템이 거부하고, 화면은 330으로 닫힌다 (J1이 멈추는 곳)
    @Test
    public void deniedPermissionClosesCameraWith330() {
        assertNotNull(request);
        activity.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals(330, shadowOf(activity).getResultCode());
    }

    // 촬영 -> 자동 크롭 -> 저장 -> 목록, 확인 화면(200) 시작; 확인 화면에서 지운 목록(330)으로 돌아와 다시 찍어도
    // 남은 페이지를 덮어쓰지 않는다
    @Test
    public void shotPagesAreSavedListedAndChecked() throws InterruptedException {
        grant();
        shoot();
        shoot();
        ArrayList<String> files = DocCameraPreviewActivity.getImageFiles(activity);
        // Two shots give two files, the second non-empty on disk, and the counter on screen reads
        // 2.
        assertEquals(2, files.size());
        assertTrue(new File(files.get(1)).length() > 0);
        assertEquals("2", ((TextView) activity.findViewById(R.id.doc_picture_count)).getText().toString());

        activity.findViewById(R.id.btn_take_picture_complete).performClick();
        ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CheckImageActivity.class.getName(), check.intent.getComponent().getClassName());
        assertEquals(200, check.requestCode);
        assertEquals(files, check.intent.getStringArrayListExtra("file_list"));

        String kept = files.get(1);
        // Returns 330 with only the second page kept, as if the check screen had deleted the
        // first; the counter must drop to 1.
        shadowOf(activity).receiveResult(check.intent, 330, new Intent().putExtra("file_list", new ArrayList<>(Collections.singletonList(kept))));
        assertEquals("1", ((TextView) activity.findViewById(R.id.doc_picture_count)).getText().toString());
        shoot();
        files = DocCameraPreviewActivity.getImageFiles(activity);
        // After one more shot the list holds two distinct paths with the kept page first, so the
        // new page did not reuse the kept page's file name.
        assertEquals(2, new HashSet<>(files).size());
        assertEquals(kept, files.get(0));
    }

    // 자동 촬영: 셔터를 숨기고, 미리보기가 시작되면 셔터 없이 찍는다
    @Test
    public void autoModeShootsWithoutShutter() throws InterruptedException {
        grant();
        // Choosing auto mode hides the shutter and shows the centre guide message instead.
        activity.findViewById(R.id.camera_preview_rb_auto).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.btn_take_camera).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_guide_message_center).getVisibility());
        SurfaceView surface = (SurfaceView) ((ViewGroup) activity.findViewById(com.ml.mlrecoglib.R.id.camera_preview)).getChildAt(0);
        // Firing every surfaceCreated callback by hand stands in for the preview surface becoming
        // ready, which starts the auto shot.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
            cb.surfaceCreated(surface.getHolder());
        // Three seconds of main-looper time let delayed posts run before waiting for the single
        // auto-shot page.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        waitFor(() -> DocCameraPreviewActivity.getImageFiles(activity).size() == 1);
    }

    // 재촬영: 300 결과 후 촬영하면 같은 파일을 덮어쓰고 재촬영 화면을 연다, 사진 사용은 확인 화면의 결과를
    // 카메라 화면으로 넘긴다; 340은 결과를 그대로 넘기고 닫는다
    @Test
    public void reshotOverwritesPageAndUploadResultIsPassedOn() throws InterruptedException {
        grant();
        shoot();
        String page = (String) DocCameraPreviewActivity.getImageFiles(activity).get(0);
        // Deleting the page first means its existence after the next shot proves the reshot wrote
        // the same path again.
        new File(page).delete();
        // A 300 result from request 200 with a reshot file name makes the next shot overwrite that
        // page and open the reshot screen.
        activity.onActivityResult(200, 300, new Intent().putExtra("reshot_file_name", page)
                .putStringArrayListExtra("file_list", new ArrayList<String>(DocCameraPreviewActivity.getImageFiles(activity))));
        shoot();
        assertTrue(new File(page).exists());
        Intent reshot = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocReshotActivity.class.getName(), reshot.getComponent().getClassName());
        assertEquals(page, reshot.getStringExtra("reshot_file_name"));
        DocReshotActivity reshotScreen = Robolectric.buildActivity(DocReshotActivity.class, reshot).setup().get();
        reshotScreen.findViewById(R.id.btn_use_photo).performClick();
        Intent check = shadowOf(reshotScreen).getNextStartedActivity();
        assertEquals(CheckImageActivity.class.getName(), check.getComponent().getClassName());
        // With FORWARD_RESULT the check screen's result goes back to the camera screen, not to the
        // reshot screen, which finishes at once.
        assertTrue((check.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        assertTrue(reshotScreen.isFinishing());

        Intent result = new Intent().putExtra("intent_key_mobile_scan_result", "body");
        // A 340 result is passed on unchanged as the camera screen's own result, and the screen
        // closes.
        activity.onActivityResult(200, 340, result);
        assertTrue(activity.isFinishing());
        assertEquals(340, shadowOf(activity).getResultCode());
        assertEquals("body", shadowOf(activity).getResultIntent().getStringExtra("intent_key_mobile_scan_result"));
    }

    // 인식 실패는 안내창만 띄우고 목록은 그대로; 20장이 되면 셔터를 숨기고 수동 모드로 안내한다
    @Test
    public void failedRecognitionAndPageLimit() {
        grant();
        // Calling the finish listener with -1 takes the failure path without a real recognition
        // run.
        DocCameraPreviewActivity.getRecognizeFinishListener(activity).onFinish(-1);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The alert closes only once the main looper has run the button's posted work.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertEquals(0, DocCameraPreviewActivity.getImageFiles(activity).size());

        // Twenty placeholder entries, not real files, are enough to reach the limit through the
        // 330 result path.
        ArrayList<String> twenty = new ArrayList<>(Collections.nCopies(20, "page"));
        activity.onActivityResult(200, 330, new Intent().putExtra("file_list", twenty));
        // At 20 pages the shutter is hidden, manual mode is checked and a toast shows the
        // maximum-pages message.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_take_camera).getVisibility());
        assertTrue(((RadioButton) activity.findViewById(R.id.camera_preview_rb_manual)).isChecked());
        assertEquals(activity.getString(R.string.alert_mobile_scan_max), ShadowToast.getTextOfLatestToast());
    }

    // 닫기 버튼 -> 공통 다이얼로그 -> 오른쪽 버튼은 330으로 닫는다
    @Test
    public void closeDialogFinishesWith330() {
        activity.findViewById(R.id.camera_preview_btn_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(330, shadowOf(activity).getResultCode());
    }

    // 다른 화면이 덮으면(onStop 뒤) 상태를 저장하고, Android의 경로(recreate)로 다시 만들어진다
    @Test
    public void stoppedScreenSavesStateAndIsRecreated() {
        // A second activity, separate from the one in setUp, is built from the same intent and
        // driven through pause to stop.
        ActivityController<DocCameraPreviewActivity> controller = Robolectric.buildActivity(DocCameraPreviewActivity.class,
                activity.getIntent()).setup().pause().stop();
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // The saved bundle holds the androidx saved-state registry key, so the registry wrote its
        // state into it.
        assertTrue(saved.containsKey("androidx.lifecycle.BundlableSavedStateRegistry.key"));
        DocCameraPreviewActivity before = controller.get();
        // recreate tears the activity down and builds it again through the lifecycle, so a new
        // instance with its views must appear.
        controller.recreate();
        assertNotSame(before, controller.get());
        assertNotNull(controller.get().findViewById(R.id.btn_take_camera));
    }
}
