/*
 * Pairs a navigation entry with ADD or REMOVE as a change still to apply; the constructor accepts
 * any int as type.
 */
package de.talnolor.app.menu.entries;

/**
 * An entry to add to ({@link #ADD}) or remove from ({@link #REMOVE}) a navigation menu.
 */
public final class PendingEntryChange {
    public static final int ADD = 1;
    public static final int REMOVE = 2;

    public final NavigationMenuEntry entry;
    public final int type;

    public PendingEntryChange(NavigationMenuEntry entry, int type) {
        this.entry = entry;
        this.type = type;
    }
}
