/*
 * Receives an outcome as a success flag, a three-string result and error text.
 */
package unnamed;

public interface ResultCallback {

    void onResult(boolean success, StringTriple result, String error);
}
