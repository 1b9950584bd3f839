package talnolor

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.rendavia.mticket.ShopBackend
import de.rendavia.mticket.TickeosActivity
import de.talnolor.android.BuildConfig
import de.talnolor.android.TariffSearchActivity
import de.tickeos.mobile.android.R
import eos.uptrade.ui_components.EosUiListItem
import keystore.AndroidKeyStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppInfoTest {
    @get:Rule
    val shop = ShopBackend()

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The shop that the start's tickets link opens, its Info menu, and the app info from there. */
    private fun openAppInfo(): Pair<TickeosActivity, AppInfoFragment> {
        val start = Robolectric.buildActivity(TariffSearchActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(BuildConfig.TALNOLOR_INTERAPP_SCHEME + "://eos?screen=tickets"))).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = Robolectric.buildActivity(TickeosActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        activity.onOptionsItemSelected(RoboMenuItem(R.id.tickeos_main_menu_info))
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<EosUiListItem>(R.id.tickeos_info_app_info).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity to activity.supportFragmentManager.findFragmentByTag("AppInfoFragment") as AppInfoFragment
    }

    @Test
    fun theInfoMenusAppInfoShowsTheDeviceTheCertificateAndNoLicenceAndSendsItsReport() {
        AndroidKeyStoreProvider.register()
        shop.config.setProperty("MOTICS_ORG_ID", "31")
        val (activity, info) = openAppInfo()

        assertEquals("Android " + de.rendavia.mticket.backend.structure.Backend.getOsVersion(), (info.mDevicePanel.getChildAt(0) as EosUiListItem).headlineText)
        assertEquals(0, info.mLicensesPanel.childCount)
        idleUntil { info.mCertificateExpDate.headlineText!!.isNotEmpty() }
        assertEquals("MobilePlusTicketSecurityProvider", info.mProviderName.headlineText)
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
        val report = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("message/rfc822", report.type)
        val text = report.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.contains("Shop (this machine)\ntalnolor-android\n"))
        assertTrue(text, text.contains("Licences: \n\n\n"))
    }
}
