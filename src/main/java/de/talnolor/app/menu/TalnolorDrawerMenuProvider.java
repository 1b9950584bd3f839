/*
 * Backs the side drawer with a NavigationView whose items come from an XML menu plus added
 * entries, and maps each item id to its navigation tag in tags. getNavigationMenu must run first,
 * because it creates the view and the navigation handler; updateSelectedItem needs that view. A
 * tap closes the drawer, reports the tag and runs its navigation.
 */
package de.talnolor.app.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import de.talnolor.android.R;
import de.talnolor.app.menu.entries.NavigationMenuEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides the side drawer's navigation menu: the entries of an XML menu, whose item ids are the
 * navigation tags, and the entries added through {@link #addEntry}.
 */
public class TalnolorDrawerMenuProvider extends TalnolorMenuProvider {
    private final int menuResId;
    private final List<NavigationMenuEntry> addedEntries = new ArrayList<>();
    /**
     * Menu item id to tag. prepareMenu rebuilds it whole, so it always matches the menu shown.
     */
    private final Map<Integer, String> tags = new HashMap<>();
    private NavigationView navigationView;

    public TalnolorDrawerMenuProvider(int menuResId) {
        this.menuResId = menuResId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // do nothing, should not be parceled
    }

    @Override
    public View getNavigationMenu(final Activity activity, final MenuActionDelegate delegate) {
        navigationDelegate = new MainNavigationHandler(activity);
        navigationView = new NavigationView(activity);
        prepareMenu(activity);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // The drawer closes before the entry's navigation runs.
                if (delegate != null) {
                    delegate.hideMenu();
                }
                // An id missing from tags gives a null tag, which no action matches, so the
                // navigation reports false.
                String tag = tags.get(item.getItemId());
                onItemSelected(activity, tag);
                // The result tells NavigationView whether to show the item as selected.
                return navigationDelegate.performNavigation(activity, tag);
            }
        });
        navigationView.addOnAttachStateChangeListener(new DrawerEntryObserver());
        return navigationView;
    }

    @Override
    public int getDrawerWidth(Activity activity) {
        return getDrawerWidth((Context) activity);
    }

    @Override
    public int getDrawerWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.haf_drawer_width);
    }

    @Override
    public View getContentView() {
        return navigationView;
    }

    @Override
    public void updateSelectedItem(String tag) {
        // activeTag is set even when no item has the tag; in that case no item's check state
        // changes.
        activeTag = tag;
        for (Map.Entry<Integer, String> entry : tags.entrySet()) {
            if (entry.getValue().equals(tag)) {
                navigationView.setCheckedItem(entry.getKey());
            }
        }
    }

    @Override
    public void prepareMenu(Context context) {
        // Before getNavigationMenu there is no view to fill; the menu is built when the view is
        // created.
        if (navigationView == null) {
            return;
        }
        Menu menu = navigationView.getMenu();
        // Clearing the menu and tags first keeps repeated calls from doubling items or keeping
        // stale ids.
        menu.clear();
        tags.clear();
        navigationView.inflateMenu(menuResId);
        for (int i = 0; i < menu.size(); i++) {
            int id = menu.getItem(i).getItemId();
            // An XML item's resource entry name is its tag: an item with id @+id/map gets the tag
            // map.
            tags.put(id, context.getResources().getResourceEntryName(id));
        }
        for (NavigationMenuEntry entry : addedEntries) {
            // Added entries get generated ids, so tags is the only link from such an item back to
            // its tag.
            int id = View.generateViewId();
            menu.add(Menu.NONE, id, Menu.NONE, entry.title).setIcon(entry.icon).setCheckable(true);
            tags.put(id, entry.tag);
        }
    }

    @Override
    public void applyPendingChanges() {
        // The inherited updater is applied to addedEntries, then the menu is rebuilt so the view
        // reflects the list.
        navigationMenuUpdater.apply(addedEntries);
        if (navigationView != null) {
            prepareMenu(navigationView.getContext());
        }
    }
}
