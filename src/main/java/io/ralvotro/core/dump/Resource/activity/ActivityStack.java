/*
 * Eager singleton holding a list of activity names and the current activity name, which
 * ConnectionWrapper reads as a request's screen.
 */
package io.ralvotro.core.dump.Resource.activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();

    private final List<String> activityList = new ArrayList<>();
    /**
     * "No Activity" is the screen recorded for requests wrapped before any activity name is set.
     */
    private String currentActivity = "No Activity";

    public static ActivityStack getInstance() {
        return instance;
    }

    /**
     * Returns the internal list itself, so changes by callers alter the shared state.
     */
    public List<String> getActivityList() {
        return activityList;
    }

    public String getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(String currentActivity) {
        this.currentActivity = currentActivity;
    }
}
