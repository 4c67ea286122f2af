/*
 * Static helpers for reading values out of org.json objects without letting exceptions escape,
 * plus the string decoder they use for log and default texts. Each lookup checks has first, so a
 * missing key gives a default instead of an exception. A type mismatch is caught and logged.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    /**
     * JSONObject에서 JSONArray값 추출
     *
     * @param obj JSONObject 데이터
     * @param key 키값
     * @return 키가 없으면 빈 JSONArray, 파싱 오류시 null을 리턴
     */
    public static JSONArray getJsonArray(final JSONObject obj, final String key) {
        try {
            final JSONArray value;
            if (obj.has(key)) {
                value = obj.getJSONArray(key);
            } else {
                value = new JSONArray();
            }
            return value;
        } catch (JSONException e) {
            Logger2.logError(decodeLiteral("") + e.getMessage());
            return null;
        }
    }

    public static String getJsonString(final JSONObject obj, final String key) {
        // Returned unchanged when the key is absent or getString throws.
        String value = decodeLiteral("");
        try {
            if (obj.has(key)) {
                value = obj.getString(key);
            }
        } catch (JSONException e) {
            Logger2.logError(PatternCodec.decodeString("") + e.getMessage());
        }
        return value;
    }

    // 호출한 클래스명과 메서드명을 키로 사용해 문자열을 복호화
    public static String decodeLiteral(Object enc) {
        String result;
        // Frame 1 of a fresh stack trace is the direct caller, so the key changes if the call is
        // moved into another method or class.
        StackTraceElement ste = new LinkageError().getStackTrace()[1];
        // The key is the class name followed by the method name, built by inserting the class name
        // at index 0.
        String caller = new StringBuffer(ste.getMethodName()).insert(0, ste.getClassName()).toString();
        int lastKeyIndex = caller.length() - 1;
        String encStr = (String)enc;
        int encLen = encStr.length();
        char[] decoded = new char[encLen];
        int i = encLen - 1;
        int keyPos = lastKeyIndex;
        // Walks the input from the end in pairs: the later char is XORed with the key char and
        // 0x15, the earlier with the same key char and 0x62, then the key index steps back and
        // wraps to the end. Example: with a key of length 5 and an input of length 4, positions 3
        // and 2 use key index 4 and positions 1 and 0 use key index 3; an odd length ends on a
        // lone 0x15 char at index 0.
        while (i >= 0) {
            int next = i - 1;
            decoded[i] = (char)(encStr.charAt(i) ^ caller.charAt(keyPos) ^ 0x15);
            if (next < 0) {
                break;
            }
            char c = (char)(encStr.charAt(next) ^ caller.charAt(keyPos) ^ 0x62);
            i = next - 1;
            keyPos -= 1;
            decoded[next] = c;
            if (keyPos < 0) {
                keyPos = lastKeyIndex;
            }
        }
        result = new String(decoded);
        return result;
    }
}
