/*
 * Shows one web page in a plain web view with JavaScript enabled. The URL and the title are
 * carried in the fragment's arguments, so they survive recreation through the no-argument
 * constructor.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import de.rendavia.mticket.BaseTicketFragment

/** The backend's web pages of buying (its product list), under the title. */
class BrowserPurchaseFragment() : BaseTicketFragment() {
    /**
     * The values go into arguments rather than fields because the system recreates fragments with
     * the empty constructor.
     */
    constructor(url: String, title: String) : this() {
        ensureArguments().putString(ARG_URL, url)
        ensureArguments().putString(ARG_TITLE, title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(requireContext()).apply {
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            // The !! throws when the url argument is missing, as it is after the empty constructor
            // if no arguments were put.
            loadUrl(requireArguments().getString(ARG_URL)!!)
        }

    override fun onResume() {
        super.onResume()
        // The title is set on every resume, so it comes back after another screen has changed it.
        requireActivity().title = requireArguments().getString(ARG_TITLE)
    }

    private companion object {
        const val ARG_URL = "url"
        const val ARG_TITLE = "title"
    }
}
