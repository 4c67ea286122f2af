// Stand-in for the document recognition engine SDK (com.inzisoft.mobile): re-encodes a page picture as
// JPEG, scaled down by the square root of the area ratio when it is below 1.
package com.inzisoft.mobile.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageConverter {
    public ImageConverter(Context context) {
    }

    public void initImageIOAdapter() {
    }

    /** Returns 0 on success, -1 when the source cannot be read or the target written. */
    public int saveImageFile(String srcPath, int format, int compression, float ratio, String dstPath) {
        Bitmap src = BitmapFactory.decodeFile(srcPath);
        if (src == null)
            return -1;
        Bitmap out = src;
        if (ratio > 0 && ratio < 1) {
            double s = Math.sqrt(ratio);
            out = Bitmap.createScaledBitmap(src, Math.max(1, (int) (src.getWidth() * s)), Math.max(1, (int) (src.getHeight() * s)), true);
        }
        try (FileOutputStream fos = new FileOutputStream(dstPath)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
