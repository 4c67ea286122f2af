// Stand-in for the push server (UPNS) that the m.client.push library talks to: it takes the requests
// that UPNSPushService.pushServiceTask sends (POST /task/<task code>, JSON body) on 127.0.0.1,
// registers devices (tasks 1, 2, 13: answers a psid), and records receipt/read acks (tasks 6, 7).
// It sends no messages to devices. Run: java -cp <classes:gson> pushserver.PushServer [port]
package pushserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer {
    /** psid -> last registration request */
    public final Map<String, JsonObject> registrations = new ConcurrentHashMap<>();
    /** ack requests (tasks 6, 7) of registered psids */
    public final List<JsonObject> acks = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public PushServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/task/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 400;
        String answer = "{\"result\":\"9999\"}";
        try {
            int task = Integer.parseInt(ex.getRequestURI().getPath().substring("/task/".length()));
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject req = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
            if (task == 1 || task == 2 || task == 13) {
                String appId = req.get("appId").getAsString();
                String deviceId = req.get("deviceId").getAsString();
                String psid = UUID.nameUUIDFromBytes((appId + ":" + deviceId).getBytes(StandardCharsets.UTF_8)).toString();
                registrations.put(psid, req);
                code = 200;
                answer = "{\"result\":\"0000\",\"psid\":\"" + psid + "\"}";
            } else if (task == 6 || task == 7) {
                if (req.has("psid") && registrations.containsKey(req.get("psid").getAsString())) {
                    acks.add(req);
                    code = 200;
                    answer = "{\"result\":\"0000\"}";
                } else {
                    code = 404;
                }
            } else {
                code = 200;
                answer = "{\"result\":\"0000\"}";
            }
        } catch (RuntimeException e) {
            answer = "{\"result\":\"9999\",\"message\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    public static void main(String[] args) throws IOException {
        PushServer s = new PushServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("push server stand-in on 127.0.0.1:" + s.getPort());
    }
}
