/*
 * Receives the stonepass SDK's FIDO PIN outcome for a PincodeActivity. On success it hides the
 * error layout, then either starts a daemon PincodePostThread with the result or, when clientId
 * matches a decoded value, parses the result as BasePostResponseData and passes a title and
 * message to returnResult. On failure it shows the error layout. Code 202 returns at once, while
 * other codes raise the attempt count, show final messages from the fifth attempt on, and
 * otherwise show the count and reload auth data.
 */
package unnamed;

import android.view.View;

import com.google.gson.JsonSyntaxException;
import com.teltevio.stonepass.libstonepass_sdk.SSUserManager;

import kr.or.gartavik.nfcs.m.R;
import kr.or.gartavik.nfcs.m.teltevio.data.BasePostResponseData;
import kr.or.gartavik.nfcs.m.teltevio.view.PincodeActivity;

public class PincodeFidoListener implements SSUserManager.SSFidoListener {
    public final PincodeActivity activity;

    /**
     * Selects the success branch through a case-insensitive comparison.
     */
    public final String clientId;

    public PincodeFidoListener(final PincodeActivity activity, final String clientId) {
        this.activity= activity;
        this.clientId= clientId;
    }

    @Override
    public void authenticationSucceeded(final String result) {
        PincodeActivity.getErrorLayout(this.activity).setVisibility(View.GONE);

        Logger2.logVerbose(new StringBuilder().insert(0, AppConstants.resolveText("")).append(result).toString());

        if(!clientId.equalsIgnoreCase(AibScrapingManager.xorDecode(""))) {
            final PincodePostThread postThread= new PincodePostThread(activity);
            postThread.pincode = result;
            // As a daemon, the post thread does not keep the process alive.
            postThread.setDaemon(true);
            postThread.start();
        } else {
            try {
                // A null result makes Gson return null, and reading statusCode then throws a
                // NullPointerException that this catch does not handle.
                BasePostResponseData basePostResponseData= this.activity.gson.fromJson(result, BasePostResponseData.class);

                String errorTitle= null;
                String errorMessage= null;
                // Status 0 gives an empty title and a message made of clientId plus a decoded
                // suffix; any other status becomes the title, so 404 gives "404" with a null
                // message.
                if(basePostResponseData.statusCode == 0) {
                    errorTitle = "";
                    errorMessage = new StringBuilder().insert(0, clientId).append(AppConstants.resolveText("")).toString();
                } else {
                    errorTitle = Integer.toString(basePostResponseData.statusCode);
                }

                this.activity.returnResult(errorTitle, errorMessage);
            } catch (JsonSyntaxException e) {
                // Malformed JSON is logged with the raw result and answered with an empty title
                // and message.
                Logger2.logError(new StringBuilder().insert(0, AibScrapingManager.xorDecode("")).append(result).toString());
                this.activity.returnResult("", "");
            }
        }
    }

    @Override
    public void authenticationFailed(final int errCode, final String errMsg) {
        PincodeActivity.getErrorLayout(this.activity).setVisibility(View.VISIBLE);

        Logger2.logVerbose(new StringBuilder().insert(0, AppConstants.resolveText("")).append(errMsg).toString());

        // Code 202 skips the attempt counter and returns the code as text along with errMsg.
        if(errCode == 202) {
            this.activity.returnResult(String.valueOf(errCode), errMsg);
        } else {
            PincodeActivity.incrementAttemptCount(this.activity);

            // The count rises before this check, so the fifth failure (count 5) shows the final
            // messages and starts no reload; at count 3 the text is the base error string, a
            // decoded string, 3, and a decoded suffix.
            if(PincodeActivity.getAttemptCount(this.activity) >= 5) {
                PincodeActivity.getErrorText(this.activity).setText(this.activity.getString(R.string.easy_pass_pincode_error_fianl1));
                PincodeActivity.getErrorText2(this.activity).setText(this.activity.getString(R.string.easy_pass_pincode_error_fianl2));
            } else {
                PincodeActivity.getErrorText(this.activity).setText(new StringBuilder().insert(0, this.activity.getString(R.string.easy_pass_pincode_error)).append(AibScrapingManager.xorDecode("")).append(PincodeActivity.getAttemptCount(this.activity)).append(AppConstants.resolveText("")).toString());
                // Reloading only on non-final failures lets the user try again until the limit is
                // reached.
                this.activity.loadAuthData();
            }
        }
    }
}
