/*
 * Turns a received SMS message into a JSON result holding status code 0 and the digits extracted
 * from the message. It sends that result to the web page through NativeUtil.getSmsCertNo on the
 * owner activity's bridge.
 */
package unnamed;

import kr.or.gartavik.nfcs.m.webview.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCertCallback implements StringCallback {

    public final SmsReceiverRegistrar owner;

    public SmsCertCallback(SmsReceiverRegistrar owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String message) {
        // Null or empty messages are dropped, and no callback is sent for them.
        if (message != null && message.length() > 0) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("statusCode", "0");
                obj.put("statusMessage", "");
                obj.put("smsAuthCode", FileLogger.extractDigits(message));
            } catch (JSONException e) {
                Logger2.logError(new StringBuilder().insert(0, LabelTextE.decryptText("")).append(e.getMessage()).toString());
            }
            WebViewActivity.getBridge(owner.activity).webDataCallBack("NativeUtil.getSmsCertNo", obj.toString());
        }
    }
}
