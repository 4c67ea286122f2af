/*
 * Buffers measurement records and writes them as JSON lines through DumpFileManager. Records
 * arrive through collect, or as spans that start opens and end closes; end stamps the end time and
 * then collects. Each non-empty dump writes one JSON object and counts toward fileInterval, at
 * which point it may rotate the file and upload.
 */
package io.ralvotro.mpm.collector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.ralvotro.core.CoreContext;
import io.ralvotro.core.IMQAOption;
import io.ralvotro.core.dump.AgentLifeCycleData;
import io.ralvotro.core.dump.DumpData;
import io.ralvotro.core.logs.IdentifierCollector;
import io.ralvotro.core.util.LogOption;
import io.ralvotro.core.util.Logger;

// 측정 기록을 모아 두었다가 dump 때 파일에 쓴다
public class CollectorManager {

    private static final CollectorManager instance = new CollectorManager();

    private final List<DumpData> dataList = new ArrayList<>();
    private final Map<String, DumpData> openData = new HashMap<>();
    private final Map<String, Integer> openDepth = new HashMap<>();
    private int count = 0;

    public static CollectorManager getInstance() {
        return instance;
    }

    public synchronized void resetCount() {
        count = 0;
    }

    public void collect(DumpData data) {
        synchronized (this) {
            dataList.add(data);
        }
        // 수집이 멈춘 뒤의 생명주기 기록은 바로 파일에 남긴다
        if (data instanceof AgentLifeCycleData && !CollectingThread.getInstance().isResThreadAlive()) {
            dump();
        }
    }

    // 같은 key 의 start 가 겹치면 가장 바깥의 start 부터 마지막 end 까지를 한 기록으로 본다
    public synchronized void start(String key, DumpData data) {
        // Example: start(k,A), start(k,B), end(k), end(k) records only A, ending at the second
        // end; B is dropped.
        Integer depth = openDepth.get(key);
        if (depth != null) {
            openDepth.put(key, depth + 1);
            return;
        }
        openData.put(key, data);
        openDepth.put(key, 0);
    }

    // start 없는 end 는 버린다
    public synchronized void end(String key) {
        Integer depth = openDepth.get(key);
        if (depth == null) {
            return;
        }
        if (depth > 0) {
            openDepth.put(key, depth - 1);
            return;
        }
        // collect runs with this monitor held; Java monitors are reentrant, so its own
        // synchronized block does not block.
        openDepth.remove(key);
        DumpData data = openData.remove(key);
        data.setEndTime(System.currentTimeMillis());
        collect(data);
    }

    public void dump() {
        List<DumpData> list;
        int dumpCount;
        synchronized (this) {
            if (dataList.isEmpty()) {
                return;
            }
            // Copy and clear under the lock so that records collected during the write go to the
            // next dump.
            list = new ArrayList<>(dataList);
            dataList.clear();
            dumpCount = ++count;
        }
        try {
            CoreContext coreContext = CoreContext.getInstance();
            JSONArray array = new JSONArray();
            for (DumpData data : list) {
                array.put(data.toJson());
            }
            JSONObject json = new JSONObject();
            json.put("project_key", coreContext.getProjectKey());
            json.put("app_version", coreContext.getAppVersion());
            json.put("user_id", IdentifierCollector.getCustomUserId());
            json.put("time", System.currentTimeMillis());
            json.put("data", array);
            DumpFileManager.getInstance().write(json.toString());

            IMQAOption option = coreContext.getOption();
            // Example with a file interval of 3: dumps 1 and 2 only append. Dump 3 appends, resets
            // the count and, if upload is on, rotates the file and sends it. The count resets even
            // when upload is off.
            if (dumpCount >= option.getFileInterval()) {
                resetCount();
                if (option.getUploadPeriod()) {
                    DumpFileManager.getInstance().initDumpFile();
                    DumpFileManager.sendFile();
                }
            }
        } catch (JSONException | RuntimeException e) {
            // A failed dump is only logged; its records are already gone from the buffer.
            Logger.d("", LogOption.Type.DUMP, "DUMP", "dump fail : " + e);
        }
    }
}
