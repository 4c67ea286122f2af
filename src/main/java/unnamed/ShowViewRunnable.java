package unnamed;

import android.view.View;

public class ShowViewRunnable implements Runnable {
    public final LoadingHolder holder;

    @Override
    public void run() {
        holder.activity.progressBar.setVisibility(View.VISIBLE);
    }

    public ShowViewRunnable(LoadingHolder loadingHolder) {
        this.holder = loadingHolder;
    }
}
