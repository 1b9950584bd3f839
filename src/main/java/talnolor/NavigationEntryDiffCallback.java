/*
 * DiffUtil callback that compares an old and a new list of navigation menu entries, so a
 * RecyclerView adapter can dispatch only the changes between them.
 */
package talnolor;

import androidx.recyclerview.widget.DiffUtil;

import de.talnolor.app.menu.entries.NavigationMenuEntry;

import java.util.ArrayList;

public final class NavigationEntryDiffCallback extends DiffUtil.Callback {
    public final ArrayList oldEntries;
    public final ArrayList newEntries;

    public NavigationEntryDiffCallback(ArrayList arrayList, ArrayList arrayList2) {
        this.oldEntries = arrayList;
        this.newEntries = arrayList2;
    }

    @Override
    public final boolean areContentsTheSame(int i, int i2) {
        // Contents match only when both positions hold the very same object, so an equal but
        // distinct instance is reported as changed and gets rebound.
        if (this.oldEntries.get(i) == this.newEntries.get(i2)) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean areItemsTheSame(int i, int i2) {
        // Item identity uses equals on the entry, so equal entries at different positions are
        // treated as moves; an old-list element that is not a menu entry throws
        // ClassCastException.
        return ((NavigationMenuEntry) this.oldEntries.get(i)).equals(this.newEntries.get(i2));
    }

    @Override
    public final int getNewListSize() {
        // Returns the new list's size; getOldListSize returns the old list's size.
        return this.newEntries.size();
    }

    @Override
    public final int getOldListSize() {
        return this.oldEntries.size();
    }
}
