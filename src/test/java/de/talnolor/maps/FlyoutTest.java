/*
 * Drives a map screen's Flyout through showing, replacing and closing content, and through a
 * deferred show while the screen is stopped. Test contents build their header with the flyout's
 * context and log their closes to events. A listener logs hides to the same list, so one list
 * records the order of the callbacks.
 */
package de.talnolor.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import c.a.d.a.FlyoutContentProvider;

import de.talnolor.android.TariffSearchActivity;
import de.talnolor.maps.flyout.Flyout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import talnolor.MapScreen;

@RunWith(RobolectricTestRunner.class)
public class FlyoutTest {
    private final List<String> events = new ArrayList<>();

    /** A flyout content: a header with its title and the close icon. */
    private FlyoutContentProvider provider(String title) {
        // getStaticHeader uses flyoutContext, so a provider may only be shown after the test has
        // set that field.
        return new FlyoutContentProvider() {
            public View getStaticHeader() {
                FrameLayout header = new FrameLayout(flyoutContext);
                header.addView(new TextView(flyoutContext));
                ((TextView) header.getChildAt(0)).setText(title);
                View close = new View(flyoutContext);
                // The close view carries the id the flyout looks up in the header to close on a
                // click.
                close.setId(de.talnolor.common.R.id.image_map_flyout_close);
                header.addView(close);
                return header;
            }

            public String getTrackingFlyoutType() { return "STOP_INFO"; }

            // replaced is true when another content takes this one's place.
            public void onClose(boolean replaced) { events.add(title + " closed" + (replaced ? " for another" : "")); }
        };
    }

    private android.content.Context flyoutContext;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void flyoutShowsReplacesAndHidesItsContentWithTheMapScreen() {
        ActivityController<TariffSearchActivity> controller = Robolectric.buildActivity(TariffSearchActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        controller.get().getFragmentController().push(MapScreen.newInstance("default"));
        idle();
        Flyout flyout = ((MapScreen) controller.get().getFragmentController().getCurrentScreen()).flyout;
        // Set before any provider is shown, since headers are built from it.
        flyoutContext = flyout.getContext();
        flyout.listeners.add(new Flyout.FlyoutListenerAdapter() {
            public void onHidden() { events.add("hidden"); }
        });

        FlyoutContentProvider stop = provider("Marktplatz");
        // Shown at once in COLLAPSED; the flyout links itself into the provider's flyout field.
        flyout.show(stop, Flyout.PanelState.COLLAPSED, true);
        assertEquals(Flyout.PanelState.COLLAPSED, flyout.getPanelState());
        assertSame(flyout, stop.flyout);
        assertEquals("Marktplatz", ((TextView) ((FrameLayout) flyout.headerContainer.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(View.GONE, flyout.expandableContainer.getVisibility()); // no content: not expandable

        // a visible flyout hides its content first, then shows the next one
        FlyoutContentProvider next = provider("Nordpark");
        // The flyout is visible, so the first content closes with replaced set and the next one
        // waits in pendingProvider; idling finishes the hide and shows it.
        flyout.show(next, Flyout.PanelState.EXPANDED, true);
        idle();
        assertSame(next, flyout.currentProvider);
        assertNull(flyout.pendingProvider);
        assertEquals(Flyout.PanelState.EXPANDED, flyout.getPanelState());

        flyout.headerContainer.findViewById(de.talnolor.common.R.id.image_map_flyout_close).performClick();
        assertEquals(Flyout.PanelState.CLOSED, flyout.getPanelState());
        // The order is the replaced close, the hide between the two contents, then the close from
        // the click.
        assertEquals(List.of("Marktplatz closed for another", "hidden", "Nordpark closed"), events);

        // while the screen is stopped, a shown content waits for the next start
        controller.pause().stop();
        // Stored while stopped: the state stays CLOSED until start and resume, then the content
        // shows in ANCHORED.
        flyout.show(stop, Flyout.PanelState.ANCHORED, false);
        assertEquals(Flyout.PanelState.CLOSED, flyout.getPanelState());
        controller.start().resume();
        idle();
        assertSame(stop, flyout.currentProvider);
        assertEquals(Flyout.PanelState.ANCHORED, flyout.getPanelState());

        // CLOSED is not a state a content can be shown in.
        assertThrows(IllegalArgumentException.class, () -> flyout.show(next, Flyout.PanelState.CLOSED, false));
    }
}
