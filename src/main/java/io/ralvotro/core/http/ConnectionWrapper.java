/*
 * Times each HTTP request made through a wrapped HttpURLConnection and hands one http record to
 * CollectorManager. wrap decides whether to wrap at all. The wrapper notes the current activity,
 * URL and start time when created, and forwards calls to the real connection. It records method,
 * status and end time the first time a status or failure shows up in getResponseCode,
 * getInputStream or getErrorStream. Calls reach the real connection only through the overrides; an
 * inherited method that is not overridden acts on the wrapper's own state instead.
 */
package io.ralvotro.core.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import io.ralvotro.core.CoreContext;
import io.ralvotro.core.dump.DumpData;
import io.ralvotro.core.dump.Resource.activity.ActivityStack;
import io.ralvotro.mpm.collector.CollectorManager;

import org.json.JSONException;
import org.json.JSONObject;

// 요청을 원래 연결에 그대로 넘기고, 열린 때부터 응답이 온 때까지를 기록한다
public class ConnectionWrapper extends HttpURLConnection {

    private final HttpURLConnection connection;
    private final HttpData httpData;
    /**
     * Lets record() fire only once, so a caller that reads the code and then opens a stream still
     * yields a single record.
     */
    private boolean recorded = false;

    /**
     * Returns the connection unwrapped when it is null, the agent is not initialised, HTTP tracing
     * is off, or the check throws. The last case happens when init is set but no option is, which
     * makes getOption() null. A tracing failure never stops the request.
     */
    public static URLConnection wrap(HttpURLConnection connection) {
        try {
            if (connection != null && CoreContext.getInstance().isInit() && CoreContext.getInstance().getOption().getHttpTracing()) {
                return new ConnectionWrapper(connection);
            }
        } catch (Throwable ignored) {
        }
        return connection;
    }

    private ConnectionWrapper(HttpURLConnection connection) {
        // HttpURLConnection has no no-argument constructor, so the URL is passed up, but the state
        // this creates in the superclass is not where forwarded calls act.
        super(connection.getURL());
        this.connection = connection;
        // Start time and screen are taken at wrapping, before connect(), so setup time counts
        // toward the duration.
        this.httpData = new HttpData(ActivityStack.getInstance().getCurrentActivity(), connection.getURL().toString(), System.currentTimeMillis());
    }

    // 응답(또는 실패)이 처음 확인되었을 때 한 번만 기록한다
    private void record(int status) {
        if (recorded) {
            return;
        }
        recorded = true;
        // The method is read when the response arrives, so a setRequestMethod after wrapping still
        // shows. For example, a connection wrapped at 1000 ms whose status is seen at 1250 ms
        // gives start 1000 and end 1250.
        httpData.method = connection.getRequestMethod();
        httpData.status = status;
        httpData.setEndTime(System.currentTimeMillis());
        CollectorManager.getInstance().collect(httpData);
    }

    @Override
    public int getResponseCode() throws IOException {
        // -1 marks a failure before any status. The exception is rethrown, so callers see the same
        // error as without the wrapper.
        try {
            int code = connection.getResponseCode();
            record(code);
            return code;
        } catch (IOException e) {
            record(-1);
            throw e;
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        try {
            InputStream in = connection.getInputStream();
            // The status is read after the stream opens. Any IOException in either call is
            // recorded as -1 unless a status was already recorded earlier.
            record(connection.getResponseCode());
            return in;
        } catch (IOException e) {
            record(-1);
            throw e;
        }
    }

    @Override
    public InputStream getErrorStream() {
        // Never throws: a status read failure is recorded as -1, and the stream, which may be
        // null, is returned either way.
        InputStream in = connection.getErrorStream();
        try {
            record(connection.getResponseCode());
        } catch (IOException e) {
            record(-1);
        }
        return in;
    }

    /**
     * Neither connect() nor disconnect() records, so a connection closed without reading a status
     * or stream yields no record.
     */
    @Override public void connect() throws IOException { connection.connect(); }
    @Override public void disconnect() { connection.disconnect(); }
    @Override public boolean usingProxy() { return connection.usingProxy(); }
    /**
     * The request body goes straight to the real connection and is not measured separately.
     */
    @Override public OutputStream getOutputStream() throws IOException { return connection.getOutputStream(); }
    @Override public String getResponseMessage() throws IOException { return connection.getResponseMessage(); }
    @Override public void setRequestMethod(String method) throws java.net.ProtocolException { connection.setRequestMethod(method); }
    @Override public String getRequestMethod() { return connection.getRequestMethod(); }
    @Override public void setInstanceFollowRedirects(boolean followRedirects) { connection.setInstanceFollowRedirects(followRedirects); }
    @Override public boolean getInstanceFollowRedirects() { return connection.getInstanceFollowRedirects(); }
    @Override public void setFixedLengthStreamingMode(int contentLength) { connection.setFixedLengthStreamingMode(contentLength); }
    @Override public void setFixedLengthStreamingMode(long contentLength) { connection.setFixedLengthStreamingMode(contentLength); }
    @Override public void setChunkedStreamingMode(int chunkLength) { connection.setChunkedStreamingMode(chunkLength); }
    @Override public void setConnectTimeout(int timeout) { connection.setConnectTimeout(timeout); }
    @Override public int getConnectTimeout() { return connection.getConnectTimeout(); }
    @Override public void setReadTimeout(int timeout) { connection.setReadTimeout(timeout); }
    @Override public int getReadTimeout() { return connection.getReadTimeout(); }
    @Override public void setDoInput(boolean doInput) { connection.setDoInput(doInput); }
    @Override public boolean getDoInput() { return connection.getDoInput(); }
    @Override public void setDoOutput(boolean doOutput) { connection.setDoOutput(doOutput); }
    @Override public boolean getDoOutput() { return connection.getDoOutput(); }
    @Override public void setUseCaches(boolean useCaches) { connection.setUseCaches(useCaches); }
    @Override public boolean getUseCaches() { return connection.getUseCaches(); }
    @Override public void setIfModifiedSince(long ifModifiedSince) { connection.setIfModifiedSince(ifModifiedSince); }
    @Override public void setAllowUserInteraction(boolean allow) { connection.setAllowUserInteraction(allow); }
    @Override public void setRequestProperty(String key, String value) { connection.setRequestProperty(key, value); }
    @Override public void addRequestProperty(String key, String value) { connection.addRequestProperty(key, value); }
    @Override public String getRequestProperty(String key) { return connection.getRequestProperty(key); }
    @Override public Map<String, List<String>> getRequestProperties() { return connection.getRequestProperties(); }
    @Override public String getHeaderField(String name) { return connection.getHeaderField(name); }
    @Override public String getHeaderField(int n) { return connection.getHeaderField(n); }
    @Override public String getHeaderFieldKey(int n) { return connection.getHeaderFieldKey(n); }
    @Override public Map<String, List<String>> getHeaderFields() { return connection.getHeaderFields(); }
    @Override public int getHeaderFieldInt(String name, int defaultValue) { return connection.getHeaderFieldInt(name, defaultValue); }
    @Override public long getHeaderFieldLong(String name, long defaultValue) { return connection.getHeaderFieldLong(name, defaultValue); }
    @Override public long getHeaderFieldDate(String name, long defaultValue) { return connection.getHeaderFieldDate(name, defaultValue); }
    @Override public int getContentLength() { return connection.getContentLength(); }
    @Override public long getContentLengthLong() { return connection.getContentLengthLong(); }
    @Override public String getContentType() { return connection.getContentType(); }
    @Override public String getContentEncoding() { return connection.getContentEncoding(); }
    @Override public long getDate() { return connection.getDate(); }
    @Override public long getLastModified() { return connection.getLastModified(); }
    @Override public java.net.URL getURL() { return connection.getURL(); }
    @Override public String toString() { return connection.toString(); }

    static class HttpData extends DumpData {

        /**
         * "" until record() reads the method.
         */
        String method = "";
        /**
         * 0 until record() sets the response code or -1.
         */
        int status;

        HttpData(String screen, String url, long startTime) {
            // The full URL string, query included, is the record's name.
            super("http", screen, url, startTime);
        }

        @Override
        public JSONObject toJson() throws JSONException {
            // Appended after the base fields from DumpData.
            return super.toJson().put("method", method).put("status", status);
        }
    }
}
