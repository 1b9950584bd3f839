/*
 * Singleton WebPage menu entry configured with the config key URL_SBM_CONSTRUCTION, a construction
 * title and menu icon, and the two identifiers "mvv-construction" and "construction".
 */
package de.talnolor.app.menu;

import de.talnolor.android.R;
import de.talnolor.app.menu.navigationactions.StackNavigationAction;
import de.talnolor.app.menu.navigationactions.WebPage;

public final class MvvConstruction
        extends WebPage {

    /**
     * Takes its value from StackNavigationAction.$stable.
     */
    public static final int $stable = StackNavigationAction.$stable;

    public static final MvvConstruction INSTANCE = new MvvConstruction();

    public MvvConstruction() {
        super(
                "URL_SBM_CONSTRUCTION",
                R.string.haf_mvv_nav_title_construction,
                R.drawable.haf_menu_construction,
                "mvv-construction",
                null,
                "construction"
        );
    }

}
