/*
 * Tests the date helper and the checks that UPNSReceiverService runs before queuing push tasks.
 * pushServiceTask is overridden to record only the task type. Values stored in push storage stay
 * across calls within a test, so each step's outcome depends on what earlier steps stored.
 */
package m.client.push.library.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.utils.DateUtils;
import m.client.push.library.utils.PushUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UPNSReceiverServiceTest {
    private final List<Integer> tasks = new ArrayList<>();
    /**
     * The anonymous subclass keeps the real checkOnService and registService decisions and only
     * replaces the queued task with a recorded type.
     */
    private final UPNSReceiverService service = new UPNSReceiverService() {
        @Override
        protected void pushServiceTask(Context context, Object param, int type) {
            tasks.add(type);
        }
    };

    @Test
    public void dateDefaultsToNumericDayAndCheckOnRunsOnlyWhenDue() {
        Context context = RuntimeEnvironment.getApplication();
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -2);
        // With an empty format argument, getDate must give the yyyyMMdd day that is the given
        // number of days away, here two days back.
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(cal.getTime()), new DateUtils().getDate(-2, ""));

        // 저장된 날짜 없음 -> 체크
        service.checkOnService(context, new PushServiceInfo());
        // 오늘 갱신 -> 체크 안 함
        PushUtils.setStringToStorage("0", new DateUtils().getDate(0, ""), context);
        service.checkOnService(context, new PushServiceInfo());
        // 3일 전 갱신 (기본 주기 2일) -> 체크
        PushUtils.setStringToStorage("0", new DateUtils().getDate(-3, ""), context);
        service.checkOnService(context, new PushServiceInfo());
        // Of the three checks, only the no-date case and the three-days-old case queue type 0.
        assertEquals(List.of(0, 0), tasks);
    }

    @Test
    public void registServiceChoosesRegisterOrUpdateByStoredPsid() {
        Context context = RuntimeEnvironment.getApplication();
        PushServiceInfo info = new PushServiceInfo();
        info.setPsid("B");
        // With no stored psid, registService queues type 1.
        service.registService(context, info);
        PushUtils.setStringToStorage("UPNS_PSID", "A", context);
        service.registService(context, info);
        PushUtils.setStringToStorage("UPNS_PSID", "B", context);
        service.registService(context, info);
        // Stored A differs from the info's B, giving type 2. Once the stored value is B, it gives
        // type 1 again.
        assertEquals(List.of(1, 2, 1), tasks);
    }
}
