/*
 * Turns screen on and off broadcasts into the start and stop of collection. screenOn raises
 * CollectingThread's resource flag and records FOREGROUND only if the flag was down. screenOff
 * lowers the flag and records BACKGROUND on every call. Both events carry the current behavior's
 * transaction id and go to CollectorManager.collect, the same path ActivityLifecycleNotifier uses.
 */
package io.ralvotro.mpm.notifier;

import android.content.Context;
import android.content.Intent;

import io.ralvotro.core.dump.AgentLifeCycleData;
import io.ralvotro.core.notify.ScreenNotifier;
import io.ralvotro.core.util.LogOption;
import io.ralvotro.core.util.Logger;
import io.ralvotro.mpm.collector.BehaviorFileManager;
import io.ralvotro.mpm.collector.CollectingThread;
import io.ralvotro.mpm.collector.CollectorManager;

public class DumpScreenNotifier extends ScreenNotifier {

    public static final String NOTIFY_KEY = "dump";

    @Override
    public void screenOn(Context context, Intent intent) {

        Logger.d("", LogOption.Type.LIFE_CYCLE, "Screen", "SCREEN ON START");
        // If collection is already running, for example because ActivityLifecycleNotifier.resumed
        // raised the flag, this test prevents a second FOREGROUND event.
        if (!CollectingThread.getInstance().isResThreadAlive()) {
            CollectingThread.getInstance()
                    .setResThreadAlive(true);
            AgentLifeCycleData lifecycleData =
                    new AgentLifeCycleData(AgentLifeCycleData.AgentCycle.FOREGROUND, System.currentTimeMillis());

            lifecycleData.setBehaviorTxId(BehaviorFileManager.getInstance().getCurrentBehavior().getBehaviorTxId());

            CollectorManager.getInstance()
                    .collect(lifecycleData);

        }
    }

    @Override
    public void screenOff(Context context, Intent intent) {
        // The flag is not tested here, so two screen-off broadcasts in a row record two BACKGROUND
        // events.
        CollectingThread.getInstance()
                .setResThreadAlive(false);

        Logger.d("", LogOption.Type.LIFE_CYCLE, "Screen", "SCREEN OFF STOP");
        AgentLifeCycleData lifecycleData =
                new AgentLifeCycleData(AgentLifeCycleData.AgentCycle.BACKGROUND, System.currentTimeMillis());

        lifecycleData.setBehaviorTxId(BehaviorFileManager.getInstance().getCurrentBehavior().getBehaviorTxId());

        CollectorManager.getInstance()
                .collect(lifecycleData);
    }
}
