// Stand-in for the AppIron app-integrity SDK (com.barun.appiron, not served by any registry): plain stand-in,
// no integrity server; every check answers "0000" (verified) with a fresh session id and token.
package com.barun.appiron.android;

import android.content.Context;

import java.util.UUID;

public class AppIron {
    private static AppIron instance;
    private String sessionId;
    private String token;

    public static synchronized AppIron getInstance(Context context) {
        if (instance == null) {
            instance = new AppIron();
        }
        return instance;
    }

    public String authApp(String url) {
        sessionId = UUID.randomUUID().toString();
        token = UUID.randomUUID().toString();
        return "0000";
    }

    public AppIronResult authenticateApp(String url, int timeoutMs) throws AppIronException {
        authApp(url);
        return new AppIronResult(sessionId);
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }
}
