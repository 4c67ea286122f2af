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
        String input = this.activity.ui.firstInput.getText().toString() + this.activity.ui.secondInput.getText().toString() + this.activity.ui.thirdInput.getText().toString();
        input = input.trim();
        if ((this.activity.ui.firstInput.getText().toString().equals("")) || (this.activity.ui.secondInput.getText().toString().equals("")) || (this.activity.ui.thirdInput.getText().toString().equals(""))) {
            this.activity.ui.resultCode = "";
            this.activity.ui.resultValue = "";
            this.activity.ui.handler.sendMessage(this.activity.ui.handler.obtainMessage(4));
            return ;
        }
        if (input.length() != 12) {
            this.activity.ui.resultCode = "";
            this.activity.ui.resultValue = "";
            this.activity.ui.handler.sendMessage(this.activity.ui.handler.obtainMessage(4));
            return;
        }
        result = this.activity.ui.certService.export1(this.activity.ui.certType, this.activity.ui.certPassword, input);
        this.activity.ui.resultCode = ((String)result.get(Logger2.decryptString("")));
        this.activity.ui.resultValue = ((String)result.get(GitpleWebAppInterface.decryptString("")));
        if (this.activity.ui.resultCode.equals(Logger2.decryptString("")))
        {
            this.activity.ui.handler.sendMessage(this.activity.ui.handler.obtainMessage(1));
            return;
        }
        if (this.activity.ui.resultCode.equals(GitpleWebAppInterface.decryptString("")))
        {
            this.activity.ui.handler.sendMessage(this.activity.ui.handler.obtainMessage(3));
            return;
        }
        if (this.activity.ui.resultCode.equals(Logger2.decryptString("")))
        {
            this.activity.ui.resultCode = "";
            this.activity.ui.resultValue = "";
            this.activity.ui.handler.sendMessage(this.activity.ui.handler.obtainMessage(2));
            return;
        }
        this.activity.ui.handler.sendMessage(this.activity.ui.handler.obtainMessage(2));
    }
}
