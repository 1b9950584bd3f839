/*
 * Each tap makes the fragment ask for the permission again; the answer comes back through the
 * fragment's onRequestPermissionsResult.
 */
package talnolor

import android.Manifest
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Asks for the camera (request 250) to scan a code; the screen opens the scanner once allowed.
 */
class ScanIconClickListener(private val fragment: Fragment, val scanKind: Int) : View.OnClickListener {
    @Suppress("DEPRECATION")
    override fun onClick(v: View) = fragment.requestPermissions(arrayOf(Manifest.permission.CAMERA), 250)
}
