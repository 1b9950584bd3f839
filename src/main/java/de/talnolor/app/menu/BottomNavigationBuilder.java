/*
 * Turns the config's BOTTOM_NAVIGATION_ENTRIES into menu entries, in list order, by looking each
 * tag up in NavigationActionProvider. It reads MainConfig.instance, so MainConfig.init must have
 * run first.
 */
package de.talnolor.app.menu;

import android.content.Context;

import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.entries.NavigationMenuEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the bottom navigation's entries from the config's BOTTOM_NAVIGATION_ENTRIES, a comma
 * separated list of action tags.
 */
public final class BottomNavigationBuilder {
    private BottomNavigationBuilder() {
    }

    public static List<NavigationMenuEntry> getEntries(Context context) {
        List<NavigationMenuEntry> entries = new ArrayList<>();
        for (String tag : MainConfig.instance.getString("BOTTOM_NAVIGATION_ENTRIES", "").split(",")) {
            NavigationAction action = NavigationActionProvider.getActionByTag(tag.trim());
            // Unknown tags are skipped, as is the single empty tag that an unset setting splits
            // into.
            if (action != null) {
                entries.add(new NavigationMenuEntry(action.getTag(), action.getTitle(), action.getIcon()));
            }
        }
        return entries;
    }
}
