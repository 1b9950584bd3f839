/*
 * OkHttp calls authenticate when a response demands credentials; it returns a retry request
 * carrying Basic credentials, or null to give up. The credentials come from the shop database's
 * stored entries.
 */
package talnolor

import android.content.Context
import de.rendavia.mticket.database.queryShopDatabase
import okhttp3.Authenticator
import okhttp3.Credentials
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Answers a protected host's challenge with the credentials that the manifest sync stored for its
 * protocol, host, port and realm (HtaccessEntityQuery); a host without them, or a refused answer, stays refused.
 */
class HtaccessAuthenticator(private val context: Context) : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        val url = response.request.url
        // A request that already carried Authorization was refused with it, so returning null
        // stops OkHttp from sending the same credentials again and again.
        if (response.request.header("Authorization") != null) {
            return null
        }
        // Only Basic challenges count, and the entry must match scheme, host, port and one of
        // their realms exactly; e.g. an entry for port 8443 never answers a challenge on port 443.
        val realms = response.challenges().filter { it.scheme.equals("Basic", true) }.map { it.realm }
        val entry = queryShopDatabase(context, HtaccessEntityQuery()).firstOrNull {
            it.protocol == url.scheme && it.host == url.host && it.port == url.port && it.realm in realms
        } ?: return null
        return response.request.newBuilder().header("Authorization", Credentials.basic(entry.username, entry.password)).build()
    }
}
