/*
 * Shows one purchased ticket on the activity screen. onCreate stores the ticket metadata and asks
 * the repository to load its template, handing this presenter over as the callback. onTicketLoaded
 * then runs the security setup on the injected scope, and only if that setup does not throw does
 * it switch to the main dispatcher and build the UI. The UI is built as header, then pager, then
 * activation button. The ticket and template are kept in currentMeta and ticketTemplate, so a
 * loaded template reaches the screen only when onCreate has stored a ticket first.
 */
package talnolor

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.google.gson.reflect.TypeToken
import de.rendavia.mticket.common.GsonHolder
import de.rendavia.mticket.ticket.TickeosTicketActivity
import de.rendavia.mticket.ticket.header.TicketHeaderView
import de.rendavia.mticket.ticket.pager.AztecCodeCallback
import de.rendavia.mticket.view.clock.TickeosTicketClock
import de.rendavia.mticket.view.ticket.AcceleratorView
import de.rendavia.mticket.view.ticket.BorderedTextView
import de.rendavia.mticket.view.ticket.CountDownView
import de.rendavia.mticket.view.ticket.SecurityDotsView
import de.tickeos.mobile.android.R
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.time.Instant
import java.util.Calendar
import java.util.Locale
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The presenter is the TicketCallback passed to loadTicket, so the repository reports the loaded
 * template back through onTicketLoaded.
 */
class TickeosTicketPresenter(
    private val view: TickeosTicketActivity,
    val context: Context,
    val purchaseId: String,
    val ticketMetaRepository: TicketMetaRepository,
    private val ticketRepository: TicketRepository,
    val networkTimeUtils: NetworkTimeUtils,
    private val setupTicketSecurityProviderUseCase: SetupTicketSecurityProviderUseCase,
    private val coDispatchers: CoDispatchers,
    private val coroutineScope: CoroutineScope,
) : TicketCallback {

    /**
     * Set by onCreate; it stays null when no metadata was found. setupActivationButton passes this
     * value, not its own ticket argument, to isActivatable.
     */
    var currentMeta: Ticket? = null
    /**
     * Replaced on every onTicketLoaded; headerTemplate reads the purchase info from it anew on
     * each access and is null until the first template arrives.
     */
    var ticketTemplate: TicketTemplate? = null
    val headerTemplate: PurchaseInfo? get() = ticketTemplate?.getPurchaseInfo()
    val activity: TickeosTicketActivity get() = view

    override fun onCreate(aTicket: Ticket?) {
        currentMeta = aTicket
        // The purchase id is copied to a local before the coroutine is launched, and that local is
        // what the load uses.
        val id = purchaseId
        if (aTicket != null) {
            // An expired ticket only gets a dialog; its template is still loaded and shown below
            // it.
            if (aTicket.isExpired(context)) {
                view.showSettingsDialog(ResourceMessage(R.string.eos_ms_ticket_expired))
            }
            // Loading runs in a new scope built from the repository's IO dispatcher, not in the
            // injected coroutineScope, so cancelling that scope does not cancel the load.
            CoroutineScope(ticketRepository.coDispatchers.io).launch {
                ticketRepository.loadTicket(id, this@TickeosTicketPresenter)
            }
            return
        }
        // A null ticket means no metadata row exists for the purchase id, so nothing is loaded:
        // the miss is logged and the activity closes.
        ErrorLogger.log(
            "TickeosTicketPresenter",
            "onCreate() TicketId $id not found in Table ticket_meta",
        )
        view.finish()
    }

    override fun onTicketLoaded(template: TicketTemplate) {
        ticketTemplate = template
        // Without a stored ticket the template is only remembered and no UI is built.
        currentMeta?.let { checkTicketSecurityProvider(it, template) }
    }

    fun checkTicketSecurityProvider(ticket: Ticket, template: TicketTemplate) {
        // showMainContent(true) runs before the security setup and showMainContent(false) only
        // after it succeeds, so a failed setup leaves the first state with the error dialog on
        // top.
        view.showMainContent(true)
        coroutineScope.launch {
            try {
                // The setup runs only for tickets with security enabled, over the window from
                // validity begin to display end, both converted from epoch milliseconds to
                // Instant.
                if (ticket.isTicketSecurityEnabled()) {
                    setupTicketSecurityProviderUseCase.execute(
                        Instant.ofEpochMilli(ticket.getValidityBeginMillis()),
                        Instant.ofEpochMilli(ticket.getDisplayEndMillis())
                    )
                }
            } catch (e: Exception) {
                // The exception's own message is shown when it has one, otherwise a generic
                // resource text; the return then ends the coroutine, so setupUI never runs for
                // this ticket.
                val dialogMessage = e.message?.let { TextMessage(it) }
                    ?: ResourceMessage(R.string.eos_ms_error_unknown_error_occured)
                view.showSettingsDialog(dialogMessage)
                return@launch
            }
            // Views are touched only after switching to the main dispatcher, whatever dispatcher
            // the injected scope uses.
            withContext(coDispatchers.main) {
                view.showMainContent(false)
                setupUI(ticket, template)
            }
        }
    }

    private fun setupUI(ticket: Ticket, aTemplate: TicketTemplate) {
        view.showMainContent(false)
        // Without purchase info none of the three parts is built, and header, pager and button
        // keep their previous state.
        val purchaseInfo = aTemplate.getPurchaseInfo() ?: return
        val aztecContent = aTemplate.getAztecContent()

        // Setup header view
        setupHeaderView(ticket, purchaseInfo)

        // Setup the pager view
        setupPager(ticket, purchaseInfo, aztecContent)

        // Setup activation button (if returned by server)
        setupActivationButton(ticket, purchaseInfo)
    }

    /**
     * Configures the header view for a given ticket. An existing [TicketHeaderView]
     * is restyled, any other header container gets a newly built header layout.
     *
     * @param meta The ticket whose state determines the header style.
     * @param purchaseInfo The [PurchaseInfo] from which to configure the header view.
     */
    private fun setupHeaderView(meta: Ticket, purchaseInfo: PurchaseInfo) {
        // manage header container and header view
        view.headerContainer?.run {
            // An existing TicketHeaderView is reused: it receives the ticket and purchase info and
            // is restyled from the state resolved by the header's stateId. Any other container is
            // emptied and gets a freshly built layout. The casts require the header to be a
            // HeaderBase and throw otherwise.
            when (this) {
                is TicketHeaderView -> {
                    this.meta = meta
                    this.purchaseInfo = purchaseInfo
                    val stateId = (purchaseInfo.content.header as HeaderBase).stateId
                    applyStyle(
                        this.meta.resolveTicketState(stateId, context)
                            .getHeaderStyle(this.purchaseInfo.content.header as HeaderBase)
                    )
                }
                else -> {
                    // Clearing first keeps a repeated setupUI from stacking a second header under
                    // the first.
                    removeAllViews()
                    view.headerContainer?.addView(createHeaderView(view, meta, purchaseInfo))
                }
            }
        }
    }

    /**
     * Builds the header layout row by row from the header definition of the ticket's state.
     */
    private fun createHeaderView(
        context: Context,
        meta: Ticket,
        purchaseInfo: PurchaseInfo,
    ): LinearLayout {
        // This path needs a HeaderTwoDto; any other header type throws a ClassCastException here,
        // which this method does not catch.
        val header = purchaseInfo.content.header as HeaderTwoDto
        val stateId = header.stateId
        // The state resolved from stateId selects the header layout and supplies the countdown and
        // reference dates used by the column views.
        val ticketState = meta.resolveTicketState(stateId, context)
        val headerLayout = ticketState.getHeaderLayout(header)
        val images = purchaseInfo.content.images

        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        )
        val background = headerLayout.background
        TicketHeaderFactory.applyBackground(layout, background)

        val rows = headerLayout.rows
        // With no rows the header is an empty vertical layout that shows only its background.
        if (rows != null) {
            for (row in rows) {
                val rowLayout = LinearLayout(context)
                rowLayout.orientation = LinearLayout.HORIZONTAL
                rowLayout.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                )
                val rowBackground = row.background
                if (rowBackground != null) {
                    TicketHeaderFactory.applyBackground(rowLayout, rowBackground)
                }

                val columns = row.columns
                // Column widths are percentages. A sum other than 100 is only logged. Each column
                // still gets weight width/100 on a zero width, so widths 30 and 70 give weights
                // 0.3 and 0.7, and widths 30 and 50 still fill the row in a 3:5 ratio.
                var totalWidth = 0
                for (column in columns) {
                    totalWidth += column.width
                }
                if (totalWidth != 100) {
                    ErrorLogger.log("TicketHeaderFactory", "TicketHeaderContent width does not add up to 100.")
                }

                for (column in columns) {
                    val rowHeight = row.height
                    val columnView = createColumnView(context, column, rowHeight, stateId, ticketState, images)
                    // Elements whose view could not be made are left out, and the remaining
                    // columns share the row by their weights.
                    if (columnView != null) {
                        val weight = column.width / 100.0f
                        val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight)
                        // Margins are given in dp and converted to pixels for each side
                        // separately.
                        params.setMargins(
                            DisplayUtils.dpToPx(column.marginLeft),
                            DisplayUtils.dpToPx(column.marginTop),
                            DisplayUtils.dpToPx(column.marginRight),
                            DisplayUtils.dpToPx(column.marginBottom),
                        )
                        columnView.layoutParams = params
                        rowLayout.addView(columnView)
                    }
                }
                // Once its columns are added, the row's WRAP_CONTENT params are replaced by a
                // fixed height of row.height dp.
                rowLayout.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dpToPx(row.height),
                )
                layout.addView(rowLayout)
            }
        }
        return layout
    }

    /**
     * Creates the view for a single header element. Returns null for unknown elements
     * and when the creation fails; failures are reported.
     */
    private fun createColumnView(
        context: Context,
        column: HeaderElement,
        rowHeight: Int,
        stateId: Int,
        ticketState: TicketState,
        images: HashMap<String, String>,
    ): View? {
        // Any exception while building an element is caught, so one broken element yields null and
        // the rest of the header is still built.
        return try {
            when (column) {
                is HeaderCountdown -> {
                    // The countdown target comes from the resolved state; lastUpdate and
                    // targetTime are set and the text style applied before setRunning(true) starts
                    // it.
                    val time = ticketState.countdownDate.time
                    val border = Border(column.borderColor, column.borderWidth)
                    val countDownView = CountDownView(context, column, border)
                    countDownView.lastUpdate = -1L
                    countDownView.targetTime = time
                    TicketHeaderFactory.applyTextStyle(countDownView, column)
                    countDownView.setRunning(true)
                    countDownView
                }
                is HeaderTime -> TicketHeaderFactory.createTimeView(
                    column,
                    context,
                    stateId,
                    ticketState.referenceDate.time,
                )
                is HeaderText -> {
                    // Text elements get a bordered text view built from the element's border color
                    // and width, then the shared text style.
                    val border = Border(column.borderColor, column.borderWidth)
                    val textView = BorderedTextView(context, border)
                    textView.text = column.text
                    TicketHeaderFactory.applyTextStyle(textView, column)
                    textView
                }
                is HeaderColor -> {
                    // The color string goes through ColorParser; a parse exception falls into the
                    // catch below and drops the element.
                    val colorView = View(context)
                    colorView.setBackgroundColor(ColorParser.parse(column.color))
                    colorView
                }
                is HeaderGradient -> TicketHeaderFactory.createGradientView(column, context)
                is HeaderClock -> TickeosTicketClock(ColorParser.parse(column.color), context)
                is HeaderImage -> when (column) {
                    is HeaderAnimation -> TicketHeaderFactory.createAnimationView(column, context, images)
                    is HeaderAccelerator -> AcceleratorView(
                        context,
                        TicketHeaderFactory.loadDrawable(context, column.key, images),
                    )
                    else -> {
                        // The HeaderAnimation and HeaderAccelerator cases are tested first, so
                        // only other image elements become a plain ImageView cropped to fill its
                        // column.
                        val imageView = ImageView(context)
                        imageView.setImageDrawable(TicketHeaderFactory.loadDrawable(context, column.key, images))
                        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                        imageView
                    }
                }
                is HeaderSecurityDots -> SecurityDotsView(context, column, rowHeight)
                else -> null
            }
        } catch (e: Exception) {
            // The message combines the element name, the exception class and its message; it is
            // logged and also saved as a "ticket_display_failure" event.
            val message = "Creation of view \"${column.name}\" for Ticket failed. " +
                e.javaClass.simpleName + ": " + e.message
            ErrorLogger.log("TicketHeaderFactory", "createView: $message")
            val event = GelfMessage("ticket_display_failure", message, LogParam("ticket_id", ""))
            LogMessageRepository(context).save(event)
            null
        }
    }

    /**
     * Sets up the ticket pager: background, adapter, page indicator and the aztec code.
     */
    private fun setupPager(meta: Ticket, purchaseInfo: PurchaseInfo, aztecContent: String?) {
        // Without a pager view the pager, indicator and aztec code are all skipped.
        val pager = view.pager ?: return
        // The week code is read on every call but reaches only a newly created adapter; when an
        // adapter already exists, refresh() runs instead.
        val weekCode = readWeekCode(view)

        val barcodeGenerator = view.barcodeGenerator
        pager.meta = meta
        pager.aztecContent = aztecContent
        // The aztec code is live only when the ticket has both security enabled and a dynamic
        // aztec.
        pager.isAztecEnabled = meta.isTicketSecurityEnabled() && meta.hasDynamicAztec()
        pager.barcodeGenerator = barcodeGenerator

        // background image of the pager, falls back to a single pixel
        val viewPager = pager.viewPager
        // A single-pixel drawable is the default background and stays in place when no image is
        // sent or decoding throws.
        var background = ResourcesCompat.getDrawable(
            pager.resources,
            R.drawable.eos_ms_fallback_pixel,
            null,
        ) as BitmapDrawable
        if (purchaseInfo.content != null && purchaseInfo.content.backgroundImage != null) {
            try {
                // The background image arrives as Base64 text, which is decoded into bytes and
                // then into a bitmap.
                val bytes = Base64.decode(purchaseInfo.content.backgroundImage, Base64.DEFAULT)
                val input = ByteArrayInputStream(bytes)
                val bitmap = BitmapFactory.decodeStream(input)
                background = BitmapDrawable(pager.resources, bitmap)
                input.close()
            } catch (e: Exception) {
                ErrorLogger.logException("TicketPager", e)
            }
        }
        viewPager.background = background

        val adapter = pager.adapter
        // The first call creates the adapter, connects its item listener and attaches the
        // delegate. Later calls only refresh the existing adapter, keeping the week code and
        // purchase info it was built with.
        if (adapter == null) {
            val newAdapter = TicketPagerAdapter(view, meta, purchaseInfo, weekCode)
            pager.adapter = newAdapter
            newAdapter.itemListener = pager.itemListener
            pager.viewPager.adapter = newAdapter
            pager.pagerDelegate?.attach(view, pager.adapter)
        } else {
            adapter.refresh()
        }

        // The adapter is non-null here because it either existed or was set just above.
        val pageCount = pager.adapter!!.count
        // A new page change listener is made on each call and replaces the previous one on both
        // the pager and the indicator.
        val pageChangeListener = TicketPageChangeListener()
        pageChangeListener.activity = view
        pageChangeListener.pageCount = pageCount
        pager.pageChangeListener = pageChangeListener
        pager.pageIndicator.setOnPageChangeListener(pageChangeListener)

        val viewPagerAdapter = pager.viewPager.adapter
        // The indicator appears only with two or more pages. Its fill is the first gradient color
        // for a gradient background, the parsed color for a HeaderColor background, and black
        // otherwise.
        if (viewPagerAdapter != null && viewPagerAdapter.count > 1) {
            pager.pageIndicator.setViewPager(pager.viewPager)
            val indicator = pager.pageIndicator
            val header = purchaseInfo.content.header as HeaderBase
            val headerStyle = meta.resolveTicketState(header.stateId, pager.context).getHeaderStyle(header)
            val colorElement = headerStyle.background
            val fallbackColor = if (colorElement is HeaderColor) ColorParser.parse(colorElement.color) else Color.BLACK
            val gradientElement = headerStyle.background
            indicator.setFillColor(
                if (gradientElement is HeaderGradient) ColorParser.parse(gradientElement.colors[0]) else fallbackColor
            )
        } else {
            pager.pageIndicator.visibility = View.GONE
        }

        val content = pager.aztecContent
        // Generation needs the config switch, the enabled flag and non-null content. The
        // generator's previous job is cancelled before the new one, tied to the activity
        // lifecycle, is stored.
        if (MobileShopConfig.getInstance().isAztecGenerationEnabled() && pager.isAztecEnabled && content != null) {
            val generator = pager.barcodeGenerator
            val pagerMeta = pager.meta
            val callback = AztecCodeCallback(pager)
            generator.job?.cancel(null)
            generator.job = view.lifecycleScope.launch {
                generator.createAztecCode(view, pagerMeta, content, callback)
            }
        }
        // Page 0 is reported by hand so the listener's first-page handling runs as soon as setup
        // ends.
        pager.pageChangeListener.onPageSelected(0)
    }

    /**
     * Reads the encrypted list of week codes and returns the code of the current week,
     * or null if there is none.
     */
    private fun readWeekCode(activity: TickeosTicketActivity): String? {
        // Only a missing file is caught here, and it makes the method return null with no week
        // code.
        var stream: InputStream? = null
        try {
            stream = FileInputStream(TicketFileStorage.getWeekCodeFile(activity))
        } catch (e: FileNotFoundException) {
            // no week codes stored
        }
        if (stream == null) {
            return null
        }

        // The whole file is read in 1024-byte chunks; a read error is printed and decryption
        // proceeds with the bytes read so far.
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        try {
            while (true) {
                val read = stream.read(buffer)
                if (read == -1) {
                    break
                }
                output.write(buffer, 0, read)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                stream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        // AES key padded to 16, 24 or 32 bytes
        val bytes = MobileShopConfig.getInstance().getSecretKey().toByteArray()
        // copyOf pads with zero bytes or truncates to an AES key length: a 10-byte key becomes 16
        // bytes, a 20-byte key 24 bytes, and a 40-byte key is cut to 32.
        val keyBytes = if (bytes.size <= 16) {
            bytes.copyOf(16)
        } else if (bytes.size <= 24) {
            bytes.copyOf(24)
        } else {
            bytes.copyOf(32)
        }
        // The decrypted bytes are turned into JSON text; an IOException there is logged and json
        // stays null.
        val decrypted = TicketCrypto.decrypt(output.toByteArray(), SecretKeySpec(keyBytes, "AES"))
        var json: String? = null
        try {
            json = TicketCrypto.toText(decrypted)
            stream.close()
        } catch (e: IOException) {
            ErrorLogger.logException("TickeosTicketActivity", e)
        }

        val type = object : TypeToken<List<WeekCode>>() {}.type
        // Gson returns null for null JSON, and a null list makes the method return null.
        val weekCodes: List<WeekCode>? = GsonHolder.getGson().fromJson(json, type)
        val calendar = Calendar.getInstance(Locale.GERMAN)
        // The current week comes from network time, not the device clock, with Monday as the first
        // day of the week.
        calendar.timeInMillis = ServiceAccess.getService(activity.applicationContext)
            .getNetworkTime()
            .getCurrentTimeMillis()
        calendar.firstDayOfWeek = Calendar.MONDAY
        // The pair matched is the week-based year with WEEK_OF_YEAR, so the last days of December
        // in week 1 take the next year's code.
        val year = calendar.weekYear
        val week = calendar.get(Calendar.WEEK_OF_YEAR)
        // When several entries match the same year and week, only the first one's code is used.
        return weekCodes?.firstOrNull { it.year == year && it.week == week }?.code
    }

    /**
     * Sets up the activation button in the UI based on the provided ticket and purchase info.
     * If the activation conditions are met, the button container is displayed and the button reacts to clicks.
     *
     * @param meta The ticket metadata containing information about the ticket.
     * @param purchaseInfo The purchase info containing the header with the ticket's state.
     */
    private fun setupActivationButton(
        meta: Ticket,
        purchaseInfo: PurchaseInfo,
    ) {
        // get button label from meta
        if (view.activationButton != null && meta.getActivation() != null && meta.getActivation().getButton() != null) {
            // The label is set only when the ticket defines an activation with a button; otherwise
            // the button keeps its existing text.
            view.activationButton?.text = meta.getActivation().getButton().getLabel()
        }

        // resolve ticket state
        val isActive = meta.resolveTicketState(purchaseInfo.content.header.stateId, context)
            .isActivatable(currentMeta)

        // and activate button in certain ticket states
        var paddingContainer: ViewGroup = view.placeholderContainer ?: return
        // An activatable state makes the activity the click listener; otherwise null removes any
        // earlier listener.
        view.activationButton?.setOnClickListener(if (isActive) view else null)

        // Activation Button visibility
        val contentContainer = view.contentContainer
        // The content container is shown only when the ticket can be activated, and only then does
        // it receive the insets listener instead of the placeholder container.
        if (contentContainer != null) {
            contentContainer.visibility = if (isActive) View.VISIBLE else View.GONE
            if (isActive) {
                paddingContainer = contentContainer
            }
        }

        // A new insets listener is installed on the chosen container on each call.
        val windowInsetsListener = WindowInsetsListener()
        ViewCompat.setOnApplyWindowInsetsListener(paddingContainer, windowInsetsListener)
    }

}
