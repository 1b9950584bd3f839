/*
 * Every navigation passes through redirect, from shouldOverrideUrlLoading and again at page start,
 * so a matching URI reaches its callback and is never shown. A page that loads normally turns
 * progressIndicator on at start and off at finish, then tells navigationControls whether it can go
 * back. The owner sets the three properties after construction; any that is left null is skipped.
 */
package talnolor

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/** Called when the web view is sent to a redirect URI that the app waits for. */
fun interface Callback {
    fun onRedirect(uri: Uri?)
}

/** Shows that a page is loading. */
interface ProgressIndicator {
    fun showProgress(visible: Boolean)
}

/** Told whether the web view can go back in its history. */
interface NavigationControls {
    fun onHistoryChanged(canGoBack: Boolean)
}

/**
 * A web view's client that catches the redirects to the app's URIs (scheme, host and path, the
 * query aside) and hands each to its callback instead of loading it; a page that fails to load
 * ends with [onError].
 */
class RedirectWebViewClient(val context: Context, private val onError: () -> Unit) : WebViewClient() {
    var redirectCallbacks: Map<Uri, Callback> = emptyMap()
    var progressIndicator: ProgressIndicator? = null
    var navigationControls: NavigationControls? = null

    /**
     * True tells the WebView to drop the navigation, false lets it load.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = redirect(request.url)

    /** Hands the URI to the callback of its redirect URI; false when it is no such URI. */
    fun redirect(uri: Uri): Boolean {
        // Scheme, authority and path must all match, and query and fragment are ignored, so a URI
        // that differs from a target only in its query still matches. The first match in the map's
        // iteration order wins.
        val callback = redirectCallbacks.entries.firstOrNull { (target, _) ->
            target.scheme == uri.scheme && target.authority == uri.authority && target.path == uri.path
        }?.value ?: return false
        callback.onRedirect(uri)
        return true
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        // A redirect URI that still starts loading is caught here and stopped before any progress
        // is shown.
        if (redirect(Uri.parse(url))) {
            view.stopLoading()
            return
        }
        progressIndicator?.showProgress(true)
    }

    override fun onPageFinished(view: WebView, url: String) {
        progressIndicator?.showProgress(false)
        navigationControls?.onHistoryChanged(view.canGoBack())
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // Errors of images, scripts or subframes are ignored; only a failure of the main page
        // hides progress and calls onError.
        if (request.isForMainFrame) {
            progressIndicator?.showProgress(false)
            onError()
        }
    }
}
