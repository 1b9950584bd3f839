/*
 * Starts the app under Robolectric as a device would. Local servers come up first, then the
 * launcher intent is adjusted from system properties and, when a data URI is given, routed to the
 * app activity that declares it. The activity is built through create, start and resume. If it
 * starts another activity of the app, that one is built instead, and the final activity's screen
 * is saved as a PNG whose path is printed.
 */
package de.talnolor.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command, not part of the suite (its name matches no Surefire pattern):
 * mvn -B test -Dtest=StartApp [-Daction=ACTION] [-Ddata=URI] [-Dextra=KEY=VALUE] [-Dscreenshot=PATH]
 * starts the launcher activity with the launcher intent, or with the given action, data and extra,
 * and saves a screenshot (default target/screenshots/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        keystore.AndroidKeyStoreProvider.register(); // the device's keystore (stubs/keystore)
        // the stand-ins of the tracking and taxi services, on the ports of config.properties
        new tracking.TrackingServer(8461);
        new taxi.TaxiServer(8462);
        networkmaps.NetworkMapServer.start(8095); // the network-map file server (stubs/networkmaps)
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early when the manifest declares no launcher activity, since every later step
        // needs its component.
        if (launch == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        if (System.getProperty("action") != null) launch.setAction(System.getProperty("action"));
        if (System.getProperty("data") != null) {
            // With data but no action property the action becomes ACTION_VIEW; an explicit action
            // property is kept.
            launch.setAction(System.getProperty("action", Intent.ACTION_VIEW)).setData(Uri.parse(System.getProperty("data")));
        }
        String extra = System.getProperty("extra");
        // Splits at the first '=', so -Dextra=k=a=b adds the extra k with the value a=b; the
        // property must contain an '='.
        if (extra != null) launch.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        if (System.getProperty("data") != null) {
            // a link that an activity of the app declares (aboapp://...) opens that activity, as on a device
            Intent view = new Intent(launch.getAction(), launch.getData()).setPackage(app.getPackageName()).putExtras(launch);
            ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
            // When no app activity declares the link, launch keeps its launcher component.
            if (target != null) launch = view.setClassName(app, target.activityInfo.name);
        }
        Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // the journey planner's server of the app's config (HCI_BASE_URL): its stand-in, stubs/hci
        hci.HciServer.start(java.net.URI.create(de.talnolor.app.MainConfig.init(app).getString("HCI_BASE_URL")).getPort());
        // the ticket shop's backend of the app's backend configuration: its stand-in, stubs/shop
        shop.ShopServer.startConfigured();
        // the shop's catalogue, which its manifest sync (a JobIntentService: Robolectric queues its job and
        // runs none) brings in the background on a device
        Robolectric.buildService(de.rendavia.mticket.services.sync.manifest.ManifestSyncService.class).create().get().onHandleWork(new Intent());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // an activity of the app that the start opens (the shop's TickeosActivity for its links) shows instead, as on a device
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only one hop is followed, and only to a component in the app's own package.
        Intent next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        File png = Screenshots.save(Screenshots.capture(activity),
                new File(System.getProperty("screenshot", "target/screenshots/start.png")));
        System.out.println("Started " + activity.getClass().getName() + " with " + launch + ", screenshot: " + png.getAbsolutePath());
    }
}
