/*
 * Finishes an HttpAsyncTask by turning the response text into an int code.
 */
package unnamed;

import java.util.HashMap;

/**
 * URL 요청을 하고 응답으로 온 값을 정수로 바꿔 CodeCallback객체에 넘겨준다.
 */
public class IntegerResultTask extends HttpAsyncTask {
    public final CodeCallback callback;

    public IntegerResultTask(String url, HashMap params, String encoding, boolean secure, CodeCallback callback) {
        super(url, params, encoding, secure);
        this.callback = callback;
    }

    @Override
    public void handleResult(String result) {
        // Non-numeric text falls back to code 0; a null result also makes parseInt throw
        // NumberFormatException, so it yields 0 as well.
        int code = 0;
        try {
            code = Integer.parseInt(result);
        } catch (NumberFormatException e) {
            Logger2.logError(e.getMessage());
        }

        // A null callback drops the code without any signal.
        if(callback != null) {
            callback.onCode(code);
        }
    }
}
