/*
 * Item action that swaps a CheckImageActivity between showing its next button and showing its edit
 * menu, so that one is shown and the other hidden after each call.
 */
package unnamed;

import android.view.View;

import com.ml.cloudocr.CheckImageActivity;

public class EditMenuToggle implements ItemActionListener {
    public final CheckImageActivity activity;

    public EditMenuToggle(CheckImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected() {
        // Any state other than VISIBLE, including INVISIBLE, takes the else branch, which shows
        // the button and hides the menu.
        if(CheckImageActivity.getNextButton(this.activity).getVisibility() == View.VISIBLE) {
            CheckImageActivity.getNextButton(this.activity).setVisibility(View.GONE);
            CheckImageActivity.getEditMenu(this.activity).setVisibility(View.VISIBLE);
        } else {
            CheckImageActivity.getNextButton(this.activity).setVisibility(View.VISIBLE);
            CheckImageActivity.getEditMenu(this.activity).setVisibility(View.GONE);
        }

    }
}
