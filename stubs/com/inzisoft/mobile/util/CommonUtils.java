// Stand-in for the document recognition engine SDK (com.inzisoft.mobile): file and bitmap helpers.
package com.inzisoft.mobile.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class CommonUtils {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** Deletes a folder and everything below it. */
    public static void deleteDir(String path) {
        deleteFile(new File(path));
    }

    private static void deleteFile(File f) {
        File[] children = f.listFiles();
        if (children != null)
            for (File c : children)
                deleteFile(c);
        f.delete();
    }

    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return bos.toByteArray();
    }

    public static byte[] convertFileToByteArray(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
