/*
 * Checks NfcTagListener against Robolectric's NFC adapter: foreground dispatch is enabled only
 * while the main activity is resumed, NDEF intents then reach the listener through the activity's
 * intent dispatcher, and stopping the listener ends both. Construction needs NFC_ENABLED in the
 * config and an activity context. Each test drains the main looper before tearing the activity
 * down, and the config singleton is cleared after each test.
 */
package de.talnolor.input.nfc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Parcelable;

import app.core.base.AppContext;
import app.core.nfc.mime.NfcMimeFilter;

import de.talnolor.android.TariffSearchActivity;
import de.talnolor.app.MainConfig;
import de.talnolor.app.ShippedConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

@RunWith(RobolectricTestRunner.class)
public class NfcTagListenerTest {

    /**
     * Sets the hardware flag, the FEATURE_NFC system feature and the enabled state, so
     * getDefaultAdapter returns an adapter that reports itself as on.
     */
    private static NfcAdapter enabledAdapter() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    @After
    public void reset() {
        MainConfig.instance = null;
    }

    @Test
    public void ndefTagsReachTheListenerThroughTheMainActivityFromItsResumeUntilStopped() throws Exception {
        ShippedConfig.with("NFC_ENABLED", "true");
        NfcAdapter adapter = enabledAdapter();
        // Only created, not resumed, so the listener can be started before the activity is in the
        // foreground.
        ActivityController<TariffSearchActivity> controller = Robolectric.buildActivity(TariffSearchActivity.class).create();
        TariffSearchActivity activity = controller.get();
        NfcTagListener listener = new NfcTagListener(new AppContext(activity), new NfcMimeFilter());

        listener.startListening();
        // Before resume, startListening has not yet enabled foreground dispatch.
        assertNull(shadowOf(adapter).getEnabledActivity());
        controller.start().resume();
        assertSame(activity, shadowOf(adapter).getEnabledActivity());
        // The first filter takes NDEF_DISCOVERED with the text/plain type, which matches the text
        // record used below.
        IntentFilter filter = shadowOf(adapter).getFilters()[0];
        assertTrue(filter.hasAction(NfcAdapter.ACTION_NDEF_DISCOVERED) && filter.hasDataType("text/plain"));

        Intent tag = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new Parcelable[]{new NdefMessage(NdefRecord.createTextRecord("en", "stop 4711"))});
        // true means a handler took the tag.
        assertTrue(activity.getIntentDispatcher().dispatch(tag));
        // a tag that is not NDEF is not taken
        assertFalse(activity.getIntentDispatcher().dispatch(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)));

        listener.stopListening();
        // stopListening disables foreground dispatch for the same activity and removes the
        // listener, so the same tag is no longer taken.
        assertSame(activity, shadowOf(adapter).getDisabledActivity());
        assertFalse(activity.getIntentDispatcher().dispatch(tag));
        // the bottom bar's entries, posted to the static live data, arrive before the activity goes
        shadowOf(Looper.getMainLooper()).idle();
        // Runs pause, stop and destroy in the order the lifecycle requires.
        controller.pause().stop().destroy();
    }

    @Test
    public void aListenerNeedsNfcInTheConfigAndTheMainActivity() throws Exception {
        // The adapter is on, so the first failure comes from the config, which lacks NFC_ENABLED
        // here.
        enabledAdapter();
        ActivityController<TariffSearchActivity> controller = Robolectric.buildActivity(TariffSearchActivity.class).setup();
        TariffSearchActivity activity = controller.get();
        assertThrows(NfcTagListener.NfcSupportException.class,
                () -> new NfcTagListener(new AppContext(activity), new NfcMimeFilter()));

        ShippedConfig.with("NFC_ENABLED", "true");
        // With NFC enabled, an application context in place of an activity is refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> new NfcTagListener(new AppContext(RuntimeEnvironment.getApplication()), new NfcMimeFilter()));
        // the bottom bar's entries, posted to the static live data, arrive before the activity goes
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }
}
