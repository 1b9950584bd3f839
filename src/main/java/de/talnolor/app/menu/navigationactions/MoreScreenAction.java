/*
 * Marks navigation actions that the "More" screen can list; it passes tag, title and icon on
 * unchanged.
 */
package de.talnolor.app.menu.navigationactions;

import de.talnolor.app.menu.NavigationAction;

/**
 * A navigation action that the "More" screen may list.
 */
public abstract class MoreScreenAction extends NavigationAction {
    protected MoreScreenAction(String tag, Integer title, Integer icon) {
        super(tag, title, icon);
    }
}
