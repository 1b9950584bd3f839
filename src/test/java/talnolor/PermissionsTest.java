/*
 * Checks two permission helpers under Robolectric. ExactAlarmPermissionContract is an
 * activity-result contract whose outcome follows whether exact alarms may be scheduled, which the
 * test switches through ShadowAlarmManager. PermissionHelper.requestPermissions passes its
 * requests to the activity, whose shadow records them.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    @Test
    public void exactAlarmSettingsOpenOnlyWhileAlarmsAreNotAllowed() {
        Context context = RuntimeEnvironment.getApplication();
        ExactAlarmPermissionContract contract = new ExactAlarmPermissionContract(context);

        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        // While exact alarms are refused, there is no synchronous result, so the contract must
        // open the settings screen for this app's package. parseResult ignores RESULT_OK and
        // reports the alarm state, which is still false.
        assertNull(contract.getSynchronousResult(context, Unit.INSTANCE));
        Intent intent = contract.createIntent(context, Unit.INSTANCE);
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, intent.getAction());
        assertEquals("package:de.talnolor.android", intent.getDataString());
        assertEquals(false, contract.parseResult(Activity.RESULT_OK, null));

        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // Once alarms are allowed, a synchronous result of true skips the launch. parseResult
        // returns true even for RESULT_CANCELED, because it reads the alarm state.
        assertTrue(contract.getSynchronousResult(context, Unit.INSTANCE).getValue());
        assertTrue(contract.parseResult(Activity.RESULT_CANCELED, null));
    }

    @Test
    public void permissionRequestReachesTheActivityUnlessAnEntryIsEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PermissionHelper.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 7);
        // The shadow records the last request, so its code can be read back.
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A list with an empty entry throws, and nothing reaches the activity, so the recorded
        // request still has code 7.
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class,
                () -> PermissionHelper.requestPermissions(activity, new String[]{"android.permission.CAMERA", ""}, 8));
        assertEquals("Permission request for permissions [android.permission.CAMERA, ] must not contain null or empty values", error.getMessage());
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
