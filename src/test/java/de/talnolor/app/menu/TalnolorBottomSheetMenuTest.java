/*
 * Robolectric tests of TalnolorBottomSheetMenu, a bottom sheet fragment built from a menu resource
 * and a callback for the chosen item. Each test starts a TariffSearchActivity, shows the sheet
 * under the tag "menu" and drains the main looper so the fragment transaction runs and the view
 * exists. The first checks that a chosen item reaches the callback and that the sheet then leaves
 * the activity. The second recreates the activity and finds the restored sheet by its tag, with
 * its menu still inflated.
 */
package de.talnolor.app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

import de.talnolor.android.R;
import de.talnolor.android.TariffSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TalnolorBottomSheetMenuTest {

    @Test
    public void chosenItemIsForwardedAndTheSheetCloses() {
        TariffSearchActivity activity = Robolectric.buildActivity(TariffSearchActivity.class).setup().get();
        List<MenuItem> chosen = new ArrayList<>();
        // List.add returns true, so the callback records the item and reports it as handled.
        TalnolorBottomSheetMenu sheet = new TalnolorBottomSheetMenu(R.menu.haf_bottom_sheet_example, item -> chosen.add(item));
        sheet.show(activity.getSupportFragmentManager(), "menu");
        // show commits the fragment asynchronously; idling runs the commit so requireView works
        // below.
        shadowOf(Looper.getMainLooper()).idle();

        NavigationView navigation = sheet.requireView().findViewById(R.id.navigation_view);
        // The example menu resource has two items.
        assertEquals(2, navigation.getMenu().size());
        // performIdentifierAction returns true when the menu has an item with that id and its
        // selection was handled.
        assertTrue(navigation.getMenu().performIdentifierAction(R.id.haf_bottom_sheet_example_second, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.id.haf_bottom_sheet_example_second, chosen.get(0).getItemId());
        // isAdded is false once the sheet has dismissed itself after forwarding the item.
        assertFalse(sheet.isAdded());
    }

    @Test
    public void theSheetComesBackWithItsMenuWhenTheActivityIsMadeAnew() {
        ActivityController<TariffSearchActivity> controller = Robolectric.buildActivity(TariffSearchActivity.class).setup();
        // This sheet is never read again; only the copy that the fragment manager brings back
        // after recreate is checked.
        new TalnolorBottomSheetMenu(R.menu.haf_bottom_sheet_example, item -> true).show(controller.get().getSupportFragmentManager(), "menu");
        shadowOf(Looper.getMainLooper()).idle();

        // Recreating destroys the activity and builds a new one; the sheet comes back through the
        // fragment manager, not through the constructor call above.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Found by the tag it was shown under; the cast holds only if the restored fragment is a
        // TalnolorBottomSheetMenu.
        TalnolorBottomSheetMenu sheet = (TalnolorBottomSheetMenu) controller.get().getSupportFragmentManager().findFragmentByTag("menu");
        NavigationView navigation = sheet.requireView().findViewById(R.id.navigation_view);
        assertEquals(2, navigation.getMenu().size());
        controller.close();
    }
}
