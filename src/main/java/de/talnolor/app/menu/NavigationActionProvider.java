/*
 * Declares every navigation action of the app as a static constant and keeps them in one list that
 * getActionByTag searches. Stack actions create their screen fragment in createScreen; shop
 * actions carry a shop target name instead. Menus, the bottom navigation, the More screen and link
 * handlers all resolve tags here, so a tag string must equal one of these constants' tags to lead
 * anywhere.
 */
package de.talnolor.app.menu;

import android.content.Context;

import androidx.fragment.app.Fragment;

import de.talnolor.android.R;
import de.talnolor.app.menu.navigationactions.ShopNavigationAction;
import de.talnolor.app.menu.navigationactions.StackNavigationAction;

import java.util.Arrays;
import java.util.List;

import talnolor.MapScreen;
import talnolor.NetworkMapsScreen;

/**
 * The app's navigation actions, found by tag.
 */
public final class NavigationActionProvider {
    public static final StackNavigationAction MORE =
            new StackNavigationAction("more", R.string.haf_nav_title_more, R.drawable.haf_menu_more) {
                @Override
                public Fragment createScreen(Context context) {
                    return new MoreScreen();
                }
            };

    // journey planner: the connection search
    public static final StackNavigationAction CONNECTION_SEARCH =
            new StackNavigationAction("connectionsearch", R.string.haf_nav_title_connection, R.drawable.haf_menu_connection) {
                @Override
                public Fragment createScreen(Context context) {
                    return new talnolor.ConnectionScreen();
                }
            };

    // journey planner: the details of the connection that a link rebuilt
    public static final StackNavigationAction CONNECTION =
            new StackNavigationAction("connection", R.string.haf_title_conn_details, null) {
                @Override
                public Fragment createScreen(Context context) {
                    // The context must be a FragmentActivity, or the cast throws
                    // ClassCastException. The screen shows the connection a link stored through
                    // ConnectionDetails.setLinkConnection.
                    return talnolor.ConnectionDetails.forLink((androidx.fragment.app.FragmentActivity) context);
                }
            };

    // station board: its form, which shows the departures and arrivals of a station
    public static final StackNavigationAction STATION_BOARD =
            new StackNavigationAction("stationboard", R.string.haf_nav_title_stationboard, R.drawable.haf_menu_stationboard) {
                @Override
                public Fragment createScreen(Context context) {
                    return new talnolor.StationBoardScreen();
                }
            };

    /** The offline network maps, the stack that the download notification opens. */
    public static final StackNavigationAction NETWORK_MAPS =
            new StackNavigationAction("networkmaps", R.string.haf_nav_title_network_map, null) {
                @Override
                public Fragment createScreen(Context context) {
                    return new NetworkMapsScreen();
                }
            };

    /** The map (the map config tagged "default"). */
    public static final StackNavigationAction MAP =
            new StackNavigationAction("map", R.string.haf_nav_title_map, R.drawable.haf_menu_map) {
                @Override
                public Fragment createScreen(Context context) {
                    // Every map navigation opens the config tagged default; a link's location
                    // arrives separately through MapScreen.showLocationFromLink.
                    return MapScreen.newInstance("default");
                }
            };

    /** The news (the tag of the news module): the server's news channels with their items. */
    public static final StackNavigationAction RSS =
            new StackNavigationAction("rss", R.string.haf_home_module_rss, null) {
                @Override
                public Fragment createScreen(Context context) {
                    return new talnolor.RssScreen();
                }
            };

    /** The ticket shop: the customer's tickets, the catalogue, and a booking link's catalogue. */
    public static final ShopNavigationAction TICKETS =
            new ShopNavigationAction("tickets", R.string.haf_nav_title_tickets, R.drawable.haf_menu_tickets, "TICKETLIST");
    public static final ShopNavigationAction PRODUCTS =
            new ShopNavigationAction("products", R.string.haf_nav_title_products, R.drawable.haf_menu_products, "PRODUCT_LIST");
    /**
     * BOOKING shares PRODUCTS' title, icon and shop target and differs only in its tag.
     */
    public static final ShopNavigationAction BOOKING =
            new ShopNavigationAction("booking", R.string.haf_nav_title_products, R.drawable.haf_menu_products, "PRODUCT_LIST");
    /** The shop's TConnect login (TConnectBrowserFragment); a "myprofile" link opens it too. */
    public static final ShopNavigationAction OPENID_LOGIN =
            new ShopNavigationAction("openid_login", R.string.haf_nav_title_login, R.drawable.haf_menu_login, "OPENID_LOGIN");

    /**
     * Lookup follows this list's order, so with a duplicated tag the first action wins. An action
     * left out of this list is never found by tag.
     */
    private static final List<NavigationAction> ACTIONS = Arrays.asList(
            TICKETS, PRODUCTS, BOOKING, OPENID_LOGIN, MORE, CONNECTION_SEARCH, CONNECTION, STATION_BOARD, NETWORK_MAPS, MAP, RSS, MvvConstruction.INSTANCE, MvvContact.INSTANCE, MvvGuarantee.INSTANCE, MvvLegalInformation.INSTANCE);

    private NavigationActionProvider() {
    }

    /**
     * Returns null when no action has the tag.
     */
    public static NavigationAction getActionByTag(String tag) {
        for (NavigationAction action : ACTIONS) {
            // Matching is exact and case-sensitive: "Map" finds nothing.
            if (action.getTag().equals(tag)) {
                return action;
            }
        }
        return null;
    }
}
