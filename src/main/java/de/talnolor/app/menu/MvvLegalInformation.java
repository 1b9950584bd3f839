/*
 * Singleton WebPage menu entry whose address comes from a string resource rather than a config
 * key, with a legal-information title, menu icon and the identifier "legal".
 */
package de.talnolor.app.menu;

import de.talnolor.android.R;
import de.talnolor.app.menu.navigationactions.StackNavigationAction;
import de.talnolor.app.menu.navigationactions.WebPage;

public final class MvvLegalInformation
        extends WebPage {

    /**
     * Takes its value from StackNavigationAction.$stable.
     */
    public static final int $stable = StackNavigationAction.$stable;

    public static final MvvLegalInformation INSTANCE = new MvvLegalInformation();

    public MvvLegalInformation() {
        super(
                R.string.haf_bnav_legal_url,
                R.string.haf_mvv_nav_title_legal_information,
                R.drawable.haf_menu_legal,
                null,
                null,
                "legal"
        );
    }

}
