/*
 * Opens a connection object for a URL string without connecting or reading.
 */
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class Fetch {
    public static URLConnection open(String url) throws IOException {
        return new URL(url).openConnection();
    }
}
