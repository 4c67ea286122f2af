package unnamed;

import android.view.View;

public class PincodeUiUpdater implements Runnable {

    public final PincodeVerifyThread2 owner;

    public PincodeUiUpdater(PincodeVerifyThread2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.progressBar.setVisibility(View.VISIBLE);
    }
}
