/*
 * On each change, passes the new list and the owner's current selection to the owner's list
 * adapter; the value must be a List.
 */
package talnolor;

import java.util.List;

public final class ListChangeObserver implements lpb {
    public final ListHost owner;

    public ListChangeObserver(ListHost owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object obj) {
        List list = (List) obj;
        owner.listAdapter.update(list, owner.state.selection);
    }
}
