/*
 * Shows one ticket, chosen by a purchase id in the launching intent's extras, through a presenter
 * that loads the ticket's meta data and later exposes currentMeta, ticketTemplate and
 * headerTemplate, which stay null until loaded. While the window has focus, a main-thread handler
 * fires just after the ticket's validity end, rechecks the ticket security provider and finishes
 * the screen once the ticket has expired. Losing focus cancels that check, and onStart and
 * onResume repeat the expiry checks when the screen comes back. Taps start a return-trip
 * activation or toggle screen brightness, and the options menu can open a receipt request or a
 * rebuy screen.
 */
package de.rendavia.mticket.ticket

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import de.rendavia.mticket.LibraryIntentBuilder
import de.rendavia.mticket.TickeosLibrary
import de.rendavia.mticket.ticket.header.TicketHeaderView
import de.rendavia.mticket.ticket.pager.BarcodeGenerator
import de.rendavia.mticket.ticket.pager.TicketPager
import de.tickeos.mobile.android.R
import eos.uptrade.ui_components.EosUiButton
import talnolor.AppSession
import talnolor.BaseActivity
import talnolor.CoDispatchers
import talnolor.LogoutListeners
import talnolor.NetworkTimeUtils
import talnolor.ProductScreenArgs
import talnolor.PurchaseInfo
import talnolor.ReceiptArgs
import talnolor.ServiceAccess
import talnolor.SetupTicketSecurityProviderUseCase
import talnolor.ResourceMessage
import talnolor.TextSource
import talnolor.ThemeHelper
import talnolor.TickeosTicketPresenter
import talnolor.Ticket
import talnolor.TicketAction
import talnolor.TicketDialogClickListener
import talnolor.TicketManager
import talnolor.TicketRepository
import talnolor.TicketView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TickeosTicketActivity : BaseActivity(), View.OnClickListener, TicketView {
    var headerContainer: ViewGroup? = null
    var pager: TicketPager? = null
    var contentContainer: ViewGroup? = null
    var activationButton: EosUiButton? = null
    var mainContainer: ViewGroup? = null
    var placeholderContainer: ViewGroup? = null
    /**
     * Created only when a check is scheduled, and set to null again when the window loses focus,
     * so the next focus gain creates a new handler.
     */
    var expiryHandler: Handler? = null
    /**
     * Holds the last posted check so it can be removed on focus loss.
     */
    var expiryRunnable: Runnable? = null
    /**
     * Holds the validity end plus 500 ms, so onStart can tell whether the ticket ran out while the
     * screen was stopped.
     */
    var expiryDate: Date? = null
    lateinit var presenter: TickeosTicketPresenter
    /**
     * These lateinit fields are filled by navigator.inject in onCreate; reading one before
     * injection throws, so injection must come before the presenter is built.
     */
    lateinit var ticketLoader: NetworkTimeUtils
    lateinit var setupSecurityUseCase: SetupTicketSecurityProviderUseCase
    lateinit var coDispatcher: CoDispatchers
    lateinit var barcodeGenerator: BarcodeGenerator

    @SuppressLint("SourceLockedOrientationActivity")
    public override fun onCreate(savedInstanceState: Bundle?) {
        LogoutListeners.register(this)
        val navigator = ServiceAccess.getService(applicationContext)
        navigator.inject(this)
        // The theme is set before super.onCreate and setContentView so that the inflated layout
        // uses it.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setTheme(ThemeHelper.getThemeResId(this))
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.eos_ms_activity_ticket)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        headerContainer = findViewById(R.id.header_container)
        pager = findViewById<TicketPager>(R.id.ticket_pager).also { it.itemListener = this }
        mainContainer = findViewById(R.id.main_container)
        placeholderContainer = findViewById(R.id.placeholder_container)
        contentContainer = findViewById(R.id.activation_container)
        activationButton = findViewById(R.id.btn_activation)
        // If there are no extras, or neither key holds a string, no presenter is built and the
        // exception below is thrown.
        val data = intent.extras
        if (data != null) {
            // a best-price ticket is opened by its purchase id as a ticket is
            val purchaseId = data.getString("ticket") ?: data.getString("bestpriceTicket")
            if (purchaseId != null) {
                presenter = TickeosTicketPresenter(
                    this,
                    applicationContext,
                    purchaseId,
                    TicketRepository(this),
                    TicketRepository(this),
                    ticketLoader,
                    this.setupSecurityUseCase,
                    coDispatcher,
                    lifecycleScope,
                )
                // The load starts and the method returns, so the throw below is reached only when
                // no usable extra is present.
                presenter.ticketMetaRepository.load(presenter.purchaseId, presenter)
                return
            }
        }
        // Every later lifecycle method reads the lateinit presenter, so the activity cannot go on
        // without a purchase id.
        throw RuntimeException("No ticket_id found. You have to provide this argument here.")
    }

    public override fun onStart() {
        super.onStart()

        // The property is copied to a local so it can be smart-cast after the null check.
        val expiryDate = expiryDate
        // The ticket passed its end by network time while the screen was stopped, so security is
        // rechecked, but only once both the meta and the template have loaded.
        if (expiryDate != null && expiryDate.before(
                ServiceAccess.getService(applicationContext).getNetworkTime().currentDate()
            )
        ) {
            val ticket = presenter.currentMeta
            if (ticket != null) {
                val template = presenter.ticketTemplate
                if (template != null) {
                    presenter.checkTicketSecurityProvider(ticket, template)
                }
            }
        }
    }

    public override fun onResume() {
        super.onResume()
        val ticket = presenter.currentMeta
        // The dialog from showSettingsDialog cannot be cancelled, so an expired ticket blocks the
        // screen until its button is pressed.
        if (ticket != null && ticket.isExpired(presenter.context)) {
            presenter.activity.showSettingsDialog(ResourceMessage(R.string.eos_ms_ticket_expired))
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            val ticket = presenter.currentMeta
            val purchaseInfo = presenter.headerTemplate
            // No check is scheduled until both the meta and the header template have loaded.
            if (ticket != null && purchaseInfo != null) {
                scheduleExpiryCheck(ticket, purchaseInfo)
            }
        } else if (expiryHandler != null) {
            expiryHandler!!.removeCallbacks(expiryRunnable)
            expiryHandler = null
        }
    }

    /**
     * Posts one delayed check for just after the validity end, by network time. For example, an
     * end of 12:00:00.000 gives expiryDate 12:00:00.500, and a network time of 11:59:50.000 gives
     * a delay of 10500 ms.
     */
    fun scheduleExpiryCheck(ticket: Ticket, purchaseInfo: PurchaseInfo) {
        if (ticket.isExpired(applicationContext)) {
            return
        }

        // A state without a validity end schedules nothing.
        val ticketValidityEnd =
            ticket.resolveTicketState(purchaseInfo.content.template.identifier, this)
                .getValidityEnd()
                ?: return

        val endEpochMs = ticketValidityEnd.time + 500
        expiryDate = Date(endEpochMs)

        val networkTime =
            ServiceAccess.getService(applicationContext).getNetworkTime()
        val notBefore = expiryDate!!.time - networkTime.currentTimeMillis
        // If network time is already past expiryDate, nothing is posted.
        if (notBefore <= 0) {
            return
        }

        if (expiryHandler == null) {
            expiryHandler = Handler(Looper.getMainLooper())
        }
        val runnable = object : Runnable {
            override fun run() {
                // At expiry the pending callback is removed and the screen is closed.
                if (ticket.isExpired(applicationContext)) {
                    expiryHandler?.removeCallbacks(this)
                    finish()
                    return
                }

                val btmp = presenter.currentMeta
                if (btmp != null) {
                    val template = presenter.ticketTemplate
                    if (template != null) {
                        presenter.checkTicketSecurityProvider(btmp, template)
                    }
                }
                // If the ticket is not yet expired, the check is planned again from the current
                // validity end. Once network time passes it, the delay is zero or less and the
                // chain stops.
                scheduleExpiryCheck(ticket, purchaseInfo)
            }
        }
        // The runnable is kept so onWindowFocusChanged can remove it.
        expiryRunnable = runnable

        expiryHandler!!.postDelayed(runnable, notBefore)
    }

    public override fun onDestroy() {
        val header = headerContainer
        // A TicketHeaderView is destroyed; any other container is only dropped.
        if (header is TicketHeaderView) {
            header.destroy()
        } else {
            headerContainer = null
        }
        super.onDestroy()
    }

    public override fun onPause() {
        super.onPause()
        if (!LogoutListeners.animationsEnabled) {
            overridePendingTransition(0, 0)
        }
        // Resets any brightness override set by a WebView tap, so full brightness does not outlast
        // the screen.
        val attrs: WindowManager.LayoutParams = window.getAttributes()
        attrs.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        window.setAttributes(attrs)
    }

    fun showSettingsDialog(message: TextSource) {
        val builder = AlertDialog.Builder(this).setMessage(message.getText(this))
        builder.setCancelable(false)
        // The positive button is the only way to close the dialog, since it cannot be cancelled.
        builder.setPositiveButton(R.string.eos_ms_dialog_set, TicketDialogClickListener(this))
        builder.show()
    }

    /**
     * The main content and the placeholder are shown one at a time, never both.
     */
    fun showMainContent(showMain: Boolean) {
        if (mainContainer != null) {
            mainContainer!!.visibility = if (showMain) View.VISIBLE else View.GONE
        }
        if (placeholderContainer != null) {
            placeholderContainer!!.visibility = if (showMain) View.GONE else View.VISIBLE
        }
    }

    override fun onClick(v: View) {
        if (R.id.btn_activation == v.id) {
            val btn = presenter.activity.activationButton
            // The button is put into its loading state before the checks below. Only a ticket with
            // an activation and no return trip yet goes on to be activated.
            btn?.setLoading(true)
            val tm: TicketManager = ServiceAccess.getService(presenter.context).getTicketManager()

            val currentTicket = presenter.currentMeta
            val now = presenter.networkTimeUtils.currentDate()
            if (currentTicket != null && currentTicket.hasActivation() && !currentTicket.hasReturnTrip()) {
                // The end is now plus the activation's duration in ms. For example, 7200 s at
                // 10:00 gives 12:00, which the cap below cuts to 11:30 if that is the maximum
                // return-trip end.
                val end = Date(
                    currentTicket.getActivation().getValidity().getDurationSeconds() * 1000 + now.time
                )

                // The return trip may not be valid beyond its maximum end.
                val endDate: Date = if (currentTicket.getMaxReturnTripValidityEnd() != null &&
                    end.after(currentTicket.getMaxReturnTripValidityEnd())
                ) currentTicket.getMaxReturnTripValidityEnd() else end

                // The return-trip window is set on the ticket object before it is handed to the
                // repository.
                currentTicket.setReturnTripValidityBegin(now)
                currentTicket.setReturnTripValidityEnd(endDate)
                val repository = TicketRepository(tm.context)
                // The scope is created per click on the repository's io dispatcher and is not
                // lifecycleScope, so the activation is not cancelled when the activity is
                // destroyed.
                CoroutineScope(repository.coDispatchers.io).launch {
                    repository.activate(currentTicket, presenter)
                }
            }
        }
        // A WebView tap toggles brightness between the system default (-1) and full (1f). Any
        // positive value, such as 1, goes back to -1.
        if (v is WebView) {
            val lp: WindowManager.LayoutParams = window.getAttributes()

            if (lp.screenBrightness > 0) lp.screenBrightness = -1f
            else lp.screenBrightness = 1f

            window.setAttributes(lp)
            return
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Rebuy is offered only if it is enabled, the meta has loaded, the ticket is not an
        // external entitlement, and it has a pending action.
        var responseAllowed = false
        if (AppSession.getInstance().isRebuyEnabled() && presenter.currentMeta != null && !presenter.currentMeta!!
                .isExternalEntitlement
        ) {
            val pendingAction: TicketAction? = presenter.currentMeta!!.findPendingAction()
            responseAllowed = pendingAction != null
        }

        var receiptRequestAllowed = false
        // A receipt request also requires the loaded meta to have a purchase id.
        if (AppSession.getInstance().isReceiptRequestEnabled() && presenter.currentMeta != null && !presenter.currentMeta!!.isExternalEntitlement) {
            receiptRequestAllowed =
                presenter.currentMeta != null && presenter.currentMeta!!.getPurchaseId() != null
        }

        // Before the meta loads both flags are false, so no menu is shown.
        if (!responseAllowed && !receiptRequestAllowed) {
            return false
        }

        menuInflater.inflate(R.menu.eos_ms_ticket_actions, menu)

        val item = menu.findItem(R.id.action_request_receipt)
        if (item != null) {
            item.setVisible(receiptRequestAllowed)
        }

        val action = menu.findItem(R.id.action_buy_again)
        if (action != null) {
            action.setVisible(responseAllowed)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // The home arrow behaves like the back button.
        if (itemId == android.R.id.home) {
            onBackPressed()
            return true
        } else if (itemId == R.id.action_request_receipt) {
            // The receipt screen gets the purchase id. CLEAR_TOP and finish remove this screen
            // from the back stack.
            val purchaseId = presenter.purchaseId
            val builder = LibraryIntentBuilder()

            builder.getExtras().putString(ReceiptArgs.KEY_PURCHASE_ID, purchaseId)
            builder.setAction(TickeosLibrary.LibraryAction.SHOW_REQUEST_RECEIPT)
            val intent: Intent = builder.build(this)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()

            return true
        } else if (itemId == R.id.action_buy_again) {
            val ticket = presenter.currentMeta
            val pendingAction: TicketAction? = ticket?.findPendingAction()

            // Without a pending action the tap is consumed and nothing happens. Otherwise the
            // action is passed to the product screen with origin "rebuy_ticket".
            if (pendingAction != null) {
                val builder = LibraryIntentBuilder()
                builder.getExtras().putParcelable(ProductScreenArgs.KEY_PRODUCT, pendingAction)
                builder.getExtras().putString("origin", "rebuy_ticket")
                builder.setAction(TickeosLibrary.LibraryAction.SHOW_PRODUCT_SCREEN)
                val intent: Intent = builder.build(this)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val FLAG_NONE: Int = 0
    }
}
