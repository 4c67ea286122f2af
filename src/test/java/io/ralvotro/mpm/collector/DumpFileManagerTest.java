/*
 * Stands up an HTTP server on a free loopback port as the upload target. Its handler decompresses
 * zstd bodies and queues them for the test thread. The status field sets the response code for
 * every request, so a test can make uploads fail. The tests check that a timed dump reaches the
 * server with its project key, user id and records, and whether the send_ files in the dump folder
 * are deleted or kept after an upload, depending on keepFileAtUploadFail. awaitUpload uses the
 * manager's sendLock to wait for the upload thread.
 */
package io.ralvotro.mpm.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import io.airlift.compress.zstd.ZstdDecompressor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import io.ralvotro.core.CoreContext;
import io.ralvotro.core.IMQAOption;
import io.ralvotro.core.dump.DumpData;
import io.ralvotro.core.logs.IdentifierCollector;
import io.ralvotro.mpm.AgentTestSupport;

import kr.or.gartavik.nfcs.m.NoticeActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DumpFileManagerTest {

    private HttpServer server;
    /**
     * At most ten bodies can wait; the test thread takes them with a timed poll.
     */
    private final BlockingQueue<byte[]> uploads = new ArrayBlockingQueue<>(10);
    private int status = 200;

    @Before
    public void setUp() throws Exception {
        AgentTestSupport.reset();
        // Port 0 binds any free port, which option reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dump", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();

            if ("zstd".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                // The frame header gives the decompressed size, which sizes the output buffer
                // before decompressing.
                byte[] plain = new byte[(int) ZstdDecompressor.getDecompressedSize(body, 0, body.length)];
                new ZstdDecompressor().decompress(body, 0, body.length, plain, 0, plain.length);
                body = plain;
            }
            // A length of -1 sends no response body. The exchange is closed before the body is
            // queued, so the uploader has its response by the time the test wakes.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            uploads.add(body);
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private IMQAOption option(boolean keepFileAtUploadFail) {
        IMQAOption option = new IMQAOption();
        option.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/dump");
        // Short intervals make a dump and its upload happen well within the twenty-second poll
        // timeout.
        option.setDumpInterval(50);
        option.setFileInterval(1);
        option.setCompressZstd(true);
        option.setKeepFileAtUploadFail(keepFileAtUploadFail);
        return option;
    }

    private File[] sendFiles() {
        File dir = DumpFileManager.getInstance().getDumpFile().getParentFile();
        // Only names starting with send_ are counted, from the folder that holds the dump file.
        return dir.listFiles((d, name) -> name.startsWith("send_"));
    }

    @Test
    public void dumpIsWrittenAtTheIntervalAndSent() throws Exception {
        AgentTestSupport.init(option(false));
        IdentifierCollector.setCustomUserId("user");
        Robolectric.buildActivity(NoticeActivity.class).setup();

        byte[] upload = uploads.poll(20, TimeUnit.SECONDS);
        assertNotNull(upload);
        // The body may hold several lines; the first is parsed as one dump.
        JSONObject dump = new JSONObject(new String(upload, "UTF-8").split("\n")[0]);
        assertEquals("key", dump.getString("project_key"));
        assertEquals("user", dump.getString("user_id"));
        assertNotNull(AgentTestSupport.find(AgentTestSupport.records(dump), "render", "CREATED"));
        assertNotNull(AgentTestSupport.find(AgentTestSupport.records(dump), "lifecycle", "FOREGROUND"));
        // The server can answer before the uploader has dealt with its file, so the count waits
        // for the upload thread.
        awaitUpload();
        assertEquals(0, sendFiles().length);
    }

    @Test
    public void failedUploadKeepsTheFileOnlyIfTheOptionSays() throws Exception {
        // Every upload in this test is answered with 500, so each one fails.
        status = 500;
        AgentTestSupport.init(option(true));
        CollectorManager.getInstance().collect(new DumpData("event", "S", "a/B.onClick", 1));
        CollectorManager.getInstance().dump();
        assertNotNull(uploads.poll(20, TimeUnit.SECONDS));
        awaitUpload();
        // With keepFileAtUploadFail true, the failed upload leaves one send_ file behind.
        assertEquals(1, sendFiles().length);

        // The option is changed on the instance CoreContext holds, so sendFile sees it. The retry
        // still gets 500, yet the file must now be gone.
        CoreContext.getInstance().getOption().setKeepFileAtUploadFail(false);
        DumpFileManager.sendFile();
        assertNotNull(uploads.poll(20, TimeUnit.SECONDS));
        awaitUpload();
        assertEquals(0, sendFiles().length);
    }

    /** Waits until the upload thread that reached the server has finished with its file. */
    private static void awaitUpload() {
        // Entering and leaving the lock with an empty body blocks until the thread holding it lets
        // go. The call is made after the server has seen the request, while the upload thread is
        // still handling the response.
        synchronized (ReflectionHelpers.<Object>getField(DumpFileManager.getInstance(), "sendLock")) {
        }
    }
}
