/*
 * Reports a tap by its index alone, without the model.
 */
package app.ui.listeners;

public interface ItemIndexListener {
    /**
     * Called when any item is clicked.
     * @param pos it is the index of item clicked.
     * */
    void onItemClicked(int pos);
}
