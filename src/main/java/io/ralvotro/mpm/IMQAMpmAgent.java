/*
 * Entry point that an app uses to start performance collection and to mark timed sections. The
 * setters forward context, option and project key to the shared CoreContext and return the agent
 * for chaining. init wires the lifecycle and screen notifiers once. Each start/end pair hands
 * CollectorManager a string key, and each end call must build the same key as its start. Every
 * start and end call does nothing until init has succeeded.
 */
package io.ralvotro.mpm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;

import io.ralvotro.core.CoreContext;
import io.ralvotro.core.IMQAOption;
import io.ralvotro.core.dump.ActivityRenderData;
import io.ralvotro.core.dump.DumpData;
import io.ralvotro.core.dump.Resource.activity.ActivityStack;
import io.ralvotro.core.notify.LifecycleCallback;
import io.ralvotro.core.notify.ScreenReceiver;
import io.ralvotro.core.util.LogOption;
import io.ralvotro.core.util.Logger;
import io.ralvotro.mpm.collector.CollectorManager;
import io.ralvotro.mpm.notifier.ActivityLifecycleNotifier;
import io.ralvotro.mpm.notifier.DumpScreenNotifier;

public class IMQAMpmAgent {

    private static final IMQAMpmAgent instance = new IMQAMpmAgent();
    /**
     * Set last in init, so an exception part way through leaves it false.
     */
    private static boolean running = false;

    /**
     * Weak so that the agent does not keep an Activity alive; get returns null before any
     * setActivityContext call and after the referent is collected.
     */
    private WeakReference<Context> activityContext = new WeakReference<>(null);

    public static IMQAMpmAgent getInstance() {
        return instance;
    }

    public static boolean isRunning() {
        return running;
    }

    public IMQAMpmAgent setOption(IMQAOption option) {
        CoreContext.getInstance().setOption(option);
        return this;
    }

    public IMQAMpmAgent setContext(Context context, String appVersion) {
        CoreContext.getInstance().setContext(context, appVersion);
        return this;
    }

    public IMQAMpmAgent setProjectKey(String projectKey) {
        CoreContext.getInstance().setProjectKey(projectKey);
        return this;
    }

    // notifier 들을 등록한다. 수집은 첫 화면이 resumed 될 때 ActivityLifecycleNotifier 가 시작한다
    public void init() {
        try {
            CoreContext coreContext = CoreContext.getInstance();
            Context context = coreContext.getContext();
            // setContext must first supply the Application context. With an Activity context or
            // none, init returns without doing anything, as it also does after a successful call.
            if (running || !(context instanceof Application)) {
                return;
            }
            if (coreContext.getOption() == null) {
                coreContext.setOption(new IMQAOption());
            }
            LifecycleCallback.getInstance().addNotifier(ActivityLifecycleNotifier.NOTIFIER_KEY, new ActivityLifecycleNotifier());
            ((Application) context).registerActivityLifecycleCallbacks(LifecycleCallback.getInstance());

            ScreenReceiver.getInstance().addNotifier(DumpScreenNotifier.NOTIFY_KEY, new DumpScreenNotifier());
            // The flag is seeded here because the receiver only learns about changes broadcast
            // after it is registered.
            ScreenReceiver.getInstance().initScreenState(context);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(ScreenReceiver.getInstance(), filter);

            coreContext.setInit(true);
            running = true;
        } catch (RuntimeException e) {
            Logger.d("", LogOption.Type.LIFE_CYCLE, "AGENT", "init fail : " + e);
        }
    }

    public void startRender(Activity activity, String renderName) {
        if (running) {
            CollectorManager.getInstance().start(renderKey(activity, renderName),
                    new ActivityRenderData(activity.getClass().getSimpleName(), renderName, System.currentTimeMillis()));
        }
    }

    public void endRender(Activity activity, String renderName) {
        if (running) {
            CollectorManager.getInstance().end(renderKey(activity, renderName));
        }
    }

    public void startEvent(String className, String methodName) {
        if (running) {
            // The key holds no instance part, so overlapping starts of the same method use one
            // key.
            CollectorManager.getInstance().start("event:" + className + "." + methodName,
                    new DumpData("event", ActivityStack.getInstance().getCurrentActivity(), className + "." + methodName, System.currentTimeMillis()));
        }
    }

    public void endEvent(String className, String methodName) {
        if (running) {
            CollectorManager.getInstance().end("event:" + className + "." + methodName);
        }
    }

    public IMQAMpmAgent setActivityContext(Context context) {
        activityContext = new WeakReference<>(context);
        return this;
    }

    public void startFragmentRender(String className, String methodName) {
        if (running) {
            Context context = activityContext.get();
            // Falls back to the name ActivityStack reports as current when no Activity was set or
            // the reference has been cleared.
            String screen = context instanceof Activity ? context.getClass().getSimpleName() : ActivityStack.getInstance().getCurrentActivity();
            CollectorManager.getInstance().start("fragment:" + className + "." + methodName,
                    new DumpData("fragment", screen, className + "." + methodName, System.currentTimeMillis()));
        }
    }

    public void endFragmentRender(String className, String methodName) {
        if (running) {
            CollectorManager.getInstance().end("fragment:" + className + "." + methodName);
        }
    }

    private static String renderKey(Activity activity, String renderName) {
        // The identity hash keeps two instances of the same Activity class apart; e.g. identity
        // hash 1234 and name "list" give "render:1234.list".
        return "render:" + System.identityHashCode(activity) + "." + renderName;
    }
}
