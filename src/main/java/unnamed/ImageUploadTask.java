/*
 * Background upload of scanned images as a multipart HTTP request. Each input image is first
 * re-saved through ImageConverter at a quality scaled to its pixel count, then the converted files
 * are written as one part each, followed by two text parts holding docType and grtno parsed from
 * the JSON given to the constructor. The response body is read only on HTTP 200 and handed to the
 * subclass's onResult on the main thread; any other status or an IOException yields null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.inzisoft.mobile.data.ImageConverter;
import com.inzisoft.mobile.util.CommonUtils;
import com.ml.cloudocr.MobileScanParamData;

import io.ralvotro.core.http.ConnectionWrapper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public abstract class ImageUploadTask extends AsyncTask<ArrayList<String>, Void, String> {

    private String json;
    private Context context;

    public ImageUploadTask(String json, Context context) {
        this.json = json;
        this.context = context;
    }

    @Override
    public final String doInBackground(ArrayList<String>... will_upload_list) {
        String res = null;
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        byte[] fileData;
        List<String> arr = convertImages(will_upload_list[0]);

        String lineEnd = NotificationHelper.decodeString("");
        String boundary = SharedPrefs.unscrambleText("");

        MobileScanParamData data = new Gson().fromJson(json, MobileScanParamData.class);

        try {
            URL url = new URL(NotificationHelper.decodeString(""));
            // The connection is passed through ConnectionWrapper before any request settings are
            // applied.
            conn = (HttpURLConnection) ConnectionWrapper.wrap((HttpURLConnection) url.openConnection());

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod(SharedPrefs.unscrambleText(""));

            conn.setRequestProperty(NotificationHelper.decodeString(""), SharedPrefs.unscrambleText(""));
            conn.setRequestProperty(NotificationHelper.decodeString(""), SharedPrefs.unscrambleText("") + boundary);

            // Cookies stored by the app's WebView for the target address are copied onto this
            // request, so the upload shares that web session.
            String cookies = CookieManager.getInstance().getCookie(NotificationHelper.decodeString(""));
            conn.setRequestProperty(SharedPrefs.unscrambleText(""), cookies);

            dos = new DataOutputStream(conn.getOutputStream());

            for (String imagePath : arr) {
                String[] split = imagePath.split(NotificationHelper.decodeString(""));
                // The file name sent in each part is the last segment after splitting the
                // converted path.
                String fileName = split[split.length - 1];

                // file start
                dos.writeBytes(SharedPrefs.unscrambleText("") + boundary + lineEnd);
                dos.writeBytes(NotificationHelper.decodeString("") + fileName + SharedPrefs.unscrambleText("") + lineEnd);
                dos.writeBytes(NotificationHelper.decodeString("") + lineEnd);
                dos.writeBytes(lineEnd);

                // write image
                File imageFile = new File(imagePath);
                // Each file is read fully into memory before being written to the body.
                fileData = CommonUtils.convertFileToByteArray(imageFile);

                dos.write(fileData, 0, fileData.length);
                dos.writeBytes(lineEnd);
            }

            // file end
            dos.writeBytes(SharedPrefs.unscrambleText("") + boundary + lineEnd);
            dos.writeBytes(NotificationHelper.decodeString(""));
            dos.writeBytes(lineEnd);
            dos.writeBytes(lineEnd);
            // writeBytes emits only the low eight bits of each char, so docType and grtno go out
            // as one byte per character.
            dos.writeBytes(data.docType);
            dos.writeBytes(lineEnd);
            dos.writeBytes(SharedPrefs.unscrambleText("") + boundary + lineEnd);
            dos.writeBytes(NotificationHelper.decodeString(""));
            dos.writeBytes(lineEnd);
            dos.writeBytes(lineEnd);
            dos.writeBytes(data.grtno);
            dos.writeBytes(lineEnd);
            // The final boundary line closes the multipart body; no part may be written after it.
            dos.writeBytes(SharedPrefs.unscrambleText("") + boundary + NotificationHelper.decodeString("") + lineEnd);

            // Asking for the response code sends the request; a non-200 status leaves the result
            // null without reading the body.
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), SharedPrefs.unscrambleText("")));
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                // readLine drops line breaks, so a multi-line response is joined into a single
                // string.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                res = stringBuilder.toString();
            }
        } catch (IOException e) {
            Logger2.logError(NotificationHelper.decodeString("") + e.getMessage());
        } finally {
            // Flushing and closing the stream and disconnecting happen whether the upload
            // succeeded or failed, and close errors are ignored.
            if (dos != null) {
                try {
                    dos.flush();
                    dos.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return res;
    }

    /**
     * Returns the converted paths in input order; an empty input list gives an empty list.
     */
    private ArrayList<String> convertImages(List<String> will_upload_list) {
        ArrayList<String> arr = new ArrayList<>();
        if (will_upload_list.size() > 0) {
            for (String imagePath : will_upload_list) {
                float quality = calcScale(imagePath);
                // The output path is the input path with one substring replaced, so inputs that
                // lack that substring would be converted onto their own path.
                String newImagePath = imagePath.replace(SharedPrefs.unscrambleText(""), NotificationHelper.decodeString(""));

                ImageConverter converter = new ImageConverter(context);
                converter.initImageIOAdapter();
                int i = converter.saveImageFile(imagePath, 3, 34713, quality, newImagePath);

                // The converted path is kept regardless of the saveImageFile return code, which is
                // only logged.
                arr.add(newImagePath);
                Logger2.logError(SharedPrefs.unscrambleText("") + i);
            }
        }
        return arr;
    }

    /**
     * Quality is the ratio of 1228800 pixels to the image's pixel count, rounded to two decimals:
     * a 1600x1200 image (1,920,000 pixels) gives 0.64, while a 640x480 image (307,200 pixels)
     * gives 4.0, so smaller images get values above one.
     */
    private float calcScale(String imagePath) {
        Bitmap bm = BitmapFactory.decodeFile(imagePath);
        // A file that cannot be decoded falls back to quality 1.0.
        if (bm == null) {
            return 1.0f;
        }
        int w = bm.getWidth();
        int h = bm.getHeight();
        float ratio = (float) 1228800 / (w * h);
        // The bitmap is decoded only to measure it, so it is recycled right after reading its
        // size.
        bm.recycle();
        return Math.round(ratio * 100) / 100.0f;
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
        // Runs on the main thread after doInBackground and passes its result, possibly null, to
        // onResult.
        onResult(s);
    }

    public abstract void onResult(String data);
}
