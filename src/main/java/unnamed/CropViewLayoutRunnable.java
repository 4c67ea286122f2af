/*
 * Sizes an image crop view to the activity's source bitmap and places its initial crop corners.
 * When run, it reads the bitmap and view sizes and logs both. If the view is wider than the
 * bitmap, it rescales one view dimension by the bitmap's aspect ratio. It then applies the size as
 * layout params, sets the bitmap, and puts the four corners on that rectangle. Without a bitmap it
 * only logs.
 */
package unnamed;

import android.graphics.Point;
import android.view.ViewGroup;

import com.inzisoft.mobile.util.CommonUtils;
import com.ml.cloudocr.ImageCropActivity;

import kr.or.gartavik.nfcs.m.webview.GitpleWebAppInterface;

public class CropViewLayoutRunnable implements Runnable {
    /**
     * Supplies the bitmap and crop view read in run; fixed by the constructor.
     */
    public final ImageCropActivity activity;

    @Override
    public void run() {
        if(activity.sourceBitmap != null) {
            int original_Width = activity.sourceBitmap.getWidth();
            int original_Height = activity.sourceBitmap.getHeight();

            CommonUtils.log(PatternCodec.decodeString(""), new StringBuilder().insert(0, GitpleWebAppInterface.decodeXorString("")).append(original_Width).append(PatternCodec.decodeString("")).append(original_Height).append(GitpleWebAppInterface.decodeXorString("")).toString());

            int size_Width = activity.cropView.getWidth();
            int size_Height = activity.cropView.getHeight();

            CommonUtils.log(PatternCodec.decodeString(""), new StringBuilder().insert(0, GitpleWebAppInterface.decodeXorString("")).append(size_Width).append(PatternCodec.decodeString("")).append(size_Height).append(GitpleWebAppInterface.decodeXorString("")).toString());

            // Only a view wider than the bitmap is rescaled. Example with bitmap 1000x500: view
            // 1200x800 becomes 1600x800, since 1000*800/500 = 1600; view 1200x1400 becomes
            // 1200x600, since 500*1200/1000 = 600; view 900x700 stays as is.
            if(size_Width > original_Width) {
                if(size_Width > size_Height) {
                    // The float cast makes the product exact before dividing, and the int cast
                    // then truncates the result.
                    size_Width  = (int) ((float) original_Width * size_Height / original_Height);
                } else {
                    size_Height = (int) ((float) original_Height * size_Width / original_Width);
                }
            }

            ViewGroup.LayoutParams lp = activity.cropView.getLayoutParams();
            lp.width = size_Width;
            lp.height = size_Height;
            activity.cropView.setLayoutParams(lp);

            // Bitmap 설정
            activity.cropView.setImageBitmap(activity.sourceBitmap);

            // Boundary 설정. 크롭할 이미지의 4개의 꽃지점 (Top Left, Top Right, Bottom Right, Bottom Left)를 설정한다.
            Point[] points = new Point[4];
            // Corners run clockwise from top-left in view coordinates, so the first crop covers
            // the whole sized view.
            points[0] = new Point(0, 0);
            points[1] = new Point(size_Width, 0);
            points[2] = new Point(size_Width, size_Height);
            points[3] = new Point(0, size_Height);

            activity.cropView.setPoint(points);
        } else {
            CommonUtils.log(PatternCodec.decodeString(""), GitpleWebAppInterface.decodeXorString(""));
        }
    }

    public CropViewLayoutRunnable(ImageCropActivity imageCropActivity) {
        this.activity = imageCropActivity;
    }
}
