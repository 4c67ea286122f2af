// Stands in for the mapping upload server that the Gradle plugin's MapUploadAction posts to
// (POST <uploadServer>/api/upload/map, multipart fields project_key, appversion and file_dir).
// It stores each uploaded mapping file under <dir>/<project_key>/<appversion>/<file name>.
package mapupload;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class MappingUploadServer {
    private final HttpServer server;
    private final File dir;

    public MappingUploadServer(int port, File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/upload/map", this::upload);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        int status = 400;
        String answer = "{\"result\":\"fail\"}";
        if ("POST".equals(exchange.getRequestMethod()) && type != null && type.contains("boundary=")) {
            // The client writes bytes 1:1 (DataOutputStream.writeBytes), so ISO-8859-1 keeps them.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).trim();
            Map<String, String> fields = new HashMap<>();
            String fileName = null;
            String fileData = null;
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String value = part.substring(head + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                String name = attribute(headers, "name");
                if (name == null) continue;
                String file = attribute(headers, "filename");
                if (file != null && name.equals("file_dir")) {
                    fileName = new File(file).getName();
                    fileData = value;
                } else {
                    fields.put(name, value);
                }
            }
            String key = fields.get("project_key");
            String version = fields.get("appversion");
            if (fileName != null && key != null && version != null) {
                File target = new File(new File(new File(dir, key), version), fileName);
                target.getParentFile().mkdirs();
                Files.write(target.toPath(), fileData.getBytes(StandardCharsets.ISO_8859_1));
                System.out.println("mapping stored: " + target);
                status = 200;
                answer = "{\"result\":\"ok\"}";
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String attribute(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** java -cp target/classes mapupload.MappingUploadServer [port] [dir] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dir = new File(args.length > 1 ? args[1] : "mapping-uploads");
        new MappingUploadServer(port, dir);
        System.out.println("mapping upload server on http://127.0.0.1:" + port + ", storing in " + dir.getAbsolutePath());
    }
}
