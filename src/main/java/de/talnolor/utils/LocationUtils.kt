/*
 * Builds current-position locations, and checks and requests the location permission.
 * createCurrentPosition gives an unresolved placeholder, and atFix copies its name and type
 * together with the fix's coordinates. PermissionChecker requires every listed permission. The
 * snackbar's action walks the context's wrappers to find an activity to request the permission
 * from.
 */
package de.talnolor.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.core.content.ContextCompat
import android.content.pm.PackageManager
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.R
import de.talnolor.model.LineSegment
import de.talnolor.model.Location
import de.talnolor.model.LocationType
import talnolor.PermissionHelper

object LocationUtils {
    /** The location that stands for the device's position, not resolved yet. */
    @JvmStatic
    fun createCurrentPosition(context: Context): Location =
        Location(name = context.getString(R.string.haf_current_position), type = LocationType.CURRENT_POS, isCurrentPosition = true)

    /** The current-position location at the fix. */
    @JvmStatic
    fun atFix(location: Location, fix: android.location.Location): Location =
        Location(name = location.name, type = location.type, lineSegment = LineSegment(fix.latitude, fix.longitude), isCurrentPosition = true)
}

/** Whether the app holds every permission of a feature, such as the position's. */
class PermissionChecker(private val context: Context, private vararg val permissions: String) {
    fun areAllPermissionsGranted(): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    companion object {
        @JvmField
        val LOCATION = arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}

object PermissionSnackbarUtils {
    /**
     * Passed as the request code of the permission request.
     */
    const val REQUEST_LOCATION_PERMISSION = 610

    /** Tells that the position needs the location permission, with the action that asks for it. */
    @JvmStatic
    fun showLocationPermissionSnackbar(view: View, context: Context): Snackbar =
        Snackbar.make(view, R.string.haf_permission_location, Snackbar.LENGTH_LONG)
            .setAction(R.string.haf_permission_allow) {
                // When no activity is found, the action does nothing.
                activityOf(context)?.let { PermissionHelper.requestPermissions(it, PermissionChecker.LOCATION, REQUEST_LOCATION_PERMISSION) }
            }
            .apply { show() }

    /**
     * Unwraps ContextWrapper layers recursively until it reaches an activity or a context that is
     * not a wrapper.
     */
    private fun activityOf(context: Context): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> activityOf(context.baseContext)
        else -> null
    }
}
