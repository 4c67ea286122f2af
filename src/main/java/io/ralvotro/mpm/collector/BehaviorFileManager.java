/*
 * Holds one process-wide Behavior, made when the class loads with a random UUID string as its id;
 * every getCurrentBehavior call returns that same object.
 */
package io.ralvotro.mpm.collector;

import java.util.UUID;

public class BehaviorFileManager {

    private static final BehaviorFileManager instance = new BehaviorFileManager();

    /**
     * The id is drawn only at class load, so it stays fixed until the process restarts.
     */
    private final Behavior currentBehavior = new Behavior(UUID.randomUUID().toString());

    public static BehaviorFileManager getInstance() {
        return instance;
    }

    public Behavior getCurrentBehavior() {
        return currentBehavior;
    }

    // 이 프로세스의 수집 기록을 묶는 값
    public static class Behavior {

        private final String behaviorTxId;

        Behavior(String behaviorTxId) {
            this.behaviorTxId = behaviorTxId;
        }

        public String getBehaviorTxId() {
            return behaviorTxId;
        }
    }
}
