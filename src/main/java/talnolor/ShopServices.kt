package talnolor

import android.content.Context

/**
 * The shop's object graph for the app: one of each service, made on first use.
 */
class ShopServices(context: Context) : ServiceEntryPoint {
    private val appContext = context.applicationContext
    private val networkTime by lazy { NetworkTimeUtils(appContext) }

    override fun getClock(): NetworkTimeUtils = networkTime
}
