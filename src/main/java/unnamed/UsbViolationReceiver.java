/*
 * Broadcast receiver that shows the activity's USB-violation exit dialog only when four conditions
 * all hold. These are a true boolean extra in the intent, an enabled debug setting reported by the
 * activity, and two decoded-string comparisons. The checks run in that order, and once one fails
 * the later ones are skipped.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.or.gartavik.nfcs.m.R;
import kr.or.gartavik.nfcs.m.ui.KinfaBaseActivity;

public class UsbViolationReceiver extends BroadcastReceiver {
    public final KinfaBaseActivity activity;

    private UsbViolationReceiver(KinfaBaseActivity activity) {
        this.activity = activity;

    }

    /**
     * Delegates to the private constructor; the marker argument is not kept.
     */
    public UsbViolationReceiver(KinfaBaseActivity activity, AccessMarker marker) {
        this(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras().getBoolean(JsonHelper.decodeLiteral("")) && 
            KinfaBaseActivity.callIsDebugSettingEnabled(this.activity, 
                context.getContentResolver()) &&
                AppKeys.decodeString("").equals(
                    JsonHelper.decodeLiteral("")) &&
                AppKeys.decodeString("").equals(
                    JsonHelper.decodeLiteral(""))) {
            // USB 위반 시 종료 다이얼로그 표시
            this.activity.showExitDialog(R.string.contents_usb_violation_dialog);
        }
    }

}
