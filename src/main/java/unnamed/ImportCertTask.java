/*
 * Runs the certificate import through the activity's protocol. It stores the returned title and
 * message and a generated number on the activity, then reports the outcome to the activity's
 * handler as a message code. The title picks the code: 1 or 6 for two particular titles, and 3 for
 * any other title.
 */
package unnamed;

import java.util.Hashtable;

import kr.or.gartavik.nfcs.m.dalleria.activity.KSW_Activity_ICRSImportCert;

public class ImportCertTask implements Runnable {

    public final KSW_Activity_ICRSImportCert activity;

    public ImportCertTask(KSW_Activity_ICRSImportCert activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Hashtable<String, String> result = this.activity.protocol.import1();
        // Both fields come from the same result table under different keys. If the title key is
        // missing, errorTitle is null and the equals calls below throw NullPointerException.
        this.activity.errorTitle = result.get(
                LabelTextB.decodeString(""));
        this.activity.errorMessage = result.get(
                LabelTextB.decodeString(""));
        this.activity.importText = this.activity.protocol.generatedNumber();
        if (this.activity.errorTitle.equals(
                LabelTextB.decodeString(""))) {
            this.activity.handler.sendMessage(this.activity.handler.obtainMessage(1));
        } else if (this.activity.errorTitle.equals(
                LabelTextB.decodeString(""))) {
            this.activity.handler.sendMessage(this.activity.handler.obtainMessage(6));
        } else if (this.activity.errorTitle.equals(
                LabelTextB.decodeString(""))) {
            // This title also sends code 3, but it blanks the title and message first, so the
            // handler sees empty text instead of the protocol's.
            this.activity.errorTitle = "";
            this.activity.errorMessage = "";
            this.activity.handler.sendMessage(this.activity.handler.obtainMessage(3));
        } else {
            this.activity.handler.sendMessage(this.activity.handler.obtainMessage(3));
        }
    }

}
