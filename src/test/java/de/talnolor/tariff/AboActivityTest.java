/*
 * Tests AboActivity, which hosts a React Native view inside its Abo fragment. open builds the
 * activity through setup and drains the main looper. reactContext waits through
 * AboHosts.awaitReact until the root view's React instance has a context, because native modules
 * can only be fetched from the bridge after that. The first test launches with ticket extras and
 * checks the launch properties, the bottom bar, and the drawer and exit modules. The second
 * launches without extras and checks how back presses are shared between React and the activity.
 */
package de.talnolor.tariff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.welletix.abomodule.ExitAboModule;
import com.welletix.abomodule.NativeDrawerModule;
import com.welletix.abomodule.AboHosts;

import de.talnolor.android.R;
import de.talnolor.ui.bottomnavigation.BottomNavigationBar;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboActivityTest {

    private static AboActivity open(Intent intent) {
        AboActivity activity = Robolectric.buildActivity(AboActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ReactContext reactContext(AboActivity activity) throws Exception {
        return AboHosts.awaitReact(((ReactRootView) activity.getAboFragment().requireView()).getReactInstanceManager());
    }

    @Test
    public void aboTariffLinkOpensTheOrderFlowWithDrawerAndBottomNavigation() throws Exception {
        // as ExternalLinkUtils opens it for a DBABOLIB tariff link from the Abo tab
        AboActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), AboActivity.class)
                .putExtra("TicketContent", "ticket-42").putExtra("StackTag", "dbregio_abo"));

        // The fragment the activity exposes must be the one placed in the haf_abolib_fragment
        // container.
        assertSame(activity.getAboFragment(), activity.getSupportFragmentManager().findFragmentById(R.id.haf_abolib_fragment));
        // The ReactRootView's app properties are what the React component receives at launch.
        Bundle props = ((ReactRootView) activity.getAboFragment().requireView()).getAppProperties();
        assertEquals("ORDER", props.getString("ACTION"));
        assertEquals("ticket-42", props.getString("TICKET"));
        // The bottom navigation bar sits second in haf_abolib_main, after the fragment container.
        assertTrue(((ViewGroup) activity.findViewById(R.id.haf_abolib_main)).getChildAt(1) instanceof BottomNavigationBar);

        // the Abo component asks for the drawer, then to leave
        CatalystInstance bridge = reactContext(activity).getCatalystInstance();
        ((NativeDrawerModule) bridge.getNativeModule("NativeDrawerModule")).openDrawer();
        // The drawer state is read only after drawFrames has run on the drawer layout.
        AboHosts.drawFrames(activity.getDrawerLayout());
        assertTrue(activity.getDrawerLayout().isDrawerOpen(GravityCompat.START));
        ((ExitAboModule) bridge.getNativeModule("ExitAboModule")).exit();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTicketTheLibraryOpensAndBackGoesToItsFragmentFirst() throws Exception {
        AboActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), AboActivity.class));
        Bundle props = ((ReactRootView) activity.getAboFragment().requireView()).getAppProperties();
        // With no extras, ACTION holds no action and the TICKET key is left out entirely.
        assertEquals("", props.getString("ACTION"));
        assertFalse(props.containsKey("TICKET"));
        // Waited on so that the back press below reaches a running React instance.
        reactContext(activity);

        // The first back press goes to React, so the activity stays open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // React hands a back press that the component leaves alone to the default
        activity.invokeDefaultOnBackPressed();
        assertTrue(activity.isFinishing());
    }
}
