/*
 * Opens the train search from the interapp trainsearch link with a query and presses search on the
 * DateTimeFragment. It then reads the result rows' texts, or the status text when there are none,
 * as answered by HciStandIn's server.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.BuildConfig;
import de.talnolor.android.R;
import de.talnolor.android.TariffSearchActivity;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainSearchTest {

    private static List<String> search(HciStandIn standIn, String query) throws InterruptedException {
        TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse(BuildConfig.TALNOLOR_INTERAPP_SCHEME + "://trainsearch?" + query)));
        DateTimeFragment screen = (DateTimeFragment) activity.getFragmentController().getCurrentScreen();
        // Opening the link doesn't start the search; the test starts it by clicking the search
        // button.
        screen.requireView().findViewById(R.id.haf_datetime_search).performClick();
        TextView status = screen.requireView().findViewById(R.id.haf_datetime_status);
        HciStandIn.idleUntil(() -> !status.getText().toString().equals("Searching…"));
        List<String> rows = new ArrayList<>();
        ViewGroup results = screen.requireView().findViewById(R.id.haf_datetime_results);
        for (int i = 0; i < results.getChildCount(); i++) rows.add(((TextView) results.getChildAt(i)).getText().toString());
        // With no rows, the status text is the single row, so a server error can be compared like
        // a result.
        if (rows.isEmpty()) rows.add(status.getText().toString());
        return rows;
    }

    @Test
    public void theTrainSearchLinkFindsTheTrainsOfTheLineAtTheStation() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            List<String> rows = search(standIn, "input=S1&station=Main%20Station&date=2026-03-14&time=08:30");

            // contains rather than equals lets other trains appear too, and the full list is
            // printed when the check fails.
            assertTrue(rows.toString(), rows.contains("S1 to Harbour: 08:20 Airport – 08:47 Harbour"));
            assertTrue(rows.toString(), rows.contains("S1 to Airport: 09:20 Harbour – 09:47 Airport"));
        }
    }

    @Test
    public void withoutATrainItListsTheTrainsUnderWayAroundTheStation() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            // An empty input asks for the trains under way, so the server's clock is fixed at
            // 08:05 in the system zone to keep the answer from depending on the current time.
            standIn.server.clock = Clock.fixed(LocalDateTime.of(2026, 3, 14, 8, 5).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
            List<String> rows = search(standIn, "input=&station=Stadium");

            // the U2 runs under way at 08:05 both ways; the buses are not among the classes asked for
            assertEquals(List.of("U2 to Stadium: 08:00 University – 08:12 Stadium", "U2 to University: 08:00 Stadium – 08:12 University"), rows);
        }
    }

    @Test
    public void aTrainThatNoLineNamesGivesTheServersAnswer() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            // The server's message gives the line name lowercased, x9, though the link sent X9.
            assertEquals(List.of("The search failed: NO_MATCH: No journey matches x9"), search(standIn, "input=X9&date=2026-03-14"));
        }
    }
}
