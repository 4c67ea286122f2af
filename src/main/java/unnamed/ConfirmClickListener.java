package unnamed;

import android.content.DialogInterface;

import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

public class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final DelayedMessageRunnable screen;
    public ConfirmClickListener(DelayedMessageRunnable activity) {
        screen = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(screen.guard.activity.equalsIgnoreCase(LaunchGuard.decryptString("")))
        {
            if(screen.dismissable)
            {
                dialog.dismiss();
                return;
            }
        }

        screen.guard.showDelayedMessage("", WebViewAndroidBridge.decryptString(""));
    }
}
