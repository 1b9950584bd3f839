/*
 * Supplies a bottom navigation bar as the navigation menu when USE_BOTTOM_NAVIGATION is set.
 * getNavigationMenu inflates the bar per activity and calls prepareMenu, which posts the entries
 * from BottomNavigationBuilder into a list shared by all instances. applyPendingChanges then
 * applies queued additions and removals to a copy of that list and posts it again. Selecting a tab
 * updates activeTag, publishes it through onItemSelected and performs navigation. A fixed tag from
 * setAboCall or setFixedTag pins the selected entry.
 */
package de.talnolor.app.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.ui.bottomnavigation.BottomNavigationBar;

import talnolor.ValueLiveData;

import java.util.LinkedList;
import java.util.List;

/**
 * Provides the bottom navigation menu defined by the {@link BottomNavigationBuilder}.
 */
public class TalnolorBottomNavigationProvider extends TalnolorMenuProvider implements BottomNavigationBar.TabSelectedListener {

    /**
     * Static, so every provider instance and bar reads and updates the same entry list.
     */
    private static final ValueLiveData<List<NavigationMenuEntry>> bottomNavigationItems = new ValueLiveData<>();
    private boolean isAboCall = false;
    /**
     * createFromParcel returns null and writeToParcel writes nothing, so a provider is never
     * restored from a parcel.
     */
    protected static Parcelable.Creator<TalnolorBottomNavigationProvider> CREATOR = new Parcelable.Creator<TalnolorBottomNavigationProvider>() {
        @Override
        public TalnolorBottomNavigationProvider createFromParcel(Parcel parcel) {
            return null;
        }

        @Override
        public TalnolorBottomNavigationProvider[] newArray(int i) {
            return new TalnolorBottomNavigationProvider[0];
        }
    };
    private BottomNavigationBar bottomNavigationBar;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // do nothing, should not be parceled
    }

    @Override
    public int getDrawerWidth(Activity activity) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getNavigationMenu(Activity activity, MenuActionDelegate delegate) {
        // Reuse the bar if it was already created for this activity.
        if (bottomNavigationBar != null && bottomNavigationBar.getContext() == activity) {
            return bottomNavigationBar;
        }

        navigationDelegate = new MainNavigationHandler(activity);
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        bottomNavigationBar = (BottomNavigationBar) layoutInflater.inflate(R.layout.haf_app_bottombar, null);

        if (bottomNavigationBar != null) {
            if (MainConfig.instance.getBoolean("USE_BOTTOM_NAVIGATION", false)) {
                // prepareMenu returns early on a null bar, so it must run after the bar is
                // assigned above.
                prepareMenu(activity);
                bottomNavigationBar.setTabSelectedListener(this);
                bottomNavigationBar.setVisibility(View.VISIBLE);
                // The observer listens for drawer entry changes only while the bar is attached,
                // highlighting the posted or fixed tag.
                bottomNavigationBar.addOnAttachStateChangeListener(new DrawerEntryObserver());
            } else {
                bottomNavigationBar.setVisibility(View.GONE);
                // Dropping the reference makes getContentView return null and prepareMenu a no-op.
                bottomNavigationBar = null;
            }
        }
        return bottomNavigationBar;
    }

    @Override
    public View getContentView() {
        return bottomNavigationBar;
    }

    /**
     * Marks this as an abo call and fixes the selected bottom navigation entry
     */
    public void setAboCall() {
        isAboCall = true;
        // Takes effect at the next prepareMenu, which marks the bar external and selects this tag.
        fixedTag = "dbregio_abo";
    }

    @Override
    public void updateSelectedItem(String tag) {
        if (MainConfig.instance.getBoolean("USE_BOTTOM_NAVIGATION", false)) {
            activeTag = tag;
            if (bottomNavigationBar != null && tag != null) {
                // The tag is remembered even when there is no bar or the tag is null.
                bottomNavigationBar.selectTab(tag, false, true);
            }
        }
    }

    @Override
    public void prepareMenu(Context context) {
        if (bottomNavigationBar == null) {
            return;
        }

        ValueLiveData<List<NavigationMenuEntry>> itemLiveData = bottomNavigationItems;
        // postValue delivers asynchronously, so observers see the entries after this method
        // returns.
        itemLiveData.postValue(BottomNavigationBuilder.getEntries(context));

        if (fixedTag != null || isAboCall) {
            bottomNavigationBar.setExternal(true, fixedTag);
            activeTag = fixedTag;
        }
        bottomNavigationBar.setEntries(itemLiveData);
    }

    @Override
    public void applyPendingChanges() {
        List<NavigationMenuEntry> value = bottomNavigationItems.getValue();
        // Changes are applied to a copy, or to an empty list when nothing was posted yet, and the
        // copy replaces the shared value.
        List<NavigationMenuEntry> copy = value != null ? new LinkedList<>(value) : new LinkedList<>();
        navigationMenuUpdater.apply(copy);
        bottomNavigationItems.postValue(copy);
    }

    @Override
    public void onTabSelected(Context context, String tag) {
        // Selecting the already active tag does nothing, which avoids navigating twice.
        if (activeTag == null || !activeTag.equals(tag)) {
            activeTag = tag;
            onItemSelected(context, activeTag);
            navigationDelegate.performNavigation(context, activeTag);
        }
    }

    @Override
    public void onTabUnselected(Context context, String tag) {
        // do nothing
    }

    @Override
    public void onTabReselected(Context context, String tag) {
        // Reselecting the active tab repeats its navigation, except while ticket_shop is active.
        if (!"ticket_shop".equals(activeTag)) {
            if (activeTag != null && activeTag.equals(tag)) {
                navigationDelegate.performNavigation(context, activeTag);
            }
        }
    }

    @Override
    public int getDrawerWidth(Context context) {
        return 0;
    }
}
