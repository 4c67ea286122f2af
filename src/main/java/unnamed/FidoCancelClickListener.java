/*
 * Cancels FIDO authentication on click. It returns an empty code and the cancel message string to
 * the owning activity, wrapped in IMQA start and end events.
 */
package unnamed;

import android.view.View;

import io.ralvotro.mpm.IMQAMpmAgent;

import kr.or.gartavik.nfcs.m.R;

public class FidoCancelClickListener implements View.OnClickListener {

    public final AuthBaseActivity owner;

    public FidoCancelClickListener(AuthBaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        IMQAMpmAgent.getInstance().startEvent(ResponseStrings.decodeString(""), Logger2.decodeString(""));
        owner.returnResult("", owner.getString(R.string.cancle_fido_auth));
        IMQAMpmAgent.getInstance().endEvent(ResponseStrings.decodeString(""), Logger2.decodeString(""));
    }
}
