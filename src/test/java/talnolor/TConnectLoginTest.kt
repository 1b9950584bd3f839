/*
 * Tests the shop's browser-based sign-in, run against the ShopBackend rule's server. Logins start
 * either from the app's "myprofile" link, which hands over to TickeosActivity, or from the login
 * fragment's client list. Each login then waits for the ACTION_VIEW intent that would open the
 * browser. signIn plays the browser's part by fetching the page without following redirects and
 * returning the 302's target. That target goes back either as the activity result for the browser
 * intent or through the web view client's onPageStarted. Success is read from SessionManager and
 * the saved preferences, and failure from the latest dialog.
 */
package talnolor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import de.rendavia.mticket.ShopBackend
import de.rendavia.mticket.TickeosActivity
import de.rendavia.mticket.TickeosIntentBuilder
import de.rendavia.mticket.session.MobileShopAuthType
import de.rendavia.mticket.session.SessionManager
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.PrefsUtil
import de.talnolor.android.BuildConfig
import de.talnolor.android.TariffSearchActivity
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TConnectLoginTest {
    /**
     * The rule provides the backend server, launches activities against it, and with waitFor polls
     * a condition until it holds.
     */
    @get:Rule
    val shop = ShopBackend()
    private val app = RuntimeEnvironment.getApplication()

    /** AndroidViewModelFactory keeps the first test's Application in a static field (see LoginTest). */
    @Before
    fun forgetTheEarlierApplication() = ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").run { isAccessible = true; set(null, null) }

    /** The shop that the start's "myprofile" link opens, on the TConnect login's browser page. */
    private fun openLogin(): Pair<TickeosActivity, Intent> {
        val start = shop.launch(TariffSearchActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(BuildConfig.TALNOLOR_INTERAPP_SCHEME + "://myprofile")))
        // Idling the looper lets the start activity handle the link and start its next activity.
        // Without it, nextStartedActivity would still be null.
        shadowOf(Looper.getMainLooper()).idle()
        // The activity that the start screen asked for is launched for real, so the login runs
        // inside the shop's own activity.
        return browserPage(shop.launch(TickeosActivity::class.java, shadowOf(start).nextStartedActivity))
    }

    /** The login (as the tickets widget's login hint opens it) and its TConnect client list, which the backend's NativeLogin licence shows: the test starts behind it. */
    private fun loginServers(): Pair<LoginFragment, List<ServerSelection>> {
        val activity = shop.launch(TickeosActivity::class.java, TickeosIntentBuilder().showLogin().create(app))
        // The fragment is read only once it is resumed, so that its view model exists before the
        // client list is collected.
        shop.waitFor { activity.supportFragmentManager.findFragmentByTag("LoginFragment")?.isResumed == true }
        val login = activity.supportFragmentManager.findFragmentByTag("LoginFragment") as LoginFragment
        // first() takes the flow's first emission, so the list is whatever the backend gave at
        // that moment; when the backend is unreachable, that is the empty list.
        return login to runBlocking { login.viewModel.tConnectServers.first() }
    }

    /** The sign-in server's page that the TConnect login opens in the browser. */
    private fun browserPage(activity: TickeosActivity): Pair<TickeosActivity, Intent> {
        // Captured from inside the polled lambda, because waitFor returns no value.
        var browser: Intent? = null
        // (the shop asks for its permissions first)
        shop.waitFor { shadowOf(activity).nextStartedActivityForResult?.intent?.takeIf { it.action == Intent.ACTION_VIEW }?.also { browser = it } != null }
        return activity to browser!!
    }

    /** The sign-in server's redirect for the page (as the browser follows it). */
    private fun signIn(page: Uri): Uri {
        val connection = URL(page.toString()).openConnection() as HttpURLConnection
        // Redirects must not be followed: the app needs the Location header itself, just as the
        // browser hands the app its redirect URI.
        connection.instanceFollowRedirects = false
        assertEquals(302, connection.responseCode)
        return Uri.parse(connection.getHeaderField("Location"))
    }

    @Test
    fun myProfileSignsInOnTheServerWithPkceAndKeepsTheSession() {
        val (activity, browser) = openLogin()
        val page = browser.data!!
        assertEquals("S256", page.getQueryParameter("code_challenge_method"))
        // An S256 challenge is the unpadded base64url form of a 32-byte SHA-256 digest, which is
        // always 43 characters long.
        assertEquals(43, page.getQueryParameter("code_challenge")!!.length)
        assertEquals("tickeos://browser/de.talnolor.android/auth", page.getQueryParameter("redirect_uri"))

        // The redirect comes back as the browser's result for the intent that opened it, which is
        // the same path a real browser return takes.
        shadowOf(activity).receiveResult(browser, Activity.RESULT_OK, Intent().setData(signIn(page)))
        shop.waitFor { SessionManager.isLoggedIn(app) }

        assertEquals(MobileShopAuthType.TCONNECT, SessionManager.getAuthType(app))
        // Once the session exists, the browser fragment is removed.
        shop.waitFor { activity.supportFragmentManager.findFragmentByTag("TConnectBrowserFragment") == null }
    }

    @Test
    fun anUnreachableBackendLeavesTheClientListEmptyAndShowsTheError() {
        // The server is stopped before the login starts, so the client list request fails from the
        // start.
        shop.server.stop()
        assertEquals(emptyList<ServerSelection>(), loginServers().second)
        shop.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    @Test
    fun aServerOfTheClientListWithoutTheProfileAsksForPersonalDataAndItsFormCompletesTheLogin() {
        val (login, servers) = loginServers()
        // The list keeps the backend's order. The first entry signs in through the browser and the
        // second through the web view, as the following tests rely on.
        assertEquals(listOf("TConnect ID", "TConnect Web", "TConnect"), servers.map { it.tConnectServer.label })
        login.onServerSelected(servers[0])
        val (activity, browser) = browserPage(login.requireActivity() as TickeosActivity)
        shadowOf(activity).receiveResult(browser, Activity.RESULT_OK, Intent().setData(signIn(browser.data!!)))
        // After the sign-in, this client asks for personal data. A single browser fragment is
        // shown, and its web view loads the backend's form while no session exists yet.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<TConnectBrowserFragment>().single()
        shop.waitFor { shadowOf(fragment.webView).lastLoadedUrl != null }
        assertFalse(SessionManager.isLoggedIn(app))

        // the form on the backend's page, sent with the customer's names, and the web view sent back to the app
        val form = Uri.parse(shadowOf(fragment.webView).lastLoadedUrl).buildUpon()
            .appendQueryParameter("first_name", "Annabel").appendQueryParameter("last_name", "Muster").build()
        // The redirect from the submitted form is fed to the web view client as the start of a
        // page load, which is how a real web view would report following it.
        fragment.webView!!.webViewClient.onPageStarted(fragment.webView!!, signIn(form).toString(), null)
        shop.waitFor { SessionManager.isLoggedIn(app) }
        // The first name given in the form is saved in the shop's preferences along with the
        // session.
        assertEquals("Annabel", PrefsUtil.getString(app, MobileShopPrefKey.TCONNECT_FIRST_NAME, null))
        shop.waitFor { activity.supportFragmentManager.fragments.none { it is TConnectBrowserFragment } }
    }

    @Test
    fun aServerThatOpensInTheWebViewSignsInFromItsDoneAddress() {
        val (login, servers) = loginServers()
        login.onServerSelected(servers[1])
        val fragments = login.requireActivity().supportFragmentManager
        // The fragment is picked only once its web view has loaded a page, because the sign-in
        // starts from that page's address.
        shop.waitFor { fragments.fragments.any { it is TConnectBrowserFragment && shadowOf(it.webView).lastLoadedUrl != null } }
        val fragment = fragments.fragments.filterIsInstance<TConnectBrowserFragment>().single()
        // The server's redirect from the web view's page is the done address that completes the
        // login without any browser result.
        fragment.webView!!.webViewClient.onPageStarted(fragment.webView!!, signIn(Uri.parse(shadowOf(fragment.webView).lastLoadedUrl)).toString(), null)
        shop.waitFor { SessionManager.isLoggedIn(app) }
        assertEquals(MobileShopAuthType.TCONNECT, SessionManager.getAuthType(app))
    }

    @Test
    fun aCodeForAnotherChallengeIsRefusedAndItsDialogEndsTheLogin() {
        val (activity, browser) = openLogin()
        // Keeps every query parameter of the real page and swaps in 43 x's for code_challenge. The
        // length stays valid, but the issued code then belongs to a challenge that the app's
        // verifier does not match.
        val forged = browser.data!!.buildUpon().clearQuery().apply {
            for (name in browser.data!!.queryParameterNames) {
                appendQueryParameter(name, if (name == "code_challenge") "x".repeat(43) else browser.data!!.getQueryParameter(name))
            }
        }.build()

        shadowOf(activity).receiveResult(browser, Activity.RESULT_OK, Intent().setData(signIn(forged)))
        // the refusal's dialog, not the progress dialog that shows while the code is exchanged
        shop.waitFor { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<android.view.View>(de.tickeos.mobile.android.R.id.eos_ms_dialog_progress_text) == null } == true }

        // The refused code leaves no session behind.
        assertFalse(SessionManager.isLoggedIn(app))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The dialog's positive button ends the login, and this idle lets the removal of the
        // browser fragment run before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("TConnectBrowserFragment"))
    }
}
