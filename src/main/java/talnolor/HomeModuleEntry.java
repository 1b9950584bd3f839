/*
 * Holds an unchanging description of one home screen module: its type from the fixed set in Type,
 * its title text and a tag string.
 */
package talnolor;

import de.talnolor.utils.Text;

/**
 * A module of the home screen: its type, title and tag.
 */
public final class HomeModuleEntry {
    public enum Type {
        TAKEME, MAP, CUSTOMERLINK, NEARBY_DEPARTURES, FAVORITE_CONNECTIONS, CONNECTIONREQUEST,
        PLANNEDCONNECTIONS, ONE_FIELD_SEARCH, SIMPLE_SEARCH, TICKETLINK_LIST, ACTIVECONNECTION,
        SHORTCUTS, RSS_TABS, RSS_1, RSS_2, RSS_3, RSS_4, POINEARBY, EOS_TICKETS
    }

    public final Type type;
    public final Text title;
    public final String tag;

    public HomeModuleEntry(Type type, Text title, String tag) {
        this.type = type;
        this.title = title;
        this.tag = tag;
    }
}
