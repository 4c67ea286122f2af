/*
 * Checks the monitoring agent against the app's real NoticeActivity and against hand-made calls.
 * Before each test, setUp returns the agent's singletons to their never-initialised state, so each
 * test starts from nothing. Each test then calls init with appOption, drives activities through
 * Robolectric and forces a write with CollectorManager.dump where no lifecycle change writes one.
 * It reads the results through AgentTestSupport. One test reads NoticeActivity's bytecode with ASM
 * instead of running it, to check how render names are passed.
 */
package io.ralvotro.mpm;

import static io.ralvotro.mpm.AgentTestSupport.find;
import static io.ralvotro.mpm.AgentTestSupport.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.ralvotro.core.IMQAOption;
import io.ralvotro.core.dump.ActivityRenderData;
import io.ralvotro.core.dump.Resource.activity.ActivityStack;
import io.ralvotro.core.http.ConnectionWrapper;
import io.ralvotro.mpm.collector.CollectingThread;
import io.ralvotro.mpm.collector.CollectorManager;
import io.ralvotro.mpm.event.IMQAOnClickListener;
import io.ralvotro.mpm.network.MPMWebviewInterface;

import kr.or.gartavik.nfcs.m.NoticeActivity;
import kr.or.gartavik.nfcs.m.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMQAMpmAgentTest {

    /**
     * The dump interval of 60000 ms is far longer than any test, so no timed dump should fall
     * inside one; what is on file comes from the lifecycle changes and explicit dump calls the
     * test makes.
     */
    private static IMQAOption appOption() {
        IMQAOption option = new IMQAOption();
        option.setServerUrl("");
        option.setCrashServerUrl("");
        option.setBuildType(false);
        option.setUploadPeriod(true);
        option.setKeepFileAtUploadFail(false);
        option.setDumpInterval(60000);
        option.setFileInterval(5);
        option.setHttpTracing(true);
        option.setCompressZstd(true);
        return option;
    }

    @Before
    public void setUp() throws Exception {
        AgentTestSupport.reset();
    }

    @Test
    public void callsBeforeInitDoNothing() throws Exception {
        // Every entry point is called before init. The asserts below expect none of them to
        // record, register or start anything.
        Activity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        activity.findViewById(R.id.btn_goto_app).performClick();
        IMQAMpmAgent agent = IMQAMpmAgent.getInstance();
        agent.startEvent("a/B", "onClick");
        agent.endEvent("a/B", "onClick");
        agent.setActivityContext(activity).startFragmentRender("a/F", "onCreate");
        agent.endFragmentRender("a/F", "onCreate");
        MPMWebviewInterface.onPageStarted(null);
        MPMWebviewInterface.loadEndJavascript(null, null, "http://127.0.0.1/");
        // openConnection does not connect, so no server has to listen on this address.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1/").openConnection();

        // Without a running agent, wrap hands back the very same connection rather than a wrapper.
        assertSame(connection, ConnectionWrapper.wrap(connection));
        assertFalse(IMQAMpmAgent.isRunning());
        assertTrue(ActivityStack.getInstance().getActivityList().isEmpty());
        // Even an explicit dump must not create the dump file while the agent is not initialised.
        CollectorManager.getInstance().dump();
        assertFalse(new File(activity.getFilesDir(), "imqa/dump.json").exists());
    }

    @Test
    public void activityLifecycleRecordsRendersAndAgentCycles() throws Exception {
        AgentTestSupport.init(appOption());
        // setup drives create, start and resume, which is where the CREATED, STARTED and RESUMED
        // render records come from.
        ActivityController<NoticeActivity> controller = Robolectric.buildActivity(NoticeActivity.class).setup();
        // Background importance is set before pause, so the check made during pause sees the app
        // in the background. The test then expects a BACKGROUND record and a stopped collecting
        // thread.
        AgentTestSupport.setAppForeground(false);
        controller.pause();

        List<JSONObject> records = records();
        for (String render : new String[] {"CREATED", "STARTED", "RESUMED"}) {
            JSONObject record = find(records, "render", render);
            assertNotNull(render, record);
            assertEquals("NoticeActivity", record.getString("screen"));
            // Each render record must have an end no earlier than its start.
            assertTrue(record.getLong("end") >= record.getLong("start"));
        }
        assertNotNull(find(records, "lifecycle", "FOREGROUND"));
        assertNotNull(find(records, "lifecycle", "BACKGROUND"));
        assertFalse(CollectingThread.getInstance().isResThreadAlive());

        // Stop and destroy must add a STOP record and take the activity off the stack.
        controller.stop().destroy();
        assertNotNull(find(records(), "lifecycle", "STOP"));
        assertTrue(ActivityStack.getInstance().getActivityList().isEmpty());
    }

    @Test
    public void screenOffStopsAndScreenOnRestartsCollection() throws Exception {
        AgentTestSupport.init(appOption());
        Robolectric.buildActivity(NoticeActivity.class).setup();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Robolectric delivers broadcasts on the main looper, so it has to be idled before the
        // state is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(CollectingThread.getInstance().isResThreadAlive());
        assertNotNull(find(records(), "lifecycle", "BACKGROUND"));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertTrue(CollectingThread.getInstance().isResThreadAlive());
    }

    @Test
    public void clickThroughIMQAOnClickListenerIsAnEvent() throws Exception {
        AgentTestSupport.init(appOption());
        Activity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        // The app's own button both finishes the screen and yields an event whose name ends in
        // onClick#28. The 71 passed to newInstance below shows that the number after # is that
        // second argument.
        activity.findViewById(R.id.btn_goto_app).performClick();
        View button = new View(activity);
        // The wrapped listener throws. The try/catch shows the exception still reaches
        // performClick's caller, and the count below shows the event is recorded anyway.
        button.setOnClickListener(IMQAOnClickListener.newInstance(view -> {
            throw new IllegalStateException();
        }, 71));
        try {
            button.performClick();
        } catch (IllegalStateException expected) {
        }
        // An explicit dump is needed because no lifecycle change follows the clicks to write them
        // out.
        CollectorManager.getInstance().dump();

        assertTrue(activity.isFinishing());
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject record : records()) {
            if (record.getString("type").equals("event")) {
                events.add(record);
            }
        }
        // Exactly two events are expected, in click order: the app button's first, then the
        // wrapped listener's.
        assertEquals(2, events.size());
        assertTrue(events.get(0).getString("name").endsWith("onClick#28"));
        assertEquals("NoticeActivity", events.get(0).getString("screen"));
        assertTrue(events.get(1).getString("name").endsWith("onClick#71"));
    }

    @Test
    public void renderNamesStayFieldReadsThatThePluginRecognises() throws Exception {
        List<String> reads = new ArrayList<>();
        // ClassReader loads NoticeActivity's class file from the classpath by name. The visitor
        // records every GETSTATIC of an ActivityRenderData field in any method.
        new ClassReader(NoticeActivity.class.getName()).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
                return new MethodVisitor(Opcodes.ASM9) {
                    @Override
                    public void visitFieldInsn(int opcode, String owner, String field, String fieldDesc) {
                        if (opcode == Opcodes.GETSTATIC && owner.equals("io/ralvotro/core/dump/ActivityRenderData")) {
                            reads.add(field);
                        }
                    }
                };
            }
        }, 0);
        // Six reads are expected, covering all three names. A render name passed as a literal or a
        // computed value would not be a GETSTATIC and would drop out of this count.
        assertEquals(6, reads.size());
        assertTrue(reads.containsAll(Arrays.asList("CREATED", "STARTED", "RESUMED")));
    }

    @Test
    public void unpairedAndNestedCallsMakeOneRecordPerOuterPair() throws Exception {
        AgentTestSupport.init(appOption());
        // The activity is built but not set up, so it produces no renders of its own and only the
        // manual calls below count.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        IMQAMpmAgent agent = IMQAMpmAgent.getInstance();

        // Traced through: the first end has no open start and is ignored. Two starts open CREATED
        // to depth two, and one end only brings it back to one, so the dump at 303 writes nothing.
        // The end at 305 closes the outer pair and makes the one record, and the end at 306 is
        // again unpaired and ignored.
        agent.endRender(activity, ActivityRenderData.CREATED);
        agent.startRender(activity, ActivityRenderData.CREATED);
        agent.startRender(activity, ActivityRenderData.CREATED);
        agent.endRender(activity, ActivityRenderData.CREATED);
        CollectorManager.getInstance().dump();
        assertNull(find(records(), "render", "CREATED"));
        agent.endRender(activity, ActivityRenderData.CREATED);
        agent.endRender(activity, ActivityRenderData.CREATED);
        // Fragment records are named as the class and method joined by a dot, as in
        // a/F.onCreateView.
        agent.startFragmentRender("a/F", "onCreateView");
        agent.endFragmentRender("a/F", "onCreateView");
        CollectorManager.getInstance().dump();

        int renders = 0;
        for (JSONObject record : records()) {
            if (record.getString("name").equals("CREATED")) {
                renders++;
            }
        }
        assertEquals(1, renders);
        assertNotNull(find(records(), "fragment", "a/F.onCreateView"));
    }
}
