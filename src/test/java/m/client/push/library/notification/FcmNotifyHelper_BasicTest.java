/*
 * Checks that FcmNotifyHelper_Basic.showNotification posts a notification tagged fcm, with the
 * message's seqno as its id. A local HttpServer serves the content the helper fetches. The first
 * test serves a URL-encoded template whose %VAR1% and %VAR2% slots are filled from the
 * bar-separated VAR field. The second serves 404 for an image and still expects the notification.
 * Posting happens off the test thread, so each test polls up to 100 times, 50 ms apart, idling the
 * main looper between tries.
 */
package m.client.push.library.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class FcmNotifyHelper_BasicTest {

    @Test
    public void templateMessageIsFetchedFilledFromVarsAndPosted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The template is URL-encoded and ends with a newline in the response body, so the helper
        // must decode it before filling the slots.
        byte[] tpl = (URLEncoder.encode("0|%VAR1%님 %VAR2%원", "UTF-8") + "\n").getBytes(StandardCharsets.UTF_8);
        // Port 0 binds a free port, and the URL placed in ext is built from the bound address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tpl", ex -> {
            // The exact body length is declared, so the client reads the whole template.
            ex.sendResponseHeaders(200, tpl.length);
            ex.getResponseBody().write(tpl);
            ex.close();
        });
        server.start();
        try {
            JSONObject json = new JSONObject("{\"aps\":{\"alert\":{\"title\":\"T\",\"body\":\"B\"}},"
                    + "\"mps\":{\"seqno\":\"5\",\"TYPE\":\"R\",\"VAR\":\"홍길동|$300\"}}");
            json.getJSONObject("mps").put("ext", "http://127.0.0.1:" + server.getAddress().getPort() + "/tpl");
            FcmNotifyHelper_Basic.showNotification(context, json, "psid1", "", null);

            ShadowNotificationManager nm = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            // Waits until notification fcm/5 exists or 100 tries pass; idling the main looper lets
            // posted work run between sleeps.
            for (int i = 0; i < 100 && nm.getNotification("fcm", 5) == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Notification n = nm.getNotification("fcm", 5);
            assertNotNull(n);
            assertEquals("T", n.extras.getString(NotificationCompat.EXTRA_TITLE));
            assertEquals("B", n.extras.getString(NotificationCompat.EXTRA_TEXT));
            // Exactly one notification may be posted for the message.
            assertEquals(1, nm.size());
            // The EXT extra on the tap intent carries the filled template text, not the template
            // URL that ext held.
            assertEquals("0|홍길동님 $300원", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("EXT"));
            assertEquals("psid1", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("PSID"));
            // 알림 터치: 앱의 시작 화면
            assertEquals("kr.or.gartavik.nfcs.m.webview.WebViewActivity", shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void imageThatFailsToLoadIsPostedWithoutIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Every path answers 404 with no body (length -1), so the image download fails.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        try {
            JSONObject json = new JSONObject("{\"aps\":{\"alert\":{\"title\":\"T\",\"body\":\"B\"}},"
                    + "\"mps\":{\"seqno\":\"8\"}}");
            // Here ext is itself bar-separated: a leading 2, the body text, then the image URL.
            json.getJSONObject("mps").put("ext", "2|본문|http://127.0.0.1:" + server.getAddress().getPort() + "/none.png");
            FcmNotifyHelper_Basic.showNotification(context, json, "psid1", "", null);

            ShadowNotificationManager nm = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            for (int i = 0; i < 100 && nm.getNotification("fcm", 8) == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Notification n = nm.getNotification("fcm", 8);
            assertNotNull(n);
            // The body comes from the text field of ext even though the image could not be loaded.
            assertEquals("본문", n.extras.getString(NotificationCompat.EXTRA_TEXT));
            assertEquals("psid1", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("PSID"));
        } finally {
            server.stop(0);
        }
    }
}
