/*
 * Holds one lazily created, process-wide holder of the platform's shared web-view cookie manager.
 * getInstance is synchronized, so concurrent first calls still create only one instance.
 */
package talnolor

import android.content.Context
import android.webkit.CookieManager

/** The cookies of the shop's web pages (the web views' cookie manager). */
class CookieStore private constructor() {
    val cookieManager: CookieManager = CookieManager.getInstance()

    companion object {
        private var instance: CookieStore? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): CookieStore = instance ?: CookieStore().also { instance = it }
    }
}
