/*
 * Runnable that calls the activity's protocol.import2(), reads two status strings from the
 * returned table and, by the status, saves either one certificate/key pair or that pair plus the
 * km pair through the activity's certManager. Every input and result lives in the activity's
 * public fields, so whoever handles the messages sees what was stored. The outcome reaches the
 * activity's handler as a message code: 2 when saveCert returns true, 5 when it returns false or
 * throws IOException, 8 for one status and 4 otherwise.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import kr.or.gartavik.nfcs.m.dalleria.activity.KSW_Activity_ICRSImportCert;

public class CertImportTask implements Runnable {

    public final KSW_Activity_ICRSImportCert activity;

    public CertImportTask(KSW_Activity_ICRSImportCert act){
        activity = act;
    }

    @Override
    public void run() {
        Hashtable hashVal = activity.protocol.import2();

        // Both texts are stored on the activity before branching; the branches below compare
        // statusText, and one of them clears both texts again.
        activity.statusText = (String)hashVal.get(DialogUtil.decodeString(""));
        activity.pendingText =(String)hashVal.get(PatternCodec.decodeString(""));

        // Set before the status checks so both saveCert overloads run with the same mode; it is
        // set even when the status leads to no save at all.
        activity.certManager.setCertSavingMode(4);

        // First status: the certificate and key come from the protocol object itself, not from the
        // table.
        if(activity.statusText.equals(DialogUtil.decodeString("") ) ) {
            activity.certData = activity.protocol.getCert();
            activity.privateKeyData = activity.protocol.getKey();

            try {
                activity.importing = activity.certManager.saveCert(activity.certData
                        , activity.privateKeyData
                );

                // The boolean from saveCert, also kept in importing, picks message 2 when true and
                // 5 when false.
                activity.handler.sendMessage(activity.handler.obtainMessage(activity.importing ? 2 : 5));

            } catch (IOException e) {

                Logger2.logError(PatternCodec.decodeString("") + e.getMessage());

                activity.handler.sendMessage(activity.handler.obtainMessage(5));
            }
        }
        else if(activity.statusText.equals(DialogUtil.decodeString("") ) ) {
            activity.certData = (byte[])hashVal.get(PatternCodec.decodeString(""));
            activity.privateKeyData = (byte[])hashVal.get(DialogUtil.decodeString(""));
            activity.kmCertData = (byte[])hashVal.get(PatternCodec.decodeString(""));
            activity.kmPrivateKeyData = (byte[])hashVal.get(DialogUtil.decodeString(""));

            try {
                activity.importing = activity.certManager.saveCert(activity.certData
                        , activity.privateKeyData
                        , activity.kmCertData
                        , activity.kmPrivateKeyData
                );

                Logger2.logVerbose(activity.certData.length+PatternCodec.decodeString("")+activity.privateKeyData.length);
                activity.handler.sendMessage(activity.handler.obtainMessage(activity.importing ? 2 : 5));

            } catch (IOException e) {
                activity.handler.sendMessage(activity.handler.obtainMessage(5));
            }
        }
        else if(activity.statusText.equals(DialogUtil.decodeString("") ) ) {
            // Third status saves nothing and only forwards message 8.
            activity.handler.sendMessage(activity.handler.obtainMessage(8));

        } else if(activity.errorTitle.equals(PatternCodec.decodeString("") ) ) {

            // This branch is chosen by comparing errorTitle rather than statusText; it clears both
            // texts, while the final else sends the same message 4 but keeps them.
            activity.statusText = "";
            activity.pendingText = "";

            activity.handler.sendMessage(activity.handler.obtainMessage(4));
        }
        else {
            activity.handler.sendMessage(activity.handler.obtainMessage(4));
        }
    }
}
