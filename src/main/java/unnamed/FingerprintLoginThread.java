/*
 * Sends a fingerprint login request from a background thread. It posts a view task to the UI
 * thread, then builds the request JSON from the activity's fields. An empty JSON ends the thread
 * with error -10005; otherwise the request goes to the activity with its callback.
 */
package unnamed;

import android.text.TextUtils;

import kr.or.gartavik.nfcs.m.teltevio.view.FingerprintActivity;

public class FingerprintLoginThread extends Thread {
    public final FingerprintActivity activity;

    public FingerprintLoginThread(FingerprintActivity parent) {
        activity = parent;
    }

    @Override
    public void run() {
        // The task is only posted here, so it may run after the request below has started.
        activity.runOnUiThread(new ShowViewTask(this));
        String requestJson = RequestUtils.buildRequestJson(activity.clientId, activity.callbackUrl, "", activity.userName, activity.titleMode, activity.deviceId);
        if (TextUtils.isEmpty(requestJson)) {
            activity.returnResult("-10005", "Null Error");
            return;
        }
        RequestParams requestParams = new RequestParams(activity.clientId, activity.callbackUrl, activity.titleMode, true);
        activity.requestWithCookies(activity.requestType, activity.clientId, requestParams, requestJson, FingerprintActivity.getFidoCallback(activity));
    }
}
