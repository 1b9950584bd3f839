/*
 * Hosts the app's fragment screens and connects them to the rest of the app across the activity
 * lifecycle. onCreate either restores the Navigator's root fragment, the pending browser request
 * and the library intent data, or starts fresh from the launch intent. It then passes stored and
 * incoming deep-link URIs to handleIntentUri, and onSaveInstanceState writes the same keys back.
 * Browser payment flows run through buildBrowserUri, createBrowserUris and browserData, so a done
 * URI that comes back through onNewIntent is routed to the fragment waiting for it. onStart and
 * onStop register and remove receivers, account listeners and the permission requester as a pair.
 * Granted permissions lead to a one-time content load, and inspection events show a dialog while
 * the activity is resumed or a notification otherwise.
 */
package de.rendavia.mticket

import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.WorkManager
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.Fragment

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

import de.rendavia.mticket.model.PaymentRedirect
import de.rendavia.mticket.services.log.LogWorker
import de.rendavia.mticket.services.resources.ResourceWorker
import de.rendavia.mticket.services.sync.manifest.ManifestSyncWorker
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.rendavia.mticket.ticket.TickeosTicketActivity
import de.tickeos.mobile.android.R

import talnolor.InspectionListener as AccountListener
import talnolor.AccountListeners
import talnolor.AppContext
import talnolor.AppSession
import talnolor.BaseTickeosActivity
import talnolor.BrowserPurchaseFragment
import de.rendavia.mticket.BrowserUris
import talnolor.ConnectivityReceiver
import talnolor.ContentLoader
import talnolor.CookieStore
import de.rendavia.mticket.fragment.dashboard.DashboardFragment
import talnolor.DialogBuilders
import talnolor.ErrorDialogs
import talnolor.ErrorLogger
import talnolor.ErrorShower
import talnolor.InfoOptionFragment
import talnolor.InspectionClick
import talnolor.JsonUtils
import talnolor.LogoutListenerRegistry
import talnolor.LogoutListeners
import talnolor.Navigator
import talnolor.NetworkListener
import talnolor.PermissionListener
import talnolor.PermissionCheck as PermissionRequester
import talnolor.PermissionResult
import talnolor.ProductListFragment
import talnolor.ProductListPagerFragment
import talnolor.ProductVoucherFragment
import talnolor.Receiver
import talnolor.ServiceAccess
import talnolor.ThemeResolver
import talnolor.ThreadChecks
import talnolor.Ticket
import talnolor.UpdateTrigger
import talnolor.WorkScheduler

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class TickeosActivity : BaseTickeosActivity(), PermissionListener, AccountListener, ErrorShower {

    /**
     * Set in onResumeFragments and cleared in onPause; showInspectionNotification reads it to
     * choose between an in-app dialog and a system notification.
     */
    var resumed: Boolean = false
    /**
     * Guards onPermissionsChecked so content loads only once; onInspectionEnded clears it, so the
     * next permission check loads content again.
     */
    var contentLoaded: Boolean = false
    /**
     * Kept so that onStop can dismiss the inspection dialog if it is still showing.
     */
    var inspectionDialog: AlertDialog? = null
    /**
     * Holds the shared PermissionRequester.instance once it has been started, in onStart or after
     * a grant; onStop stops it.
     */
    var permissionRequester: PermissionRequester? = null
    /**
     * Created lazily by createBrowserUris or rebuilt in onCreate from saved state; its inner
     * browserRequest names the fragment waiting for a payment page to return.
     */
    var browserRequest: BrowserLauncher? = null
    /** What goes back to a screen when the browser returns to a done URI: by the URI. */
    val browserData = mutableMapOf<String, BrowserReturn>()

    /**
     * The fragment is held weakly, so a stored entry does not keep a removed fragment alive;
     * handleIntentUri then skips delivery but still treats the URI as handled.
     */
    class BrowserReturn(val fragment: WeakReference<Fragment>, val requestCode: Int, val extras: Bundle)

    public final override fun onCreate(savedInstanceState: Bundle?) {
        // resize the layout when the keyboard is shown
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        LogoutListeners.attach(this)
        // The theme is set before super.onCreate so that views built during creation already use
        // it.
        setTheme(ThemeResolver.resolveTheme(this))
        super.onCreate(savedInstanceState)

        var reset = false

        // Restore the navigator with the fragments.
        getNavigator().apply {
            // Clears any earlier restart request; restart sets it again and onSaveInstanceState
            // reads it.
            resetRequested = false
            if (savedInstanceState?.containsKey(Navigator.FRAGMENT_KEY) == true) {
                val fm = fragmentManager
                restored = fm.getFragment(savedInstanceState, Navigator.FRAGMENT_KEY)
                restoring = true

                //fallback
                if (AppSession.get().isBusinessPortal()) { //Geschaeftskundenportal
                    // The restored root must match the portal type. Any other tag clears the whole
                    // back stack (a null name with flag 1, POP_BACK_STACK_INCLUSIVE) and turns
                    // restoring off, which makes onCreate start fresh.
                    if ("DashboardFragment" != restored?.tag) {
                        fm.popBackStack(null, 1)
                        restoring = false
                    }
                } else {
                    // Same check outside the business portal, where only TicketListPagerFragment
                    // is accepted as the restored root.
                    if ("TicketListPagerFragment" != restored?.tag) {
                        fm.popBackStack(null, 1)
                        restoring = false
                    }
                }
            }
        }

        // Restore the activity or proceed normally.
        if (savedInstanceState != null && navigator!!.restoring) {
            // Restore the browser request.
            if (savedInstanceState.containsKey("BrowserUris.REQUEST.FRAGMENT")) {
                val navigator = getNavigator()
                // Rebuilt from the two keys that onSaveInstanceState writes. If the fragment is
                // not found, the inner request stays null, so a later success URI is not routed to
                // any fragment.
                browserRequest = BrowserLauncher(this, navigator).apply {
                    val manager = navigator.fragmentManager
                    val f = manager.getFragment(savedInstanceState, "BrowserUris.REQUEST.FRAGMENT")
                    this.browserRequest = if (f != null) BrowserLauncher.BrowserRequest(f, savedInstanceState.getParcelable<Parcelable>("BrowserUris.REQUEST.DATA")) else null
                }
            }

            // Restore library intent data.
            savedInstanceState.getBundle(LIB_INTENTS)?.also { saved ->
                for (key in saved.keySet()) {
                    // Entries already in memory take precedence over saved ones, so data that is
                    // still live is not overwritten by the saved copy.
                    if (!LogoutListeners.libIntents.containsKey(key)) {
                        LogoutListeners.libIntents.putParcelable(key, saved.getParcelable<Parcelable>(key))
                    }
                }
            }
        } else {
            // Reached with no saved state, or when the saved root was rejected above; the launch
            // intent then supplies the arguments.
            reset = true
        }

        // Get the arguments the user has passed to the activity.
        if (reset) {
            // The data parameter is optional.
            val args = intent.getBundleExtra("de.rendavia.mticket.TickeosLibrary.DATA") ?: Bundle()
            // The payment type filter is optional, too.
            intent.getStringArrayListExtra("de.rendavia.xixo.PAYMENT_TYPE_FILTER")?.also { r ->
                args.putStringArrayList("de.rendavia.xixo.PAYMENT_TYPE_FILTER", r)
            }
            // true marks a fresh start; onNewIntent passes false for the same kind of data.
            LogoutListeners.handleLibraryData(this, args, true)
        }

        // Observe fragment lifecycle events.
        supportFragmentManager.registerFragmentLifecycleCallbacks(BackStackListener(), false)
        // Reads the NO_BACK_LISTENER flag of the launch intent, which defaults to false.
        intent.getBooleanExtra(NO_BACK_LISTENER, false)

        // logoutListener and networkListener are companion fields shared by all instances, so a
        // later activity does not register a second listener while one exists.
        if (logoutListener == null) {
            logoutListener = LogoutListenerRegistry(this)
            LogoutListeners.addListener(logoutListener!!)
        }
        if (networkListener == null) {
            networkListener = NetworkListener(this)
            // Added to the monitor's listener list only when the shared field is still null.
            ServiceAccess.getService(applicationContext).networkMonitor().listeners.add(networkListener!!)
        }

        // Each onCreate registers a new, initially inactive receiver on the application context.
        registerNetworkReceiver()
        // Receive intent uri data.
        val mTrigger = UpdateTrigger.VOUCHER_LINK_URI
        // A voucher link stored by handleIntentUri is handled before the intent's own URI, and its
        // stored copy is removed before handling.
        val voucherLinkUri = WorkScheduler.getString(this, mTrigger, null)
        if (voucherLinkUri != null) {
            val savedUri = Uri.parse(voucherLinkUri)
            WorkScheduler.remove(applicationContext, mTrigger)
            handleIntentUri(savedUri)
        }
        // handleIntentUri logs when there is no URI, so a plain launch also writes that log entry.
        handleIntentUri(intent.data)

        // Save the fact that the activity has been called.
        setResult(3)
    }

    /**
     * Checks run in a fixed order and the first match ends the call: a registered done URI, then
     * the pending request's success URI, then a path segment equal to the voucher id string. For
     * example, a path /a/<voucher id>/b opens the voucher screen once, because the loop stops at
     * the first matching segment.
     */
    fun handleIntentUri(handleIntentUri: Uri?) {
        handleIntentUri?.also { uri ->
            // The browser came back to a done URI that a screen waits for: it gets its extras.
            browserData[uri.toString()]?.also { r ->
                @Suppress("DEPRECATION")
                r.fragment.get()?.onActivityResult(r.requestCode, android.app.Activity.RESULT_OK, Intent(Intent.ACTION_VIEW, uri).putExtra(EXTRA_BROWSER_EXTRAS, r.extras))
                // Returns even when the weak fragment is gone, so a registered done URI never
                // reaches the checks below.
                return
            }
            // The browser came back to the success URI of the pending request's payment page.
            (browserRequest?.browserRequest?.fragment?.get() as? BaseTicketFragment)?.takeIf { uri == createBrowserUris().doneUri }?.also { f ->
                talnolor.SuccessUriCallback(f).onActivityResult(uri)
                return
            }
            val voucherPath = resources.getString(R.string.eos_ms_text_product_voucher_id)
            for (e in uri.pathSegments) {
                if (voucherPath == e) {
                    if (AppSession.get().hasProductVoucherFeature() || AppSession.get().hasVoucherFeature()) {
                        // Stored so that onCreate can handle the link again when the activity is
                        // created anew.
                        WorkScheduler.putString(applicationContext, UpdateTrigger.VOUCHER_LINK_URI, uri.toString())
                        getNavigator().add(ProductVoucherFragment().also { f ->
                            f.ensureArguments().putString("origin", "direct")
                        }, null, true, "ProductVoucherFragment")
                    } else {
                        // Without either voucher feature, the link is only logged and a toast is
                        // shown; no screen opens.
                        val msg = "handleIntentUri product voucher feature is missing"
                        ErrorLogger.log("TickeosActivity", msg)
                        Toast.makeText(applicationContext, resources.getString(R.string.eos_ms_text_product_voucher_feature_is_missing), Toast.LENGTH_LONG).show()
                    }
                    break
                }
            }
        } ?: ErrorLogger.log("TickeosActivity", "handleIntentUri IntentUri == null")
    }

    /**
     * An ACTION_VIEW intent is treated only as a deep link, and none of the action cases below run
     * for it.
     */
    public final override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (Intent.ACTION_VIEW == intent.action) {
            handleIntentUri(intent.data)
            return
        }

        when (intent.action) {
            "PRODUCT_LIST" -> if (AppSession.get().isBusinessPortal()) { //Geschaeftskundenportal
                LogoutListeners.showDashboard(this)
            } else {
                LogoutListeners.showProductList(this, true)
            }
            "TICKETLIST" -> LogoutListeners.showTicketList(this, false)
            "OPENID_LOGIN" -> LogoutListeners.showTConnectLogin(this)
            null -> {
                // With no action, only an intent carrying the library data bundle has an effect;
                // false tells handleLibraryData that this is not a fresh start.
                intent.getBundleExtra("de.rendavia.mticket.TickeosLibrary.DATA")?.also { args ->
                    // The payment type filter is optional.
                    intent.getStringArrayListExtra("de.rendavia.xixo.PAYMENT_TYPE_FILTER")?.also { r ->
                        args.putStringArrayList("de.rendavia.xixo.PAYMENT_TYPE_FILTER", r)
                    }
                    LogoutListeners.handleLibraryData(this, args, false)
                }
            }
        }
    }

    public final override fun onResumeFragments() {
        super.onResumeFragments()
        resumed = true
        navigator!!.apply {
            suspended = false
            // Run the navigation that was requested while the activity was paused.
            pending?.also { p ->
                when (p.mode) {
                    // Mode 0 replays an add. Mode 1 pops to the tag only if that fragment still
                    // exists, using the popBackStack_Flags value from data: 1 also removes the
                    // tagged fragment, while a missing value gives 0 and leaves it on top.
                    0 -> add(p.fragment, p.data, p.flags, p.tag)
                    1 -> {
                        val manager = fragmentManager
                        if (manager.findFragmentByTag(p.tag) != null) {
                            manager.popBackStack(p.tag, p.data?.getInt("popBackStack_Flags") ?: 0)
                        }
                    }
                }
            }
            // Cleared after a single replay whatever the mode, so a request with any other mode is
            // dropped.
            pending = null
        }
    }

    final override fun restart() {
        // Marks a reset so onSaveInstanceState skips the root fragment. Removing the DATA extra
        // stops the old library data from being applied again on the fresh start.
        getNavigator().resetRequested = true
        intent.removeExtra("de.rendavia.mticket.TickeosLibrary.DATA")
        // An activity without a parent is recreated in place; the rest applies only to an embedded
        // activity.
        if (parent == null) {
            recreate()
            return
        }
        val intent = intent
        overridePendingTransition(0, 0)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        finish()
        overridePendingTransition(0, 0)
    }

    public final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Kotlin's infix and binds tighter than ==, so this tests whether the code fits in the low
        // 16 bits. For example, 29 passes and is handled here, while 0x1001D fails and goes to
        // super; codes in range other than 29 are returned without action.
        if (requestCode and 0xffff == requestCode) {
            // Request code 29 is forwarded to the topmost fragment.
            if (requestCode == 29) {
                val fragments = supportFragmentManager.fragments
                if (fragments.isNotEmpty()) {
                    // The last fragment in the manager's list is taken as the topmost one.
                    fragments[fragments.size - 1].onActivityResult(requestCode, resultCode, data)
                }
            }
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    public final override fun onResume() {
        super.onResume()
        val receiver = Receiver.get(this)
        // The weak reference stops the receiver from keeping this activity alive. It is refreshed
        // on each resume so that it points at the instance now in front.
        receiver.activityRef = WeakReference(this)
    }

    public final override fun onPause() {
        resumed = false
        // A suspended navigator leaves navigation requests for onResumeFragments to run.
        navigator!!.suspended = true
        super.onPause()
        // Turns off the exit animation unless keepTransitionAnimation is set.
        if (!LogoutListeners.keepTransitionAnimation) {
            overridePendingTransition(0, 0)
        }
    }

    public final override fun onSaveInstanceState(outState: Bundle) {
        // Store the arguments and the navigator's internal state.
        if (navigator!!.restoring && !navigator!!.resetRequested) {
            navigator!!.fragmentManager.putFragment(outState, Navigator.FRAGMENT_KEY, navigator!!.restored!!)
        }
        // Saving state also suspends navigation, as onPause does.
        navigator!!.suspended = true

        // Store the libraries intent data.
        outState.putBundle(LIB_INTENTS, LogoutListeners.libIntents)

        // Store the pending browser request.
        var outState = outState
        // After a restart request, the browser request and the superclass state go into this new
        // bundle rather than the one passed in, so onCreate finds neither.
        if (navigator!!.resetRequested) {
            outState = Bundle()
        }
        browserRequest?.also { r ->
            r.browserRequest?.also { request ->
                val navigator = r.fragmentManager
                val f = request.fragment.get()
                // The fragment manager can store only a fragment it currently holds, so a
                // collected or detached fragment is skipped.
                if (f != null && f.isAdded) {
                    navigator.fragmentManager.putFragment(outState, "BrowserUris.REQUEST.FRAGMENT", f)
                    outState.putParcelable("BrowserUris.REQUEST.DATA", request.data)
                }
            }
        }
        super.onSaveInstanceState(outState)
    }

    public final override fun onStart() {
        // Start the permission requester if the app needs permissions.
        if (AppSession.get().requiresPermissions()) {
            // With no permission missing, the shared requester starts right away. Otherwise the
            // system is asked, and onRequestPermissionsResult starts the requester if every
            // permission is granted.
            if (PermissionRequester.getMissingPermissions(this).isEmpty()) {
                if (PermissionRequester.instance == null) {
                    PermissionRequester.instance = PermissionRequester()
                }
                permissionRequester = PermissionRequester.instance
                permissionRequester!!.start(this, this)
            } else {
                // This request code must match the one checked in onRequestPermissionsResult.
                requestPermissions(PermissionRequester.getMissingPermissions(this).toTypedArray(), 3058103)
            }
        }

        val receiver = Receiver.get(this)
        // Registered here and removed in onStop, so the receiver listens only while the activity
        // is started.
        LogoutListeners.addAccountReceiver(receiver)
        LogoutListeners.addSessionReceiver(receiver)
        LogoutListeners.refresh(this, true, false)
        AccountListeners.register(this)
        // Log upload is scheduled on every start.
        LogWorker.schedule(applicationContext, LOG_DELAY)

        super.onStart()
    }

    public final override fun onStop() {
        val receiver = Receiver.get(this)
        // The receiver lists are changed only on the main thread.
        ThreadChecks.assertMainThread()
        LogoutListeners.accountReceivers.remove(receiver)
        ThreadChecks.assertMainThread()
        LogoutListeners.sessionReceivers.remove(receiver)
        val dialog = receiver.dialog
        // Dialogs are dismissed so that none stays attached to a stopped activity.
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }

        if (permissionRequester != null)
            permissionRequester!!.stop(this, this)

        if (inspectionDialog != null && inspectionDialog!!.isShowing) {
            inspectionDialog!!.dismiss()
        }

        AccountListeners.unregister(this)

        super.onStop()
    }

    public final override fun onDestroy() {
        // Work is cancelled by tag, and each tag is the worker's class name; the tags used when
        // the work is enqueued must match these.
        WorkManager.getInstance(applicationContext).cancelAllWorkByTag(ManifestSyncWorker::class.java.name)
        WorkManager.getInstance(applicationContext).cancelAllWorkByTag(TicketSyncWorker::class.java.name)
        WorkManager.getInstance(applicationContext).cancelAllWorkByTag(TicketDownloadWorker::class.java.name)
        WorkManager.getInstance(applicationContext).cancelAllWorkByTag(ResourceWorker::class.java.name)
        // The logout listener restarts the activity that registered it: once that one is gone, the
        // next activity registers its own.
        if (logoutListener?.activityRef?.get() === this) {
            LogoutListeners.listeners.remove(logoutListener)
            logoutListener = null
        }
        super.onDestroy()
    }

    final override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.eos_ms_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Hide keyboard (if open) before performing any action.
        currentFocus?.clearFocus()

        when (item.itemId) {
            R.id.tickeos_main_menu_info -> {
                navigator!!.apply {
                    val m = "BaseOptionFragment"
                    val f = fragmentManager.findFragmentByTag(m)
                    // The info screen is added once under its tag; if it exists, it is shown only
                    // when hidden, and a visible one is left as it is.
                    if (f == null) {
                        add(InfoOptionFragment(), null, true, m)
                    } else {
                        if (!f.isVisible) show(0, m)
                    }
                }
                return true

            }
            R.id.tickeos_main_menu_buy -> {
                navigator!!.apply {
                    val tag = "ProductListFragment"
                    val fragment = fragmentManager.findFragmentByTag(tag)
                    if (fragment == null) {
                        // The back stack is reset before adding, and the first matching session
                        // mode picks the screen. Only the tag ProductListFragment is looked up, so
                        // the other modes add a new screen on each tap.
                        resetToRoot()
                        val session = AppSession.get()
                        when {
                            session.isBusinessPortal() -> {
                                add(DashboardFragment(), null, true, "DashboardFragment")
                            }
                            session.usesBrowserPurchase() -> {
                                val url = session.getBrowserPurchaseUrl(this@TickeosActivity)
                                val purchaseFragment = BrowserPurchaseFragment(url, getString(R.string.eos_ms_headline_product))
                                getNavigator().add(purchaseFragment, null, true, "BrowserPurchaseFragment")
                            }
                            AppSession.get().usesProductListPager() -> {
                                getNavigator().add(ProductListPagerFragment().also { f ->
                                    f.ensureArguments().putString("origin", "direct")
                                }, null, true, "ProductListPagerFragment")
                            }
                            else -> {
                                getNavigator().add(ProductListFragment().also { f ->
                                    f.ensureArguments().putString("origin", "direct")
                                }, null, true, "ProductListFragment")
                            }
                        }
                    } else if (!fragment.isVisible) {
                        show(0, tag)
                    }
                }
                return true
            }
            R.id.tickeos_main_menu_purchases -> {
                // Purchases returns to the root screen.
                navigator!!.resetToRoot()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun buildBrowserUri(browserUris: BrowserUris, fragment: Fragment, parcelable: Parcelable?): Uri {
        val uriBuilder = Uri.parse(browserUris.getUrl()).buildUpon()
        val params = browserUris.getParams()
        if (!JsonUtils.isEmpty(params)) {
            var uriPair: BrowserLauncher.UriPair? = null
            // Only primitive values are used, and only two placeholder values are replaced:
            // browser_done_url gets the done URI and session_id gets the shop cookie. Any other
            // parameter is not appended.
            for ((key, jsonValue) in params.entrySet()) {
                if ((jsonValue is JsonPrimitive)) {
                    val value = jsonValue.asString
                    if ("browser_done_url" == value) {
                        // The pair is built and the pending request recorded once per call, so
                        // every browser_done_url parameter receives the same done URI.
                        if (uriPair == null) {
                            uriPair = createBrowserUris()
                            setPendingRequest(fragment, parcelable)
                        }
                        val done = uriPair.doneUri
                        uriBuilder.appendQueryParameter(key, done.toString())
                    } else if ("session_id" == value) {
                        val cookieStore = CookieStore.getInstance(AppContext.get())
                        // Example: the cookie string "a=1; shop=XY" splits into "a=1" and "
                        // shop=XY"; the second splits into " shop" and "XY", the trim matches, and
                        // shopId becomes "XY".
                        val shopCookies = cookieStore.cookieManager.getCookie("https://" + AppSession.get().getHost()).orEmpty().split(";".toRegex())

                        var shopId: String? = null
                        for (cookie in shopCookies) {
                            val crumbs = cookie.split("=".toRegex())
                            if (crumbs.size >= 2 && "shop" == crumbs[0].trim()) {
                                shopId = crumbs[1]
                                break
                            }
                        }
                        // With no shop cookie, this parameter is left out of the URI.
                        if (shopId != null) {
                            uriBuilder.appendQueryParameter(key, shopId)
                        }
                    }
                }
            }
        }
        return uriBuilder.build()
    }

    fun createBrowserUris(): BrowserLauncher.UriPair {
        if (browserRequest == null) {
            // Created on first use and then reused; its context builds both URIs.
            browserRequest = BrowserLauncher(this, getNavigator())
        }
        val context = browserRequest!!.context
        // The success URI is the done URI that handleIntentUri compares against.
        return BrowserLauncher.UriPair(
                BrowserLauncher.BrowserUris.buildUri(context, "success"),
                BrowserLauncher.BrowserUris.buildUri(context, "cancel")
        )
    }

    fun getNavigationController() = NavigationController(this)
    fun navigator(): Navigator = getNavigator()

    fun getNavigator(): Navigator {
        if (navigator == null) {
            // Created on first call and bound to the fragment container; later calls return the
            // same instance.
            navigator = Navigator(supportFragmentManager, R.id.tickeos_fragment_container)
        }
        return navigator!!
    }

    /**
     * When the browser returns to the done URI, the fragment gets the extras as the result of the
     * request code (in EXTRA_BROWSER_EXTRAS), until it removes the URI (removeDoneUri).
     */
    fun putBrowserData(doneUri: Uri, fragment: Fragment, requestCode: Int, extras: Bundle) {
        // Keyed by the URI's string form, so a second call with the same URI replaces the earlier
        // entry.
        browserData[doneUri.toString()] = BrowserReturn(WeakReference(fragment), requestCode, extras)
    }

    fun removeDoneUri(data: Intent?) {
        // A null intent or an intent without a URI leaves the map unchanged.
        data?.data?.let { browserData.remove(it.toString()) }
    }

    /**
     * The provider's page of the redirect, its parameters filled in (buildBrowserUri); the in-app
     * browser hands its result back to the fragment under the request code itself.
     */
    @Suppress("UNUSED_PARAMETER")
    fun generateRedirectUrl(redirect: PaymentRedirect, fragment: Fragment, requestCode: Int, data: Parcelable?): Uri =
        buildBrowserUri(BrowserUris(redirect.url, redirect.params ?: JsonObject()), fragment, data)

    fun setPendingRequest(fragment: Fragment, parcelable: Parcelable?) {
        // Has no effect until browserRequest exists; buildBrowserUri calls createBrowserUris
        // first, so it is set there.
        browserRequest?.browserRequest = BrowserLauncher.BrowserRequest(fragment, parcelable)
    }

    final override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Any other code, or this code with an empty permission array, goes to super.
        if (requestCode == 3058103 && !permissions.isEmpty()) {
            var accepted = true
            for (i in permissions.indices) {
                // One denial is enough; nothing is started then, and content is not loaded until a
                // later onStart asks again.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    accepted = false
                }
            }
            if (accepted) {
                if (PermissionRequester.instance == null) {
                    PermissionRequester.instance = PermissionRequester()
                }
                permissionRequester = PermissionRequester.instance
                permissionRequester!!.start(this, this)
            } // end if accepted
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Registered in onCreate but overrides no callback, so every event gets the default handling.
     */
    class BackStackListener : FragmentManager.FragmentLifecycleCallbacks()

    final override fun showError(e: Throwable) {
        ErrorDialogs.create(this, e).show()
    }

    final override fun onPermissionsChecked(result: PermissionResult) {
        if (!contentLoaded) {
            // getRepository runs on the calling thread before load runs on the IO dispatcher.
            val contentLoader = ContentLoader(this)
            contentLoader.getRepository()
            CoroutineScope(Dispatchers.IO).launch {
                contentLoader.load(this@TickeosActivity)
            }
        }
        // Set as soon as loading is launched, not when it finishes, so a second check during
        // loading does not start another load.
        contentLoaded = true
    }

    final override fun onInspectionEnded() {
        if (inspectionDialog != null) {
            // Only the field is cleared, on the UI thread; the dialog itself is not dismissed
            // here.
            runOnUiThread {
                inspectionDialog = null
            }
        }
        // Id 205 is the same id that showInspectionNotification posts with, so this removes that
        // notification.
        NotificationManagerCompat.from(this).cancel(null, 205)
        contentLoaded = false
    }

    final override fun showInspectionNotification(ticketsInInspection: List<Ticket>) {
        // Only the first ticket is used; an empty list gives the logged-out message.
        val ticket = if (ticketsInInspection.isNotEmpty()) ticketsInInspection[0] else null
        if (resumed) {
            DialogBuilders.create(this, R.string.eos_ms_dialog_ticket_inspection_in_progress_title,
                    R.string.eos_ms_dialog_ticket_inspection_in_progress_loggedout)
                    .apply {
                        setPositiveButton(R.string.eos_ms_dialog_set, null)
                        ticket?.also { tick ->
                            val id = tick.identifier()
                            setMessage(R.string.eos_ms_dialog_ticket_inspection_in_progress_loggedin)
                            // The neutral button opens the ticket; without a ticket, the dialog
                            // keeps the logged-out message and only the positive button.
                            setNeutralButton(R.string.eos_ms_dialog_ticket_inspection_in_progress_show, InspectionClick(this@TickeosActivity, id))
                        }
                    }.also { builder ->
                        inspectionDialog = builder.show()
                    }
        } else {
            val resultIntent: Intent
            val message: String
            // Tapping the notification opens the ticket screen when there is a ticket, or this
            // activity otherwise.
            if (ticket != null) {
                resultIntent = Intent(this, TickeosTicketActivity::class.java).also { p ->
                    p.putExtra("ticket", ticket.identifier())
                }
                message = getString(R.string.eos_ms_dialog_ticket_inspection_in_progress_loggedin)
            } else {
                resultIntent = Intent(this, TickeosActivity::class.java)
                message = getString(R.string.eos_ms_dialog_ticket_inspection_in_progress_loggedout)
            }
            // With request code 0 and FLAG_UPDATE_CURRENT, a later notification replaces the
            // extras of the earlier pending intent; FLAG_IMMUTABLE is required from Android 12.
            val resultPendingIntent = PendingIntent.getActivity(
                    this,
                    0,
                    resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val mBuilder = NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
            mBuilder.setSmallIcon(R.drawable.eos_ms_app_icon)
            mBuilder.setContentTitle(getString(R.string.eos_ms_dialog_ticket_inspection_in_progress_title))
            mBuilder.setContentText(message)
            mBuilder.setContentIntent(resultPendingIntent)
            val notification = mBuilder.build()
            // The channel is created before each post; creating an existing channel again does not
            // duplicate it.
            NotificationManagerCompat.from(this).createNotificationChannel(NotificationChannelCompat.Builder(NOTIFICATION_CHANNEL, NotificationManagerCompat.IMPORTANCE_HIGH).setName(getString(R.string.eos_ms_dialog_ticket_inspection_in_progress_title)).build())
            // NotificationManagerCompat posts through the side channel where the notification asks for it.
            NotificationManagerCompat.from(this).notify(
                    null,
                    205,
                    notification
            )
        }
    }

    private fun registerNetworkReceiver() {
        val receiver = ConnectivityReceiver()
        receiver.active = false
        applicationContext.registerReceiver(receiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
    }

    companion object {
        @JvmField
        val DATA = TickeosActivity::class.java.name + ".DATA"
        @JvmField
        val NO_BACK_LISTENER = TickeosActivity::class.java.name + ".NO_BACK_LISTENER"
        @JvmField
        val LIB_INTENTS = TickeosActivity::class.java.name + ".LIB_INTENTS"
        @JvmField
        val EXTRA_BROWSER_EXTRAS = TickeosActivity::class.java.name + ".BROWSER_EXTRAS"
        @JvmField
        var logoutListener: LogoutListenerRegistry? = null
        @JvmField
        var networkListener: NetworkListener? = null
        /**
         * Passed to LogWorker.schedule on every onStart.
         */
        private val LOG_DELAY = 15L
        private const val NOTIFICATION_CHANNEL = "eos_ms_ticket_inspection"
    }
}
