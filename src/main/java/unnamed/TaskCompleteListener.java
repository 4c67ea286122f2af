/*
 * Implements the Play Core OnCompleteListener for a Void task while holding the
 * ReviewInfoCompleteListener passed in; task completion triggers no work here.
 */
package unnamed;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public class TaskCompleteListener implements OnCompleteListener<Void> {

    public final ReviewInfoCompleteListener owner;

    public TaskCompleteListener(final ReviewInfoCompleteListener listener) {
        owner = listener;
    }

    @Override
    public void onComplete(Task<Void> task) {

    }
}
