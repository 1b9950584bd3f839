/*
 * Opens each Abo activity variant through its home intent, as the system would, and waits for
 * React Native to start. The tests check where the React root view sits and which menus each
 * variant adds. They also check how native modules fetched by name act on the activity, how new
 * intents and back presses reach React, and which properties the search and ticket fragments pass
 * to the component.
 */
package com.welletix.abomodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.ReactContext;
import com.google.android.material.navigation.NavigationView;

import de.talnolor.ui.bottomnavigation.BottomNavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboScreensTest {

    /** Opens the screen that the variant's home intent resolves to, as the system would. */
    private static <T extends AboActivity> T open(AboVariant variant, Class<T> screen) throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new AboInterface(variant).getGoToHomeScreenIntent(pkg);
        // The intent has to resolve to this very class, so a mismatched intent filter fails here,
        // before any activity starts.
        assertEquals(screen.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        // setup runs the activity through create, start and resume, so its views and instance
        // manager exist afterwards.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        AboHosts.awaitReact(activity.mReactInstanceManager);
        return activity;
    }

    private static NavigationView drawerMenu(DrawerLayout drawerLayout) {
        // The menu is taken to be the drawer layout's last child; any other view there fails the
        // cast.
        NavigationView menu = (NavigationView) drawerLayout.getChildAt(drawerLayout.getChildCount() - 1);
        assertEquals(GravityCompat.START, ((DrawerLayout.LayoutParams) menu.getLayoutParams()).gravity);
        assertTrue(menu.getMenu().findItem(de.talnolor.android.R.id.dbregio_abo).isChecked());
        return menu;
    }

    @Test
    public void eachVariantShowsTheAboComponentWithItsMenus() throws Exception {
        AboBottomNavActivity bottom = open(AboVariant.BOTTOM_NAV, AboBottomNavActivity.class);
        // The root view runs the JS module Abo, and the variant and stage come through its app
        // properties.
        assertEquals("Abo", bottom.mReactRootView.getJSModuleName());
        assertEquals("BOTTOM_NAV", bottom.mReactRootView.getAppProperties().getString("VARIANT"));
        assertEquals("NN", bottom.mReactRootView.getAppProperties().getString("STAGE"));
        // For bottom navigation the React view sits in the content container, and the bar is the
        // main layout's second child.
        assertSame(bottom.findViewById(R.id.content), bottom.mReactRootView.getParent());
        ViewGroup main = bottom.findViewById(R.id.main_layout);
        assertTrue(main.getChildAt(1) instanceof BottomNavigationBar);

        AboDrawerActivity drawer = open(AboVariant.DRAWER, AboDrawerActivity.class);
        // For the drawer variant the React view is a direct child of the drawer layout.
        assertSame(drawer.drawerLayout, drawer.mReactRootView.getParent());
        drawerMenu(drawer.drawerLayout);

        // The combined variant has both: the content container with the bar, and the drawer menu.
        AboCombinedActivity combined = open(AboVariant.COMBINED, AboCombinedActivity.class);
        assertSame(combined.findViewById(R.id.content), combined.mReactRootView.getParent());
        main = combined.findViewById(R.id.main_layout);
        assertTrue(main.getChildAt(1) instanceof BottomNavigationBar);
        drawerMenu(combined.drawerLayout);
    }

    @Test
    public void nativeModulesOpenTheDrawerAndLeaveAbo() throws Exception {
        AboDrawerActivity activity = open(AboVariant.DRAWER, AboDrawerActivity.class);
        ReactContext context = activity.mReactInstanceManager.getCurrentReactContext();

        // as the bundle calls them, by name
        ((NativeDrawerModule) context.getCatalystInstance().getNativeModule("NativeDrawerModule")).openDrawer();
        // openDrawer only starts the animation; the frames let it settle before the check.
        AboHosts.drawFrames(activity.drawerLayout);
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));

        ((ExitAboModule) context.getCatalystInstance().getNativeModule("ExitAboModule")).exit();
        // Idling lets whatever exit posted to the main thread run before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAndNewIntentsGoToReactUntilItAsksForTheDefault() throws Exception {
        AboBottomNavActivity activity = open(AboVariant.BOTTOM_NAV, AboBottomNavActivity.class);
        ReactContext context = activity.mReactInstanceManager.getCurrentReactContext();
        final List<Intent> received = new ArrayList<>();
        context.addActivityEventListener(new BaseActivityEventListener() {
            @Override
            public void onNewIntent(Intent intent) {
                received.add(intent);
            }
        });

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("aboapp://bottomnav/tickets"));
        activity.onNewIntent(link);
        assertEquals(1, received.size());
        // The very same intent object reaches React, not a copy.
        assertSame(link, received.get(0));

        activity.onBackPressed();
        // A plain back press goes to React and leaves the activity open.
        assertFalse(activity.isFinishing());
        // The default handling, which React asks for when JS does not take the press, finishes the
        // activity.
        activity.invokeDefaultOnBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fragmentsOpenTheAboComponentWithTheirInput() throws Exception {
        // The fragments are hosted by a separate activity, not by an Abo one.
        Activity host = Robolectric.buildActivity(de.talnolor.tariff.AboActivity.class).setup().get();
        AboInterface abo = new AboInterface(AboVariant.DRAWER);

        AboReactFragment search = abo.getAboSearchFragment("", "Muster");
        show(host, search);
        android.os.Bundle props = ((ReactRootView) search.getView()).getAppProperties();
        assertEquals("SEARCH_TICKET", props.getString("ACTION"));
        // An empty value is still passed on as an empty string.
        assertEquals("", props.getString("ABONUMMER"));
        assertEquals("Muster", props.getString("NACHNAME"));
        assertEquals("DRAWER", props.getString("VARIANT"));
        // TS must read as a four-digit year, month and day joined by dashes, then a space and
        // hours, minutes and seconds joined by colons.
        assertTrue(props.getString("TS").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        AboReactFragment ticket = abo.getAboTicketFragment("unknown-token");
        show(host, ticket);
        props = ((ReactRootView) ticket.getView()).getAppProperties();
        assertEquals("SHOW_TICKET", props.getString("ACTION"));
        assertEquals("unknown-token", props.getString("TOKEN"));
        // The ticket fragment does not pass the search key at all.
        assertFalse(props.containsKey("ABONUMMER"));
    }

    private static void show(Activity host, AboReactFragment fragment) throws Exception {
        ((androidx.fragment.app.FragmentActivity) host).getSupportFragmentManager().beginTransaction()
                .replace(de.talnolor.android.R.id.haf_abolib_fragment, fragment).commitNow();
        // The manager awaited is the one of the fragment's root view, not one of the host
        // activity.
        AboHosts.awaitReact(((ReactRootView) fragment.getView()).getReactInstanceManager());
    }
}
