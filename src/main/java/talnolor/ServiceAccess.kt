/*
 * Fetches the ServiceEntryPoint for a Context from ServiceLocator, and @JvmStatic lets Java code
 * call it as a static method.
 */
package talnolor

import android.content.Context

object ServiceAccess {
    @JvmStatic
    fun getService(context: Context): ServiceEntryPoint {
        return ServiceLocator.get(context, ServiceEntryPoint::class.java)
    }
}
