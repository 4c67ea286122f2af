/*
 * Click handler that calls onSelected on the fragment's callback, between startEvent and endEvent
 * calls on the IMQAMpmAgent singleton that use the same pair of keys.
 */
package unnamed;

import android.view.View;

import io.ralvotro.mpm.IMQAMpmAgent;

public class ImageEditClickListener implements View.OnClickListener {

    public final ImageFragment owner;
    public ImageEditClickListener(ImageFragment owner) {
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
