/*
 * Single-method callback that passes one string result to whatever implements it.
 */
package unnamed;

public interface StringCallback {
    void onResult(String jsonResponse);
}
