/*
 * Forwards each Android Activity lifecycle callback to every registered LifecycleNotifier, in the
 * order the notifiers were first added. One shared instance holds the notifiers. Notifiers should
 * be added before this instance is passed to Application.registerActivityLifecycleCallbacks, so
 * that they receive the first events.
 */
package io.ralvotro.core.notify;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

// Application 의 Activity 생명주기를 등록된 LifecycleNotifier 들에게 전달한다
public class LifecycleCallback implements Application.ActivityLifecycleCallbacks {

    private static final LifecycleCallback instance = new LifecycleCallback();

    private final Map<String, LifecycleNotifier> notifiers = new LinkedHashMap<>();

    public static LifecycleCallback getInstance() {
        return instance;
    }

    public void addNotifier(String key, LifecycleNotifier notifier) {
        // put replaces a notifier already stored under the same key and keeps its position, so
        // adding the same key twice leaves one notifier.
        notifiers.put(key, notifier);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (LifecycleNotifier notifier : notifiers.values()) {
            notifier.created(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (LifecycleNotifier notifier : notifiers.values()) {
            notifier.started(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (LifecycleNotifier notifier : notifiers.values()) {
            notifier.resumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (LifecycleNotifier notifier : notifiers.values()) {
            notifier.paused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (LifecycleNotifier notifier : notifiers.values()) {
            notifier.stopped(activity);
        }
    }

    /**
     * Saved-state events are not forwarded, because LifecycleNotifier has no method for them.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (LifecycleNotifier notifier : notifiers.values()) {
            notifier.destroyed(activity);
        }
    }
}
