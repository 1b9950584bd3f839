/*
 * Chooses the required runtime permissions by API level and reports at once whether all are
 * granted. start stores the listener and calls it synchronously. stop clears the listener only if
 * it is the same instance, so an older listener's stop cannot drop a newer one.
 */
package talnolor

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * Checks the runtime permissions that the shop needs (posting its notifications, such as the
 * ticket inspection's) and tells the listener the result while it is started.
 */
class PermissionCheck {
    private var listener: PermissionListener? = null

    fun start(activity: Activity, listener: PermissionListener) {
        this.listener = listener
        listener.onPermissionsChecked(PermissionResult(requiredPermissions(), getMissingPermissions(activity).isEmpty()))
    }

    fun stop(activity: Activity, listener: PermissionListener) {
        if (this.listener === listener) this.listener = null
    }

    companion object {
        @JvmField
        var instance: PermissionCheck? = null

        /**
         * Below API 33 the list is empty, so the check reports granted with no permissions.
         */
        @JvmStatic
        fun requiredPermissions(): List<String> =
            if (Build.VERSION.SDK_INT >= 33) listOf(Manifest.permission.POST_NOTIFICATIONS) else emptyList()

        @JvmStatic
        fun getMissingPermissions(context: Context): List<String> =
            requiredPermissions().filter { context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
    }
}
