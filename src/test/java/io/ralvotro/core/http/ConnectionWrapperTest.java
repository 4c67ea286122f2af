package io.ralvotro.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import io.ralvotro.core.CoreContext;
import io.ralvotro.core.IMQAOption;
import io.ralvotro.mpm.AgentTestSupport;
import io.ralvotro.mpm.collector.CollectorManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionWrapperTest {

    private HttpServer server;
    private URL url;

    @Before
    public void setUp() throws Exception {
        AgentTestSupport.reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", exchange -> {
            byte[] body = "ok".getBytes();
            exchange.sendResponseHeaders(201, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/api");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void httpCallThroughTheWrapperIsTimed() throws Exception {
        AgentTestSupport.init(new IMQAOption());

        HttpURLConnection connection = (HttpURLConnection) ConnectionWrapper.wrap((HttpURLConnection) url.openConnection());
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("q".getBytes());
        }
        assertEquals(201, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertEquals("ok", new String(in.readAllBytes()));
        }
        connection.disconnect();
        CollectorManager.getInstance().dump();

        JSONObject record = AgentTestSupport.find(AgentTestSupport.records(), "http", url.toString());
        assertEquals("POST", record.getString("method"));
        assertEquals(201, record.getInt("status"));
        assertTrue(record.getLong("end") >= record.getLong("start"));
        assertEquals(1, AgentTestSupport.records().size());
    }

    @Test
    public void connectionIsLeftAloneWithoutHttpTracing() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        IMQAOption option = new IMQAOption();
        option.setHttpTracing(false);
        AgentTestSupport.init(option);
        assertSame(connection, ConnectionWrapper.wrap(connection));
        CoreContext.getInstance().getOption().setHttpTracing(true);
        assertNotSame(connection, ConnectionWrapper.wrap(connection));
    }
}
