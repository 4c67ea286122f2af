package unnamed;

import android.view.View;

public class ShowViewTask2 implements Runnable {

    public final PincodeVerifyThread owner;

    public ShowViewTask2(PincodeVerifyThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.progressBar.setVisibility(View.VISIBLE);
    }
}
