/*
 * Callback that delivers a single integer code to its listener.
 */
package unnamed;

public interface CodeCallback {
    void onCode(int code);
}
