/*
 * Callback signalling that an image page was selected.
 */
package unnamed;

public interface ItemActionListener {
    void onSelected();
}
