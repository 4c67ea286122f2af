package unnamed;

import java.util.Hashtable;

import kr.or.gartavik.nfcs.m.dalleria.activity.KSW_Activity_ICRSImportCert;

public class ImportCertTask implements Runnable {

    public final KSW_Activity_ICRSImportCert cert;

    public ImportCertTask(KSW_Activity_ICRSImportCert cert) {
        this.cert = cert;
    }

    @Override
    public void run() {
        Hashtable<String, String> result = this.cert.protocol.import1();
        this.cert.errorTitle = result.get(
                LabelTextB.decodeString(""));
        this.cert.errorMessage = result.get(
                LabelTextB.decodeString(""));
        this.cert.importText = this.cert.protocol.generatedNumber();
        if (this.cert.errorTitle.equals(
                LabelTextB.decodeString(""))) {
            this.cert.handler.sendMessage(this.cert.handler.obtainMessage(1));
        } else if (this.cert.errorTitle.equals(
                LabelTextB.decodeString(""))) {
            this.cert.handler.sendMessage(this.cert.handler.obtainMessage(6));
        } else if (this.cert.errorTitle.equals(
                LabelTextB.decodeString(""))) {
            this.cert.errorTitle = "";
            this.cert.errorMessage = "";
            this.cert.handler.sendMessage(this.cert.handler.obtainMessage(3));
        } else {
            this.cert.handler.sendMessage(this.cert.handler.obtainMessage(3));
        }
    }

}
