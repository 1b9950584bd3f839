/*
 * Launches the tariff search by its action with a filter extra through HciStandIn. It compares the
 * listed fares, taken as each result row's content description, with the server's answer.
 */
package talnolor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.android.TariffSearchActivity;
import de.talnolor.tariff.tariffsearch.TariffListScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TariffSearchTest {

    private static List<String> search(HciStandIn standIn, String filter) throws InterruptedException {
        Intent intent = new Intent("de.talnolor.android.ACTION_TARIFFSEARCH")
                .putExtra("de.talnolor.android.EXTRA_TARIFF_FILTER", filter);
        TariffSearchActivity activity = standIn.launch(intent);
        TariffListScreen screen = (TariffListScreen) activity.getFragmentController().getCurrentScreen();
        TextView status = screen.requireView().findViewById(R.id.haf_tariff_search_status);
        // Polls until the status leaves its searching text, that is until the server's answer has
        // arrived, whether results or an error.
        HciStandIn.idleUntil(() -> !status.getText().toString().equals("Searching…"));
        List<String> rows = new ArrayList<>();
        ViewGroup results = screen.requireView().findViewById(R.id.haf_tariff_search_results);
        for (int i = 0; i < results.getChildCount(); i++) rows.add(results.getChildAt(i).getContentDescription().toString());
        // With no result rows, the status text becomes the only row, which is how a failed search
        // such as an incomplete filter is compared.
        if (rows.isEmpty()) rows.add(status.getText().toString());
        return rows;
    }

    @Test
    public void theTariffSearchLaunchListsTheFaresForTheZonesBetweenTwoStations() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            // Four rows: two ticket kinds, each for adult and child, in the server's order.
            assertEquals(List.of("Single ticket, Adult. 2 zones. 3.80 EUR. ", "Single ticket, Child. 2 zones. 1.90 EUR. ",
                            "Day ticket, Adult. 2 zones. 10.50 EUR. ", "Day ticket, Child. 2 zones. 5.25 EUR. "),
                    search(standIn, "from=Airport&to=Stadium"));
        }
    }

    @Test
    public void anIncompleteFilterGivesTheServersAnswer() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            assertEquals(List.of("The search failed: FAIL: Incomplete tariff filter: from=Airport"), search(standIn, "from=Airport"));
        }
    }
}
