/*
 * Looks a tag up in NavigationActionProvider and runs the matching action with the activity given
 * at construction.
 */
package de.talnolor.app.menu;

import android.app.Activity;
import android.content.Context;

/**
 * Carries out the navigation that a menu entry's tag stands for.
 */
public final class MainNavigationHandler {
    private final Activity activity;

    public MainNavigationHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Runs the action with the tag; false when there is none.
     */
    public boolean performNavigation(Context context, String tag) {
        NavigationAction action = NavigationActionProvider.getActionByTag(tag);
        if (action == null) {
            return false;
        }
        // The action gets the stored activity; the context argument plays no part here.
        action.execute(activity);
        return true;
    }
}
