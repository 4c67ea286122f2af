/*
 * Single-method callback contract that receives a show-or-hide flag for the soft keyboard.
 */
package unnamed;

public interface BridgeListener {
    void setSoftKeyboardVisible(boolean show);
}
