/*
 * Queues additions and removals of navigation menu entries and applies them to an entry list in
 * one pass, in the order they were queued.
 */
package talnolor;

import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.PendingEntryChange;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects entry changes for a navigation menu until they are applied to its entry list.
 */
public final class NavigationMenuUpdater {
    public final List<PendingEntryChange> pendingChanges = new ArrayList<>();

    /**
     * Applies the queued changes in order to the list and empties the queue.
     */
    public void apply(List<NavigationMenuEntry> entries) {
        for (PendingEntryChange change : pendingChanges) {
            // An entry that is already in the list, by equals, is not added twice.
            if (change.type == PendingEntryChange.ADD) {
                if (!entries.contains(change.entry)) {
                    entries.add(change.entry);
                }
            } else if (change.type == PendingEntryChange.REMOVE) {
                // Removes the first equal entry; an absent entry or an unknown change type is
                // ignored. With [ADD a, REMOVE a], the list ends without a.
                entries.remove(change.entry);
            }
        }
        // The queue is emptied after each apply, so every change is applied once.
        pendingChanges.clear();
    }
}
