/*
 * Handles a permission result by recording each requested permission as "granted", "denied" or
 * "blocked" in the result map, then resolves the promise with that map.
 */
package talnolor

import android.content.pm.PackageManager
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.PermissionAwareActivity

class PermissionResultCallback(
    val permissions: ArrayList<String>,
    val promise: Promise,
    val result: WritableNativeMap
) : Callback {
    override fun invoke(vararg args: Any?) {
        // The first argument must be the grant results and the second the activity; other types
        // throw ClassCastException.
        val grantResults = args[0] as IntArray
        val activity = args[1] as PermissionAwareActivity
        permissions.forEachIndexed { index, permission ->
            val status = if (grantResults.getOrNull(index) == PackageManager.PERMISSION_GRANTED) {
                "granted"
            } else {
                // The status is "denied" while a rationale may still be shown, and "blocked"
                // otherwise.
                if (activity.shouldShowRequestPermissionRationale(permission)) "denied" else "blocked"
            }
            result.putString(permission, status)
        }

        promise.resolve(result)
    }
}
