/*
 * Checks that BindingFragment's bind helpers keep a view in step with LiveData once the fragment
 * is on screen. LabelScreen is the smallest possible subclass, whose whole view is one TextView.
 * The test pushes it through the activity's fragment controller and drains the main looper so the
 * view exists before binding. Text, visibility and enabled state are bound to LiveData, and both
 * the initial values and later updates are checked.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import de.talnolor.android.TariffSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingFragmentTest {

    public static class LabelScreen extends BindingFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(inflater.getContext());
        }
    }

    @Test
    public void boundViewFollowsItsLiveData() {
        TariffSearchActivity activity = Robolectric.buildActivity(TariffSearchActivity.class).setup().get();
        LabelScreen screen = new LabelScreen();
        activity.getFragmentController().push(screen);
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = (TextView) screen.requireView();
        MutableLiveData<String> text = new MutableLiveData<>("Departures");
        MutableLiveData<Boolean> flag = new MutableLiveData<>(false);

        screen.bindText(label, text);
        screen.bindVisibility(label, flag);
        screen.bindEnabled(label, flag);
        // Binding a null view must neither throw nor disturb the binding set up earlier for the
        // label.
        screen.bindText(null, text);
        assertEquals("Departures", label.getText().toString());
        // A false flag hides the view with GONE, not INVISIBLE, and disables it.
        assertEquals(View.GONE, label.getVisibility());
        assertFalse(label.isEnabled());

        // No looper idle follows: the new values must already show straight after setValue.
        text.setValue("Arrivals");
        flag.setValue(true);
        assertEquals("Arrivals", label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());
    }
}
