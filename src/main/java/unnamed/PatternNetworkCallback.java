/*
 * Handles the network response for a pattern request on a PatternActivity, parsing the JSON body
 * with the activity's Gson and either continuing the flow or ending it with returnResult. Local
 * failures use fixed codes: -10000 for an unexpected request type, -10001 for unparseable JSON,
 * -10002 for an empty body and -10003 for a non-zero HTTP code. Server errors pass the server's
 * status code and Description through.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import kr.or.gartavik.nfcs.m.teltevio.data.ReqPostResponseData;
import kr.or.gartavik.nfcs.m.teltevio.data.ResPostResponseData;
import kr.or.gartavik.nfcs.m.teltevio.view.PatternActivity;
import kr.or.gartavik.nfcs.m.webview.GitpleWebAppInterface;

public class PatternNetworkCallback implements ResultListener {
    public final PatternActivity activity;

    @Override
    public void onSuccess(AuthRequestData param, String json) {
        if (!(param instanceof CredentialPair)) {
            this.activity.returnResult("-10000", "Internal Error");
            return;
        }
        
        CredentialPair pair = (CredentialPair) param;
        pair.getKey();
        // This value from the request pair is handed on together with the server's uafRequest when
        // the status is 1200.
        String originalData = pair.getValue();
        Logger2.logVerbose(PatternCodec.decodeString("") + json);
        
        if (TextUtils.isEmpty(json)) {
            this.activity.returnResult("-10002", "Network Error");
            return;
        }
        
        try {
            ReqPostResponseData response = this.activity.gson.fromJson(json, ReqPostResponseData.class);
            // Only a zero httpResCode goes on to check statusCode. A status of 1200 continues to
            // callShowMessage, and any other status is returned as text with the Description, so
            // 1401 becomes "1401".
            if (response.httpResCode == 0) {
                if (response.statusCode == 1200) {
                    String uafRequest = response.uafRequest;
                    PatternActivity.callShowMessage(this.activity, originalData, uafRequest);
                } else {
                    this.activity.returnResult(String.valueOf(response.statusCode), response.Description);
                }
            } else {
                // The HTTP code is put into the message, so 500 gives "http:500".
                this.activity.returnResult("-10003", "http:" + response.httpResCode);
            }
        } catch (JsonSyntaxException e) {
            Logger2.logError(GitpleWebAppInterface.decodeXorString("") + json);
            this.activity.returnResult("-10001", "Json Parsing Error");
        }
    }

    @Override
    public void onFailure(String json) {
        if (TextUtils.isEmpty(json)) {
            this.activity.returnResult("-10002", "Network Error");
            return;
        }
        try {
            ResPostResponseData resPostResponseData = this.activity.gson.fromJson(json, ResPostResponseData.class);
            if (resPostResponseData.httpResCode == 0) {
                // Unlike onSuccess, a zero httpResCode here hands the status code and description
                // to callUpdateError instead of ending with returnResult.
                PatternActivity.callUpdateError(this.activity, resPostResponseData.statusCode, resPostResponseData.Description);
            } else {
                this.activity.returnResult("-10003", "http:" + resPostResponseData.httpResCode);
            }
        } catch (JsonSyntaxException e) {
            Logger2.logError(PatternCodec.decodeString("") + json);
            this.activity.returnResult("-10001", "Json Parsing Error");
        }
    }

    public PatternNetworkCallback(PatternActivity patternActivity) {
        this.activity = patternActivity;
    }
}
