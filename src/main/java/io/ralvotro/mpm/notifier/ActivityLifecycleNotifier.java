/*
 * Keeps the shared ActivityStack up to date with the simple names of live activities and the name
 * of the current one, and starts or stops resource collection as activities come and go. resumed
 * raises CollectingThread's resource flag and records a FOREGROUND event, but only when that flag
 * is down and the options, screen and foreground checks all pass. paused lowers the flag and
 * records BACKGROUND once the app has left the foreground. destroyed records STOP when the last
 * listed activity goes away. Each event carries the current behavior's transaction id and is
 * passed to CollectorManager.collect.
 */
package io.ralvotro.mpm.notifier;

import android.app.Activity;
import android.os.Bundle;

import io.ralvotro.core.CoreContext;
import io.ralvotro.core.ProcessManager;
import io.ralvotro.core.dump.AgentLifeCycleData;
import io.ralvotro.core.dump.Resource.activity.ActivityStack;
import io.ralvotro.core.notify.LifecycleNotifier;
import io.ralvotro.core.notify.ScreenReceiver;
import io.ralvotro.core.util.LogOption;
import io.ralvotro.core.util.Logger;
import io.ralvotro.mpm.IMQAMpmAgent;
import io.ralvotro.mpm.collector.BehaviorFileManager;
import io.ralvotro.mpm.collector.CollectingThread;
import io.ralvotro.mpm.collector.CollectorManager;
import io.ralvotro.mpm.collector.DumpFileManager;

public class ActivityLifecycleNotifier extends LifecycleNotifier {
  public static final String NOTIFIER_KEY = "activity";

  @Override
  public void created(Activity activity, Bundle savedInstanceState) {
    Logger.d("", LogOption.Type.LIFE_CYCLE, "Lifecycle", "CREATED : " + activity.getClass()
      .getSimpleName());
    // Entries are simple class names, not instances, and destroyed removes by the same name.
    ActivityStack.getInstance()
      .getActivityList()
      .add(activity.getClass()
        .getSimpleName());
    Logger.d("", LogOption.Type.LIFE_CYCLE, "ACTIVITIES", "Add : " + ActivityStack.getInstance()
      .getActivityList());
  }

  @Override
  public void started(Activity activity) {
    Logger.d("", LogOption.Type.LIFE_CYCLE, "Lifecycle", "Started : " + activity.getClass()
      .getSimpleName());
  }

  @Override
  public void resumed(Activity activity) {
    Logger.d("", LogOption.Type.LIFE_CYCLE, "Lifecycle", "Resumed : " + activity.getClass()
      .getSimpleName());
    ActivityStack.getInstance()
      .setCurrentActivity(activity.getClass()
        .getSimpleName());

    // All five checks must hold: build type false, lifecycle tracing on, screen on, app in the
    // foreground, and the flag still down. The last check stops a later resume, such as moving
    // from one activity to another, from restarting collection while it already runs.
    if (!CoreContext.getInstance()
      .getOption()
      .getBuildType() && CoreContext.getInstance()
      .getOption()
      .getLifecycleTracing() && ScreenReceiver.getInstance()
      .isScreenOn() && ProcessManager.getInstance()
      .isAppForeground() && !CollectingThread.getInstance()
      .isResThreadAlive()) {
      // The dump file is re-initialised, the collector count reset and sendFile called before the
      // flag is raised, so the FOREGROUND event below is collected after this reset.
      DumpFileManager.getInstance()
        .initDumpFile();
      CollectorManager.getInstance()
        .resetCount();

      DumpFileManager.sendFile();
      CollectingThread.getInstance()
        .setResThreadAlive(true);

      AgentLifeCycleData lifecycleData = new AgentLifeCycleData(AgentLifeCycleData.AgentCycle.FOREGROUND, System.currentTimeMillis());

      lifecycleData.setBehaviorTxId(BehaviorFileManager.getInstance().getCurrentBehavior().getBehaviorTxId());

      CollectorManager.getInstance()
          .collect(lifecycleData);
    }
  }


  @Override
  public void paused(Activity activity) {
    Logger.d("", LogOption.Type.LIFE_CYCLE, "Lifecycle", "Paused : " + activity.getClass()
      .getSimpleName());

    if (CoreContext.getInstance().isInit()) {
      if (IMQAMpmAgent.isRunning()) {
        // A pause with the screen off skips this branch; DumpScreenNotifier.screenOff records
        // BACKGROUND for that case.
        if (ScreenReceiver.getInstance().isScreenOn()) { // PAUSED -> STOP


          if (!ProcessManager.getInstance().isAppForeground()) {

            // Because the flag is tested and then lowered, only the first pause after the app
            // leaves the foreground records BACKGROUND, and later pauses skip it.
            if (CollectingThread.getInstance().isResThreadAlive()) {
              CollectingThread.getInstance()
                  .setResThreadAlive(false);

              Logger.d("", LogOption.Type.LIFE_CYCLE, "AGENT", "PAUSE STOP");
              AgentLifeCycleData lifecycleData =
                  new AgentLifeCycleData(AgentLifeCycleData.AgentCycle.BACKGROUND, System.currentTimeMillis());

              lifecycleData.setBehaviorTxId(BehaviorFileManager.getInstance().getCurrentBehavior().getBehaviorTxId());

              CollectorManager.getInstance()
                  .collect(lifecycleData);
            }

          }
        }
      }
    }
    // This runs whatever the branches decide, so between a pause and the next resume the current
    // activity reads "No Activity".
    ActivityStack.getInstance()
      .setCurrentActivity("No Activity");
  }

  @Override
  public void stopped(Activity activity) {
    Logger.d("", LogOption.Type.LIFE_CYCLE, "Lifecycle", "Stopped : " + activity.getClass()
      .getSimpleName());
  }

  @Override
  public void destroyed(Activity activity) {
    Logger.d("", LogOption.Type.LIFE_CYCLE, "Lifecycle", "Destroyed : " + activity.getClass()
      .getSimpleName());
    ActivityStack.getInstance()
      .getActivityList()
      .remove(activity.getClass()
        .getSimpleName());
    // An empty list means the last tracked activity was destroyed. STOP is then recorded and the
    // flag lowered without checking its earlier value or the screen state.
    if (ActivityStack.getInstance()
      .getActivityList()
      .size() == 0) {
      if (CoreContext.getInstance()
        .isInit()) {
        if (IMQAMpmAgent.isRunning()) {

              Logger.d("", LogOption.Type.LIFE_CYCLE, "AGENT", "DESTROY STOP");
              CollectingThread.getInstance()
                  .setResThreadAlive(false);
              AgentLifeCycleData lifecycleData =
                  new AgentLifeCycleData(AgentLifeCycleData.AgentCycle.STOP, System.currentTimeMillis());

              lifecycleData.setBehaviorTxId(BehaviorFileManager.getInstance().getCurrentBehavior().getBehaviorTxId());

              CollectorManager.getInstance()
                  .collect(lifecycleData);
        }
      }
    }

  }
}
