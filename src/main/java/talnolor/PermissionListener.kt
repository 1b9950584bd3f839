/*
 * A callback for the result of PermissionCheck.start, which calls it synchronously.
 */
package talnolor

/** Is told once the shop's permissions have been checked. */
interface PermissionListener {
    fun onPermissionsChecked(result: PermissionResult)
}
