/*
 * Checks that the real application start configures and starts the agent. The test resets the
 * singletons, then calls KinfaApplication.onCreate again. It asserts the context, the option
 * values and that a started screen is tracked with collection running.
 */
package kr.or.gartavik.nfcs.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.ralvotro.core.CoreContext;
import io.ralvotro.core.IMQAOption;
import io.ralvotro.core.dump.Resource.activity.ActivityStack;
import io.ralvotro.mpm.AgentTestSupport;
import io.ralvotro.mpm.IMQAMpmAgent;
import io.ralvotro.mpm.collector.CollectingThread;

@RunWith(RobolectricTestRunner.class)
public class KinfaApplicationAgentTest {

    // 앱 시작: KinfaApplication.onCreate 가 모니터링 agent 를 설정하고 시작한다
    @Test
    public void appStartStartsTheMonitoringAgent() throws Exception {
        // 앞선 테스트의 앱이 이미 시작했을 수 있으므로 처음 상태로 돌리고 이 앱의 onCreate 를 다시 부른다
        AgentTestSupport.reset();
        // No @Config application is given here, so Robolectric's application is the app's
        // KinfaApplication.
        KinfaApplication app = (KinfaApplication) RuntimeEnvironment.getApplication();
        app.onCreate();

        assertTrue(IMQAMpmAgent.isRunning());
        assertSame(app, CoreContext.getInstance().getContext());
        IMQAOption option = CoreContext.getInstance().getOption();
        // The application's option uses a 10000 ms dump interval, a file interval of 5 and zstd
        // compression.
        assertEquals(10000, option.getDumpInterval());
        assertEquals(5, option.getFileInterval());
        assertTrue(option.getCompressZstd());

        Robolectric.buildActivity(NoticeActivity.class).setup();
        // The activity stack prints screens by simple class name.
        assertEquals("[NoticeActivity]", ActivityStack.getInstance().getActivityList().toString());
        assertTrue(CollectingThread.getInstance().isResThreadAlive());
    }
}
