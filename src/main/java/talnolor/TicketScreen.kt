/*
 * Shows a ticket inside a WebView with JavaScript and multiple windows enabled. Pop-up windows,
 * and links to hosts other than the ticketing URL's host, are handed to the link handler. That
 * handler is bound to the context on attach and unbound on detach. Page completion is reported
 * through the state holder's pageLoaded value, and a JavaScript bridge named WebViewTicketing
 * connects page scripts to navigation. When a ticket id argument is present, the entitlement is
 * loaded in the view lifecycle scope and its HTML content is rendered against the ticketing base
 * URL.
 */
package talnolor

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.data.ticketing.EntitlementRepository
import de.talnolor.data.ticketing.EntitlementType
import de.talnolor.ticketing.web.TicketingErrors
import kotlinx.coroutines.launch

class TicketScreen : BaseScreen() {

    val linkHandler = LinkHandler()

    val webStateHolder = WebViewStateHolder(this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        linkHandler.bind(context)
        attachedFlag = true
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_ticket, container, false)
        val webView = view.findViewById<WebView>(R.id.ticket_web_content)
        webView.settings.javaScriptEnabled = true
        // With multiple-window support, pop-up requests reach onCreateWindow instead of loading in
        // place.
        webView.settings.setSupportMultipleWindows(true)
        webView.webChromeClient = object : WebChromeClient() {

            override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
                // The flag is set before delegating, so it stays true even if the handler declines
                // the window.
                webStateHolder.openedExternally = true
                return NewWindowHandler.handle(webView, linkHandler, isUserGesture, resultMsg)
            }
        }
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                webStateHolder.pageLoaded.value = true
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val baseUrl = Configs.ticketingConfig.getWebTicketingUrl()
                // Without a configured base URL no host check is made and every URL loads in the
                // WebView.
                if (baseUrl != null) {
                    val host = Uri.parse(url).host
                    val baseHost = Uri.parse(baseUrl).host
                    // Links to other hosts leave the ticket page
                    if (host != null && !host.equals(baseHost, ignoreCase = true)) {
                        val activity = requireActivity()
                        if (!linkHandler.open(activity, url)) {
                            TicketingErrors.showLinkError(requireContext())
                        } else {
                            // The flag is set only when the handler reports success; on failure an
                            // error is shown instead.
                            webStateHolder.openedExternally = true
                        }
                        // Returning true cancels the load in the WebView whether or not the
                        // external open worked.
                        return true
                    }
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        val scope = viewLifecycleOwner
        val activity = requireActivity()
        val navigation = ViewNavigationProvider.provideTalnolorViewNavigation(this)
        val webViewCallback = TicketWebViewCallback(webView)
        val bridge = TicketingWebViewBridge(scope, navigation, webViewCallback)
        webView.addJavascriptInterface(bridge, "WebViewTicketing")
        webStateHolder.attach(webView)
        val ticketId = requireArguments().getString("de.talnolor.ticketing.web.TicketScreen.EXTRA_TICKET_ID")
        if (ticketId != null) {
            // The load runs in the view lifecycle scope, so it is cancelled when the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                val entitlement = EntitlementRepository.instance.getEntitlement(ticketId)
                if (entitlement != null) {
                    val content = entitlement.content
                    if (content != null) {
                        val contentBody = content.value
                        if (contentBody != null) {
                            // Content is rendered only for HTML entitlements; a null at any step
                            // or another type leaves the WebView without loaded content.
                            contentBody.takeIf { entitlement.metadata.entitlementObjectType == EntitlementType.HTML }?.let {
                                // Using the ticketing URL as base makes relative links resolve to
                                // the ticketing host, so the host check keeps them in the WebView.
                                webView.loadDataWithBaseURL(Configs.ticketingConfig.getWebTicketingUrl(), it, "text/html", "utf-8", null)
                            }
                        }
                    }
                }
            }
        }
        return view
    }

    override fun onDetach() {
        super.onDetach()
        // Unbinds the connection held by linkHandler, pairing with the bind call in onAttach.
        requireContext().unbindService(linkHandler.connection)
    }
}
