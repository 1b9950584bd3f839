/*
 * Click listener bound to one list item. It hands that item to the adapter's item-click listener,
 * read at click time, and does nothing while that listener is null.
 */
package talnolor;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final ItemAdapter owner;

    public final ListItem item;

    public ItemClickListener(ItemAdapter owner, ListItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        ItemAdapter.OnItemClickListener listener = this.owner.itemClickListener;
        if (listener != null) {
            listener.onItemClick(this.item);
        }
    }
}
