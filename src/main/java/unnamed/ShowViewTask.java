package unnamed;

import android.view.View;

public class ShowViewTask implements Runnable {

    public final ProgressHost owner;

    public ShowViewTask(ProgressHost owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.progressLayout.setVisibility(View.VISIBLE);
    }
}
