/*
 * Builds a HomeModuleEntry from the string form of a HomeModuleEntry.Type. createHomeModule scans
 * the enum constants for one whose toString equals the input. It then picks a text resource and a
 * fixed identifier string by that constant's ordinal. Nothing is cached, so each call returns
 * either a new entry or null.
 */
package talnolor;

import de.talnolor.android.R;
import de.talnolor.utils.Text;

public final class HomeModuleFactory {
    /**
     * Returns null when str matches no constant, which includes a null str because equals(null) is
     * false. It also returns null when the matching constant's ordinal is above 18.
     */
    public static HomeModuleEntry createHomeModule(String str) {
        // A linear scan over values() in which the first constant whose toString equals str wins,
        // so the comparison is case-sensitive.
        for (HomeModuleEntry.Type type : HomeModuleEntry.Type.values()) {
            if (type.toString().equals(str)) {
                if (type != null) {
                    // This switch depends on the enum's declaration order. Reordering or inserting
                    // constants in HomeModuleEntry.Type changes which resource and identifier each
                    // type gets. For example, the constant at ordinal 5 gets the connection
                    // request text and the identifier tripplanner.
                    switch (type.ordinal()) {
                        case 0:
                            return new HomeModuleEntry(type, new Text.FromResource(R.string.haf_home_module_takeme), "takemethere");
                        case 1:
                            return new HomeModuleEntry(type, new Text.FromResource(R.string.haf_home_module_map), "map");
                        case 2:
                            return new HomeModuleEntry(type, new Text.FromResource(R.string.haf_home_module_customerlink), "customerlink");
                        case 3:
                            return new HomeModuleEntry(type, new Text.FromResource(R.string.haf_home_module_nearby_departures), "nearbydepartures");
                        case 4:
                            return new HomeModuleEntry(type, new Text.FromResource(R.string.haf_home_module_favorite_connections), "favoriteconnections");
                        case 5:
                            return new HomeModuleEntry(type, new Text.FromResource(R.string.haf_home_module_connectionrequest), "tripplanner");
                        case 6:
                            return new HomeModuleEntry(type, new Text.FromResource(R.string.haf_home_module_plannedconnections), "plannedtrips");
                        case 7:
                            return new HomeModuleEntry(type, new Text.FromResource(R.string.haf_home_module_one_field_search), "onefieldsearch");
                        case 8:
                            return new HomeModuleEntry(type, new Text.FromResource(R.string.haf_home_module_simple_search), "simplesearch");
                        case 9:
                            return new HomeModuleEntry(type, new Text.FromResource(R.string.haf_home_module_ticketlink_list), "ticketlinks");
                        case 10:
                            return new HomeModuleEntry(type, new Text.FromResource(R.string.haf_home_module_activeconnection), "activeconnection");
                        case 11:
                            return new HomeModuleEntry(type, new Text.FromResource(R.string.haf_home_module_shortcuts), "shortcuts");
                        case 12:
                            return new HomeModuleEntry(type, new Text.FromResource(R.string.haf_home_module_rss_tabs), "rsstabs");
                        // Ordinals 13 through 16 share the rss text and identifier, so entries for
                        // these four types differ only in their type.
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                            return new HomeModuleEntry(type, new Text.FromResource(R.string.haf_home_module_rss), "rss");
                        case 17:
                            return new HomeModuleEntry(type, new Text.FromResource(R.string.haf_home_module_poinearby), "nearbypois");
                        case 18:
                            return new HomeModuleEntry(type, new Text.FromResource(R.string.haf_home_module_eos_tickets), "tickets");
                        default:
                            break;
                    }
                }
                // Reached only when the matching constant has an ordinal with no case. The method
                // returns here without checking any later constants.
                return null;
            }
        }
        return null;
    }
}
