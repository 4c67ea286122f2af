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
        activity.runOnUiThread(new ShowViewTask2(this));

        String requestBox = RequestUtils.buildRequestJson(
                activity.userId,
                activity.sign,
                "",
                activity.cellType,
                activity.cellId,
                activity.pushId
        );

        Logger2.logVerbose(NotificationHelper.decodeString("")+requestBox);

        if(TextUtils.isEmpty(requestBox)){
            activity.postResultOnUiThread("-10005", "Null Error");
            return;
        }

        Credential credential = new Credential(activity.userId, code);
        activity.requestWithCookies(activity.requestUrl, activity.userId, credential, requestBox, PincodeActivity.getAuthListener(activity));
    }

    private String code;

    public static String setCode(PincodeVerifyThread thread, String code) {
        thread.code = code;
        return code;
    }
}
