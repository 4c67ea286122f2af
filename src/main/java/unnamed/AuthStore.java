/*
 * Holds process-wide user, device and session values in static fields that start empty. The
 * getters are synchronized on the class while clear() is not, and the three log methods have empty
 * bodies and discard their message.
 */
package unnamed;

public class AuthStore {
    private static String userId = "";
    private static String deviceId = "";
    private static String sessionKey = "";

    public AuthStore() { }

    public synchronized static String getUserId() {
        return userId;
    }

    public synchronized static String getDeviceId() {
        return deviceId;
    }

    public synchronized static String getSessionKey() {
        return sessionKey;
    }

    /**
     * Resets all three values to the empty string, not to null.
     */
    public static void clear() {
        userId = "";
        deviceId = "";
        sessionKey = "";
    }

    public static void logInfo(String message) {

    }

    public static void logWarning(String message) {

    }

    public static void logDebug(String message) {

    }
}
