/*
 * Click handler that ends the app: it records the start of an IMQA MPM event and then ends the
 * whole process with System.exit(0), not only the given activity.
 */
package unnamed;

import android.view.View;

import io.ralvotro.mpm.IMQAMpmAgent;

import kr.or.gartavik.nfcs.m.ui.KinfaBaseActivity;
import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

public class ExitOnClickListener implements View.OnClickListener {
    public final KinfaBaseActivity activity;

    public ExitOnClickListener(KinfaBaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        IMQAMpmAgent.getInstance().startEvent(SharedPrefs.unscrambleText(""), WebViewAndroidBridge.decryptString(""));
        System.exit(0);

        IMQAMpmAgent.getInstance().endEvent(SharedPrefs.unscrambleText(""), WebViewAndroidBridge.decryptString(""));
    }
}
