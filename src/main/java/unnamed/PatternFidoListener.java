/*
 * Receives pattern authentication outcomes for the pattern activity. On success, the response
 * either goes to a background post thread or, for one client id, is parsed here and returned to
 * the activity as a result code and a message. On failure, the pattern is marked wrong and input
 * is disabled after five counted failures; error code 202 ends the flow at once instead.
 */
package unnamed;

import android.view.View;

import com.andrognito.patternlockview.PatternLockView;
import com.google.gson.JsonSyntaxException;
import com.teltevio.stonepass.libstonepass_sdk.SSUserManager;

import kr.or.gartavik.nfcs.m.R;
import kr.or.gartavik.nfcs.m.teltevio.data.BasePostResponseData;
import kr.or.gartavik.nfcs.m.teltevio.view.PatternActivity;

public class PatternFidoListener implements SSUserManager.SSFidoListener {

    public final String clientId;

    public final PatternActivity activity;

    public PatternFidoListener(PatternActivity activity, String clientId) {
        this.activity = activity;
        this.clientId = clientId;
    }

    @Override
    public void authenticationSucceeded(String fidoResponse) {
        PatternActivity.getErrorLayout(activity).setVisibility(View.GONE);

        Logger2.logVerbose(TextCipher.decode((Object) "") + fidoResponse);

        // Compared ignoring case; any other client id hands the raw response to a daemon thread
        // that posts it, so this callback returns without waiting.
        if (!clientId.equalsIgnoreCase(TextDecoder.decode(""))) {
            PatternPostThread authThread = new PatternPostThread(activity);
            authThread.requestData = fidoResponse;
            authThread.setDaemon(true);
            authThread.start();
        } else {
            try {
                BasePostResponseData baseResponseData = activity.gson.fromJson(fidoResponse, BasePostResponseData.class);
                String fidoResult, message;
                // FIDO 등록 인증 성공 처리
                if (baseResponseData.statusCode == 0) {

                    // Status 0 means success and is reported with an empty result code.
                    fidoResult = "";
                    message = clientId + TextCipher.decode((Object) "");
                } else {

                    // Any other status is passed on as its decimal text; for example, 5 becomes
                    // "5".
                    fidoResult = String.valueOf(baseResponseData.statusCode);// 인증 실패 케이스
                    message = clientId + TextDecoder.decode("") + baseResponseData.statusCode;
                }

                activity.returnResult(fidoResult, message);
            } catch (JsonSyntaxException e) {

                Logger2.logError(TextCipher.decode((Object) "") + fidoResponse);
                // An unparsable response returns an empty code and an empty message.
                activity.returnResult("", "");
            }
        }
    }

    @Override
    public void authenticationFailed(int errorCode, String errorMessage) {
        PatternActivity.getPatternLockView(activity).setViewMode(PatternLockView.PatternViewMode.WRONG);
        PatternActivity.getErrorLayout(activity).setVisibility(View.VISIBLE);

        Logger2.logVerbose(TextDecoder.decode("") + errorMessage);

        // Returns before the attempt count is incremented, so this code never counts toward the
        // limit of five.
        if (errorCode == 202) {
            activity.returnResult(String.valueOf(errorCode), errorMessage);
            return;
        }

        PatternActivity.incrementAttemptCount(activity);

        // 5회 잘못 입력하면 입력 비활성화
        if (PatternActivity.getAttemptCount(activity) >= 5) {
            PatternActivity.getErrorText(activity).setText(activity.getString(R.string.easy_pass_pattern_error_fianl1));
            PatternActivity.getErrorText2(activity).setText(activity.getString(R.string.easy_pass_pattern_error_fianl2));
            PatternActivity.getPatternLockView(activity).setInputEnabled(false);
        } else {
            PatternActivity.getErrorText(activity).setText(activity.getString(R.string.easy_pass_pattern_error)
                    + TextCipher.decode((Object) "") + PatternActivity.getAttemptCount(activity) + TextDecoder.decode(""));
        }
    }
}
