/*
 * Comparator that puts ordered section items before all others, sorted ascending by order;
 * unordered items compare equal to each other.
 */
package talnolor;

import java.util.Comparator;

public final class SectionComparator implements Comparator<Object> {
    // ordered items come first, sorted by their order
    @Override
    public final int compare(Object obj, Object obj2) {
        SectionList.Item first = (SectionList.Item) obj;
        SectionList.Item second = (SectionList.Item) obj2;
        int i = 0;
        if (first instanceof OrderedItem) {
            OrderedItem ordered = (OrderedItem) first;
            if (second instanceof OrderedItem) {
                // Example: orders 3 and 7 give -4, so the item with order 3 sorts first.
                i = ordered.order - ((OrderedItem) second).order;
            } else {
                i = -1;
            }
        } else if (second instanceof OrderedItem) {
            // An unordered first item sorts after an ordered second item.
            return 1;
        }
        return i;
    }
}
