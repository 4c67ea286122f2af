/*
 * Keeps dump lines in files under an imqa folder in the app's files directory and uploads them.
 * write appends to dump.json, and initDumpFile renames a non-empty dump.json to a send_ file.
 * sendFile starts a thread that posts each send_ file to the option's server URL. write and
 * initDumpFile share the instance lock, while uploads use sendLock.
 */
package io.ralvotro.mpm.collector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import io.airlift.compress.zstd.ZstdCompressor;
import io.ralvotro.core.CoreContext;
import io.ralvotro.core.IMQAOption;
import io.ralvotro.core.util.LogOption;
import io.ralvotro.core.util.Logger;

// dump 는 dump.json 에 한 줄씩 쓰고, 보낼 때가 되면 send_*.json 으로 돌려 서버에 보낸다
public class DumpFileManager {

    private static final DumpFileManager instance = new DumpFileManager();

    /**
     * This lock is separate from the instance monitor, so a slow upload does not block writes or
     * rotation.
     */
    private final Object sendLock = new Object();

    public static DumpFileManager getInstance() {
        return instance;
    }

    private File getDumpDir() {
        return new File(CoreContext.getInstance().getContext().getFilesDir(), "imqa");
    }

    public File getDumpFile() {
        return new File(getDumpDir(), "dump.json");
    }

    // 지금까지 쓴 dump 파일을 보낼 파일로 돌리고 새 파일로 시작한다
    public synchronized void initDumpFile() {
        File dir = getDumpDir();
        dir.mkdirs();
        File file = getDumpFile();
        // A missing file has length 0, so nothing is renamed on the first run or after an empty
        // period.
        if (file.length() > 0) {
            file.renameTo(new File(dir, "send_" + System.nanoTime() + ".json"));
        }
    }

    public synchronized void write(String line) {
        getDumpDir().mkdirs();
        // Append mode keeps the earlier lines; each call adds one line.
        try (FileWriter writer = new FileWriter(getDumpFile(), true)) {
            writer.write(line);
            writer.write('\n');
        } catch (IOException e) {
            Logger.d("", LogOption.Type.DUMP, "DUMP", "write fail : " + e);
        }
    }

    // 보낼 파일들을 옵션의 서버로 보낸다. 화면 스레드에서 불리므로 다른 스레드에서 보낸다
    public static void sendFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                instance.upload();
            }
        }).start();
    }

    private void upload() {
        synchronized (sendLock) {
            // listFiles gives null if the folder is missing or unreadable, and then there is
            // nothing to send.
            File[] files = getDumpDir().listFiles();
            if (files == null) {
                return;
            }
            // Sorting by path sends the send_ files in name order.
            Arrays.sort(files);
            IMQAOption option = CoreContext.getInstance().getOption();
            for (File file : files) {
                if (!file.getName().startsWith("send_")) {
                    continue;
                }
                // A file is deleted after a 200 reply, or after a failure when keeping failed
                // files is off. Kept files are retried on the next upload, and dump.json is never
                // sent here.
                if (post(option, file) || !option.getKeepFileAtUploadFail()) {
                    file.delete();
                }
            }
        }
    }

    private static byte[] read(File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toByteArray();
    }

    private boolean post(IMQAOption option, File file) {
        HttpURLConnection connection = null;
        try {
            byte[] body = read(file);
            connection = (HttpURLConnection) new URL(option.getServerUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setRequestProperty("Content-Type", "application/json");
            if (option.getCompressZstd()) {
                ZstdCompressor compressor = new ZstdCompressor();
                // The buffer is sized for the worst case, then trimmed to the real compressed
                // length so that only compressed bytes are sent.
                byte[] compressed = new byte[compressor.maxCompressedLength(body.length)];
                int length = compressor.compress(body, 0, body.length, compressed, 0, compressed.length);
                body = Arrays.copyOf(compressed, length);
                connection.setRequestProperty("Content-Encoding", "zstd");
            }
            // This is set after compression so the declared length matches the bytes written.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            Logger.d("", LogOption.Type.DUMP, "UPLOAD", "[status : " + status + "] " + file.getName());
            // Any status but 200, even another 2xx code, counts as a failure.
            return status == HttpURLConnection.HTTP_OK;
        } catch (IOException | RuntimeException e) {
            Logger.d("", LogOption.Type.DUMP, "UPLOAD", "upload fail : " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
