/*
 * Adds file saving and camera preview lifecycle handling on top of BaseActivity. Subclasses set
 * the preview, which then follows the activity's resume, pause and destroy calls. On destroy the
 * preview is released and the shared recognition result is cleared. saveFile writes bytes under
 * storagePath or to a given path, and shows a toast when the folder or file cannot be prepared.
 */
package com.ml.cloudocr;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.inzisoft.mobile.data.RecognizeResult;
import com.inzisoft.mobile.recogdemolib.CameraPreviewInterface;
import com.inzisoft.mobile.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.FileStrings;
import unnamed.StorageMessages;

public abstract class CameraPreviewActivity extends BaseActivity {
    public CameraPreviewInterface cameraPreview;
    public FrameLayout progressView;
    public String resultPath;

    // When bReturnPath is set, filePath is used as given; otherwise it is placed in the storage folder.
    public boolean saveFile(String filePath, byte[] data, boolean bReturnPath) {
        File storageFolder = new File(this.storagePath);
        // The folder is created on first use; if it is missing and mkdirs fails, nothing is
        // written and the method returns false.
        if (storageFolder.exists() || storageFolder.mkdirs()) {
            File file = bReturnPath ? new File(filePath) : new File(storageFolder + FileStrings.unscrambleText("") + filePath);
            try {
                // A missing file is created empty and an existing one is deleted, so either way
                // the stream below writes the file afresh; the save stops only when both calls
                // fail.
                if (file.createNewFile() || file.delete()) {
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        fos.write(data);
                    }
                } else {
                    Toast.makeText(this, StorageMessages.decodeString("") + file, Toast.LENGTH_SHORT).show();
                    return false;
                }
            } catch (IOException e) {
                // I/O errors are logged rather than shown to the user, and the caller gets false.
                CommonUtils.log(FileStrings.unscrambleText(""), e.toString());
                return false;
            }
            return true;
        }
        Toast.makeText(this, StorageMessages.decodeString(""), Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated camera screen is not restored; it reports back and closes.
        if (savedInstanceState != null) {
            setResult(1);
            finish();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (this.cameraPreview != null) {
            this.cameraPreview.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.cameraPreview != null) {
            this.cameraPreview.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.cameraPreview != null) {
            this.cameraPreview.release();
        }
        // The recognition data lives in a shared singleton, so all three clean calls run here even
        // when no preview was set.
        RecognizeResult.getInstance().clean();
        RecognizeResult.getInstance().cleanOriginImage();
        RecognizeResult.getInstance().cleanRecogData();
    }
}
