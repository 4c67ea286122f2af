/*
 * AsyncTask base that runs one HTTP call in the background and passes the response text to the
 * subclass's handleResult on completion. The upload flag chooses HttpHelper.uploadFile over
 * postWithHeadersMap, and both receive the same URL, header map and content.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * func: 인자로 넘어온 URL로 요청을 하고, 결과를 handleResult에 전달한다.
 */
public abstract class HttpAsyncTask extends AsyncTask<Void, Integer, String> {
    private String url;
    private HashMap<String, String> headers;
    private String content;
    private boolean upload;

    public HttpAsyncTask(String url, HashMap<String, String> headers, String content, boolean upload) {
        this.url = url;
        this.headers = headers;
        this.content = content;
        this.upload = upload;
    }

    @Override
    public String doInBackground(Void... voids) {
        // An IOException is logged and the task completes with null, so handleResult must cope
        // with a null result.
        String result = null;
        try {
            if(upload) {
                result = HttpHelper.uploadFile(url, headers, content);
            } else {
                result = HttpHelper.postWithHeadersMap(url, headers, content);
            }
        } catch (IOException e) {
            Logger2.logError(e.getMessage());
        }

        return result;
    }

    @Override
    public void onPostExecute(String s) {
        handleResult(s);
    }

    /**
     * doInBackground의 결과값을 가지고 처리한다.
     */
    public abstract void handleResult(String result);
}
