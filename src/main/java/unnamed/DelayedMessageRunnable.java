/*
 * Runnable that shows a MessageDialog with the stored message; its button dismisses the dialog
 * and, when autoClose is set, ends the fingerprint activity with an empty code and the same
 * message.
 */
package unnamed;

import android.view.View;

import kr.or.gartavik.nfcs.m.teltevio.view.FingerprintActivity;

public class DelayedMessageRunnable implements Runnable {
    public final FingerprintActivity activity;
    public final String message;
    public final boolean autoClose;
    /**
     * Kept in a field so the anonymous listener can reach its own dialog; it is assigned before
     * show(), so a click always sees it set.
     */
    private MessageDialog dialog;

    public DelayedMessageRunnable(FingerprintActivity activity, String message, boolean autoClose) {
        this.activity = activity;
        this.message = message;
        this.autoClose = autoClose;
    }

    @Override
    public void run() {
        dialog = new MessageDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // 확인 후 인증 화면 종료
                if (autoClose) {
                    // The message shown in the dialog is also the message passed back through
                    // returnResult.
                    activity.returnResult("", message);
                }
            }
        }, message, true, false);
        dialog.show();
    }
}
