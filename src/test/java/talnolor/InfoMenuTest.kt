/*
 * Drives the shop's Info menu under Robolectric against the ShopBackend rule. Each test opens the
 * tickets screen through the inter-app link, opens the Info menu and taps one option with
 * openInfoOption, then checks what that option shows or does. Work posted to the main thread runs
 * only when the looper is idled, so every step that posts is followed by an idle. Asynchronous
 * results are awaited with idleUntil. Dialogs are answered by confirm, lists are read back as
 * headline texts by names, and the sign-in state is read through SessionManager for the
 * application.
 */
package talnolor

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mticket.ShopBackend
import de.rendavia.mticket.TickeosActivity
import de.rendavia.mticket.session.SessionManager
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.PrefsUtil
import de.talnolor.android.BuildConfig
import de.talnolor.android.TariffSearchActivity
import de.tickeos.mobile.android.R
import eos.uptrade.ui_components.EosUiListItem
import keystore.AndroidKeyStoreProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
/** The shop's Info menu: the app info, the account's ticket users, the logout and the account's deletion. */
class InfoMenuTest {
    @get:Rule
    val shop = ShopBackend()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Polls done, running due main-looper tasks between checks and sleeping 20 ms so that other
     * threads can post their results. After 10 000 ms it gives up without failing, so the
     * assertion that follows is what reports a timeout.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The shop that the start's tickets link opens, its Info menu, and a tap on the option. */
    private fun openInfoOption(option: Int): TickeosActivity {
        // The screen=tickets query makes TariffSearchActivity start the shop's activity. The idle
        // lets it do so, and the Intent it started is then launched through the rule.
        val start = shop.launch(TariffSearchActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(BuildConfig.TALNOLOR_INTERAPP_SCHEME + "://eos?screen=tickets")))
        shadowOf(Looper.getMainLooper()).idle()
        val activity = shop.launch(TickeosActivity::class.java, shadowOf(start).nextStartedActivity)
        // The menu item is passed in as a RoboMenuItem, so no options menu has to be inflated. The
        // idle lets the Info screen attach before its option view is looked up.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.tickeos_main_menu_info))
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<EosUiListItem>(option).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Always taps the positive button of the newest dialog, so it must follow the click that shows
     * the dialog and the idle after it.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /**
     * Reads only the children laid out at this moment, so callers first wait for the expected
     * childCount.
     */
    private fun names(list: RecyclerView) =
        (0 until list.childCount).map { (list.getChildAt(it) as EosUiListItem).headlineText.toString() }

    @Test
    fun theInfoMenusAppInfoShowsTheDeviceTheCertificateAndNoLicenceAndSendsItsReport() {
        // The key-store provider is registered before the app info asks for its certificate.
        AndroidKeyStoreProvider.register()
        shop.config.setProperty("MOTICS_ORG_ID", "31")
        val activity = openInfoOption(R.id.tickeos_info_app_info)
        val info = activity.supportFragmentManager.findFragmentByTag("AppInfoFragment") as AppInfoFragment

        assertEquals("Android " + de.rendavia.mticket.backend.structure.Backend.getOsVersion(), (info.mDevicePanel.getChildAt(0) as EosUiListItem).headlineText)
        assertEquals(0, info.mLicensesPanel.childCount)
        // The certificate arrives asynchronously and fills the expiry row, so the other
        // certificate rows are read only after that row has text.
        idleUntil { info.mCertificateExpDate.headlineText!!.isNotEmpty() }
        assertEquals("MobilePlusTicketSecurityProvider", info.mProviderName.headlineText)
        // The expected device id comes from the same view model that filled the row, not from a
        // fixed value.
        val certificate = info.viewModel.certificate.value!!
        assertEquals(certificate.deviceId, info.mDeviceId.headlineText)

        // the certificate's details
        info.mCertificateExpDate.performClick()
        val message = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(message, message.contains("DeviceId: " + certificate.deviceId))
        assertTrue(message, message.contains("Issuer: " + certificate.encodedIssuer))
        assertTrue(message, message.contains("Period of Validity: "))

        // the e-mail report: the backend, and an empty list of licences
        info.requireView().findViewById<android.view.View>(R.id.btn_send).performClick()
        // The started Intent wraps the mail Intent in EXTRA_INTENT, as a chooser does;
        // message/rfc822 is the MIME type of an e-mail.
        val report = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("message/rfc822", report.type)
        val text = report.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("Shop (this machine)\ntalnolor-android\n"))
        // The label is followed by three line breaks because the empty licence list adds no lines
        // between them.
        assertTrue(text, text.contains("Licences: \n\n\n"))

        // back on the Info menu: the installed version (the manifest's)
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Only the first line of the Info menu's text is compared.
        assertEquals("Version 7.9.0 (103)", activity.findViewById<TextView>(R.id.tickeos_info_text).text.lines()[0])
    }

    @Test
    fun theCustomersTicketUsersAreListedAndDeleted() {
        shop.signIn()
        val activity = openInfoOption(R.id.tickeos_info_ticket_users)
        val list = activity.findViewById<RecyclerView>(R.id.tickeos_ticket_user_list)
        // The users load from the backend asynchronously, so both rows are awaited before they are
        // read.
        idleUntil { list.childCount == 2 }
        assertEquals(listOf("Anna Example", "Ben Example"), names(list))
        // Keeps the second user's item so that the same user can be deleted a second time after
        // its row is gone.
        val ben = (activity.supportFragmentManager.findFragmentByTag("TicketUserListFragment") as TicketUserListFragment).adapter.currentList[1]

        // A long press asks to delete the row's user, and confirm answers that dialog.
        list.getChildAt(1).performLongClick()
        confirm()
        idleUntil { list.childCount == 1 }
        assertEquals(listOf("Anna Example"), names(list))

        // a user that is gone already: the backend refuses, and the list says so
        (activity.supportFragmentManager.findFragmentByTag("TicketUserListFragment") as TicketUserListFragment).onLongClick(ben)
        confirm()
        // Waits for any toast at all, then checks that it carries the backend's refusal.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("no ticket user 2"))
    }

    @Test
    fun aTappedTicketUserIsTheOnlyOneChecked() {
        shop.signIn()
        val activity = openInfoOption(R.id.tickeos_info_ticket_users)
        val list = activity.findViewById<RecyclerView>(R.id.tickeos_ticket_user_list)
        idleUntil { list.childCount == 2 }
        // by position: the change animation leaves the old row views behind for a while
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)?.itemView as EosUiListItem?
        row(0)!!.performClick()
        // Each click rebinds the rows, so the checked state is read again from whichever view
        // holds the position. The second click must also uncheck the first row.
        idleUntil { row(0)?.isChecked == true }
        row(1)!!.performClick()
        idleUntil { row(1)?.isChecked == true && row(0)?.isChecked == false }
        assertEquals(listOf(false, true), listOf(row(0)!!.isChecked, row(1)!!.isChecked))
    }

    @Test
    fun theLogoutSignsOutAndGoesBackToTheTickets() {
        shop.signIn()
        // a shop activity that was open before and has gone: the logout restarts the one open now
        Robolectric.buildActivity(TickeosActivity::class.java).setup().close()
        val activity = openInfoOption(R.id.tickeos_info_logout)
        // the shop's activity starts anew
        idleUntil { !SessionManager.isLoggedIn(app) && ShopNavigator.getInstance().activity?.get() !== activity }
        assertFalse(SessionManager.isLoggedIn(app))
        // After logout, ShopNavigator refers to a new TickeosActivity, and that activity shows the
        // resumed ticket list.
        val restarted = ShopNavigator.getInstance().activity!!.get() as TickeosActivity
        assertNotSame(activity, restarted)
        assertTrue(restarted.supportFragmentManager.findFragmentByTag("TicketListPagerFragment")!!.isResumed)
    }

    @Test
    fun aDeletedAccountLogsTheAppOutAndCanNoLongerLogIn() = runBlocking {
        shop.signIn()
        openInfoOption(R.id.tickeos_info_delete_account)
        confirm()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals(app.getString(R.string.eos_ms_text_account_deleted), ShadowToast.getTextOfLatestToast())
        assertFalse(SessionManager.isLoggedIn(app))
        // A new login with the deleted account's credentials must be refused by the backend.
        val login = ServiceAccess.getService(app).getShopSession().login(LoginRequest(Credentials("ticket123", "anna@example.org")))
        assertTrue(login is MobileShopSession.LoginResult.Error)
    }

    @Test
    fun aSessionThatTheBackendNoLongerKnowsDeletesNoAccount() {
        shop.signIn()
        // Overwrites the stored session id with one the backend does not know, so the delete
        // request is refused while the app still counts as logged in.
        PrefsUtil.put(app, MobileShopPrefKey.SESSION_ID, "expired")
        openInfoOption(R.id.tickeos_info_delete_account)
        confirm()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals(app.getString(R.string.eos_ms_text_account_not_deleted), ShadowToast.getTextOfLatestToast())
        assertTrue(SessionManager.isLoggedIn(app))
    }
}
