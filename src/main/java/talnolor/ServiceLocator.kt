/*
 * Builds ShopServices on first use and builds it again when a different application context asks;
 * @Synchronized keeps two threads from building it twice.
 */
package talnolor

import android.content.Context

/**
 * Hands out the app's object graph, one per application, as the entry point that a caller asks
 * for.
 */
object ServiceLocator {
    private var services: ShopServices? = null
    private var application: Context? = null

    @Synchronized
    fun <T> get(context: Context, entryPoint: Class<T>): T {
        val app = context.applicationContext
        if (services == null || application !== app) {
            services = ShopServices(app)
            application = app
        }
        // Throws ClassCastException when ShopServices doesn't implement the requested type.
        return entryPoint.cast(services)
    }
}
