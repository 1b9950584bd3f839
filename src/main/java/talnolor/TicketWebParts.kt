/*
 * Routes a web ticket page's requests and links to screens and apps. A screen's Navigation acts as
 * the TicketWebHost. Its request handler turns each TicketWebRequest into a web ticket screen and
 * shows it in whichever host activity holds that screen. The page's JavaScript calls the bridge
 * off the main thread, so the bridge hands each call to the web view's thread through the
 * callback, and it opens the ticket only while its lifecycle owner is at least started. A new
 * window that a page opens is caught by a web view that is never shown, and the first URL it would
 * load goes to the link handler, which starts an app for it.
 */
package talnolor

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import de.rendavia.mticket.TickeosActivity
import de.talnolor.app.MainConfig
import de.talnolor.main.TalnolorApp
import de.talnolor.ticketing.web.TicketWebRequest
import de.talnolor.ticketing.web.TicketWebScreen

/** The screen that opens another one. */
typealias HostContext = Fragment

/**
 * Shows screens in the activity of a screen: the journey planner's container, or the shop's; and
 * the web ticket screen for a [TicketWebRequest].
 */
class Navigation(private val host: HostContext) : TicketWebHost {
    /**
     * Each request becomes a new web ticket screen with the request's URL, title, post data (empty
     * when absent) and JavaScript interface. The screen is shown with the caller's flags and no
     * extra arguments.
     */
    override val requestHandler = TicketWebRequestHandler { request, flags ->
        navigate(TicketWebScreen.create(request.url, request.title, request.postData.orEmpty(), request.jsInterface), null, flags)
    }

    fun navigate(screen: Fragment, data: Bundle?, flags: Int) {
        // Extra data is merged into the screen's existing arguments rather than replacing them, so
        // keys in data overwrite same-named keys already set. Null data leaves the arguments
        // untouched.
        data?.let { screen.arguments = (screen.arguments ?: Bundle()).apply { putAll(it) } }
        // requireActivity throws if the host screen is not attached. An activity of neither type
        // shows nothing, and in the second branch the flags are not used.
        when (val activity = host.requireActivity()) {
            is TalnolorApp -> activity.fragmentController.showFragment(screen, flags)
            is TickeosActivity -> activity.getNavigator().add(screen, null, true, null)
        }
    }

    companion object {
        @JvmStatic
        fun from(host: HostContext) = Navigation(host)
    }
}

object ViewNavigationProvider {
    @JvmStatic
    fun provideTalnolorViewNavigation(screen: Fragment) = Navigation.from(screen)
}

/** What shows web ticket pages: its handler of their requests. */
interface TicketWebHost {
    val requestHandler: TicketWebRequestHandler
}

fun interface TicketWebRequestHandler {
    fun handleRequest(request: TicketWebRequest, flags: Int)
}

/** The web ticket settings of the config: the web ticketing's URL (WEB_TICKETING_URL). */
object Configs {
    object ticketingConfig {
        fun getWebTicketingUrl(): String? = MainConfig.instance.getString("WEB_TICKETING_URL", null)
    }
}

/**
 * Opens links in the browser, binding its tab service (the Custom Tabs service) while a screen
 * shows web tickets so that links open quickly.
 */
class LinkHandler {
    /**
     * Both callbacks do nothing, because the binder is never used. The binding from bind exists
     * only for its effect on the bound service, and this same object is what Android needs to
     * unbind it.
     */
    val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    fun bind(context: Context) {
        // This is the package of the app that resolves a plain http link, or null when none
        // resolves.
        val browser = context.packageManager.resolveActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://")), 0)?.activityInfo?.packageName
        // with no browser, the bind (to this app, which has no such service) finds none but can still be unbound
        context.bindService(Intent("android.support.customtabs.action.CustomTabsService").setPackage(browser ?: context.packageName), connection, Context.BIND_AUTO_CREATE)
    }

    /** Whether an app opened the link. */
    fun open(activity: Activity, url: String): Boolean = try {
        // Any app that handles ACTION_VIEW for the URI may open it. Only the case of no such app
        // is caught and reported as false; other exceptions propagate.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}

/** Opens a page's new window (window.open, target=_blank) out of the web view, on a user's gesture only. */
object NewWindowHandler {
    fun handle(webView: WebView, linkHandler: LinkHandler, isUserGesture: Boolean, resultMsg: Message): Boolean {
        // Without a user gesture the request is refused by returning false, so the page gets no
        // new window.
        if (!isUserGesture) return false
        val window = WebView(webView.context)
        // The new window's client takes the first URL the window would load, hands it to the link
        // handler and destroys the window. The window therefore never shows content.
        window.webViewClient = object : android.webkit.WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                (webView.context as? Activity)?.let { linkHandler.open(it, url) }
                view.destroy()
                return true
            }
        }
        (resultMsg.obj as WebView.WebViewTransport).webView = window
        resultMsg.sendToTarget()
        return true
    }
}

/** The web view's state for its screen: whether its page has loaded and whether a link left it. */
class WebViewStateHolder(val screen: Fragment) {
    /**
     * Starts false and is only changed from outside this class.
     */
    var openedExternally = false
    /**
     * Observers of the screen see the page's load state through this LiveData, which starts false.
     */
    val pageLoaded = MutableLiveData(false)
    var webView: WebView? = null

    fun attach(webView: WebView) {
        this.webView = webView
    }
}

/** The web view's thread, on which the bridge's calls from the page run. */
class TicketWebViewCallback(private val webView: WebView) {
    /**
     * Queues the action on the web view's UI thread and returns View.post's result, which says
     * whether the action was queued.
     */
    fun post(action: () -> Unit) = webView.post(action)
}

/** The web ticket page's interface (WebViewTicketing): opens a ticket's page in the web ticket screen. */
class TicketingWebViewBridge(private val scope: LifecycleOwner, private val navigation: Navigation, private val callback: TicketWebViewCallback) {
    /**
     * The page's JavaScript calls this on a background thread, which is why the work is posted to
     * the web view.
     */
    @JavascriptInterface
    fun openTicket(url: String) {
        callback.post {
            // The lifecycle state is checked when the posted action runs, not when the page calls.
            // A call that arrives just as the screen stops therefore opens nothing.
            if (scope.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) TicketWebOpener(navigation)(url)
        }
    }
}
