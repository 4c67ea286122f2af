/*
 * Handles fingerprint FIDO results for FingerprintActivity. On failure it updates the activity's
 * error views and attempt counter. Some failure codes show a delayed message only while FIDO is
 * not yet active, and code 202 always returns a result. Every other failure marks FIDO active and
 * updates the error UI. On success, the userId either starts a background post thread, or the
 * message is parsed as a server response that leads to a retry, a success result or the server's
 * error.
 */
package unnamed;

import android.view.View;

import com.google.gson.JsonSyntaxException;
import com.teltevio.stonepass.libstonepass_sdk.SSUserManager;

import kr.or.gartavik.nfcs.m.R;
import kr.or.gartavik.nfcs.m.teltevio.data.BasePostResponseData;
import kr.or.gartavik.nfcs.m.teltevio.view.FingerprintActivity;

public class FingerprintAuthCallback implements SSUserManager.SSFidoListener {

    public final FingerprintActivity activity;
    public final String userId;
    public final String authCode;

    @Override
    public void authenticationFailed(int errorCode, String errorMessage) {
        Logger2.logVerbose(ToastHelper.decodeString("") + errorCode + DialogUtil.decodeString("") + errorMessage);
        // These guards apply only while FIDO is inactive; once it is active, codes 5 to 9, 255,
        // 200 and 201 fall through to the switch default and show errorMessage.
        if (!FingerprintActivity.isFidoActive(activity)
                && (errorCode == 5 || errorCode == 6 || errorCode == 7 || errorCode == 8 || errorCode == 9 || errorCode == 255)) {
            FingerprintActivity.invokeShowMessageDelayed(activity, activity.getString(R.string.easy_pass_fingerprint_noti2_dialog_title), true);
            return;
        } else if (!FingerprintActivity.isFidoActive(activity)
                && (errorCode == 200 || errorCode == 201)) {
            FingerprintActivity.invokeShowMessageDelayed(activity, activity.getString(R.string.easy_pass_fingerprint_noti3_dialog_title), true);
            return;
        } else if (errorCode == 202) {
            activity.returnResult(String.valueOf(errorCode), errorMessage);
            return;
        }

        // Reached for every code not returned above, so later failures skip the inactive-only
        // messages.
        FingerprintActivity.setFidoActive(activity, true);

        switch (errorCode) {
            // Code 3 changes nothing beyond marking FIDO active.
            case 3:
                break;
            case 10:
                FingerprintActivity.getFingerprintImage(activity).setBackgroundResource(R.drawable.kinfa_fingerprint_r);
                FingerprintActivity.getErrorLayout(activity).setVisibility(View.VISIBLE);
                int attemptCount = FingerprintActivity.getAttemptCount(activity);
                String finalErrorString = "";
                // The extra leading text is added only when exactly 5 attempts were counted; the
                // count then resets to 0 and the timeout restarts, so a later code 11 counts from
                // 1 again.
                if (attemptCount == 5) {
                    finalErrorString = activity.getString(R.string.easy_pass_fingerprint_error_fianl1);
                }
                finalErrorString += activity.getString(R.string.easy_pass_fingerprint_error_fianl2);
                FingerprintActivity.setAttemptCount(activity, 0);
                FingerprintActivity.invokeRestartTimeout(activity);
                FingerprintActivity.getErrorText(activity).setText(finalErrorString);
                break;
            case 11:
                // The count is incremented before display, so a failure after 2 counted attempts
                // shows 3 in the message.
                FingerprintActivity.incrementAttemptCount(activity);

                FingerprintActivity.getFingerprintImage(activity).setBackgroundResource(R.drawable.kinfa_fingerprint_r);
                FingerprintActivity.getErrorLayout(activity).setVisibility(View.VISIBLE);
                FingerprintActivity.getErrorText(activity).setText(activity.getString(R.string.easy_pass_fingerprint_error) + ToastHelper.decodeString("") + FingerprintActivity.getAttemptCount(activity) + DialogUtil.decodeString(""));
                break;
            default:
                FingerprintActivity.getErrorText(activity).setText(errorMessage);
                break;
        }
    }

    @Override
    public void authenticationSucceeded(String message) {
        FingerprintActivity.getErrorLayout(activity).setVisibility(View.GONE);

        Logger2.logVerbose(ToastHelper.decodeString("") + message);
        if (!userId.equalsIgnoreCase(DialogUtil.decodeString(""))) {
            FingerprintPostThread launcher = new FingerprintPostThread(activity);
            launcher.resultJson = message;
            // setDaemon must come before start, because Thread throws IllegalThreadStateException
            // once the thread is running.
            launcher.setDaemon(true);
            launcher.start();
        } else {
            try {
                BasePostResponseData basePostResponse = activity.gson.fromJson(message, BasePostResponseData.class);
                // Status 99 sends a new request with the same userId and authCode through
                // requestWithCookies, passing the activity's FIDO callback.
                if (basePostResponse.statusCode == 99) {
                    String requestData = RequestUtils.buildRequestJson(userId, authCode, "", activity.userName, activity.titleMode, activity.deviceId);
                    RequestParams params = new RequestParams(userId, authCode, activity.titleMode, false);
                    activity.requestWithCookies(activity.requestType, userId, params, requestData, FingerprintActivity.getFidoCallback(activity));
                } else if (basePostResponse.statusCode == 0) {
                    activity.returnResult("", userId + ToastHelper.decodeString(""));
                } else {
                    // Any other status returns its number as the code, together with the server's
                    // Description.
                    String code = String.valueOf(basePostResponse.statusCode);
                    String description = basePostResponse.Description;
                    activity.returnResult(code, description);
                }
            } catch (JsonSyntaxException e) {
                Logger2.logError(DialogUtil.decodeString("") + message);
                activity.returnResult("", "");
            }
        }
    }

    public FingerprintAuthCallback(FingerprintActivity activity, String userId, String authCode) {
        this.activity = activity;
        this.userId = userId;
        this.authCode = authCode;
    }
}
