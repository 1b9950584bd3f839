/*
 * Describes a navigation entry by its tag, title and icon resource, with equality and hash taken
 * from the tag alone.
 */
package de.talnolor.app.menu.entries;

/**
 * One entry of a navigation menu, known by its tag.
 */
public final class NavigationMenuEntry {
    public final String tag;
    public final int title;
    public final int icon;

    public NavigationMenuEntry(String tag, int title, int icon) {
        this.tag = tag;
        this.title = title;
        this.icon = icon;
    }

    @Override
    public boolean equals(Object other) {
        // The same tag means equal even with another title or icon, and a null tag throws
        // NullPointerException.
        return other instanceof NavigationMenuEntry && tag.equals(((NavigationMenuEntry) other).tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }
}
