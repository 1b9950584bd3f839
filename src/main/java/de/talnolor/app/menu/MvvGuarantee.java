/*
 * Singleton WebPage menu entry configured with the config key URL_GUARANTEE, a guarantee title and
 * menu icon; the three trailing arguments are all null.
 */
package de.talnolor.app.menu;

import de.talnolor.android.R;
import de.talnolor.app.menu.navigationactions.StackNavigationAction;
import de.talnolor.app.menu.navigationactions.WebPage;

public final class MvvGuarantee
        extends WebPage {

    /**
     * Takes its value from StackNavigationAction.$stable.
     */
    public static final int $stable = StackNavigationAction.$stable;

    public static final MvvGuarantee INSTANCE = new MvvGuarantee();

    public MvvGuarantee() {
        super(
                "URL_GUARANTEE",
                R.string.haf_mvv_nav_title_guarantee,
                R.drawable.haf_menu_guarantee,
                null,
                null,
                null
        );
    }

}
