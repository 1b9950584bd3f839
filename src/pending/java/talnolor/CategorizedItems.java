/*
 * A list entry that groups other entries under a category. Entries can only be added, in bulk, to
 * a list that starts empty.
 */
package talnolor;

import java.util.ArrayList;
import java.util.List;

public final class CategorizedItems implements ListEntry {

    private ItemCategory category;

    private List<ListEntry> items = new ArrayList();

    /**
     * The no-argument constructor leaves category null.
     */
    public CategorizedItems() {}

    public CategorizedItems(ItemCategory category) {
        this.category = category;
    }

    public final ItemCategory getCategory() {
        return this.category;
    }

    /**
     * Returns the backing list itself, so changes made by callers show up in this object.
     */
    public final List<ListEntry> getItems() {
        return this.items;
    }

    public final void addItems(List<ListEntry> items) {
        this.items.addAll(items);
    }
}
