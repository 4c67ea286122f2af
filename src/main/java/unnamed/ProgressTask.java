/*
 * Runnable that switches to the UI thread, closes the progress dialog if it is showing, returns
 * resultIntent with RESULT_OK, and finishes the activity.
 */
package unnamed;

import android.app.Activity;

import kr.or.gartavik.nfcs.m.dalleria.activity.KSW_Activity_Pwd_DecWireless;

public class ProgressTask implements Runnable {
    public final KSW_Activity_Pwd_DecWireless activity;

    public ProgressTask(KSW_Activity_Pwd_DecWireless activity, Object unused) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 비밀번호 확인 완료: 진행 창을 닫고 결과 반환
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null and isShowing checks let this run safely when no dialog was created or
                // it has already closed.
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                // The result must be set before finish(); otherwise the caller would not receive
                // resultIntent with RESULT_OK.
                activity.setResult(Activity.RESULT_OK, activity.resultIntent);
                activity.finish();
            }
        });
    }
}
