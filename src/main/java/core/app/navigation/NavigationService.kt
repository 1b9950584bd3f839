/*
 * An Android service that owns one NavigationManager for its lifetime. It gives itself to bound
 * clients through LocalBinder and to any code in the process through the static getInstance while
 * it exists. Destroying the service stops the manager and clears the static reference.
 */
package core.app.navigation

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import talnolor.NavigationManager

/**
 * The service of the live navigation: it keeps the navigation manager (the connection navigated
 * and its state) while it runs; screens bind to it for the manager.
 */
class NavigationService : Service() {
    @JvmField
    val navigationManager = NavigationManager()

    /** The binder of the service in the app's own process. */
    inner class LocalBinder : Binder() {
        fun getService(): NavigationService = this@NavigationService
    }

    private val binder = LocalBinder()

    override fun onCreate() {
        super.onCreate()
        // Set in onCreate, so getInstance returns the service even before any client has bound.
        instance = this
    }

    override fun onDestroy() {
        navigationManager.stop()
        // Clears the reference only if it still points at this service, so a newer instance is not
        // erased.
        if (instance === this) instance = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder = binder

    companion object {
        private var instance: NavigationService? = null

        /** The running service; null while none runs. */
        @JvmStatic
        fun getInstance(): NavigationService? = instance
    }
}

/** Is handed the navigation manager once the navigation service is bound. */
fun interface NavigationManagerCallback {
    fun onNavigationManagerAvailable(manager: NavigationManager)
}

/** How a screen's binding uses the navigation: whether it follows the position. */
class NavigationConfig(val followPosition: Boolean = true)
