// Stand-in for the AppIron app-integrity SDK (com.barun.appiron, not served by any registry): plain stand-in.
package com.barun.appiron.android;

public class AppIronResult {
    private final String sessionId;

    AppIronResult(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
