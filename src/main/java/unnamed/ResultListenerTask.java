/*
 * HttpAsyncTask subclass that passes the response string to a ResultListener. The reportSuccess
 * flag, fixed at construction, picks onSuccess, which also gets requestData, or onFailure.
 */
package unnamed;

import java.util.HashMap;

public class ResultListenerTask extends HttpAsyncTask {
    public final boolean reportSuccess;
    public final ResultListener listener;
    public final AuthRequestData requestData;

    public ResultListenerTask(String url, HashMap<String, String> headers, String content, boolean upload, boolean reportSuccess, ResultListener listener, AuthRequestData requestData) {
        super(url, headers, content, upload);

        this.reportSuccess = reportSuccess;
        this.listener = listener;
        this.requestData = requestData;
    }

    @Override
    public void handleResult(String result) {
        // The route depends only on the flag, not on the content of result, so an empty or error
        // body still reaches onSuccess when the flag is true.
        if (reportSuccess)
            listener.onSuccess(requestData, result);
        else
            listener.onFailure(result);
    }
}
