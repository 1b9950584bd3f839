/*
 * Opens a provider's web shop for a tariff when the config enables it. The tariff and connection
 * data go into the shop URL.
 */
package de.talnolor.ticketing.web

import android.net.Uri
import de.talnolor.app.MainConfig
import talnolor.FragmentController
import talnolor.WebViewScreen

/** The web ticket shop: a provider's shop page in a web view, for a tariff of a connection. */
object WebTicketing {
    @JvmStatic
    fun isEnabled(): Boolean = MainConfig.instance.getBoolean("WEB_TICKETING", false)

    /** Opens the shop (serviceId: its URL) with the tariff's content, the connection's context, origin and key. */
    @JvmStatic
    fun openShop(content: String, reconstructionKey: String?, originId: String?, authKey: String?, provider: String?,
                 fc: FragmentController, serviceId: String, requestViewId: Int) {
        // serviceId itself is the base URL. content, ctxRecon and origin are always added, with a
        // null key or origin as an empty value; auth and provider are added only when given. The
        // Uri builder encodes the values.
        val url = Uri.parse(serviceId).buildUpon()
            .appendQueryParameter("content", content)
            .appendQueryParameter("ctxRecon", reconstructionKey.orEmpty())
            .appendQueryParameter("origin", originId.orEmpty())
            .apply { authKey?.let { appendQueryParameter("auth", it) } }
            .apply { provider?.let { appendQueryParameter("provider", it) } }
            .build().toString()
        fc.show(WebViewScreen.newInstance(url), requestViewId)
    }
}
