/*
 * Follows a walk section from the connection details into its directions screen, served by
 * HciStandIn. The test opens the first section's route, waits until its directions have been
 * fetched into the section's details, and opens the directions screen from the row's ViewPager2
 * preview. It then checks that a fresh screen with the same arguments finds the same walk, and
 * that the follow mode buttons swap visibility. Finally it reads the Compose canvas through its
 * semantics tree and uses its click action to return to the details.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.viewpager2.widget.ViewPager2;

import de.talnolor.android.R;
import de.talnolor.android.TariffSearchActivity;
import de.talnolor.model.DetailedSection;
import de.talnolor.model.SectionDetails;
import de.talnolor.ui.view.CustomListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalkDirectionsTest {

    /** Main Station to Old Town: the walk comes first; opening it fetches its route, whose directions open from its preview. */
    @Test
    public void aWalkSectionGetsItsRouteAndOpensItsDirections() throws Exception {
        try (HciStandIn standIn = new HciStandIn()) {
            TariffSearchActivity activity = standIn.launch(new Intent(Intent.ACTION_MAIN));
            // Reuses ConnectionDetailsTest's helper to search the connection and show its details
            // screen.
            ConnectionDetailsScreen details = ConnectionDetailsTest.openDetails(activity, "Main Station", "Old Town");
            DetailedSection walk = (DetailedSection) details.getConnection().getSections().get(0);
            assertEquals(SectionType.WALK, walk.getType());
            // The distance equals the sum of the two directions fetched below: 334 m + 1150 m =
            // 1484 m.
            assertEquals(1484, walk.getDistance());

            CustomListView sections = details.requireView().findViewById(R.id.list_connection);
            // The row's right action button starts the route request. The directions list stays
            // empty until the reply has been stored in the section's details.
            sections.getChildAt(0).findViewById(R.id.button_right_action).performClick();
            HciStandIn.idleUntil(() -> !walk.getDetails().getDirections().isEmpty());
            SectionDetails route = walk.getDetails();
            assertEquals(3, route.getPolyline().getPoints().size());
            // The last of the three polyline points ends at this latitude.
            assertEquals(48.1372, route.getPolyline().getPoints().get(2).getLatitude(), 1e-6);
            assertEquals(java.util.List.of("Walk south 334 m", "Turn east 1150 m"), route.getDirections());

            // The preview is the first ViewPager2 found inside the row, and a click on it opens
            // the directions screen.
            findPreview(sections.getChildAt(0)).performClick();
            HciStandIn.idleUntil(() -> activity.getFragmentController().getCurrentScreen() instanceof WalkDirectionsScreen);
            WalkDirectionsScreen directions = (WalkDirectionsScreen) activity.getFragmentController().getCurrentScreen();
            View view = directions.requireView();
            // One list row for each of the two directions.
            assertEquals(2, ((ListView) view.findViewById(R.id.walk_directions_list)).getAdapter().getCount());
            // the screen made anew, as after a rotation, finds the walk by its arguments
            WalkDirectionsScreen remade = new WalkDirectionsScreen();
            // Only the arguments are copied, so the new screen must find the walk from them, as it
            // would when recreated.
            remade.setArguments(directions.getArguments());
            // commitNow runs the transaction synchronously, so the new screen's view exists for
            // the check right after it.
            activity.getSupportFragmentManager().beginTransaction().add(remade, "remade").commitNow();
            assertEquals(2, ((ListView) remade.requireView().findViewById(R.id.walk_directions_list)).getAdapter().getCount());
            // The copy is removed again so that the follow mode checks below act on the original
            // screen alone.
            activity.getSupportFragmentManager().beginTransaction().remove(remade).commitNow();
            // Start and stop buttons swap visibility, so at any time only one of them is VISIBLE.
            view.findViewById(R.id.walk_directions_follow_mode_start_button).performClick();
            assertEquals(View.GONE, view.findViewById(R.id.walk_directions_follow_mode_start_button).getVisibility());
            assertEquals(View.VISIBLE, view.findViewById(R.id.walk_directions_follow_mode_stop_button).getVisibility());
            view.findViewById(R.id.walk_directions_follow_mode_stop_button).performClick();
            assertEquals(View.VISIBLE, view.findViewById(R.id.walk_directions_follow_mode_start_button).getVisibility());
            assertTrue(view.findViewById(R.id.walk_directions_follow_mode_stop_button).getVisibility() == View.GONE);

            // The walk's GIS canvas names its ends and its steps; its close button leaves for the details.
            ComposeView canvas = view.findViewById(R.id.walk_directions_canvas);
            java.util.List<String> texts = new java.util.ArrayList<>();
            SemanticsNode close = null;
            // The canvas's first child is the Compose root, and its semantics owner lists the
            // nodes that carry the canvas's texts and actions.
            for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(((RootForTest) canvas.getChildAt(0)).getSemanticsOwner(), true, false)) {
                java.util.List<AnnotatedString> text = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
                // Only the first string of each text list is kept, giving one entry per node that
                // has text.
                if (text != null) texts.add(text.get(0).getText());
                // Any node with a click action is stored, and a later one replaces an earlier one;
                // the close button is expected to be the only such node.
                if (node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) close = node;
            }
            // "2 steps" matches the two directions shown in the list.
            assertEquals(java.util.List.of("Main Station – Old Town", "2 steps", "Close"), texts);
            // Calls the click action's lambda directly instead of dispatching a touch on the
            // Compose view.
            close.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
            HciStandIn.idleUntil(() -> activity.getFragmentController().getCurrentScreen() instanceof ConnectionDetailsScreen);
            assertTrue(activity.getFragmentController().getCurrentScreen() instanceof ConnectionDetailsScreen);
        }
    }

    /**
     * Searches depth-first and returns the row itself if it is a ViewPager2, otherwise the first
     * ViewPager2 among its descendants in child order, or null if there is none.
     */
    private static View findPreview(View row) {
        if (row instanceof ViewPager2) return row;
        if (row instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
                View found = findPreview(((android.view.ViewGroup) row).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
