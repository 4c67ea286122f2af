package unnamed;

import java.util.HashMap;

public class DebugLogger extends HttpAsyncTask {
    public final boolean tagged;
    public final ResultListener logger;
    public final AuthRequestData logTag;

    public DebugLogger(String url, HashMap<String, String> params, String tag, boolean loggingEnabled, boolean tagged, ResultListener logger, AuthRequestData id) {
        super(url, params, tag, loggingEnabled);

        this.tagged = tagged;
        this.logger = logger;
        this.logTag = id;
    }

    @Override
    public void handleResult(String result) {
        if (tagged)
            logger.onSuccess(logTag, result);
        else
            logger.onFailure(result);
    }
}
