/*
 * Base record turned into one JSON object with type, screen, name, start and end. Subclasses add
 * fields by overriding toJson and putting them onto the object that super returns.
 */
package io.ralvotro.core.dump;

import org.json.JSONException;
import org.json.JSONObject;

// dump 파일에 한 줄씩 쓰이는 측정 기록
public class DumpData {

    protected final String type;
    protected final String screen;
    protected final String name;
    protected final long startTime;
    protected long endTime;

    public DumpData(String type, String screen, String name, long startTime) {
        this.type = type;
        this.screen = screen;
        this.name = name;
        this.startTime = startTime;
        // endTime starts equal to startTime, so a record never given an end reports zero duration.
        this.endTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("screen", screen);
        json.put("name", name);
        json.put("start", startTime);
        json.put("end", endTime);
        return json;
    }
}
