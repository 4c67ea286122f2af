// Stand-in for the document recognition engine SDK (com.inzisoft.mobile): holds the captured picture
// (with the size of the preview it was shot from) and the cropped result image.
package com.inzisoft.mobile.data;

import android.graphics.Bitmap;

public class RecognizeResult {
    private static final RecognizeResult instance = new RecognizeResult();

    private Bitmap originImage;
    private int previewWidth;
    private int previewHeight;
    private Bitmap recogResultImage;

    public static RecognizeResult getInstance() {
        return instance;
    }

    public synchronized void setOriginImage(Bitmap image, int previewWidth, int previewHeight) {
        this.originImage = image;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    public synchronized Bitmap getOriginImage() {
        return originImage;
    }

    public synchronized int getPreviewWidth() {
        return previewWidth;
    }

    public synchronized int getPreviewHeight() {
        return previewHeight;
    }

    public synchronized void setRecogResultImage(Bitmap image) {
        this.recogResultImage = image;
    }

    public synchronized Bitmap getRecogResultImage(boolean option) {
        return recogResultImage;
    }

    public void clean() {
        cleanOriginImage();
        cleanRecogData();
    }

    public synchronized void cleanOriginImage() {
        originImage = null;
    }

    public synchronized void cleanRecogData() {
        recogResultImage = null;
    }
}
