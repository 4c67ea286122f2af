/*
 * Gives the agent tests one starting state and a way to read what the agent wrote. reset undoes
 * what an earlier init or application onCreate left behind: it unregisters the app-wide callbacks,
 * clears the static running flag and CoreContext, stops the collecting thread and empties the
 * collector's buffers. init then wires option, context and project key in the chained order the
 * application uses. setAppForeground feeds the Robolectric ActivityManager shadow so foreground
 * checks see the chosen importance. records and find parse the dump file, one JSON dump per line,
 * into a flat list that tests search by type and name.
 */
package io.ralvotro.mpm;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.ralvotro.core.CoreContext;
import io.ralvotro.core.IMQAOption;
import io.ralvotro.core.dump.Resource.activity.ActivityStack;
import io.ralvotro.core.notify.LifecycleCallback;
import io.ralvotro.core.notify.ScreenReceiver;
import io.ralvotro.mpm.collector.CollectingThread;
import io.ralvotro.mpm.collector.CollectorManager;
import io.ralvotro.mpm.collector.DumpFileManager;

/** Puts the agent's singletons back to "never initialised" and reads its dump file. */
public final class AgentTestSupport {

    public static void reset() throws InterruptedException {
        // KinfaApplication.onCreate may already have started it on this test's application
        Application app = RuntimeEnvironment.getApplication();
        // Unregistering first keeps a callback left over from an earlier start from recording into
        // the state that is cleared below.
        app.unregisterActivityLifecycleCallbacks(LifecycleCallback.getInstance());
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, as after a test that did not init, so the exception is swallowed to let
            // reset run in either state.
            app.unregisterReceiver(ScreenReceiver.getInstance());
        } catch (IllegalArgumentException notRegistered) {
        }
        // The flag is static with no setter reachable here, so reflection puts it back to false.
        ReflectionHelpers.setStaticField(IMQAMpmAgent.class, "running", false);
        CoreContext.getInstance().setInit(false);
        CoreContext.getInstance().setOption(null);
        // The alive flag is cleared before the interrupt so the collecting loop can end, and join
        // waits at most one second so a leftover thread cannot write into the next test.
        CollectingThread.getInstance().setResThreadAlive(false);
        Thread thread = ReflectionHelpers.getField(CollectingThread.getInstance(), "thread");
        if (thread != null) {
            thread.interrupt();
            thread.join(1000);
        }
        CollectorManager manager = CollectorManager.getInstance();
        // Pending records and the open start/end bookkeeping are emptied so a start left open by
        // one test cannot pair with an end in the next.
        ReflectionHelpers.<List<?>>getField(manager, "dataList").clear();
        ReflectionHelpers.<Map<?, ?>>getField(manager, "openData").clear();
        ReflectionHelpers.<Map<?, ?>>getField(manager, "openDepth").clear();
        manager.resetCount();
        ActivityStack.getInstance().getActivityList().clear();
    }

    /** Starts the agent with the calls KinfaApplication.initImqaAgent makes. */
    public static void init(IMQAOption option) {
        IMQAMpmAgent.getInstance()
                .setOption(option)
                .setContext(RuntimeEnvironment.getApplication(), "1.0")
                .setProjectKey("key")
                .init();
    }

    public static void setAppForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = Process.myPid();
        // Cached importance stands for background; only foreground importance counts as
        // foreground.
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // A single entry for this pid is the only process the shadow reports.
        shadowOf(am).setProcesses(Collections.singletonList(info));
    }

    /** Every record of every dump line in the agent's dump file. */
    public static List<JSONObject> records() throws Exception {
        List<JSONObject> records = new ArrayList<>();
        File file = DumpFileManager.getInstance().getDumpFile();
        // A missing file yields an empty list, so tests that expect nothing written can still call
        // this.
        if (!file.exists()) {
            return records;
        }
        // Each line is parsed as its own dump, and the records of all lines are concatenated in
        // file order.
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            records.addAll(records(new JSONObject(line)));
        }
        return records;
    }

    public static List<JSONObject> records(JSONObject dump) throws Exception {
        List<JSONObject> records = new ArrayList<>();
        // getJSONArray throws JSONException when a dump has no data array, which fails the calling
        // test.
        JSONArray data = dump.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            records.add(data.getJSONObject(i));
        }
        return records;
    }

    public static JSONObject find(List<JSONObject> records, String type, String name) {
        for (JSONObject record : records) {
            // optString gives an empty string for a missing key, so such records never match a
            // non-empty query; the first match in list order wins, and null means none.
            if (record.optString("type").equals(type) && record.optString("name").equals(name)) {
                return record;
            }
        }
        return null;
    }

    private AgentTestSupport() {
    }
}
