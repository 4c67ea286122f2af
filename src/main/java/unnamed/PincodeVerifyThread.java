/*
 * Background thread that first posts a progress task to the UI thread, then builds a JSON request
 * from the PincodeActivity's fields and sends it with a Credential made from the client id and a
 * code, passing the activity's auth listener for the reply. The code must be set through the
 * static setCode before the thread starts.
 */
package unnamed;

import android.text.TextUtils;

import kr.or.gartavik.nfcs.m.teltevio.view.PincodeActivity;

public class PincodeVerifyThread extends Thread{

    public final PincodeActivity activity;

    public PincodeVerifyThread(PincodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new PincodeProgressTask(this));

        String requestBox = RequestUtils.buildRequestJson(
                activity.clientId,
                activity.callbackUrl,
                "",
                activity.userName,
                activity.titleMode,
                activity.deviceId
        );

        Logger2.logVerbose(NotificationHelper.decodeString("")+requestBox);

        // TextUtils.isEmpty treats null as empty too, so either case reports -10005 and skips the
        // network call.
        if(TextUtils.isEmpty(requestBox)){
            activity.returnResult("-10005", "Null Error");
            return;
        }

        // code is null unless setCode ran before start(); setCode also returns the value it
        // stored.
        Credential credential = new Credential(activity.clientId, code);
        activity.requestWithCookies(activity.requestType, activity.clientId, credential, requestBox, PincodeActivity.getAuthListener(activity));
    }

    private String code;

    public static String setCode(PincodeVerifyThread thread, String code) {
        thread.code = code;
        return code;
    }
}
