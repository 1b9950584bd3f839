/*
 * Callback through which a menu view asks its host to close or open the menu.
 */
package de.talnolor.app.menu;

/**
 * Opens and closes the menu that a navigation menu view lives in.
 */
public interface MenuActionDelegate {
    void hideMenu();

    void showMenu();
}
