/*
 * Close-button handler that ends the authentication screen with an empty code and the cancel-auth
 * string resource, with the returnResult call placed between startEvent and endEvent on the
 * IMQAMpmAgent singleton using the same two keys.
 */
package unnamed;

import android.view.View;

import io.ralvotro.mpm.IMQAMpmAgent;

import kr.or.gartavik.nfcs.m.R;

public class FidoCloseClickListener implements View.OnClickListener {
    public final AuthBaseActivity owner;

    @Override
    public void onClick(View view) {
        IMQAMpmAgent.getInstance().startEvent(AibScrapingManager.xorDecode(""), PatternCodec.decodeString(""));
        this.owner.returnResult("",this.owner.getString(R.string.cancle_fido_auth));
        IMQAMpmAgent.getInstance().endEvent(AibScrapingManager.xorDecode(""), PatternCodec.decodeString(""));
    }

    public FidoCloseClickListener(AuthBaseActivity authBaseActivity) {
        this.owner = authBaseActivity;
    }
}
