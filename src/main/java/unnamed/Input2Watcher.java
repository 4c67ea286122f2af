/*
 * Text watcher that moves focus from the second input field to the third once the second holds
 * four characters.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import kr.or.gartavik.nfcs.m.dalleria.activity.KSW_Activity_ICRSExportCert;

public class Input2Watcher implements TextWatcher {
    public final KSW_Activity_ICRSExportCert activity;

    public Input2Watcher(KSW_Activity_ICRSExportCert activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // It reads the field, not s, and tests for exactly 4, so a paste that jumps from 3 to 5
        // characters does not move focus.
        if(this.activity.inputField2.getText().length() == 4) {
            this.activity.inputField3.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
