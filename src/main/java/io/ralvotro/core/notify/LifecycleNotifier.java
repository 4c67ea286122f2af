/*
 * Receives the Activity lifecycle events that LifecycleCallback forwards, one method per event;
 * created also gets the saved-state Bundle.
 */
package io.ralvotro.core.notify;

import android.app.Activity;
import android.os.Bundle;

public abstract class LifecycleNotifier {

    public abstract void created(Activity activity, Bundle savedInstanceState);

    public abstract void started(Activity activity);

    public abstract void resumed(Activity activity);

    public abstract void paused(Activity activity);

    public abstract void stopped(Activity activity);

    public abstract void destroyed(Activity activity);
}
