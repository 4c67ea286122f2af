/*
 * Tracks one shared dialog and decodes strings with a key taken from the caller. showCommonDialog
 * dismisses any dialog still open before building a new one, so the static field always holds the
 * latest dialog shown.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import kr.or.gartavik.nfcs.m.R;

public class DialogUtil {

    /**
     * Static, so one dialog is tracked across all activities, and it keeps its activity referenced
     * until dismissed.
     */
    private static Dialog dialog;

    public static void showCommonDialog(Activity activity, int titleResId,
                                        int contentResId, int btnLeftResId, int btnRightResId,
                                        View.OnClickListener listener) {
        // A dialog cannot be shown on a destroyed or finishing activity, so those calls return and
        // leave the current dialog as it is.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()){
            return;
        }
        dismissDialog();

        dialog = new Dialog(activity);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common);

        Button btnNegative = (Button)dialog.findViewById(R.id.dialog_btn_left);
        Button btnPositive = (Button)dialog.findViewById(R.id.dialog_btn_right);
        TextView title = (TextView)dialog.findViewById(R.id.dialog_title);
        TextView content = (TextView)dialog.findViewById(R.id.dialog_content);

        title.setText(titleResId);
        content.setText(contentResId);
        btnNegative.setText(btnLeftResId);
        btnPositive.setText(btnRightResId);

        // Both buttons share one listener, which must tell them apart by the clicked view.
        btnNegative.setOnClickListener(listener);
        btnPositive.setOnClickListener(listener);

        dialog.show();
    }

    public static void dismissDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (IllegalArgumentException e) {

        }
    }

    public static String decodeString(Object obj) {
        String str = (String)obj;
        // Frame 0 is this method, so frame 1 is the caller, and its class and method names form
        // the key; the same input decodes differently for each caller.
        StackTraceElement st = new LinkageError().getStackTrace()[1];
        String key = st.getClassName() + st.getMethodName();
        int keyLength = key.length();
        int max = keyLength - 1;
        char[] cArr = new char[str.length()];
        int idx = cArr.length - 1;
        int keyIndex = max;
        // Decodes from the end, two characters per key character
        while (idx >= 0) {
            int nextIdx = idx - 1;
            // For a three-character input, indexes 2 and 1 use the key's last character and index
            // 0 uses the one before it; the key wraps back to its end.
            cArr[idx] = (char) (str.charAt(idx) ^ key.charAt(keyIndex) ^ 4);
            if (nextIdx < 0) {
                break;
            }
            cArr[nextIdx] = (char) (str.charAt(nextIdx) ^ key.charAt(keyIndex) ^ 72);
            idx = nextIdx - 1;
            keyIndex--;
            if (keyIndex < 0) {
                keyIndex = max;
            }
        }
        return new String(cArr);
    }
}
