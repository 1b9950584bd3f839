/*
 * Checks that a TickeosTicketClock invalidates itself every second while it is attached to an
 * activity, and stops once it is removed. The test draws the clock once into an offscreen bitmap,
 * clears Robolectric's invalidation flag, then advances the main looper's clock and reads the flag
 * again.
 */
package de.rendavia.mticket.view.clock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TickeosTicketClockTest {

    @Test
    public void shownClockIsRedrawnEverySecondUntilItIsRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TickeosTicketClock clock = new TickeosTicketClock(Color.RED, activity);
        activity.setContentView(clock);
        clock.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        // Clears the flag, so only invalidations that happen after the draw are seen.
        shadowOf(clock).clearWasInvalidated();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(clock).wasInvalidated());

        clock.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        // Replacing the content view detaches the clock, so the next two seconds must bring no
        // invalidation.
        activity.setContentView(new android.view.View(activity));
        shadowOf(clock).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(shadowOf(clock).wasInvalidated());
    }
}
