/*
 * Runs push registration against a local PushServer and checks both what the server recorded and
 * what the library stored. setUp points the PUSH_SERVER_URL metadata at the server's port, and
 * tearDown stops the server. The work is asynchronous, so waitFor polls a condition every 50 ms
 * for up to 100 tries, about five seconds. It then returns without error, and the asserts that
 * follow report any timeout.
 */
package m.client.push.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;

import m.client.push.library.utils.PushUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pushserver.PushServer;

import unnamed.PushRegistrationTask;
import unnamed.SubWebViewBridge;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    private Context context;
    private PushServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which getPort reads back for the URL.
        server = new PushServer(0);
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("PUSH_SERVER_URL", "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Stops early once done is true; otherwise it sleeps 100 times and returns without
        // throwing.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(50);
    }

    @Test
    public void registersWithServerAndConfirmsReceipt() throws Exception {
        // The task runs on the test thread, but what it sets off finishes later, hence the wait
        // that follows.
        new PushRegistrationTask(new SubWebViewBridge(null, context, null, null), new JSONObject().put("CUID", "user01").put("CNAME", "user01")).run();
        // the registration date ("0") is the last value the service stores
        waitFor(() -> !PushUtils.getStringFromStorage("0", context).isEmpty());

        // The server keys registrations by psid, so the stored psid links the library's state to
        // the server's record.
        String psid = PushUtils.getStringFromStorage("UPNS_PSID", context);
        JsonObject reg = server.registrations.get(psid);
        assertEquals(context.getPackageName(), reg.get("appId").getAsString());
        assertEquals(PushUtils.getStringFromStorage("DEVICE_ID", context), reg.get("deviceId").getAsString());
        assertEquals("UPNS", reg.get("pnsid").getAsString());
        assertEquals("user01", reg.get("cuid").getAsString());
        assertEquals("user01", PushUtils.getStringFromStorage("CUID", context));

        // Confirms receipt of seqno 7. The server must log exactly one ack, carrying the stored
        // psid and a message that contains "7" in quotes.
        PushManager.getInstance().pushMessageReceiveConfirm(context, "{\"seqno\":\"7\"}");
        waitFor(() -> !server.acks.isEmpty());
        assertEquals(1, server.acks.size());
        assertEquals(psid, server.acks.get(0).get("psid").getAsString());
        assertTrue(server.acks.get(0).get("message").getAsString().contains("\"7\""));
    }
}
