/*
 * Robolectric tests of the rotate and crop screens. Each one writes a page with
 * CheckImageActivityTest's helpers and starts the screen with that page's path under the extra key
 * it names. After clicking the edit and complete buttons, the test decodes the page from disk to
 * check its new size or its unchanged bytes, and checks that the screen finishes.
 */
package com.ml.cloudocr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import kr.or.gartavik.nfcs.m.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// 회전/자르기 화면이 읽는 키는 빈 문자열이다; 여기서는 그 키로 경로를 주어 뒤의 처리를 확인한다
@RunWith(RobolectricTestRunner.class)
public class ImageEditTest {

    @Test
    public void rotateRightRewritesPageTurned() throws Exception {
        String path = CheckImageActivityTest.page("r", 40, 60);
        ImageRotateActivity a = Robolectric.buildActivity(ImageRotateActivity.class,
                CheckImageActivityTest.start(ImageRotateActivity.class).putExtra("", path)).setup().get();
        a.findViewById(R.id.turn_right).performClick();
        a.findViewById(R.id.btn_complete).performClick();
        // The file is decoded again from the same path, so complete must overwrite the page
        // itself.
        Bitmap out = BitmapFactory.decodeFile(path);
        assertEquals(60, out.getWidth());
        assertEquals(40, out.getHeight());
        assertTrue(a.isFinishing());
    }

    // 목록 화면처럼 file_path로 시작하면 빈 키로 읽어 그림이 없다: 회전/완료는 아무것도 하지 않고 쪽 파일을 남긴다
    @Test
    public void rotateWithoutImageKeepsPage() throws Exception {
        String path = CheckImageActivityTest.page("n", 40, 60);
        // Bytes taken before the clicks are compared after complete, so any rewrite, even one of
        // the same size, fails the test.
        byte[] before = Files.readAllBytes(Paths.get(path));
        ImageRotateActivity a = Robolectric.buildActivity(ImageRotateActivity.class,
                CheckImageActivityTest.start(ImageRotateActivity.class).putExtra("file_path", path)).setup().get();
        a.findViewById(R.id.turn_left).performClick();
        a.findViewById(R.id.turn_right).performClick();
        a.findViewById(R.id.btn_complete).performClick();
        assertArrayEquals(before, Files.readAllBytes(Paths.get(path)));
        // Cancel still finishes the screen even though nothing was loaded.
        a.findViewById(R.id.btn_cancel).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void cropKeepsAreaBetweenFirstAndThirdPoint() throws Exception {
        String path = CheckImageActivityTest.page("c", 40, 60);
        ImageCropActivity a = Robolectric.buildActivity(ImageCropActivity.class,
                CheckImageActivityTest.start(ImageCropActivity.class).putExtra("", path)).setup().get();
        // One second of main-looper time lets the crop view lay itself out, so its width and
        // height are known before the points are set.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        int w = a.cropView.getWidth(), h = a.cropView.getHeight();
        // Points go clockwise from top left and mark the upper-left quarter of the view: (0,0),
        // (w/2,0), (w/2,h/2), (0,h/2).
        a.cropView.setPoint(new Point[]{new Point(0, 0), new Point(w / 2, 0), new Point(w / 2, h / 2), new Point(0, h / 2)});
        // The expected sizes use the list read back from the view, not the values passed in.
        Vector<Point> p = a.cropView.getPointList();
        a.findViewById(R.id.btn_complete).performClick();
        Bitmap out = BitmapFactory.decodeFile(path);
        // Output width and height must equal the gaps between the first and third points; a 40x60
        // view, for instance, puts the third point at (20,30) and gives a 20x30 page, smaller than
        // 40 by 60.
        assertEquals(p.get(2).x - p.get(0).x, out.getWidth());
        assertEquals(p.get(2).y - p.get(0).y, out.getHeight());
        assertTrue(out.getWidth() < 40 && out.getHeight() < 60);
        assertTrue(a.isFinishing());
    }
}
