/*
 * Base type of navigation actions. It carries a tag used for lookup, a title and an icon resource,
 * and execute, which each subclass implements to carry out the navigation on an activity.
 */
package de.talnolor.app.menu;

import android.app.Activity;

/**
 * Something a navigation menu entry does, known by its tag.
 */
public abstract class NavigationAction {
    private final String tag;
    private final Integer title;
    /**
     * Title and icon are boxed, so they can be null, as for the actions created without an icon.
     */
    private final Integer icon;

    protected NavigationAction(String tag, Integer title, Integer icon) {
        this.tag = tag;
        this.title = title;
        this.icon = icon;
    }

    public String getTag() {
        return tag;
    }

    public Integer getTitle() {
        return title;
    }

    public Integer getIcon() {
        return icon;
    }

    public abstract void execute(Activity activity);
}
