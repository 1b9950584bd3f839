/*
 * Wraps a PermissionChecker for the LOCATION permission set and returns true only when every one
 * of them is granted.
 */
package de.talnolor.app.permission

import android.content.Context
import de.talnolor.utils.PermissionChecker

/** Whether the app holds the position's permissions. */
class LocationPermissionChecker(context: Context) {
    private val checker = PermissionChecker(context, *PermissionChecker.LOCATION)

    fun areAllPermissionsGranted(): Boolean = checker.areAllPermissionsGranted()
}
