/*
 * Handles pattern drawing on PatternActivity. A finished pattern is hashed into a pin string and
 * checked for length. It is then either verified at once or, in the confirm flow, stored on the
 * first attempt and compared on the second. Every completion, valid or not, schedules the
 * activity's pending runnable one second later.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.List;

import kr.or.gartavik.nfcs.m.R;
import kr.or.gartavik.nfcs.m.teltevio.view.PatternActivity;
import kr.or.gartavik.nfcs.m.webview.GitpleWebAppInterface;

public class PatternLockListener implements PatternLockViewListener {
    public final PatternActivity activity;

    public PatternLockListener(final PatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStarted() {
        Logger2.logVerbose(GitpleWebAppInterface.decodeXorString(""));
    }

    @Override
    public void onProgress(List<PatternLockView.Dot> progressDots) {
    }

    @Override
    public void onComplete(List<PatternLockView.Dot> list) {

        // The pin is computed before the length check, so it is built even for patterns that are
        // then rejected.
        String pinValue = PatternCodec.hashPatternFallback(PatternActivity.getPatternLockView(activity), list);

        //최소 6개이상 선택
        if (list.size() < 6) {
            // Example: a 4-dot pattern lands here, shows the minimum-length error and marks the
            // view WRONG; verifyPin is not called.
            PatternActivity.getErrorLayout(activity).setVisibility(View.VISIBLE);
            PatternActivity.getErrorText(activity).setText(activity.getString(R.string.easy_pass_pattern_error1));
            PatternActivity.getPatternLockView(activity).setViewMode(PatternLockView.PatternViewMode.WRONG);
        } else if (activity.clientId.equalsIgnoreCase(ToastHelper.decodeString((Object) ""))
                || activity.clientId.equalsIgnoreCase(GitpleWebAppInterface.decodeXorString(""))) {
            // For these client ids the first pattern drawn is verified directly, without a confirm
            // step.
            activity.verifyPin(pinValue);
        } else if (activity.clientId.equalsIgnoreCase(ToastHelper.decodeString((Object) ""))) {
            if (PatternActivity.isFirstAttempt(activity)) { //첫번째 시도: 패턴을 저장하고 다시 입력받음
                PatternActivity.getErrorLayout(activity).setVisibility(View.GONE);
                PatternActivity.setFirstAttempt(activity, false);
                // Stores the first pattern so the second drawing can be compared against it;
                // loadAuthData then runs with firstAttempt already false.
                PatternActivity.setPinInput(activity, pinValue);

                activity.loadAuthData();
            } else { //두번째 시도
                // The comparison ignores case.
                if (PatternActivity.getPinInput(activity).equalsIgnoreCase(pinValue)) { //일치할경우 검증
                    activity.verifyPin(pinValue);
                } else { //불일치시 오류 표시
                    PatternActivity.getErrorLayout(activity).setVisibility(View.VISIBLE);
                    PatternActivity.getErrorText(activity).setText(activity.getString(R.string.easy_pass_pattern_retry_error));
                    PatternActivity.getPatternLockView(activity).setViewMode(PatternLockView.PatternViewMode.WRONG);
                }
            }
        }

        // new Handler() binds to the calling thread's Looper, so the pending runnable runs on the
        // thread that delivered onComplete.
        new Handler().postDelayed(PatternActivity.getPendingRunnable(activity), 1000);
    }

    @Override
    public void onCleared() {
        Logger2.logVerbose(ToastHelper.decodeString((Object) ""));
    }
}
