/*
 * Tests JNICallback.invokeMessageBox. The message is logged under the title as its tag, and it is
 * shown as a dialog only once KernelCallbackRegistry holds a listener, which opening
 * TariffSearchActivity sets.
 */
package de.talnolor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import talnolor.app.kernel.KernelCallbackRegistry;

@RunWith(RobolectricTestRunner.class)
public class JNICallbackTest {

    @After
    public void unregister() {
        // The listener is static, so it is reset to keep the activity's listener from carrying
        // over into other tests.
        KernelCallbackRegistry.messageBoxListener = null;
    }

    @Test
    public void kernelMessageIsLoggedAndShownByTheRegisteredListener() {
        KernelCallbackRegistry.messageBoxListener = null;
        JNICallback.invokeMessageBox("Kernel", "before any listener");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("before any listener", ShadowLog.getLogsForTag("Kernel").get(0).msg);

        Robolectric.buildActivity(TariffSearchActivity.class).setup(); // registers the app's listener
        JNICallback.invokeMessageBox("Kernel", "No timetable data");
        // Idles the main looper, so anything the listener queued on the main thread has run before
        // the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No timetable data", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
