/*
 * Shows one connection as a summary row: the init block inflates the layout, looks up the child
 * views once and reads the XML flags, and setConnection fills those views from a Connection and
 * its request parameters. setConnection first stores the connection, tariff link and change-icon
 * flag, then sets up the eco text, a new ConnectionDetailsHelper, the products view and the
 * message adapters. Only when a connection is present does it go on to date, stop names, day
 * change, change icon and tariff button. It ends by building the spoken description.
 * buildContentDescription reads the adapters, tariff link and travel info that setConnection left
 * behind, so it gives a full text only after that call. The XML flags are read in init, so they
 * apply to every later setConnection.
 */
package de.talnolor.ui.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.model.Connection
import de.talnolor.model.JourneySection
import de.talnolor.tariff.ExternalLink
import de.talnolor.utils.AppUtils
import de.talnolor.utils.DateFormatType
import de.talnolor.utils.DateTimeFormatter
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.RealtimeFormatter
import de.talnolor.utils.ViewUtils
import talnolor.ConnectionDetailsAdapter
import talnolor.ConnectionDetailsHelper
import talnolor.ConnectionRequestParams
import talnolor.ConnectionUtils
import talnolor.MessageIconAdapter
import talnolor.PreferenceStore
import talnolor.SectionType
import talnolor.TariffClickListener
import talnolor.TariffLinkFactory
import talnolor.TariffListener
import talnolor.TextNormalizer
import talnolor.TextResources
import talnolor.TimeUtils
import talnolor.ViewAccessibility
import talnolor.ViewTagSetter

open class ConnectionView(context: Context?, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {
    /**
     * Read from the addDepartureToLineWalkInfos attribute and passed to each
     * ConnectionDetailsHelper when it is built, so changing it has no effect on a helper that
     * already exists.
     */
    private var addDepartureToWalkInfos: Boolean = false
    /**
     * Stays null until setConnection gets a connection; while null, buildContentDescription
     * returns an empty string and isEcoVisible is false.
     */
    private var connection: Connection? = null
    /**
     * Replaced by a new helper on every setConnection call; setWalkInfoVisible pushes its flag
     * into whichever helper is current.
     */
    private var connectionDetails: ConnectionDetailsHelper? = null
    /**
     * This and the other view fields without an initializer are assigned in the init block from
     * findViewById, so each is null when the inflated layout lacks that id.
     */
    private val dateText: TextView?
    private val dayChangeText: TextView?
    private val ecoValueText: TextView?
    private val firstStopText: TextView?
    private val lastStopText: TextView?
    private var lowerMessageAdapter: ConnectionDetailsAdapter? = null
    /**
     * Assigned only when setConnection gets push messages and the push list exists;
     * buildContentDescription appends its description whenever it is non-null.
     */
    private var pushMessageAdapter: ConnectionDetailsAdapter? = null
    private val pushMessageList: CustomListView?
    private var requestContext: ConnectionRequestParams? = null
    /**
     * Copied from setConnection; the change icon is filled only when this is true.
     */
    private var showChangeIcon: Boolean = false
    /**
     * From the showEco attribute (default true); one of the conditions checked by isEcoVisible.
     */
    private var showEco: Boolean = false

    /**
     * From the showTariffButtonIfAvailable attribute (default false); gates both the tariff button
     * and the tariff text at the end of the content description.
     */
    private var showTariffButton: Boolean = false
    private val sotHintText: TextView?
    private val sotIcon: ImageView?

    private val tariffButton: Button?
    private val tariffDivider: View?
    private var tariffLink: ExternalLink? = null
    /**
     * Built only from upper message texts and only when the upper list view exists; its
     * description comes last among the message parts of the content description.
     */
    private var upperMessageAdapter: ConnectionDetailsAdapter? = null
    private val upperMessageList: CustomListView?
    private val walkInfoEndText: TextView?
    private val walkInfoStartText: TextView?
    private var walkInfoVisible = true
    private val productsText: TextView?
    private var productsView: ProductsView?
    private val travelInfoView: ConnectionTravelInfoView?

    /**
     * Sets the connection to display.
     *
     * @param requestContext The request parameters of the connection
     * @param connection     The connection to display
     */
    fun setConnection(
        requestContext: ConnectionRequestParams?, connection: Connection?
    ) {
        // Short form: stateIndex -1, no change icon and no message texts, so no message adapters
        // are created by this call.
        setConnection(
            requestContext, connection, -1, false, null,
            null, null as String?
        )
    }

    /**
     * Sets the connection to display.
     *
     * @param requestContext The request parameters of the connection
     * @param connection     The connection to display
     * @param showChangeIcon true if the change-icon is to be displayed, false if not.
     */
    fun setConnection(
        requestContext: ConnectionRequestParams?,
        connection: Connection?, stateIndex: Int, showChangeIcon: Boolean, upperMessages: String?,
        lowerMessages: String?, pushMessages: String?
    ) {
        // Stored before anything else because isEcoVisible and the later steps read these fields
        // rather than the parameters.
        this.connection = connection
        this.showChangeIcon = showChangeIcon
        this.requestContext = requestContext
        // Built even when connection is null; it is used further down only if showTariffButton is
        // set.
        tariffLink = TariffLinkFactory.create(getContext(), connection, requestContext)
        // Requires the layout to contain the travel info view; without it this line throws.
        travelInfoView!!.setConnection(connection)
        if (ecoValueText != null && this.connection != null) {
            // Either branch updates the view, so no value from a previously shown connection
            // remains.
            if (isEcoVisible) {
                val resources = resources
                // The non-null assertion holds because isEcoVisible has just checked that the
                // emission is non-null and at least 0.
                val emission: Double = this.connection!!.getEcoInfo().getEmission()!!
                ecoValueText.visibility = VISIBLE
                // Values of 0.1 or more use the normal string, smaller ones the small variant; for
                // example 2.4 picks haf_connection_eco and 0.05 picks haf_connection_eco_small,
                // both formatted with the emission.
                ecoValueText.text =
                    resources.getString(if (emission >= 0.1) R.string.haf_connection_eco else R.string.haf_connection_eco_small, emission)
                var drawable = 0
                var descriptionRaw = ""
                // A null rating becomes -1; any value outside 0 to 3 leaves the drawable at 0,
                // which shows no icon, and the rating description empty. 0 maps to the max icon
                // and 3 to the low icon.
                when (this.connection!!.getEcoInfo().getRating() ?: -1) {
                    0 -> {
                        drawable = R.drawable.haf_attr_co2_max
                        descriptionRaw = resources.getString(R.string.haf_descr_conn_eco_max)
                    }

                    1 -> {
                        drawable = R.drawable.haf_attr_co2_high
                        descriptionRaw = resources.getString(R.string.haf_descr_conn_eco_high)
                    }

                    2 -> {
                        drawable = R.drawable.haf_attr_co2_medium
                        descriptionRaw = resources.getString(R.string.haf_descr_conn_eco_medium)
                    }

                    3 -> {
                        drawable = R.drawable.haf_attr_co2_low
                        descriptionRaw = resources.getString(R.string.haf_descr_conn_eco_low)
                    }
                }
                // The rating icon sits on the right in right-to-left layouts and on the left
                // otherwise.
                if (AppUtils.isRtl(context)) {
                    ecoValueText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)
                } else {
                    ecoValueText.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
                }
                // Combines the rating wording with the displayed value; buildContentDescription
                // later reads this text back for the spoken eco part.
                ecoValueText.contentDescription =
                    resources.getString(R.string.haf_descr_conn_eco, descriptionRaw, ecoValueText.text)
            } else {
                ecoValueText.contentDescription = ""
                ecoValueText.visibility = GONE
            }
        }
        // A new helper per call, handed this view, the connection, the request and the current
        // addDepartureToWalkInfos value.
        connectionDetails = ConnectionDetailsHelper(
            context,
            this,
            connection,
            requestContext,
            addDepartureToWalkInfos
        )
        // Copied before update so the first update already honours the walk info setting.
        connectionDetails?.walkInfoVisible = walkInfoVisible
        connectionDetails?.update()
        connectionDetails?.connection = this.connection
        // Copied into a local so the mutable field can be smart-cast after the null check.
        val productsView = this.productsView
        if (productsView != null) {
            productsView.setConnection(this.connection, stateIndex)
            // Both stop time views get at least the products view's preferred height, so the time
            // rows match the height of the products graphic.
            findViewById<View>(R.id.stoptime_departure).minimumHeight = productsView.getPreferredHeight()
            findViewById<View>(R.id.stoptime_arrival).minimumHeight = productsView.getPreferredHeight()
        }

        // set up the connection message lists
        if (upperMessages != null && upperMessageList != null) {
            // The shared TextResources instance is created on first use and stored for reuse; the
            // same lazy pattern repeats for each message kind, so whichever comes first creates
            // it.
            var textResources = TextResources.instance
            if (textResources == null) {
                textResources = TextResources(context)
                TextResources.instance = textResources
            }
            // The upper adapter uses a different constructor from the lower and push adapters and
            // receives the connection twice.
            upperMessageAdapter =
                ConnectionDetailsAdapter(
                    context, this.connection,
                    textResources.getTexts(upperMessages), this.connection
                )
            upperMessageList.setAdapter(upperMessageAdapter)
        }
        // Lower messages need no list view here; the same texts feed both a list adapter and an
        // icon adapter, and both go to the travel info view.
        if (lowerMessages != null) {
            var textResources = TextResources.instance
            if (textResources == null) {
                textResources = TextResources(context)
                TextResources.instance = textResources
            }
            lowerMessageAdapter = ConnectionDetailsAdapter(
                context, textResources.getTexts(lowerMessages), this.connection, false
            )
            val messageIconAdapter = MessageIconAdapter(
                context, textResources.getTexts(lowerMessages),
                this.connection
            )
            travelInfoView.setMessageIconAdapters(lowerMessageAdapter, messageIconAdapter)
        }
        // Push messages are shown only when the layout has a push list view.
        if (pushMessages != null && pushMessageList != null) {
            var textResources = TextResources.instance
            if (textResources == null) {
                textResources = TextResources(context)
                TextResources.instance = textResources
            }
            pushMessageAdapter = ConnectionDetailsAdapter(
                context, textResources.getTexts(pushMessages),
                this.connection, false
            )
            pushMessageList.setAdapter(pushMessageAdapter)
        }
        // Without a connection the method stops here, so the date, stop names, day change, change
        // icon, tariff button and content description keep whatever they showed before.
        if (this.connection == null) {
            return
        }
        travelInfoView.update()
        val connection = this.connection!!
        // The index pair decides below whether the first and last stop names are shown.
        val firstSectionIndex = ConnectionUtils.getTransferIndex(connection)
        val lastSectionIndex = ConnectionUtils.getLastTransferIndex(connection)
        connectionDetails?.update()


        // set trip/product infos
        ViewUtils.setText(dateText, DateTimeFormatter.getDateString(connection.getDate(), context, DateFormatType.NORMAL))
        // True means the stop names are hidden. Either index -1 gives true. Otherwise it is true
        // only when the indices span the whole connection and the request's start and target
        // names, where given, equal the first departure and last arrival names. Example: 4
        // sections with indices 1 and 3 gives false, so the names are shown; indices 0 and 3 with
        // matching names gives true.
        val showInitialFinalLocations: Boolean = if (firstSectionIndex != -1 && lastSectionIndex != -1) {
            if (firstSectionIndex == 0 && lastSectionIndex == connection.getSectionCount() - 1) {
                requestContext == null || ((requestContext.startLocation == null || requestContext.startLocation!!.name == connection.getSection(firstSectionIndex).getDepartureStop().getLocation().name) && (requestContext.targetLocation == null || requestContext.targetLocation!!.name == connection.getSection(lastSectionIndex).getArrivalStop().getLocation().name))
            } else {
                false
            }
        } else {
            true
        }
        if (showInitialFinalLocations) {
            firstStopText?.let {
                firstStopText.visibility = GONE
            }
            lastStopText?.let {
                lastStopText.visibility = GONE
            }
        } else {
            ViewUtils.setText(
                firstStopText,
                connection.getSection(firstSectionIndex).getDepartureStop().getLocation().name
            )
            ViewUtils.setText(
                lastStopText,
                connection.getSection(lastSectionIndex).getArrivalStop().getLocation().name
            )
        }

        // The connection id "MASTERCON-0" selects the master heading; every other id selects the
        // alternatives heading. The text is then marked as an accessibility heading and made
        // focusable for screen readers.
        sotHintText?.let {
            if ("MASTERCON-0" == connection.getId()) {
                sotHintText.setText(R.string.haf_sot_master_head)
            } else {
                sotHintText.setText(R.string.haf_sot_alternatives_head)
            }
            ViewAccessibility.setHeading(sotHintText, true)
            ViewTagSetter(androidx.core.R.id.tag_screen_reader_focusable, Boolean::class.javaObjectType, 0, 28)
                .set(sotHintText, true)
        }

        // Joins the product short names of journey or walk sections that are JourneySection
        // instances; fillIn is empty before the first name, so three such sections give "A - B -
        // C" with no leading separator.
        productsText?.let {
            val sb = StringBuilder()
            var fillIn = ""
            for (section in connection.getSections()) {
                if ((section.getType() == SectionType.JOURNEY || section.getType() == SectionType.WALK) && section is JourneySection) {
                    sb.append(fillIn)
                    fillIn = " - "
                    sb.append(section.getJourney().getProduct().icon.shortName)
                }
            }
            productsText.text = sb.toString()
        }

        dayChangeText?.let {
            // The arithmetic treats this value as hours times 100 plus minutes, with 2400 per day.
            // Example: 2375 has 75 in its minute digits, so extraHours is 1 and the sum is 100 +
            // 2375 - 60 = 2415, giving 1 day; 2359 gives 0 days.
            val minutesOfDay = TimeUtils.getMinutesOfDay(
                connection.getArrivalStop().getArrivalTime()
            )
            // carry minutes beyond 59 over into the hours before counting whole days
            val extraHours = minutesOfDay % 100 / 60
            val days = (extraHours * 100 + minutesOfDay - extraHours * 60) / 2400
            // A positive count shows "+" with the plural day text, for example "+1 day"; otherwise
            // the text is cleared so no value from an earlier connection remains.
            if (days > 0) {
                val resources = context.resources
                val text =
                    "+" + resources.getQuantityString(R.plurals.haf_plural_days, days, days)
                dayChangeText.text = text
            } else {
                dayChangeText.text = ""
            }
        }

        if (sotIcon != null && this.showChangeIcon) {
            var id = R.drawable.haf_sot_change_noinfo
            val changeProbability = connection.getChangeProbability()
            if (changeProbability != null) {
                // Mapped by ordinal position, so reordering that enum changes the icons; ordinal
                // 2, any unlisted ordinal and a null probability all show the no-info icon.
                id = when (changeProbability.ordinal) {
                    0 -> R.drawable.haf_sot_change_guaranteed
                    1 -> R.drawable.haf_sot_change_reachable
                    3 -> R.drawable.haf_sot_change_unlikely
                    4 -> R.drawable.haf_sot_change_impossible
                    else -> R.drawable.haf_sot_change_noinfo
                }
            }
            sotIcon.setImageDrawable(context.getDrawable(id))
            sotIcon.visibility = VISIBLE
        }

        // Local copy so the mutable field can be smart-cast after the null check.
        val tariffLink: ExternalLink? = this.tariffLink

        // The end-side icon is looked up by the name "haf_" plus the link's icon name; the
        // relative setter places it correctly in right-to-left layouts.
        if (showTariffButton && tariffLink != null) {
            ViewUtils.setVisible(tariffDivider, true)
            ViewUtils.setVisible(tariffButton, true)
            tariffButton!!.text = tariffLink.text
            tariffButton!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, null,
                GraphicUtils.getDrawableByName(context, "haf_" + tariffLink.iconName),
                null
            )
        } else {
            ViewUtils.setVisible(tariffDivider, false)
            ViewUtils.setVisible(tariffButton, false)
        }
        // Goes through the overridden setContentDescription, which also rebuilds the description
        // of the sub container, so the text is built twice.
        contentDescription = buildContentDescription()
    }

    fun setSotHintVisible(visible: Boolean) {
        ViewUtils.setVisible(sotHintText, visible)
    }

    /**
     * Sets a listener for clicks on the tariff button.
     */
    open fun setTariffButtonClickListener(listener: TariffListener?) {
        // The listener is wrapped together with this view in a TariffClickListener, and the
        // wrapper is what the button receives.
        ViewUtils.setOnClickListener(
            tariffButton,
            TariffClickListener(this, listener)
        )
    }

    /**
     * Builds the spoken summary in a fixed order: date, departure, arrival, route, products,
     * rideability, first transfer, travel info, lower messages, eco, push messages, upper messages
     * and tariff text. It returns an empty string while no connection is set.
     */
    fun buildContentDescription(): CharSequence {
        val connection = this.connection ?: return ""
        val sb = SpannableStringBuilder()

        // date
        if (dateText!!.getVisibility() == VISIBLE) {
            sb.append(
                DateTimeFormatter.getDateString(
                    connection.getDate(),
                    context,
                    DateFormatType.DESCRIPTION
                )
            ).append(" ")
        }

        // start-time and departure location
        val departureStop = connection.getDepartureStop()
        val arrivalStop = connection.getArrivalStop()
        val rtFormatter = RealtimeFormatter(context)
        sb.append(
            context.getString(
                de.talnolor.common.R.string.haf_descr_conn_trip_start,
                rtFormatter.getTimeDescription(departureStop, connection.getDate(), true)
            )
        )
            .append("; ")
        // The cancelled note is added when either the arrival or the departure at that stop is
        // cancelled.
        if (departureStop.isArrivalCancelled()
            || departureStop.isDepartureCancelled()
        ) sb.append(context.getString(de.talnolor.common.R.string.haf_descr_conn_trip_cancelled))
        sb.append(". ")

        // arrival-time and arrival location
        sb.append(
            context.getString(
                de.talnolor.common.R.string.haf_descr_conn_trip_arrival,
                rtFormatter.getTimeDescription(arrivalStop, connection.getDate(), false)
            )
        )
            .append("; ")
        if (arrivalStop.isArrivalCancelled()
            || arrivalStop.isDepartureCancelled()
        ) sb.append(context.getString(de.talnolor.common.R.string.haf_descr_conn_trip_cancelled))
        sb.append(". ")

        // Filled by the travel info view's update during setConnection; when null, both the route
        // and the travel parts are skipped.
        val routeTypes = travelInfoView!!.travelInfo

        // simplified route types
        if (routeTypes != null) {
            sb.append(routeTypes.routeDescription).append(". ")
        }

        // enumeration of products
        var first = false
        for (p in connection.getSections()) {
            val name = TextNormalizer.normalize(p.getName())
            if (name != null && "" != name) {
                if (!first) {
                    sb.append(" ")
                        .append(context.getString(de.talnolor.common.R.string.haf_descr_conn_trip_products))
                } else sb.append(",")
                sb.append(" ").append(name)
                first = true
            }
        }
        sb.append(";")

        // note if the connection is not rideable
        if (!connection.isRideable()) sb.append(" ")
            .append(context.getString(de.talnolor.common.R.string.haf_descr_conn_trip_not_rideable))

        // start of any 'internal vehicle'
        val ivIndex = ConnectionUtils.getTransferIndex(connection)
        // Only an index above 0 adds this part, so an index of 0 or -1 adds nothing.
        if (ivIndex > 0) {
            val aSec = connection.getSection(ivIndex)
            sb.append(" ")
                .append(
                    context.getString(
                        de.talnolor.common.R.string.haf_descr_conn_trip_starts_with_iv,
                        aSec.getDepartureStop().getLocation().name,
                        TextNormalizer.normalize(connection.getSection(ivIndex).getName()),
                        rtFormatter.getTimeDescription(aSec.getDepartureStop(), connection.getDate(), true)
                    )
                )
                .append("; ")
        }

        // simplified travel info
        if (routeTypes != null) {
            sb.append(routeTypes.travelDescription).append(". ")
        }

        // messages in the lower message list
        val lowerMessageAdapter = this.lowerMessageAdapter
        // Present only when setConnection received lower message texts.
        if (lowerMessageAdapter != null) {
            sb.append(lowerMessageAdapter.description).append("\n")
        }

        // ECO
        if (isEcoVisible && ecoValueText != null) {
            sb.append(
                context.getString(
                    de.talnolor.common.R.string.haf_descr_conn_trip_emissions,
                    ecoValueText.contentDescription
                )
            ).append(". ")
        }
        sb.append("\n")

        // push messages
        val pushMessageAdapter = this.pushMessageAdapter
        if (pushMessageAdapter != null) {
            sb.append(pushMessageAdapter.description).append("\n")
        }

        // messages in the upper message list
        val upperMessageAdapter = this.upperMessageAdapter
        if (upperMessageAdapter != null) {
            sb.append(upperMessageAdapter.description).append("\n")
        }
        // The non-null assertions follow a null check on the same mutable field.
        if (showTariffButton && tariffLink != null && tariffLink!!.text != null) {
            sb.append(tariffLink!!.text)
        }
        return sb
    }

    /**
     * Any content description set on this view also rebuilds the sub container's description from
     * the current state, regardless of the value passed in.
     */
    override fun setContentDescription(contentDescription: CharSequence?) {
        super.setContentDescription(contentDescription)
        val connectionSub = findViewById<View>(R.id.connview_sub_container)
        connectionSub?.contentDescription = buildContentDescription()
    }

    /**
     * All of the following must hold: the showEco attribute is set, a connection is present, its
     * emission is non-null and at least 0, and the preference is true (default true). An emission
     * of exactly 0.0 still counts as visible.
     */
    val isEcoVisible: Boolean
        get() = (showEco && connection != null && connection!!.getEcoInfo().getEmission() != null
                && connection!!.getEcoInfo().getEmission()!! >= 0.0 && PreferenceStore.instance.getBoolean(
            "TRAVEL_INFOS_SHOW_CO2_DEFAULT",
            true
        ))

    /**
     * set whether or not to display the walk infos at the start and end of the connection details.
     *
     * @param walkInfoVisible whether the walkinfos are displayed or not.
     */
    open fun setWalkInfoVisible(walkInfoVisible: Boolean) {
        // Stored so that the helper built by the next setConnection receives it too.
        this.walkInfoVisible = walkInfoVisible
        if (walkInfoStartText != null) {
            walkInfoStartText.visibility = if (walkInfoVisible) VISIBLE else GONE
        }
        if (walkInfoEndText != null) {
            walkInfoEndText.visibility = if (walkInfoVisible) VISIBLE else GONE
        }
        // The current helper is updated right away, so a connection that is already shown reflects
        // the change.
        if (connectionDetails != null) {
            connectionDetails?.walkInfoVisible = walkInfoVisible
            connectionDetails?.update()
        }
    }

    /**
     * Single line means one line with an ellipsis at the end; otherwise the line limit and
     * ellipsis are removed.
     */
    open fun setTextWalkInfosSingleLine(isSingleLine: Boolean) {
        if (isSingleLine) {
            walkInfoStartText?.let {
                walkInfoStartText.maxLines = 1
                walkInfoStartText.ellipsize = TextUtils.TruncateAt.END
            }

            walkInfoEndText?.let {
                walkInfoEndText.maxLines = 1
                walkInfoEndText.ellipsize = TextUtils.TruncateAt.END
            }
        } else {
            walkInfoStartText?.let {
                walkInfoStartText.maxLines = Int.MAX_VALUE
                walkInfoStartText.ellipsize = null
            }

            walkInfoEndText?.let {
                walkInfoEndText.maxLines = Int.MAX_VALUE
                walkInfoEndText.ellipsize = null
            }
        }
    }

    open fun setTravelInfosFixLinesCount(fixLinesCount: Int) {
        // Requires the travel info view; throws without it.
        travelInfoView!!.setFixLinesCount(fixLinesCount)
    }

    companion object {
        const val NO_FLAGS = 0
    }
    /**
     * Runs after the field initializers above, so the default flags are already set when the
     * attributes are read.
     */
    init {
        isFocusable = true
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_connection, this, true)
        // With the preference on (default true) the stub is switched to the bar graph layout;
        // otherwise the stub's own layout is used. Either way the inflated view must be a
        // ProductsView, or the cast throws.
        var stub = findViewById<ViewStub>(R.id.products)
        if (stub != null) {
            if (PreferenceStore.instance.getBoolean("OVERVIEW_SHOW_ROUTE_DIAGRAM", true)) {
                stub.layoutResource = R.layout.haf_view_bargraph_products
            }
            productsView = stub.inflate() as ProductsView
        } else {
            productsView = null
        }
        travelInfoView = findViewById(R.id.connection_travel_infos)
        firstStopText = findViewById(R.id.text_connection_first_stop)
        lastStopText = findViewById(R.id.text_connection_last_stop)
        dateText = findViewById(R.id.text_connection_date)
        sotHintText = findViewById(R.id.text_connection_id_type)
        productsText = findViewById(R.id.text_connection_products)
        dayChangeText = findViewById(R.id.text_connection_daychange)
        walkInfoStartText = findViewById(R.id.text_connection_walk_infos_start)
        walkInfoEndText = findViewById(R.id.text_connection_walk_infos_end)
        ecoValueText = findViewById(R.id.eco_value_rating)
        upperMessageList = findViewById(R.id.rt_connection_upper_message_list)
        sotIcon = findViewById(R.id.icon_sot)
        tariffDivider = findViewById(R.id.divider_connection_tariff)
        tariffButton = findViewById(R.id.button_connection_tariff)
        pushMessageList = findViewById(R.id.rt_connection_push_message_list)

        // connview_sub_container: make it focusable for screen readers
        val connectionSub = findViewById<View>(R.id.connview_sub_container)
        if (connectionSub != null) {
            ViewTagSetter(androidx.core.R.id.tag_screen_reader_focusable, Boolean::class.javaObjectType, 0, 28)
                .set(connectionSub, true)
        }

        // reading attributes
        if (attrs != null) {
            // Attribute reads are wrapped in try/finally so the TypedArray is recycled even if a
            // read throws.
            val a = getContext().theme.obtainStyledAttributes(
                attrs, R.styleable.ConnectionView, 0, 0
            )
            try {
                // The date is hidden unless showDate is set; the date view is also marked as a
                // heading and made focusable for screen readers.
                val showDate = a.getBoolean(R.styleable.ConnectionView_showDate, false)
                if (dateText != null) {
                    ViewAccessibility.setHeading(dateText, true)
                    ViewTagSetter(androidx.core.R.id.tag_screen_reader_focusable, Boolean::class.javaObjectType, 0, 28)
                        .set(dateText, true)
                    dateText.visibility = if (showDate) VISIBLE else GONE
                    // No connection exists yet here, so this sets an empty description, which also
                    // passes through the override to the sub container.
                    setContentDescription(buildContentDescription())
                }
                setTextWalkInfosSingleLine(a.getBoolean(R.styleable.ConnectionView_singleLineWalkInfos, false))
                showEco = a.getBoolean(R.styleable.ConnectionView_showEco, true)
                showTariffButton = a.getBoolean(R.styleable.ConnectionView_showTariffButtonIfAvailable, false)
                // These flags must be set before setConnection runs, because the eco, tariff and
                // walk info code reads them there.
                addDepartureToWalkInfos = a.getBoolean(R.styleable.ConnectionView_addDepartureToLineWalkInfos, true)
            } finally {
                a.recycle()
            }
        }
    }
}
