/*
 * Dialog click handler bound to a DelayedMessageRunnable: when that runnable's message matches a
 * decoded value ignoring case and autoClose is set, it only dismisses the dialog; otherwise it
 * posts a new DelayedMessageRunnable with autoClose false to the UI thread.
 */
package unnamed;

import android.content.DialogInterface;

import kr.or.gartavik.nfcs.m.webview.WebViewAndroidBridge;

public class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final DelayedMessageRunnable screen;
    public ConfirmClickListener(DelayedMessageRunnable runnable) {
        screen = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(screen.message.equalsIgnoreCase(LaunchGuard.decryptString("")))
        {
            if(screen.autoClose)
            {
                dialog.dismiss();
                return;
            }
        }

        screen.activity.runOnUiThread(new DelayedMessageRunnable(screen.activity, WebViewAndroidBridge.decryptString(""), false));
    }
}
