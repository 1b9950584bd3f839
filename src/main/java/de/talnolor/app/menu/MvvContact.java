/*
 * Singleton WebPage menu entry configured with the config key URL_CONTACT, a contact title and
 * menu icon, and the identifier "mvv-contact".
 */
package de.talnolor.app.menu;

import de.talnolor.android.R;
import de.talnolor.app.menu.navigationactions.StackNavigationAction;
import de.talnolor.app.menu.navigationactions.WebPage;

public final class MvvContact
        extends WebPage {

    /**
     * Takes its value from StackNavigationAction.$stable.
     */
    public static final int $stable = StackNavigationAction.$stable;

    public static final MvvContact INSTANCE = new MvvContact();

    public MvvContact() {
        super(
                "URL_CONTACT",
                R.string.haf_mvv_nav_title_contact,
                R.drawable.haf_menu_contact,
                "mvv-contact",
                null,
                null
        );
    }

}
