package unnamed;

import android.view.View;

import io.ralvotro.mpm.IMQAMpmAgent;

public class AnalyticsClickListener implements View.OnClickListener {

    public final ImageFragment owner;
    public AnalyticsClickListener(ImageFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        IMQAMpmAgent.getInstance().startEvent(CharsetNames.decodeString(""),
                CertificateInfo.decryptText(""));
        ImageFragment.getCallback(owner).onSelected();
        IMQAMpmAgent.getInstance().endEvent(CharsetNames.decodeString(""),
                CertificateInfo.decryptText(""));
    }
}
