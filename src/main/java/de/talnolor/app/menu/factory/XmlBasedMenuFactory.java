/*
 * Chooses the navigation menu by its name. createNavigationMenuProvider loads the app's config
 * first, then returns a new bottom or drawer provider on each call, and throws for any other name.
 */
package de.talnolor.app.menu.factory;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.TalnolorBottomNavigationProvider;
import de.talnolor.app.menu.TalnolorDrawerMenuProvider;

/**
 * Makes the navigation menu of the given name for a screen: "bottom" is the app's bottom
 * navigation, "drawer" the side drawer with the entries of its XML menu.
 */
public class XmlBasedMenuFactory {
    private final Context context;
    private final String name;

    public XmlBasedMenuFactory(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public NavigationMenuProvider createNavigationMenuProvider() {
        // The menus read the app's config, which a screen opened by a link has not loaded yet.
        MainConfig.init(context);
        // Names match exactly and case-sensitively. A null name matches neither and ends in the
        // exception, whose message then holds "null".
        if ("bottom".equals(name)) {
            return new TalnolorBottomNavigationProvider();
        }
        if ("drawer".equals(name)) {
            return new TalnolorDrawerMenuProvider(R.menu.haf_menu_drawer);
        }
        throw new IllegalArgumentException("No navigation menu named " + name + " for " + context);
    }
}
