/*
 * Exercises the shop's login against the ShopBackend rule. logIn opens TickeosActivity with
 * TickeosIntentBuilder's login intent, waits for LoginFragment to resume, types the credentials
 * and taps login. Outcomes are awaited with the rule's waitFor. They are then read from
 * SessionManager, from which fragments remain, and from the newest AlertDialog's message. The
 * purchase test reaches the same fragment from the product screen's buy button instead, where it
 * asks only for the password.
 */
package talnolor

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import de.rendavia.mticket.ShopBackend
import de.rendavia.mticket.TickeosActivity
import de.rendavia.mticket.TickeosIntentBuilder
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService
import de.rendavia.mticket.view.buttons.ProceedButton
import de.rendavia.mticket.session.SessionManager
import de.tickeos.mobile.android.R
import eos.uptrade.ui_components.EosUiTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val shop = ShopBackend()
    private val app = RuntimeEnvironment.getApplication()

    /** AndroidViewModelFactory keeps the first test's Application in a static field; the login's model would keep its session there. */
    @Before
    fun forgetTheEarlierApplication() = ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").run { isAccessible = true; set(null, null) }

    /**
     * Message text of the newest AlertDialog. It fails if no dialog was shown or the dialog has no
     * message view.
     */
    private fun dialogText() = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** The shop's login as the tickets widget's login hint opens it, with the credentials typed in and sent. */
    private fun logIn(password: String): Pair<TickeosActivity, View> {
        val activity = shop.launch(TickeosActivity::class.java, TickeosIntentBuilder().showLogin().create(app))
        // Waits until the fragment transaction has resumed LoginFragment, since its view does not
        // exist before that.
        shop.waitFor { activity.supportFragmentManager.findFragmentByTag("LoginFragment")?.isResumed == true }
        val view = activity.supportFragmentManager.findFragmentByTag("LoginFragment")!!.requireView()
        // Both fields are filled before the click, so the login request carries this password.
        view.findViewById<EosUiTextInput>(R.id.tickeos_login_email_input).setText("anna@example.org")
        view.findViewById<EosUiTextInput>(R.id.tickeos_login_password_input).setText(password)
        view.findViewById<View>(R.id.tickeos_login_login_button).performClick()
        return activity to view
    }

    @Test
    fun theRightPasswordSignsInAndGoesBackToTheTickets() {
        val (activity, _) = logIn("ticket123")
        // Success needs both a stored session and the resumed ticket list, and the login fragment
        // must be removed.
        shop.waitFor { SessionManager.isLoggedIn(app) && activity.supportFragmentManager.findFragmentByTag("TicketListPagerFragment")?.isResumed == true }
        assertNull(activity.supportFragmentManager.findFragmentByTag("LoginFragment"))
    }

    @Test
    fun aWrongPasswordIsRefusedWithTheBackendsMessageAndAForgottenOneIsReset() {
        val (_, view) = logIn("guess")
        // The refusal arrives as a dialog whose message comes from the backend's answer.
        shop.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(dialogText().contains("password is wrong"))
        assertFalse(SessionManager.isLoggedIn(app))
        ShadowDialog.getLatestDialog().dismiss()

        // "Forgot password?": the dialog takes the typed address, the backend answers for its customer
        view.findViewById<View>(R.id.tickeos_login_forgot_password_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The positive button sends the address already typed into the login form. Success is a
        // second dialog that names it.
        shop.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && dialogText().contains("new password was sent to anna@example.org") }
    }

    @Test
    fun theProductScreensPurchaseIsConfirmedWithThePasswordAndThenOrdered() {
        shop.signIn()
        // Runs the manifest sync synchronously through onHandleWork, so its data is in place
        // before the product screen loads.
        Robolectric.buildService(ManifestSyncService::class.java).create().get().onHandleWork(Intent())
        val activity = shop.launch(TickeosActivity::class.java, null)
        // The product screen is added through the activity's navigator directly, not reached by
        // browsing the shop.
        activity.getNavigator().add(ProductFragment(ProductIdentifier(2).apply { setNamespace("TICKeos"); setCategory("tickeos") }, null), null, true, "ProductFragment")
        // Waits until the buy button has a non-empty label reading Buy before tapping it.
        shop.waitFor { activity.findViewById<ProceedButton>(R.id.tickeos_product_buy)?.let { it.buttonLabel != "" && it.text.toString() == "Buy" } == true }
        activity.findViewById<View>(R.id.tickeos_product_buy).performClick()
        shop.waitFor { activity.supportFragmentManager.findFragmentByTag("LoginFragment")?.isResumed == true }
        val view = activity.supportFragmentManager.findFragmentByTag("LoginFragment")!!.requireView()
        val confirm = view.findViewById<TextView>(R.id.tickeos_login_login_button)
        // For a signed-in user, the login screen confirms a purchase, and its button names the
        // price.
        assertEquals("Buy for €9.20", confirm.text.toString())
        view.findViewById<EosUiTextInput>(R.id.tickeos_login_password_input).setText("ticket123")
        confirm.performClick()
        // The order's dialog follows the password check, and the login fragment is gone
        // afterwards.
        shop.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true && dialogText().startsWith("Order O1001") }
        assertNull(activity.supportFragmentManager.findFragmentByTag("LoginFragment"))
    }
}
