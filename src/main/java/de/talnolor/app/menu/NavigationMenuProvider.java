/*
 * Contract for a navigation menu that builds its view for an activity, reports a drawer width and
 * follows the selection by tag. Being Parcelable, it can travel in a Bundle.
 */
package de.talnolor.app.menu;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.view.View;

/**
 * Provides a navigation menu view for an activity and keeps its selection.
 */
public interface NavigationMenuProvider extends Parcelable {
    View getNavigationMenu(Activity activity, MenuActionDelegate delegate);

    int getDrawerWidth(Activity activity);

    void onItemSelected(Context context, String tag);

    void setFixedTag(String tag);
}
