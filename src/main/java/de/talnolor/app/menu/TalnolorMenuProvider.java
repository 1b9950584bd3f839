package de.talnolor.app.menu;

import android.content.Context;
import android.view.View;

import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.PendingEntryChange;
import de.talnolor.ticketing.EosMenuProvider;

import talnolor.NavigationMenuUpdater;
import talnolor.ValueLiveData;
import talnolor.ValueObserver;

/**
 * Base for navigation menus: tracks the fixed and active tags and queues entry changes until a
 * subclass applies them.
 */
public abstract class TalnolorMenuProvider implements NavigationMenuProvider, EosMenuProvider {

    /**
     * The live data for the current navigation item
     */
    private static final ValueLiveData<String> drawerEntryChanged = new ValueLiveData<>(null);

    /**
     * The tag, the navigation item should correspond to when declared 'fixed'
     */
    protected String fixedTag = null;
    /**
     * The corresponding tag of the selected navigation item.
     */
    protected String activeTag = null;
    /**
     * Collects pending entry changes for the nav menu.
     */
    protected final NavigationMenuUpdater navigationMenuUpdater = new NavigationMenuUpdater();
    /**
     * Executor for different navigation events
     */
    protected MainNavigationHandler navigationDelegate;

    /**
     * Shared by all providers, so a selection made in one menu reaches the observers of every
     * other.
     */
    public static ValueLiveData getDrawerEntryChanged() {
        return drawerEntryChanged;
    }

    /**
     * Sets the tag menu item, that shoud always be selected
     */
    @Override
    public void setFixedTag(String tag) {
        // A null tag keeps the currently posted entry as the fixed one instead of clearing it.
        if(tag == null) {
            tag  = drawerEntryChanged.getValue();
        }
        fixedTag = tag;
        TalnolorMenuProvider.getDrawerEntryChanged().postValue(tag);
    }

    @Override
    public final void onItemSelected(Context context, String tag) {
        drawerEntryChanged.postValue(tag);
    }

    /**
     * Highlights another navigation item (does not trigger any menu actions)
     */
    public abstract void updateSelectedItem(String tag);

    /**
     * Preparation of the menu, e.g. adding all entries.
     */
    public abstract void prepareMenu(Context context);

    /**
     * Queues a new entry for the navigation menu.
     */
    @Override
    public void addEntry(NavigationMenuEntry entry) {
        // 1 marks an addition and 2 a removal; the menu changes only once the queue is applied.
        navigationMenuUpdater.pendingChanges.add(new PendingEntryChange(entry, 1));
    }

    /**
     * Queues the removal of an entry from the navigation menu.
     */
    @Override
    public void removeEntry(NavigationMenuEntry entry) {
        navigationMenuUpdater.pendingChanges.add(new PendingEntryChange(entry, 2));
    }

    public abstract View getContentView();

    /**
     * Keeps the shown item in step with the shared selection while the view is attached; a fixed
     * tag overrides the posted one.
     */
    public final class DrawerEntryObserver implements View.OnAttachStateChangeListener, ValueObserver {

        @Override
        public void onViewAttachedToWindow(View view) {
            TalnolorMenuProvider.getDrawerEntryChanged().observeForever(this);
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            TalnolorMenuProvider.getDrawerEntryChanged().removeObserver(this);
        }

        @Override
        public void onChanged(Object value) {
            String tag = (String) value;
            // Ignored while there is no content view or when the tag is null.
            if (TalnolorMenuProvider.this.getContentView() != null && tag != null) {
                updateSelectedItem(fixedTag != null ? fixedTag : tag);
            }
        }
    }
}
