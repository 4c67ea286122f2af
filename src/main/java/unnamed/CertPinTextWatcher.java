/*
 * Enables the export button only when all three input fields hold exactly four characters and
 * turns its text white; otherwise it disables the button with a decoded color. Only onTextChanged
 * does any work.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import kr.or.gartavik.nfcs.m.dalleria.activity.KSW_Activity_ICRSExportCert;

public class CertPinTextWatcher implements TextWatcher {

    public final KSW_Activity_ICRSExportCert activity;

    public CertPinTextWatcher(KSW_Activity_ICRSExportCert activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Focus moves to the button once the third field reaches four characters, even if the
        // other fields are incomplete.
        if (this.activity.inputField3.getText().length() == 4) {
            this.activity.exportButton.requestFocus();
        }
        // Lengths are read from the fields themselves rather than from s, so an edit in any field
        // re-checks all three.
        if (this.activity.inputField1.getText().length() == 4
                && this.activity.inputField2.getText().length() == 4
                && this.activity.inputField3.getText().length() == 4) {
            this.activity.exportButton.setEnabled(true);
            this.activity.exportButton.setTextColor(Color.WHITE);
            return;
        }
        // Any length other than four fails the check, so five characters disable the button too.
        this.activity.exportButton.setEnabled(false);
        this.activity.exportButton.setTextColor(Color.parseColor(LabelTextE.decryptText("")));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
