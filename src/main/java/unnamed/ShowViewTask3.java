package unnamed;

import android.view.View;

public class ShowViewTask3 implements Runnable {
    public final ProgressHolder parent;

    public ShowViewTask3(ProgressHolder holder) {
        parent = holder;
    }

    @Override
    public void run() {
        parent.owner.progressBar.setVisibility(View.VISIBLE);
    }
}
