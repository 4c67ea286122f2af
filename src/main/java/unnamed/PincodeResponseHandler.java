/*
 * Turns the outcome of a pincode-screen request into a single call on the owning activity. A
 * success body is parsed with the activity's Gson into request data. Only HTTP code 0 with status
 * 1200 continues, passing the account id and uafRequest to postResultOnUi. Failure bodies are
 * parsed into response data and passed to showErrorOnUi when their HTTP code is 0. Every other
 * case ends in returnResult with a negative code string and a short message.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import kr.or.gartavik.nfcs.m.teltevio.data.ReqPostResponseData;
import kr.or.gartavik.nfcs.m.teltevio.data.ResPostResponseData;
import kr.or.gartavik.nfcs.m.teltevio.view.PincodeActivity;

public class PincodeResponseHandler implements ResultListener {

    public final PincodeActivity activity;

    public PincodeResponseHandler(PincodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AuthRequestData credential,  String responseJson) {
        // Only a Credential carries the account id used below; any other credential type ends at
        // once with -10000.
        if(credential instanceof  Credential) {
            Logger2.logDebug(EncodedStrings.decode("") + responseJson);
            Credential c = (Credential) credential;
            c.getName();
            String accountId = c.getValue();

            // An empty body is reported as -10002, the same code used for an empty failure
            // message, before any parsing is tried.
            if(TextUtils.isEmpty(responseJson)){
                this.activity.returnResult("-10002", "Network Error");
                return;
            }
            try {
                ReqPostResponseData reqData = this.activity.gson.fromJson(responseJson, ReqPostResponseData.class);
                Logger2.logDebug(NotificationHelper.decodeString("")+reqData);
                // The HTTP code is checked before the status. For example, HTTP 0 with status 1200
                // forwards uafRequest; HTTP 0 with status 1300 returns "1300" with the server's
                // Description; HTTP 404 returns "-10003" with the message "http:404".
                if(reqData.httpResCode==0){
                    if (reqData.statusCode == 1200) {
                        String uafRequest = reqData.uafRequest;
                        PincodeActivity.postResultOnUi(this.activity, accountId, uafRequest);
                    } else {
                        this.activity.returnResult(String.valueOf(reqData.statusCode), reqData.Description);
                    }
                }else{
                    this.activity.returnResult("-10003", "http:"+reqData.httpResCode);
                }
            } catch (JsonSyntaxException e1) {
                Logger2.logError(EncodedStrings.decode("")+responseJson);
                this.activity.returnResult("-10001", "Json Parsing Error");
            }
        } else {
            this.activity.returnResult("-10000", "Internal Error");
        }
    }

    @Override
    public void onFailure(String errorMessage) {
        if(TextUtils.isEmpty(errorMessage)){
            this.activity.returnResult("-10002", "Network Error");
            return;
        }
        Logger2.logDebug(NotificationHelper.decodeString("")+errorMessage);
        try {
            ResPostResponseData resData = this.activity.gson.fromJson(errorMessage, ResPostResponseData.class);
            Logger2.logDebug(EncodedStrings.decode("")+resData);

            // This follows the same scheme as onSuccess, except that with HTTP code 0 the status
            // and description go to showErrorOnUi rather than returnResult.
            if(resData.httpResCode==0){
                PincodeActivity.showErrorOnUi(this.activity, resData.statusCode, resData.Description);
            }else{
                this.activity.returnResult("-10003", "http:"+resData.httpResCode);
            }

        } catch (JsonSyntaxException e1) {
            Logger2.logError(NotificationHelper.decodeString("")+errorMessage);
            this.activity.returnResult("-10001", "Json Parsing Error");
        }
    }
}
