/*
 * Runnable that checks a 12-character code typed across three input fields of the handler's
 * activity. If the code passes, it asks the activity's protocol to export the activity's
 * certificate and private key with it. Each outcome sets the activity's errorTitle and
 * errorMessage and sends a message code to the activity's handler: 4 for bad input, and otherwise
 * 1, 3 or 2, chosen by the title export1 returns.
 */
package unnamed;

import java.util.Hashtable;

import kr.or.gartavik.nfcs.m.webview.GitpleWebAppInterface;

public class CertInputCheckTask implements Runnable {
    public final ExportCertHandler handler;

    public CertInputCheckTask(ExportCertHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // The three texts are joined before trimming, so only leading spaces of the first field
        // and trailing spaces of the third are removed before the length check.
        String input = this.handler.activity.inputField1.getText().toString() + this.handler.activity.inputField2.getText().toString() + this.handler.activity.inputField3.getText().toString();
        input = input.trim();
        // Emptiness is tested on the untrimmed field texts, so a field holding only spaces passes
        // here and is left to the length test.
        if ((this.handler.activity.inputField1.getText().toString().equals("")) || (this.handler.activity.inputField2.getText().toString().equals("")) || (this.handler.activity.inputField3.getText().toString().equals(""))) {
            this.handler.activity.errorTitle = "";
            this.handler.activity.errorMessage = "";
            this.handler.activity.handler.sendMessage(this.handler.activity.handler.obtainMessage(4));
            return ;
        }
        if (input.length() != 12) {
            this.handler.activity.errorTitle = "";
            this.handler.activity.errorMessage = "";
            this.handler.activity.handler.sendMessage(this.handler.activity.handler.obtainMessage(4));
            return;
        }
        // The export result is read back as a title and a message, and the title alone decides
        // which message code is sent.
        Hashtable<String, String> result = this.handler.activity.protocol.export1(this.handler.activity.certData, this.handler.activity.privateKeyData, input);
        this.handler.activity.errorTitle = ((String)result.get(Logger2.decodeString("")));
        this.handler.activity.errorMessage = ((String)result.get(GitpleWebAppInterface.decodeXorString("")));
        if (this.handler.activity.errorTitle.equals(Logger2.decodeString("")))
        {
            this.handler.activity.handler.sendMessage(this.handler.activity.handler.obtainMessage(1));
            return;
        }
        if (this.handler.activity.errorTitle.equals(GitpleWebAppInterface.decodeXorString("")))
        {
            this.handler.activity.handler.sendMessage(this.handler.activity.handler.obtainMessage(3));
            return;
        }
        // When this branch matches, the title and message are blanked before code 2 is sent; any
        // unmatched title also sends 2 but keeps the returned text.
        if (this.handler.activity.errorTitle.equals(Logger2.decodeString("")))
        {
            this.handler.activity.errorTitle = "";
            this.handler.activity.errorMessage = "";
            this.handler.activity.handler.sendMessage(this.handler.activity.handler.obtainMessage(2));
            return;
        }
        this.handler.activity.handler.sendMessage(this.handler.activity.handler.obtainMessage(2));
    }
}
