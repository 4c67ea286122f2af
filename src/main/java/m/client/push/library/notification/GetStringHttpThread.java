/*
 * Fetches a URL on its own thread and hands the text to a Handler, so the result arrives on the
 * handler's thread.
 */
package m.client.push.library.notification;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * url 의 내용을 받아 (줄마다 URL 디코딩) handler 에 what=0, obj=문자열 로 보낸다. 실패하면 보내지 않는다.
 */
public class GetStringHttpThread extends Thread {
    private final Handler handler;
    private final String url;

    public GetStringHttpThread(Handler handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    @Override
    public void run() {
        StringBuilder sb = new StringBuilder();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);

            // getResponseCode sends the request. Only the connect timeout is set, so the read
            // timeout stays at its default.
            int resCode = conn.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line is decoded on its own and appended with no separator, so the
                    // body's line breaks are dropped.
                    sb.append(URLDecoder.decode(line, "UTF-8"));
                }
                reader.close();
            } else {
                Log.e("GetStringHttpThread", "response code: " + resCode);
            }
            conn.disconnect();

            // This is also reached after a non-200 response, which then delivers an empty string;
            // only an exception skips the message.
            handler.sendMessage(handler.obtainMessage(0, sb.toString()));
        } catch (Exception e) {
            Log.e("GetStringHttpThread", "" + e);
        }
    }
}
