/*
 * Checks the app's main activity after launch: which screen the fragment controller shows, the
 * bottom navigation bar and its selected entry, the More list, back navigation from pushed
 * screens, and entry changes queued on the navigation provider. Each test builds the activity
 * through create, start and resume and idles the main looper, so posted work has run before the
 * assertions.
 */
package de.talnolor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.app.menu.MoreScreen;
import de.talnolor.app.menu.TalnolorBottomNavigationProvider;
import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.tariff.tariffsearch.TariffListScreen;
import de.talnolor.ui.bottomnavigation.BottomNavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import talnolor.WebViewScreen;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Builds the activity with the given intent and runs the posted main-looper work, so the
     * screens it pushes at start are already current.
     */
    private static TariffSearchActivity launch(Intent intent) {
        TariffSearchActivity activity = Robolectric.buildActivity(TariffSearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static BottomNavigationBar bar(TariffSearchActivity activity) {
        // The bar is the first child of the navigation container, not the container itself.
        return (BottomNavigationBar) ((ViewGroup) activity.findViewById(R.id.haf_app_navigation)).getChildAt(0);
    }

    @Test
    public void launchShowsMoreScreenAboveTheBottomNavigation() {
        TariffSearchActivity activity = launch(new Intent(Intent.ACTION_MAIN));

        assertTrue(activity.getFragmentController().getCurrentScreen() instanceof MoreScreen);
        BottomNavigationBar bar = bar(activity);
        // Five entries, the fifth tagged more and selected because the More screen is current.
        assertEquals(5, bar.getChildCount());
        assertEquals("more", bar.getChildAt(4).getTag());
        assertTrue(bar.getChildAt(4).isSelected());
        ViewGroup list = activity.findViewById(R.id.haf_more_list);
        // two group headers, four service entries (the news last) and the legal information
        assertEquals(7, list.getChildCount());
        assertEquals("Construction work", ((TextView) list.getChildAt(1)).getText().toString());
        assertEquals("Legal information", ((TextView) list.getChildAt(6)).getText().toString());
    }

    @Test
    public void moreEntryOpensItsWebPageOnTheStack() {
        TariffSearchActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        ViewGroup list = activity.findViewById(R.id.haf_more_list);

        list.getChildAt(3).performClick(); // Contact
        shadowOf(Looper.getMainLooper()).idle();

        WebViewScreen screen = (WebViewScreen) activity.getFragmentController().getCurrentScreen();
        // The click pushes a WebViewScreen whose URL argument is the entry's address.
        assertEquals("http://localhost:8080/contact", screen.requireArguments().getString(WebViewScreen.ARG_URL));
        // back returns true because a screen sits below the web page, and idling runs the pop
        // before the check.
        assertTrue(activity.getFragmentController().back());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentController().getCurrentScreen() instanceof MoreScreen);
    }

    @Test
    public void tariffSearchIntentShowsTheSearchAboveTheStartScreen() {
        // The tariff-search action with a filter extra opens the tariff list with that filter as
        // both its argument and its title.
        Intent intent = new Intent("de.talnolor.android.ACTION_TARIFFSEARCH")
                .putExtra("de.talnolor.android.EXTRA_TARIFF_FILTER", "zone=1-2");
        TariffSearchActivity activity = launch(intent);

        TariffListScreen screen = (TariffListScreen) activity.getFragmentController().getCurrentScreen();
        assertEquals("zone=1-2", screen.requireArguments().getString(TariffListScreen.EXTRA_FILTER_STRING));
        TextView title = activity.findViewById(R.id.haf_tariff_search_filter);
        assertEquals("Tariffs for zone=1-2", title.getText().toString());
        // The More screen stays underneath, so back reaches it.
        assertTrue(activity.getFragmentController().back());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentController().getCurrentScreen() instanceof MoreScreen);
    }

    @Test
    public void queuedEntryChangesReachTheBarWhenApplied() {
        TariffSearchActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        TalnolorBottomNavigationProvider provider = new TalnolorBottomNavigationProvider();
        // A bar built by a fresh provider is made the whole content view, so its children come
        // only from this provider.
        BottomNavigationBar bar = (BottomNavigationBar) provider.getNavigationMenu(activity, null);
        activity.setContentView(bar);
        shadowOf(Looper.getMainLooper()).idle();
        NavigationMenuEntry legal = new NavigationMenuEntry("legal", R.string.haf_mvv_nav_title_legal_information, R.drawable.haf_menu_legal);

        provider.addEntry(legal);
        shadowOf(Looper.getMainLooper()).idle();
        // addEntry only queues the change: after idling, the bar still has its five entries.
        assertEquals(5, bar.getChildCount());
        provider.applyPendingChanges();
        shadowOf(Looper.getMainLooper()).idle();
        // applyPendingChanges puts the queued entry last, as the sixth child.
        assertEquals(6, bar.getChildCount());
        assertEquals("legal", bar.getChildAt(5).getTag());

        provider.removeEntry(legal);
        // A removal is queued the same way and also needs applyPendingChanges.
        provider.applyPendingChanges();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, bar.getChildCount());
    }
}
