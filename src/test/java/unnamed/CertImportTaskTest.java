/*
 * Runs CertImportTask against a KSW_Activity_ICRSImportCert whose protocol is an anonymous
 * subclass returning a test certificate and key. Every message the task sends to the activity
 * handler is recorded. The certificate's validity runs from one second ago to one day ahead, so it
 * is current while the task runs. Messages go through the main looper, which is drained before the
 * list is checked for a single 2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWCertManagerTest;
import com.dalleria.ksw.RSKSWICRProtocol;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kr.or.gartavik.nfcs.m.dalleria.activity.KSW_Activity_ICRSImportCert;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CertImportTaskTest {

    // PC 가 보낸 서명용 인증서를 저장하면 성공(2)만 한 번 알린다.
    // 가져오기 결과의 상태 키와 값은 숨김 문자열(빈 문자열)이라 결과 표를 그대로 준다.
    @Test
    public void savedCertificateIsReportedOnce() throws Exception {
        long now = System.currentTimeMillis();
        // The validity window is now minus 1000 ms to now plus 86,400,000 ms, which is 24 hours;
        // ck[0] is the certificate and ck[1] the key.
        final byte[][] ck = RSKSWCertManagerTest.makeCert(now - 1000, now + 86400000L);
        // The activity is built but not created, so its fields are set directly below.
        KSW_Activity_ICRSImportCert activity = Robolectric.buildActivity(KSW_Activity_ICRSImportCert.class).get();
        activity.certManager = RSKSWCertManager.getInstance(activity);
        activity.protocol = new RSKSWICRProtocol(activity, "", 10500) {
            @Override
            public Hashtable<String, Object> import2() {
                Hashtable<String, Object> result = new Hashtable<>();
                result.put("", "");
                return result;
            }

            @Override
            public byte[] getCert() {
                return ck[0];
            }

            @Override
            public byte[] getKey() {
                return ck[1];
            }
        };
        final List<Integer> sent = new ArrayList<>();
        // A handler on the main looper lets idle deliver the task's messages on the test thread,
        // recording each what value.
        activity.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(msg.what);
            }
        };
        // run is called directly on the test thread, so only delivering its messages needs the
        // idle that follows.
        new CertImportTask(activity).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(2), sent);
    }
}
