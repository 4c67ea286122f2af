/*
 * Sends one Logger2.logInfo call to a path whose parent folder does not exist. It then checks,
 * through ShadowLog, that the last entry under Logger2.TAG has error level.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Logger2Test {

    // 로그 파일을 만들 수 없으면 (폴더가 없음) 로그 모니터에 오류를 남기고 돌아온다.
    // 로그 경로는 정적 값이라 다른 테스트를 위해 원래 값으로 되돌린다.
    @Test
    public void unwritableLogFileIsReportedToMonitor() throws Exception {
        Field path = Logger2.class.getDeclaredField("logFilePath");
        path.setAccessible(true);
        // The field is static, so get and set take null as the instance; the old value is captured
        // before setLogDirectory changes it.
        Object before = path.get(null);
        try {
            // Nothing creates the missing folder under the cache dir, so the log file cannot be
            // opened.
            Logger2.setLogDirectory(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing/log").getPath());
            Logger2.logInfo("m");
        } finally {
            path.set(null, before);
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Logger2.TAG);
        // Only the last entry under the tag is checked, so earlier entries do not matter.
        assertEquals(Log.ERROR, logs.get(logs.size() - 1).type);
    }
}
