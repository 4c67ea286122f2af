package unnamed;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import kr.or.gartavik.nfcs.m.webview.WebViewActivity;

/**
 * Runs after the app review information request finishes; on success it starts the review flow.
 */
public class ReviewInfoCompleteListener implements OnCompleteListener<ReviewInfo> {
    public final WebViewActivity activity;

    public ReviewInfoCompleteListener(WebViewActivity act) {
        activity = act;
    }

    @Override
    public void onComplete(Task<ReviewInfo> task) {
        // A failed request is dropped silently, so no review flow is shown and nothing is
        // reported.
        if (task.isSuccessful()) {
            // We can get the ReviewInfo object
            ReviewInfo reviewInfo = task.getResult();
            Task<Void> flow = WebViewActivity.getReviewManager(activity).launchReviewFlow(activity, reviewInfo);
            // The listener on the launched flow receives this object, giving it access to the same
            // activity.
            flow.addOnCompleteListener(new TaskCompleteListener(this));
        }
    }
}
