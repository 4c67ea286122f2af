/*
 * Dump record of an agent lifecycle change: type "lifecycle", empty screen, the cycle's enum name
 * as name, and one time as both start and end. toJson adds behavior_tx_id, which is "" unless set.
 */
package io.ralvotro.core.dump;

import org.json.JSONException;
import org.json.JSONObject;

public class AgentLifeCycleData extends DumpData {

    public enum AgentCycle {
        FOREGROUND, BACKGROUND, STOP
    }

    private String behaviorTxId = "";

    public AgentLifeCycleData(AgentCycle cycle, long time) {
        super("lifecycle", "", cycle.name(), time);
    }

    public void setBehaviorTxId(String behaviorTxId) {
        this.behaviorTxId = behaviorTxId;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJson().put("behavior_tx_id", behaviorTxId);
    }
}
