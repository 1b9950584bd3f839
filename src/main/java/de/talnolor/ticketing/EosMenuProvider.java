/*
 * Declares what the ticket shop may do with the navigation menu: add or remove an entry, apply
 * pending changes, and read the drawer width.
 */
package de.talnolor.ticketing;

import android.content.Context;

import de.talnolor.app.menu.entries.NavigationMenuEntry;

/**
 * The navigation menu as the ticket shop sees it: it may add and remove entries.
 */
public interface EosMenuProvider {
    void addEntry(NavigationMenuEntry entry);

    void removeEntry(NavigationMenuEntry entry);

    void applyPendingChanges();

    int getDrawerWidth(Context context);
}
