/*
 * Receives the AIB library's result callback and hands the outcome back through the owning
 * AibScrapingManager's main handler. A response type other than 1, or a result that will not parse
 * as JSON, posts a ScrapingCallbackRunnable. A success records the end time, merges the manager's
 * pending data into the JSON, strips three substrings from the serialized text and posts a
 * ScrapingCallbackTask carrying that text.
 */
package unnamed;

import com.kwic.saib.api.AIBEvents;
import com.kwic.saib.api.AIBResult;

import org.json.JSONException;
import org.json.JSONObject;

public class AIBEventHandler implements AIBEvents {
    public final AibScrapingManager manager;

    public AIBEventHandler(AibScrapingManager manager) {
        this.manager = manager;
    }

    /**
     * AIB 이벤트를 처리한다
     * @param responseType 응답 타입 (1이면 성공)
     * @param aibResult AIB 결과 객체
     */
    @Override
    public void onResult(int responseType, AIBResult aibResult) {
        // Any response type other than 1 skips parsing entirely and only posts the failure
        // runnable, so lastEndTime is left unchanged on that path.
        if (responseType != 1) {
            AibScrapingManager.getMainHandler(manager).post(new ScrapingCallbackRunnable(this));
            return;
        }
        // The end time is stamped before parsing, so it is set even when the JSON parsing below
        // fails.
        manager.lastEndTime = System.currentTimeMillis();
        try {
            JSONObject resultJson = new JSONObject(aibResult.getResult());

            // pendingData가 있으면 추가
            if (AibScrapingManager.getPendingData(manager) != null && !AibScrapingManager.getPendingData(manager).isEmpty()) {
                resultJson.put(JsonKeyStrings.decryptString(""), AibScrapingManager.getPendingData(manager));
            }

            // 문자열 정리
            String finalResult = resultJson.toString()
                    .replace(JsonTextStrings.decryptString(""), "")
                    .replace(JsonKeyStrings.decryptString(""), "")
                    .replace(JsonTextStrings.decryptString(""), "");

            // Posting through the manager's main handler runs the callback task on that handler's
            // thread rather than inside this callback.
            AibScrapingManager.getMainHandler(manager).post(new ScrapingCallbackTask(this, finalResult));

        } catch (JSONException e) {
            // A malformed result string takes the same failure path as a non-1 response type.
            AibScrapingManager.getMainHandler(manager).post(new ScrapingCallbackRunnable(this));
        }
    }
}
