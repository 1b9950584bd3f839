/*
 * Checks that BottomNavigationBar rebuilds its tabs whenever its LiveData list of
 * NavigationMenuEntry values changes. A tab whose entry stays in the list keeps its view even when
 * it moves, new entries get new tabs, removed ones disappear, and a kept tab's label follows a
 * changed title. The bar is inflated on its own and set as the activity's content so that it has
 * an active lifecycle to observe the LiveData with.
 */
package de.talnolor.ui.bottomnavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import de.talnolor.android.R;
import de.talnolor.android.TariffSearchActivity;
import de.talnolor.app.menu.entries.NavigationMenuEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomNavigationBarTest {

    @Test
    public void entryChangesKeepTheTabsOfEntriesThatStay() {
        TariffSearchActivity activity = Robolectric.buildActivity(TariffSearchActivity.class).setup().get();
        // Inflated without a parent and then made the whole content view, so no other layout
        // affects the child order.
        BottomNavigationBar bar = (BottomNavigationBar) activity.getLayoutInflater().inflate(R.layout.haf_app_bottombar, null);
        activity.setContentView(bar);
        NavigationMenuEntry more = new NavigationMenuEntry("more", R.string.haf_nav_title_more, R.drawable.haf_menu_more);
        NavigationMenuEntry legal = new NavigationMenuEntry("legal", R.string.haf_mvv_nav_title_legal_information, R.drawable.haf_menu_legal);
        NavigationMenuEntry contact = new NavigationMenuEntry("contact", R.string.haf_mvv_nav_title_contact, R.drawable.haf_menu_contact);
        MutableLiveData<List<NavigationMenuEntry>> entries = new MutableLiveData<>(Arrays.asList(more, legal));
        bar.setEntries(entries);
        // Drains the main looper so the bar takes the initial list. LiveData.setValue later
        // delivers to active observers straight away, so the checks after it need no idle.
        shadowOf(Looper.getMainLooper()).idle();
        View legalTab = bar.getChildAt(1);

        entries.setValue(Arrays.asList(legal, contact));
        assertEquals(2, bar.getChildCount());
        // The legal tab moves from index 1 to 0 but keeps the same view object, while the more tab
        // is gone.
        assertSame(legalTab, bar.getChildAt(0));
        assertEquals("Contact", ((TextView) bar.getChildAt(1)).getText().toString());

        // A new entry object with id "legal" but the title of more: the first tab's label must
        // change to "More".
        entries.setValue(Arrays.asList(new NavigationMenuEntry("legal", R.string.haf_nav_title_more, R.drawable.haf_menu_more), contact));
        assertEquals("More", ((TextView) bar.getChildAt(0)).getText().toString());
    }
}
