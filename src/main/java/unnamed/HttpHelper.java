/*
 * Blocking HTTP helpers built on HttpURLConnection. Each opens a connection wrapped by
 * ConnectionWrapper, sets headers, optionally writes a body, and reads a 200 response as one
 * string with line breaks removed. The map-based post and the file upload throw IOException to the
 * caller, while the array-based get and post log failures and return an empty string. The sync
 * methods start background tasks and poll them every 50 ms; the async methods start a task and
 * return at once. Request methods, log prefixes and header separators all come from SharedPrefs
 * and PatternCodec decoding calls.
 */
package unnamed;

import com.google.gson.Gson;

import io.ralvotro.core.http.ConnectionWrapper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import kr.or.gartavik.nfcs.m.teltevio.data.BasePostResponseData;

public class HttpHelper {
    /**
     * This empty-string argument is passed to every decoding call in the class.
     */
    private static final String EMPTY = "";

    /**
     * Returns the raw body of a 200 response. For any other code it returns Gson-serialized
     * BasePostResponseData holding that code and message. Errors from opening, writing or reading
     * reach the caller, and the finally block still releases the reader, writer and connection.
     */
    public static String postWithHeadersMap(String url, HashMap<String, String> headers, String content) throws IOException {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {
            URL targetUrl = new URL(url);
            connection = (HttpURLConnection) ConnectionWrapper.wrap((HttpURLConnection) targetUrl.openConnection());
            connection.setRequestMethod(SharedPrefs.unscrambleText(EMPTY));
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // A null map is allowed and just skips header setup.
            if (headers != null) {
                Iterator<String> iterator = headers.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    connection.setRequestProperty(key, headers.get(key));
                }
            }
            // getOutputStream already opens the connection, so the body must be written before the
            // response code is read; the later connect() changes nothing.
            writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
            writer.write(content);
            writer.flush();
            writer.close();
            connection.connect();
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            Logger2.logVerbose(PatternCodec.decodeString(EMPTY) + responseCode);
            Logger2.logVerbose(SharedPrefs.unscrambleText(EMPTY) + responseMessage);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                StringBuffer responseBuffer = new StringBuffer();
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // Lines are appended without their terminators, so a body of lines a and b comes
                // back as ab.
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    responseBuffer.append(line);
                }
                return responseBuffer.toString();
            }
            // Non-200 responses are reported back as a JSON status object
            BasePostResponseData postResponseData = new BasePostResponseData();
            postResponseData.httpResCode = responseCode;
            postResponseData.httpResMsg = responseMessage;
            return new Gson().toJson(postResponseData);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns at once; the request runs in a ResultListenerTask, which receives the fixed false
     * flag, reportSuccess, the listener and requestData.
     */
    public static void postAsync(String url, HashMap<String, String> headers, String content, AuthRequestData requestData, boolean reportSuccess, ResultListener listener) {
        new ResultListenerTask(url, headers, content, false, reportSuccess, listener, requestData).execute(new Void[0]);
    }

    /**
     * Uses a 5-second connect timeout and sends no body. It returns the body of a 200 response, or
     * an empty string for any other code or any IOException, including a malformed URL.
     */
    public static String getWithHeaders(String url, String[] headers) {
        BufferedReader reader = null;
        HttpURLConnection connection = null;
        String result = EMPTY;
        try {
            URL targetUrl = new URL(url);
            connection = (HttpURLConnection) ConnectionWrapper.wrap((HttpURLConnection) targetUrl.openConnection());
            connection.setRequestMethod(SharedPrefs.unscrambleText(EMPTY));
            connection.setDoInput(true);
            connection.setConnectTimeout(5000);
            // Each entry must split into at least two parts, or split[1] throws
            // ArrayIndexOutOfBoundsException, which is not caught here; any parts after the second
            // are dropped.
            if (headers != null) {
                for (String header : headers) {
                    String[] split = header.split(PatternCodec.decodeString(EMPTY));
                    connection.setRequestProperty(split[0], split[1]);
                }
            }
            connection.connect();
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            Logger2.logVerbose(SharedPrefs.unscrambleText(EMPTY) + responseCode);
            Logger2.logVerbose(PatternCodec.decodeString(EMPTY) + responseMessage);
            // Other codes return the empty result without reading the body.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return result;
            }
            StringBuffer buffer = new StringBuffer();
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    return buffer.toString();
                }
                buffer.append(line);
            }
        } catch (ProtocolException e) {
            Logger2.logError(SharedPrefs.unscrambleText(EMPTY) + e.getMessage());
            return result;
        } catch (IOException e1) {
            Logger2.logError(PatternCodec.decodeString(EMPTY) + e1.getMessage());
            return EMPTY;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Streams the file as the request body and returns the response code as a string, such as 200.
     * A missing file returns null before any connection is opened.
     */
    public static String uploadFile(String url, HashMap<String, String> headers, String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        FileInputStream stream = new FileInputStream(filePath);
        HttpURLConnection connection = null;
        try {
            URL targetUrl = new URL(url);
            connection = (HttpURLConnection) ConnectionWrapper.wrap((HttpURLConnection) targetUrl.openConnection());
            connection.setRequestMethod(SharedPrefs.unscrambleText(EMPTY));
            connection.setDoInput(true);
            connection.setDoOutput(true);
            if (headers != null) {
                Iterator<String> iterator = headers.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    connection.setRequestProperty(key, headers.get(key));
                }
            }
            // Size of the file, sent as a request header
            String contentLength = String.valueOf(stream.available());
            // The length header value was taken from available() before any bytes were read from
            // the stream.
            connection.setRequestProperty(PatternCodec.decodeString(EMPTY), SharedPrefs.unscrambleText(EMPTY));
            connection.setRequestProperty(PatternCodec.decodeString(EMPTY), contentLength);
            connection.connect();
            byte[] buffer = new byte[4096];
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(connection.getOutputStream());
            // A read of -1 at end of file ends the copy; a 10,000-byte file goes out as 4096, 4096
            // and 1808 bytes.
            while (true) {
                int read = stream.read(buffer);
                if (read <= 0) {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, read);
            }
            stream.close();
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            // The response code is read only after the output is flushed and closed, so the whole
            // file is sent before the reply is awaited.
            return String.valueOf(connection.getResponseCode());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Same flow as getWithHeaders plus a body. Each header entry must split into at least two
     * parts, and the body is written before the code is read. Any non-200 code or IOException
     * yields an empty string.
     */
    public static String postWithHeaders(String url, String[] headers, String content) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        BufferedWriter writer = null;
        String result = EMPTY;
        try {
            URL targetUrl = new URL(url);
            connection = (HttpURLConnection) ConnectionWrapper.wrap((HttpURLConnection) targetUrl.openConnection());
            connection.setRequestMethod(SharedPrefs.unscrambleText(EMPTY));
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(5000);
            if (headers != null) {
                for (String header : headers) {
                    String[] splitHeaders = header.split(PatternCodec.decodeString(EMPTY));
                    connection.setRequestProperty(splitHeaders[0], splitHeaders[1]);
                }
            }
            writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
            writer.write(content);
            writer.flush();
            writer.close();
            connection.connect();
            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();
            Logger2.logVerbose(SharedPrefs.unscrambleText(EMPTY) + responseCode);
            Logger2.logVerbose(PatternCodec.decodeString(EMPTY) + responseMessage);
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return result;
            }
            StringBuffer responseBuffer = new StringBuffer();
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    return responseBuffer.toString();
                }
                responseBuffer.append(line);
            }
        } catch (ProtocolException e) {
            Logger2.logError(SharedPrefs.unscrambleText(EMPTY) + e.getMessage());
            return result;
        } catch (IOException e1) {
            Logger2.logError(PatternCodec.decodeString(EMPTY) + e1.getMessage());
            return EMPTY;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Runs a QueryTask with only the url and blocks the calling thread until it reports finished.
     */
    public static String getSync(String url) {
        QueryTask task = new QueryTask();
        task.execute(new String[]{url});
        // Block until the background task has finished
        while (!task.isFinished()) {
            // An interrupt is only logged, and the loop keeps polling, so the thread still waits
            // for the task to finish.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Logger2.logError(SharedPrefs.unscrambleText(EMPTY) + e.getMessage());
            }
        }
        return task.getResult();
    }

    /**
     * Returns at once; the upload runs in an IntegerResultTask, which receives the fixed true flag
     * and the callback.
     */
    public static void uploadAsync(String url, HashMap<String, String> headers, String filePath, CodeCallback callback) {
        new IntegerResultTask(url, headers, filePath, true, callback).execute(new Void[0]);
    }

    /**
     * Like getSync, but the QueryTask gets a two-element array with variant as the second
     * argument.
     */
    public static String requestSync(String url, String variant) {
        QueryTask task = new QueryTask();
        task.execute(new String[]{url, variant});
        // Block until the background task has finished
        while (!task.isFinished()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Logger2.logError(PatternCodec.decodeString(EMPTY) + e.getMessage());
            }
        }
        return task.getResult();
    }

    /**
     * Waits on isDone() rather than isFinished(), polling every 50 ms like the other sync methods.
     */
    public static String postSync(String url, String variant, String content) {
        StringResultTask task = new StringResultTask();
        task.execute(new String[]{url, variant, content});
        // Block until the background task has finished
        while (!task.isDone()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Logger2.logError(PatternCodec.decodeString(EMPTY) + e.getMessage());
            }
        }
        return task.getResult();
    }

    /**
     * Splits one headers string into entries, and postWithHeaders splits each entry again. Unlike
     * the array form, a null string throws NullPointerException here.
     */
    public static String postWithHeadersString(String url, String headers, String content) {
        return postWithHeaders(url, headers.split(PatternCodec.decodeString(EMPTY)), content);
    }

    /**
     * Same two-level splitting for getWithHeaders; headers must not be null.
     */
    public static String getWithHeadersString(String url, String headers) {
        return getWithHeaders(url, headers.split(SharedPrefs.unscrambleText(EMPTY)));
    }
}
