/*
 * Runnable that drives one certificate import step. It calls import2 on the activity's protocol,
 * copies the status and pending text from the returned table into the activity, and sets
 * certManager to saving mode 4. Depending on the status it pulls certificate and key blobs from
 * the protocol, stores them through certManager, and posts the outcome to the activity's handler.
 * The activity is the shared state: this task writes certData, kmCertData, privateKeyData,
 * kmPrivateKeyData, importing, statusText and pendingText before it sends the message the handler
 * side reacts to. Codes sent: 2 on a true save, 5 on a false or throwing save, and 8 or 4 for the
 * other status cases.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import kr.or.gartavik.nfcs.m.dalleria.activity.KSW_Activity_ICRSImportCert;

public class CertStartImportTask implements Runnable {
    public final KSW_Activity_ICRSImportCert importActivity;

    public CertStartImportTask(KSW_Activity_ICRSImportCert activity) {
        importActivity = activity;
    }

    @Override
    public void run() {
        Hashtable<String, Object> hashtable = importActivity.protocol.import2();
        // If the table has no status entry, statusText is null and the first equals call below
        // throws NullPointerException.
        importActivity.statusText = (String) hashtable.get(CertStrings.decodeString((Object) ""));
        importActivity.pendingText = (String) hashtable.get(NotificationHelper.decodeString(""));
        // The saving mode is set before either saveCert call, so both save branches run under mode
        // 4.
        importActivity.certManager.setCertSavingMode(4);
        if (importActivity.statusText.equals(CertStrings.decodeString((Object) ""))) {
            importActivity.certData = importActivity.protocol.getCert();
            importActivity.kmCertData = importActivity.protocol.getKey();
            try {
                importActivity.importing = importActivity.certManager.saveCert(importActivity.certData, importActivity.kmCertData);
                Logger2.logVerbose(importActivity.certData.length + NotificationHelper.decodeString("") + importActivity.kmCertData.length);
                // The importing flag picks the code: true sends 2, false sends 5, the same code
                // the IOException path sends.
                importActivity.handler.sendMessage(importActivity.handler.obtainMessage(importActivity.importing ? 2 : 5));
            } catch (IOException e) {
                importActivity.handler.sendMessage(importActivity.handler.obtainMessage(5));
            }
        } else if (importActivity.statusText.equals(CertStrings.decodeString((Object) ""))) {
            importActivity.certData = importActivity.protocol.getCert();
            importActivity.kmCertData = importActivity.protocol.getKey();
            importActivity.privateKeyData = importActivity.protocol.getKmCert();
            importActivity.kmPrivateKeyData = importActivity.protocol.getKmKey();
            try {
                // The four-argument save takes the blobs in the order cert, key, km cert, km key
                // as fetched just above.
                importActivity.importing = importActivity.certManager.saveCert(importActivity.certData, importActivity.kmCertData, importActivity.privateKeyData, importActivity.kmPrivateKeyData);
                Logger2.logVerbose(importActivity.certData.length + NotificationHelper.decodeString("") + importActivity.kmCertData.length);
                importActivity.handler.sendMessage(importActivity.handler.obtainMessage(importActivity.importing ? 2 : 5));
            } catch (IOException e) {
                importActivity.handler.sendMessage(importActivity.handler.obtainMessage(5));
            }
        } else if (importActivity.statusText.equals(CertStrings.decodeString((Object) ""))) {
            importActivity.handler.sendMessage(importActivity.handler.obtainMessage(8));
        } else {
            // Both paths send code 4; they differ only in that the first also clears statusText
            // and pendingText.
            if (importActivity.errorTitle.equals(NotificationHelper.decodeString(""))) {
                importActivity.statusText = "";
                importActivity.pendingText = "";
                importActivity.handler.sendMessage(importActivity.handler.obtainMessage(4));
            } else
                importActivity.handler.sendMessage(importActivity.handler.obtainMessage(4));
        }
    }
}
