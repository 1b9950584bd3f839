/*
 * Builds browser URIs for this app and carries state for one pending browser round trip. The
 * launcher keeps only the application context of the activity it is given, and an optional
 * BrowserRequest that holds a fragment with its parcelable data. BrowserUris picks scheme and host
 * from the session configuration and string resources, and UriPair groups a done URI with a cancel
 * URI.
 */
package de.rendavia.mticket

import android.content.Context
import android.net.Uri
import android.os.Parcelable
import androidx.fragment.app.Fragment
import de.tickeos.mobile.android.R
import talnolor.Navigator
import talnolor.AppSession
import java.lang.ref.WeakReference

class BrowserLauncher(context: TickeosActivity, val fragmentManager: Navigator) {

    /**
     * Storing the application context means the launcher holds no reference to the activity passed
     * in.
     */
    val context: Context = context.applicationContext
    var browserRequest: BrowserRequest? = null

    data class SchemaAndHost(val schema: String, val host: String)

    object BrowserUris {
        // Builds <scheme>://<host>/<package name>/<type>; verified hosts always use https
        @JvmStatic
        fun buildUri(context: Context, type: String): Uri {
            // When verified browser URIs are enabled, the scheme is fixed to https and only the
            // host comes from resources; otherwise both the scheme and the host come from
            // resources.
            val (scheme, host) = if (AppSession.getConfiguration().isVerifiedBrowserUriEnabled()) {
                SchemaAndHost("https", context.getString(R.string.eos_ms_browser_verified_uri_host))
            } else {
                SchemaAndHost(
                    context.getString(R.string.eos_ms_browser_uri_scheme),
                    context.getString(R.string.eos_ms_browser_uri_host)
                )
            }
            return Uri.Builder()
                .scheme(scheme)
                .authority(host)
                .path(context.packageName + "/" + type)
                .build()
        }
    }

    // Holds the fragment only weakly so a pending request does not leak it
    data class BrowserRequest(val fragment: WeakReference<Fragment>, val data: Parcelable?) {

        /**
         * Lets callers pass a plain Fragment, which is wrapped here.
         */
        constructor(fragment: Fragment, data: Parcelable?) : this(WeakReference(fragment), data)
    }

    data class UriPair(val doneUri: Uri, val cancelUri: Uri)
}
