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
        activity.runOnUiThread(new ShowViewTask(this));
        String requestJson = RequestUtils.buildRequestJson(activity.userName, activity.deviceId, "", activity.requestType, activity.clientId, activity.callbackUrl);
        if (TextUtils.isEmpty(requestJson)) {
            activity.returnResult("-10005", "Null Error");
            return;
        }
        RequestParams requestParams = new RequestParams(activity.userName, activity.deviceId, activity.clientId, true);
        activity.startFidoAuth(activity.authType, activity.userName, requestParams, requestJson, FingerprintActivity.getFidoCallback(activity));
    }
}
