/*
 * Listener that turns an authentication server response into either the next UI step or a
 * returnResult call on the fingerprint activity. Both callbacks parse the body with the activity's
 * gson. Local codes: -10000 wrong request type, -10001 unparsable JSON, -10002 empty body, -10003
 * a nonzero httpResCode, with the message "http:" plus that code. Any other code is the server's
 * own statusCode.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import kr.or.gartavik.nfcs.m.teltevio.data.ReqPostResponseData;
import kr.or.gartavik.nfcs.m.teltevio.data.ResPostResponseData;
import kr.or.gartavik.nfcs.m.teltevio.view.FingerprintActivity;

public class FidoCallbackImpl implements ResultListener {
    public final FingerprintActivity activity;

    public FidoCallbackImpl(FingerprintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AuthRequestData param, String json) {
        // Only RequestParams requests are handled; any other request type ends with the internal
        // error code.
        if (!(param instanceof RequestParams)) {
            this.activity.returnResult("-10000", "Internal Error");
            return;
        }
        Logger2.logVerbose(PatternCodec.decodeString("") + json);

        if (TextUtils.isEmpty(json)) {
            this.activity.returnResult("-10002", "Network Error");
            return;
        }

        try {
            ReqPostResponseData response = this.activity.gson.fromJson(json, ReqPostResponseData.class);
            // httpResCode 0 is the only value that lets the server status be read; 404, for
            // example, ends with ("-10003", "http:404").
            if (response.httpResCode == 0) {
                // Status 1200 passes uafRequest on to the next step; any other status, say 1401,
                // ends with returnResult("1401", Description).
                if (response.statusCode == 1200) {
                    FingerprintActivity.invokeShowStatusText(this.activity, response.uafRequest);
                } else {
                    this.activity.returnResult(String.valueOf(response.statusCode), response.Description);
                }
            } else {
                this.activity.returnResult("-10003", "http:" + response.httpResCode);
            }
        } catch (JsonSyntaxException e) {
            Logger2.logError(PatternCodec.decodeString("") + json);
            this.activity.returnResult("-10001", "Json Parsing Error");
        }
    }

    @Override
    public void onFailure(String str) {
        if (TextUtils.isEmpty(str)) {
            this.activity.returnResult("-10002", "Network Error");
            return;
        }
        try {
            ResPostResponseData resPostResponseData = this.activity.gson.fromJson(str, ResPostResponseData.class);
            if (resPostResponseData.httpResCode == 0) {
                // On the failure path, an HTTP-level 0 still hands the server status and
                // description to the error display instead of ending the screen.
                FingerprintActivity.invokeShowErrorMessage(this.activity, resPostResponseData.statusCode, resPostResponseData.Description);
            } else {
                this.activity.returnResult("-10003", "http:" + resPostResponseData.httpResCode);
            }
        } catch (JsonSyntaxException e) {
            Logger2.logError(PatternCodec.decodeString("") + str);
            this.activity.returnResult("-10001", "Json Parsing Error");
        }
    }
}
