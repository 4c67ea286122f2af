package unnamed;

/**
 * Static logging switches plus pass-throughs to AuthStore for writing messages and reading two
 * values.
 */
public class LogFacade {
    /**
     * Both flags start false until their setters are called; only the getters are synchronized.
     */
    private static boolean traceEnabled;
    private static boolean debugEnabled;

    public static void log(String s) {
        AuthStore.logDebug(s);
    }

    public static void setDebugEnabled(boolean b) {
        debugEnabled = b;
    }

    public static void setTraceEnabled(boolean b) {
        traceEnabled = b;
    }

    public static void logWarning(String s) {
        AuthStore.logWarning(s);
    }

    /**
     * Returns whatever AuthStore.getUserId gives.
     */
    public static String getLogTag() {
        return AuthStore.getUserId();
    }

    public static synchronized boolean isTraceEnabled() {
        return traceEnabled;
    }

    public static synchronized boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Returns whatever AuthStore.getSessionKey gives.
     */
    public static String getLogPath() {
        return AuthStore.getSessionKey();
    }
}
