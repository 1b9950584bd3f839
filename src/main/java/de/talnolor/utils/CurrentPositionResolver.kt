/*
 * Resolves the device's current position for a caller from PositioningHelper fixes.
 * startOnNewThread checks the location permission and asks through the launcher when it is
 * missing; onPermissionStateChange resumes once a grant arrives. resolve registers the fix
 * listener, posts a CurrentPositionTask and arms a timeout, all on one main-looper handler. The
 * first fix or the timeout calls stop before the callback, so each resolve reports only once.
 */
package de.talnolor.utils

import android.content.Context
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import de.talnolor.model.Location
import de.talnolor.positioning.PositioningHelper
import talnolor.CurrentPositionTask

/**
 * Resolves a current-position location: waits for the device's next fix (GPS or network) and hands
 * the location with its point to the callback, or tells it that none came in time.
 */
class CurrentPositionResolver(@JvmField val context: Context) {
    interface Callback {
        fun onPositionResolved(resultId: Int, location: Location)

        fun onPositionFailed(resultId: Int)
    }

    @JvmField
    var callback: Callback? = null

    /**
     * True whenever no request is active; onFix ignores every fix while it is set.
     */
    @JvmField
    var stopped = true

    @JvmField
    var gpsRequested = false

    @JvmField
    var networkRequested = false

    private var resultId = 0
    private var permissions: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
    private var waitingForPermission = false

    /** A resolver for a screen: its permission request, the callback and the result id. */
    constructor(activity: android.app.Activity, permissions: androidx.activity.result.ActivityResultLauncher<Array<String>>?, unused: Any?, callback: Callback?, resultId: Int) : this(activity) {
        this.permissions = permissions
        this.callback = callback
        this.resultId = resultId
    }

    /** The resolver shows no error dialog; kept for its callers. */
    fun setShowErrorDialog(show: Boolean): CurrentPositionResolver = this

    /** The resolver shows no wait dialog; kept for its callers. */
    fun setShowWaitDialog(show: Boolean): CurrentPositionResolver = this

    /** Starts resolving (the fix comes on the main thread); without the position permission, asks for it first. */
    fun startOnNewThread() {
        // Without a launcher there is no way to ask, so resolution starts even when the permission
        // is missing.
        if (PermissionChecker(context, *PermissionChecker.LOCATION).areAllPermissionsGranted() || permissions == null) {
            // Posted to the main looper, so resolve runs on the same thread as the timeout
            // runnable.
            handler.post { resolve(resultId, LocationUtils.createCurrentPosition(context)) }
        } else {
            waitingForPermission = true
            permissions?.launch(PermissionChecker.LOCATION)
        }
    }

    /** The permission's answer: granted, a resolution that waited for it starts. */
    fun onPermissionStateChange(result: Map<out String?, Boolean?>?) {
        // A refusal leaves waitingForPermission set, so a later grant still resumes the
        // resolution.
        if (waitingForPermission && result?.values?.any { it == true } == true) {
            waitingForPermission = false
            startOnNewThread()
        }
    }
    private var location: Location? = null
    private val handler = Handler(Looper.getMainLooper())
    private val listener: (android.location.Location) -> Unit = { fix -> onFix(fix) }
    private val timeout = Runnable { fail() }

    /** Starts resolving the location for the result id (within [TIMEOUT_MS]); a request before ends. */
    fun resolve(resultId: Int, location: Location) {
        // Cancels any earlier request first, so its listener and timeout cannot answer for this
        // one.
        stop()
        this.resultId = resultId
        this.location = location
        val manager = context.getSystemService(LocationManager::class.java)
        // Only recorded here; the request goes ahead even when both providers are off.
        gpsRequested = manager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
        networkRequested = manager?.isProviderEnabled(LocationManager.NETWORK_PROVIDER) == true
        // without a provider no fix comes, and the timeout tells the callback so
        stopped = false
        PositioningHelper.register(listener)
        // The task receives this resolver and runs on a later turn of the main loop, after the
        // listener is registered.
        handler.post(CurrentPositionTask(this))
        // Calls fail after 20 seconds unless stop removes the timeout first.
        handler.postDelayed(timeout, TIMEOUT_MS)
    }

    fun stop() {
        stopped = true
        PositioningHelper.unregister(listener)
        handler.removeCallbacks(timeout)
    }

    private fun onFix(fix: android.location.Location) {
        // Fixes that arrive after stop, or before any resolve, are dropped.
        if (stopped) return
        stop()
        // stop runs before the callback, so a callback that starts a new resolve is not undone by
        // it.
        callback?.onPositionResolved(resultId, LocationUtils.atFix(location ?: LocationUtils.createCurrentPosition(context), fix))
    }

    private fun fail() {
        stop()
        callback?.onPositionFailed(resultId)
    }

    companion object {
        const val TIMEOUT_MS = 20_000L
    }
}
