/*
 * Success callback that creates and registers the activity's SMS receiver once. The receiver gets
 * an SmsCertCallback built from this registrar and is registered for a single intent action.
 */
package unnamed;

import android.content.IntentFilter;

import com.google.android.gms.tasks.OnSuccessListener;

import kr.or.gartavik.nfcs.m.sms.SmsReceiver;
import kr.or.gartavik.nfcs.m.webview.WebViewActivity;

public class SmsReceiverRegistrar implements OnSuccessListener<Void> {
    public final WebViewActivity activity;

    public SmsReceiverRegistrar(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Void aVoid) {
        // The null check keeps repeated success calls from registering a second receiver on the
        // same activity.
        if (WebViewActivity.getSmsReceiver(activity) == null) {
            WebViewActivity.setSmsReceiver(activity, new SmsReceiver(new SmsCertCallback(this)));
            activity.registerReceiver(WebViewActivity.getSmsReceiver(activity), new IntentFilter(UrlFetchThread.decodeString("")));
        }
    }
}
