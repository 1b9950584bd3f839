package de.rendavia.mticket

import android.content.Context
import android.net.Uri
import android.os.Parcelable
import androidx.fragment.app.f
import de.tickeos.mobile.android.R
import talnolor.AppFragmentManager
import talnolor.AppSession
import java.lang.ref.WeakReference

internal class BrowserLauncher(context: TickeosActivity, private val fragmentManager: AppFragmentManager) {

    /**
     * Only the application context is kept, so this launcher does not hold on to the activity
     * passed in.
     */
    private val appContext: Context = context.applicationContext
    /**
     * Starts as null, so no browser request is pending right after construction.
     */
    private var browserRequest: BrowserRequest? = null

    internal data class SchemaAndHost(val schema: String, val host: String)

    internal object BrowserUris {
        // Builds <scheme>://<host>/<package name>/<type>; verified hosts always use https
        @JvmStatic
        fun buildUri(context: Context, type: String): Uri {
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
    internal data class BrowserRequest(val fragment: WeakReference<f>, val data: Parcelable?) {

        /**
         * Lets callers pass the fragment directly; it is wrapped here so the request only ever
         * holds it weakly.
         */
        constructor(fragment: f, data: Parcelable?) : this(WeakReference(fragment), data)
    }

    internal data class UriPair(val doneUri: Uri, val cancelUri: Uri)
}
