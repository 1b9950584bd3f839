package talnolor;

/**
 * Listener that is informed when an item was selected.
 */
public interface ItemSelectionListener {

    /**
     * Called when an item was selected.
     *
     * @param holder   The holder of the selected element.
     * @param position The position of the selected element.
     */
    void onItemSelected(ItemViewHolder<?> holder, int position);
}
