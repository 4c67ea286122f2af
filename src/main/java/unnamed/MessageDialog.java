/*
 * Custom alert dialog with an icon, an optional title, a message and one positive button, styled
 * red for errors and blue otherwise. The constructors only store values. Views are looked up and
 * filled in onCreate, which runs during the first show, and show then widens the window to 90% of
 * the screen. Only the second constructor sets a title and an alignment; the others keep the
 * layout's title text and center the message.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kr.or.gartavik.nfcs.m.R;

public class MessageDialog extends Dialog {

    /**
     * Must be an Activity, because show casts it to read the display size.
     */
    private Context context;
    private View.OnClickListener listener;
    private CharSequence message, title;
    private String positiveText;
    private boolean isError, cancelable;

    private ImageView iconView;
    private TextView titleView, messageView;
    private Button positiveButton;
    /**
     * Default used by the two constructors that take no alignment.
     */
    private int messageAlignment = View.TEXT_ALIGNMENT_CENTER;

    public MessageDialog(Context context, View.OnClickListener listener, CharSequence message, String positiveText,
                         boolean isError, boolean cancelable) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.message = message;
        this.positiveText = positiveText;
        this.isError = isError;
        this.cancelable = cancelable;
    }

    public MessageDialog(Context context, View.OnClickListener listener, CharSequence title, CharSequence message,
                         String positiveText, boolean isError, boolean cancelable, int messageAlignment) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.message = message;
        this.positiveText = positiveText;
        this.isError = isError;
        this.cancelable = cancelable;
        this.title = title;
        this.messageAlignment = messageAlignment;
    }

    /**
     * No button label is given here, so the layout's own label is kept.
     */
    public MessageDialog(Context context, View.OnClickListener listener, CharSequence message, boolean isError,
                         boolean cancelable) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.message = message;
        this.isError = isError;
        this.cancelable = cancelable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Dims the activity behind the dialog to 80%.
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        // Window features must be requested before setContentView, so this call cannot move below
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kinfa_custom_dialog);

        iconView = findViewById(R.id.ivTitleIcon);
        titleView = findViewById(R.id.tvTitle);

        if (title != null)
            titleView.setText(title);

        messageView = findViewById(R.id.tvMsg);
        messageView.setText(message);
        messageView.setTextAlignment(messageAlignment);

        positiveButton = findViewById(R.id.btPositive);
        // A null or empty label keeps the button text defined in the layout.
        if (positiveText != null && !positiveText.isEmpty()) {
            positiveButton.setText(positiveText);
        }
        // Clicks go to the caller's listener; nothing here dismisses the dialog.
        positiveButton.setOnClickListener(listener);

        if (isError) {
            iconView.setBackgroundResource(R.drawable.kinfa_popup_icon_app_error);
            positiveButton.setBackgroundResource(R.drawable.kinfa_bg_dialog_btn_red_radius);
        } else {
            iconView.setBackgroundResource(R.drawable.kinfa_popup_icon_app_comp);
            positiveButton.setBackgroundResource(R.drawable.kinfa_bg_dialog_btn_blue_radius);
        }

        setCancelable(cancelable);
    }

    @Override
    public void show() {
        // Comes first because it creates the dialog window, running onCreate on the first show,
        // and the layout below is applied to that shown window.
        super.show();
        final Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        Window window = getWindow();

        // Width is 90% of the display width, truncated, so a 1080 pixel display gives 972; the
        // height keeps the window's current height attribute.
        int x = (int) (size.x * 0.9);
        int y = window.getAttributes().height;

        window.setLayout(x, y);
    }
}
