/*
 * Disables a view when it is clicked; reset enables it again.
 */
package com.example.app;

import android.view.View;

public class ClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        v.setEnabled(false);
    }

    public void reset(View v) {
        v.setEnabled(true);
    }
}
