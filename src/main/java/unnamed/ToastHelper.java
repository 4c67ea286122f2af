package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts, and offers three identity decode methods that only cast their argument to
 * String.
 */
public class ToastHelper {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * show is an alias of showToast; both display a Toast.LENGTH_SHORT message.
     */
    public static void show(Context context, String message) {
        showToast(context, message);
    }

    public static String decode(Object obj) {
        return (String) obj;
    }

    public static String decodeString(Object obj) {
        return (String) obj;
    }

    public static String decodeText(Object obj) {
        return (String) obj;
    }
}
