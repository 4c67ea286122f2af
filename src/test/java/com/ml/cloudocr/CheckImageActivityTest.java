/*
 * Robolectric tests of the page check screen. setUp writes two blank 40x60 JPEG pages to the app's
 * external files folder and starts the screen with their paths, the normal-process flag and a
 * scan-parameter JSON. Each test clicks a button and reads back the result code and intent, the
 * activity started for rotate (210) or crop (220), or how far the next and upload paths get.
 * page() and start() are static so ImageEditTest can reuse them.
 */
package com.ml.cloudocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import kr.or.gartavik.nfcs.m.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ScanResultHandler;

@RunWith(RobolectricTestRunner.class)
public class CheckImageActivityTest {
    /**
     * The same list goes into the start intent and into the assertions, so returned lists can be
     * compared with equals.
     */
    private final ArrayList<String> pages = new ArrayList<>();
    private CheckImageActivity activity;

    /**
     * Writes a blank w by h bitmap as JPEG at quality 100 and returns its path; a file of the same
     * name is overwritten.
     */
    static String page(String name, int w, int h) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f.getPath();
    }

    static Intent start(Class<?> cls) {
        // Every screen here is started with param_is_normal_process set to true.
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("param_is_normal_process", true);
    }

    @Before
    public void setUp() throws IOException {
        pages.add(page("p0", 40, 60));
        pages.add(page("p1", 40, 60));
        // setup() runs create, start and resume, so the views exist before any test clicks.
        activity = Robolectric.buildActivity(CheckImageActivity.class, start(CheckImageActivity.class)
                .putStringArrayListExtra("file_list", pages)
                .putExtra("intent_key_mobile_scan_param", "{\"docType\":\"D1\",\"grtno\":\"G1\"}")).setup().get();
    }

    // 페이지 확인: 쪽수 제목, 이미지 탭으로 편집 메뉴 토글, 삭제 다이얼로그로 파일 삭제
    @Test
    public void pagesShowEditMenuAndDelete() {
        // The page title shows the number of pages, 2 for the two files written in setUp.
        assertEquals("2", ((TextView) activity.findViewById(R.id.edit_page_title)).getText().toString());
        activity.findViewById(R.id.image_edit).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.next).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_menu).getVisibility());

        activity.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
        // The right dialog button confirms the delete: the adapter drops to one page and the first
        // page's file p0 is removed from disk.
        assertEquals(1, CheckImageActivity.getPagerAdapter(activity).getCount());
        assertFalse(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "p0").exists());
    }

    // 재촬영(300)과 뒤로(330)는 현재 페이지와 목록을 돌려준다
    @Test
    public void reshotAndBackReturnTheList() {
        activity.findViewById(R.id.reshot).performClick();
        assertEquals(300, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        // The reshot file is the page on screen, the first one, since no test pages through the
        // list.
        assertEquals(pages.get(0), data.getStringExtra("reshot_file_name"));
        assertEquals(pages, data.getStringArrayListExtra("file_list"));

        activity.findViewById(R.id.result_btn_back).performClick();
        assertEquals(330, shadowOf(activity).getResultCode());
        assertEquals(pages, shadowOf(activity).getResultIntent().getStringArrayListExtra("file_list"));
    }

    // 다음: 네트워크 서비스 이름이 숨겨진 문자열(빈 값)이라 getSystemService가 null -> NPE (J11이 멈추는 곳)
    @Test
    public void nextStopsAtBlankServiceName() {
        assertThrows(NullPointerException.class, () -> activity.findViewById(R.id.next).performClick());
        // The exception escapes performClick and the screen is still open afterwards.
        assertFalse(activity.isFinishing());
    }

    // 올릴 파일이 이미지로 읽히지 않으면 크기 비율 없이 변환으로 넘어가고, 변환 결과의 로그 기록에서 멈춤
    @Test
    public void uploadOfUnreadablePageGoesOnToConversion() throws IOException {
        File note = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "note.txt");
        try (FileOutputStream out = new FileOutputStream(note)) {
            out.write("not an image".getBytes());
        }
        ShadowBitmapFactory.setAllowInvalidImageData(false); // 기기처럼 이미지가 아닌 데이터는 null로 디코딩
        // doInBackground is called directly on the test thread, so the handler's exception reaches
        // assertThrows.
        ScanResultHandler upload = new ScanResultHandler(activity, "{\"docType\":\"D1\",\"grtno\":\"G1\"}", activity);
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> upload.doInBackground(new ArrayList<>(Collections.singletonList(note.getPath()))));
        // The stack trace shows how far the upload got: a writeLogFile frame must be in it.
        assertTrue(Arrays.stream(e.getStackTrace()).anyMatch(el -> el.getMethodName().equals("writeLogFile")));
    }

    // 회전/자르기 화면은 file_path로 시작하지만 빈 키로 읽어 경로가 없다 (J7, J8이 멈추는 곳)
    @Test
    public void rotateAndCropStartWithPagePath() {
        activity.findViewById(R.id.rotate).performClick();
        // getNextStartedActivityForResult removes the start it returns, so the later call for crop
        // gets the crop start.
        ShadowActivity.IntentForResult rotate = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(210, rotate.requestCode);
        assertEquals(pages.get(0), rotate.intent.getStringExtra("file_path"));
        ImageRotateActivity r = Robolectric.buildActivity(ImageRotateActivity.class, rotate.intent).setup().get();
        // A null imagePath shows the rotate screen did not take the path passed as file_path.
        assertNull(r.imagePath);

        activity.findViewById(R.id.crop).performClick();
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(220, crop.requestCode);
        ImageCropActivity c = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
        // The crop screen likewise has no output path when started from this screen.
        assertNull(c.outputPath);
    }
}
