package unnamed;

import java.util.Hashtable;

import kr.or.gartavik.nfcs.m.webview.GitpleWebAppInterface;

public class CertInputCheckTask implements Runnable {
    public final CertActivity activity;

    public CertInputCheckTask(CertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Hashtable<String, String> result = new Hashtable();
        String input = this.activity.activity.inputField1.getText().toString() + this.activity.activity.inputField2.getText().toString() + this.activity.activity.inputField3.getText().toString();
        input = input.trim();
        if ((this.activity.activity.inputField1.getText().toString().equals("")) || (this.activity.activity.inputField2.getText().toString().equals("")) || (this.activity.activity.inputField3.getText().toString().equals(""))) {
            this.activity.activity.errorTitle = "";
            this.activity.activity.errorMessage = "";
            this.activity.activity.handler.sendMessage(this.activity.activity.handler.obtainMessage(4));
            return ;
        }
        if (input.length() != 12) {
            this.activity.activity.errorTitle = "";
            this.activity.activity.errorMessage = "";
            this.activity.activity.handler.sendMessage(this.activity.activity.handler.obtainMessage(4));
            return;
        }
        result = this.activity.activity.protocol.export1(this.activity.activity.certData, this.activity.activity.privateKeyData, input);
        this.activity.activity.errorTitle = ((String)result.get(Logger2.decodeString("")));
        this.activity.activity.errorMessage = ((String)result.get(GitpleWebAppInterface.decodeXorString("")));
        if (this.activity.activity.errorTitle.equals(Logger2.decodeString("")))
        {
            this.activity.activity.handler.sendMessage(this.activity.activity.handler.obtainMessage(1));
            return;
        }
        if (this.activity.activity.errorTitle.equals(GitpleWebAppInterface.decodeXorString("")))
        {
            this.activity.activity.handler.sendMessage(this.activity.activity.handler.obtainMessage(3));
            return;
        }
        if (this.activity.activity.errorTitle.equals(Logger2.decodeString("")))
        {
            this.activity.activity.errorTitle = "";
            this.activity.activity.errorMessage = "";
            this.activity.activity.handler.sendMessage(this.activity.activity.handler.obtainMessage(2));
            return;
        }
        this.activity.activity.handler.sendMessage(this.activity.activity.handler.obtainMessage(2));
    }
}
