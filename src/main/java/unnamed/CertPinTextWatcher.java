package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import kr.or.gartavik.nfcs.m.dalleria.activity.KSW_Activity_ICRSExportCert;

public class CertPinTextWatcher implements TextWatcher {

    public final KSW_Activity_ICRSExportCert cert;

    public CertPinTextWatcher(KSW_Activity_ICRSExportCert cert) {
        this.cert = cert;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (this.cert.inputField3.getText().length() == 4) {
            this.cert.exportButton.requestFocus();
        }
        if (this.cert.inputField1.getText().length() == 4
                && this.cert.inputField2.getText().length() == 4
                && this.cert.inputField3.getText().length() == 4) {
            this.cert.exportButton.setEnabled(true);
            this.cert.exportButton.setTextColor(Color.WHITE);
            return;
        }
        this.cert.exportButton.setEnabled(false);
        this.cert.exportButton.setTextColor(Color.parseColor(LabelTextE.decryptText("")));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
