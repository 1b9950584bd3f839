package talnolor;

import java.util.List;

/**
 * Contains two lists of items, primary items and secondary items.
 */
public final class ItemLists {
    public List<PrimaryItem> primaryItems;
    public List<SecondaryItem> secondaryItems;

    public ItemLists() {}

    /**
     * The argument is ignored; both lists start null, as with the no-argument constructor.
     */
    public ItemLists(int i) {}
}
