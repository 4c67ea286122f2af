/*
 * Runs when the SMS code task fails: it logs the exception and sends a JSON status to the page
 * under "NativeUtil.getSmsCertNo".
 */
package unnamed;

import com.google.android.gms.tasks.OnFailureListener;

import kr.or.gartavik.nfcs.m.webview.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCertFailureListener implements OnFailureListener {
    public final WebViewActivity activity;

    @Override
    public void onFailure(Exception e) {
        Logger2.logError(SharedPrefs.unscrambleText("") +  e.toString());
        JSONObject jo = new JSONObject();
        try {
            jo.put("statusCode", "");
            jo.put("statusMessage", DialogUtil.decodeString( "")
                    +  e.toString());
        } catch (JSONException e1) {
            // If a put fails, the error is logged here, and the object is still sent with whatever
            // it already holds.
            Logger2.logError(SharedPrefs.unscrambleText("") +  e1.getMessage());
        }
        WebViewActivity.getBridge(activity).webDataCallBack("NativeUtil.getSmsCertNo", jo.toString());
    }


    public SmsCertFailureListener(WebViewActivity activity) {
        this.activity = activity;
    }
}
