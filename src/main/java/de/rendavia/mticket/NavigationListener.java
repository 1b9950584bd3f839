/*
 * One argument-free method; each implementing screen does all its setup inside it.
 */
package de.rendavia.mticket;

/**
 * A screen that sets up the shop's navigation (title, toolbar, navigation bar) when it comes to the
 * front.
 */
public interface NavigationListener {
    void setupNavigation();
}
