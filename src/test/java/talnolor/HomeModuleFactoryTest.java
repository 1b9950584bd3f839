/*
 * Checks HomeModuleFactory.createHomeModule, which turns a home module type name into an entry
 * with a type, a tag and a resource title. It gives null for any name it does not know.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.talnolor.android.R;
import de.talnolor.utils.Text;

import org.junit.Test;

public class HomeModuleFactoryTest {

    @Test
    public void typeNameGivesTitleAndTag() {
        HomeModuleEntry map = HomeModuleFactory.createHomeModule("MAP");
        assertEquals(HomeModuleEntry.Type.MAP, map.type);
        assertEquals("map", map.tag);
        assertEquals(R.string.haf_home_module_map, ((Text.FromResource) map.title).resId);
        // The tag need not be the lower-cased name: EOS_TICKETS gives "tickets", and RSS_3 gives
        // "rss" with the RSS title, so a numbered suffix is accepted.
        assertEquals("tickets", HomeModuleFactory.createHomeModule("EOS_TICKETS").tag);
        HomeModuleEntry rss = HomeModuleFactory.createHomeModule("RSS_3");
        assertEquals("rss", rss.tag);
        assertEquals(R.string.haf_home_module_rss, ((Text.FromResource) rss.title).resId);
    }

    @Test
    public void unknownOrDifferentlyCasedTypeGivesNothing() {
        // Names are matched case-sensitively, so "map" gives null while "MAP" works, and a null
        // name also gives null.
        assertNull(HomeModuleFactory.createHomeModule("map"));
        assertNull(HomeModuleFactory.createHomeModule("WEATHER"));
        assertNull(HomeModuleFactory.createHomeModule(null));
    }
}
