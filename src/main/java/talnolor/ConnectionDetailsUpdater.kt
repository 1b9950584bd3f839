/*
 * Refreshes the views of a connection details screen from the fragment's current connection, and
 * does nothing when no connection is set. It reads state held by the fragment and flags from
 * MainConfig, then writes visibility, texts and listeners back in one pass. The pass covers the
 * on-train or live hint, swipe refresh, the connection header, quick actions with push
 * subscription, offline and tariff hints, the message lists and the alternatives button. The
 * subscription block first stores subscriptionDisabled and subscriptionText on the fragment, and
 * the push button setup later in the same pass depends on those two values.
 */
package talnolor

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.history.History
import de.talnolor.model.JourneySection as JourneyConSection
import de.talnolor.model.RealtimeStatus
import de.talnolor.utils.DateTimeFormatter
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import kotlinx.coroutines.launch
import java.util.LinkedList

class ConnectionDetailsUpdater(val fragment: ConnectionDetailsScreen) : Runnable {

    override fun run() {
        val connection = fragment.getConnection() ?: return

        // The hint block is shown only when its container exists, the journey and its start time
        // are set, and the connection is live or carries on-train info; in every other case an
        // existing container is hidden.
        fragment.sotHintHolder?.let { sotHintHolder ->
            val container = sotHintHolder.container
            if (container != null && sotHintHolder.journey != null && sotHintHolder.journey.startTime != null && (sotHintHolder.connection.isLive() || sotHintHolder.connection.onTrainInfo != null)) {
                container.visibility = View.VISIBLE

                val header = container.findViewById<TextView>(R.id.sot_header)
                if (header != null) {
                    // On-train info takes priority, so a connection that is both live and on-train
                    // gets the on-train header.
                    if (sotHintHolder.connection.onTrainInfo != null) {
                        header.setText(R.string.haf_sot_header_ontrain)
                    } else {
                        header.setText(R.string.haf_sot_header_live)
                    }
                }
                if (sotHintHolder.journey.startTime != null) {
                    // The start time is converted into the zone from TimeZoneProvider.current()
                    // before the date and time strings are formatted and joined with ", ".
                    val localDateTime = sotHintHolder.journey.startTime.inZone(TimeZoneProvider.current())
                    container.findViewById<TextView>(R.id.sot_date).text = DateTimeFormatter.getDateString(localDateTime.date, container.context) + ", " + DateTimeFormatter.getTimeString(localDateTime.time, container.context)
                }

                // When the hint is shown, its bottom divider is always hidden.
                val divider = container.findViewById<View>(R.id.sot_divi_bot)
                if (divider != null) {
                    divider.visibility = View.GONE
                }

            } else {
                if (container != null) {
                    container.visibility = View.GONE
                }
            }
        }
        val swipeRefreshLayout = fragment.swipeRefreshLayout

        swipeRefreshLayout?.let {
            // Pull-to-refresh needs all four conditions: realtime on,
            // REFRESH_DETAIL_SCREEN_ENABLED set, an online mode other than OFFLINE, and a screen
            // that is not hybrid with tariff. A missing flag counts as false.
            val isRefreshDetailScreenEnabled = MainConfig.instance.isRealtimeEnabled() && MainConfig.instance.getBoolean("REFRESH_DETAIL_SCREEN_ENABLED", false) &&
                    MainConfig.instance.onlineMode != MainConfig.OnlineMode.OFFLINE && !fragment.isHybridWithTariff()
            it.isEnabled = isRefreshDetailScreenEnabled
        }

        val routeChangedMessageResult =
            fragment.connectionViewModel.routeChangedMessage.value
        // The header is redrawn and unhidden only when there is no route-changed message or
        // DETAILS_SWIPE_HEADER is off; when a message is present and the flag is on, this pass
        // leaves the header as it was.
        if (routeChangedMessageResult?.message == null
            || !MainConfig.instance.getBoolean("DETAILS_SWIPE_HEADER", false)
        ) {

            fragment.connectionView?.let {
                it.setConnection(
                    fragment.requestParams,
                    connection, -1, false, null,
                    "ConnectionDetailsHeaderInfo", null
                )
            }

            fragment.connectionView?.visibility = View.VISIBLE
        }

        fragment.quickActionView?.let {
            // The save button reflects whether History already holds this connection.
            val hasFavoriteJourneys = History.isStored(connection)

            it.setSaveButtonState(hasFavoriteJourneys)

            val localView = fragment.content
            // initialize PushButton
            if (MainConfig.instance.supportsPush(Int.MAX_VALUE)) {

                val moduleDouplicationBehaviour =
                    MainConfig.instance.getString("PUSH_CONSECTION_SUBSCRIPTION_INFO_TEXT", "")
                // Any setting other than exactly "POSITIVE" selects NEGATIVE, so
                // msgNoSubscriptionAvailable is true unless the config says POSITIVE.
                val msgNoSubscriptionAvailable =
                    (if (moduleDouplicationBehaviour == "POSITIVE") MainConfig.InfoTextType.POSITIVE else MainConfig.InfoTextType.NEGATIVE) ==
                            MainConfig.InfoTextType.NEGATIVE

                // 1. Prepare connection subscription
                val journeySectionsWithSubscriptionAvailable =
                    LinkedList<JourneyConSection>()
                // Indexes are collected only in POSITIVE mode, and their only reader is the final
                // else branch, which is reached only in that mode.
                val indexesJourneySectionsWithSubscriptionAvailable =
                    LinkedList<Int>()
                var numJourneySections = 0

                // Iterate connection
                for (sectionNr in 0 until connection.sectionCount) {
                    // Non-journey sections are skipped. numJourneySections counts journey
                    // sections, while the available list gets only those not yet subscribed, so
                    // the two sizes differ as soon as one journey section is subscribed.
                    if (connection.getSection(sectionNr) is JourneyConSection) {
                        numJourneySections++

                        // Add section index to list
                        if (!msgNoSubscriptionAvailable) {
                            indexesJourneySectionsWithSubscriptionAvailable.add(sectionNr)
                        }

                        // Add section to list if subscription is available
                        if (!connection.getSection(sectionNr).isSubscribed()) {
                            journeySectionsWithSubscriptionAvailable.add(connection.getSection(sectionNr) as JourneyConSection)
                        }
                    }
                }

                // Enable button
                fragment.subscriptionDisabled = false

                // Read through the negation: when ENABLE_CONSECTION_SUBSCRIPTION is off, at least
                // one journey section exists and request params are set, nothing is shown and
                // subscriptionDisabled stays false. In every other case the branches below decide.
                if (!(MainConfig.instance.getBoolean("ENABLE_CONSECTION_SUBSCRIPTION", false) ||
                            numJourneySections <= 0 || fragment.requestParams == null)
                ) {
                    // Do nothing
                } else if ((MainConfig.instance.supportsPush(1)
                            || MainConfig.instance.supportsPush(2))
                    && !((MainConfig.instance.getBoolean("PUSH_HIDE_FOR_IV_CONNECTIONS", false)
                            && ConnectionDetailsScreen.isOnlyWalkBikeOrCar(connection)
                            || numJourneySections != journeySectionsWithSubscriptionAvailable.size)
                            && fragment.requestParams != null)
                ) {
                    // Subscription not possible --> disable button
                    fragment.subscriptionDisabled = true

                    // This branch is reached when push type 1 or 2 is supported and the negated
                    // test is false. Because && binds tighter than ||, the inner test is (hide
                    // flag and walk/bike/car only) or (some journey section already subscribed),
                    // and it also requires request params. Example with push type 1 supported: two
                    // journey sections, neither subscribed, hide flag off and params set make the
                    // inner test false, so subscription is disabled here.
                    val text = localView.context.getString(R.string.haf_connection_subscription_disabled)
                    ConnectionDetailsScreen.showSubscriptionStateMessage(localView, text, R.drawable.haf_subscription_disabled)
                } else if (journeySectionsWithSubscriptionAvailable.isEmpty()) {
                    // Do nothing
                } else if (msgNoSubscriptionAvailable) {
                    // Prepare string with IDs of available journey sections

                    fun getJourneySectionsNames(journeySections: List<JourneyConSection?>?): String {

                        // Appends "name[ direction], " for each non-null section, then cuts the
                        // last two characters, so "A, B, " becomes "A, B"; with no sections the
                        // empty builder is returned as is.
                        val idsBuilder = StringBuilder()
                        var directionText = ""
                        var currentSectionJourneyDirection = ""

                        journeySections!!.filterNotNull().forEach {
                            currentSectionJourneyDirection = StringUtils.getJourneyDirection(it)
                            // A section without a direction contributes only its name; otherwise
                            // the direction label and the direction are appended, each preceded by
                            // one space.
                            directionText = if (TextUtils.isEmpty(currentSectionJourneyDirection)) {
                                ""
                            } else {
                                " " + fragment.requireContext().getString(R.string.haf_title_stationlist_direction) + " " + currentSectionJourneyDirection
                            }

                            idsBuilder.append(
                                it.name
                                        + directionText
                            ).append(", ")
                        }
                        // Remove last ", "
                        var idsStringBuilder = idsBuilder
                        if (idsStringBuilder.length >= 2) {
                            idsStringBuilder =
                                StringBuilder(
                                    idsStringBuilder.subSequence(
                                        0,
                                        idsStringBuilder.length - 2
                                    )
                                )
                        }

                        return idsStringBuilder.toString()
                    }

                    val sectionNames = getJourneySectionsNames(journeySectionsWithSubscriptionAvailable)
                    // Push not available for all journey sections
                    val text =
                        fragment.requireContext().getString(
                            R.string.haf_connection_subscription_sub_negative,
                            sectionNames
                        )
                    ConnectionDetailsScreen.showSubscriptionStateMessage(
                        localView,
                        text,
                        R.drawable.haf_subscription
                    )
                    // The stored names later decide the push button's in-sections state in step 2.
                    fragment.subscriptionText = sectionNames
                } else {
                    // Prepare string with IDs of available JourneySections
                    val currentSubscriptionsBuilder = StringBuilder()
                    // Collects the names of the journey sections that are already subscribed, in
                    // section order; unsubscribed sections add nothing.
                    for (section in indexesJourneySectionsWithSubscriptionAvailable) {
                        if (connection.getSection(section).isSubscribed()) {
                            currentSubscriptionsBuilder.append(connection.getSection(section).name).append(
                                ", "
                            )
                        }
                    }
                    // Remove last ", "
                    val currentSubscriptionsName =
                        if (currentSubscriptionsBuilder.length >= 2) {
                            StringBuilder(
                                currentSubscriptionsBuilder.subSequence(
                                    0,
                                    currentSubscriptionsBuilder.length - 2
                                )
                            ).toString()
                        } else {
                            currentSubscriptionsBuilder.toString()
                        }

                    // Push available
                    val activeSubscriptionsDescription =
                        localView.context.getString(
                            R.string.haf_connection_subscription_sub,
                            currentSubscriptionsName
                        )

                    ConnectionDetailsScreen.showSubscriptionStateMessage(
                        localView,
                        activeSubscriptionsDescription,
                        R.drawable.haf_subscription
                    )
                    fragment.subscriptionText = currentSubscriptionsName
                }
            }

            // 2. Enable Subscription button
            if (fragment.subscriptionDisabled && (!MainConfig.instance.isPushButtonForced() || ConnectionDetailsScreen.isOnlyWalkBikeOrCar(
                    connection
                ))
            ) {
                // Connection subscription not available
                it.setPushButtonUnavailable(true)
            } else {
                // Show Alarm button
                it.setPushButtonUnavailable(false)
                // subscriptionText is assigned only in the two message branches above and never
                // cleared in this pass, so a value from an earlier run still counts here.
                // Likewise, subscriptionDisabled is reset only inside the push block, so when push
                // is unsupported it keeps its earlier value.
                it.setPushButtonInSections(fragment.subscriptionText != null)

                // The coroutine runs on the fragment's lifecycle scope, so it is cancelled when
                // that lifecycle is destroyed.
                fragment.lifecycleScope.launch {
                    fragment.simpleSubscriptionMessageView()
                }

                // Hide subscription state text
                fragment.content.findViewById<View>(R.id.subscription_state_message)?.visibility =
                    View.GONE
            }
            val pushButtonListener =
                PushButtonListener(
                    fragment,
                    connection,
                    it
                )
            // Every run of this updater appends a new listener to pushListeners.
            fragment.pushListeners.add(pushButtonListener)

            // Actions are disabled when ConnectionActions reports them unavailable for this
            // connection, and the same provider, which may be null, is handed to the quick action
            // view.
            fragment.actionsProvider?.disabled = !ConnectionActions.isAvailable(connection)
            it.setActionSource(fragment.actionsProvider)
        }
        if (fragment.offlineTextView != null) {
            // offlineFlag is nullable, so on a screen that is not hybrid with tariff only an
            // explicit true shows the hint.
            val showTicketHint = fragment.isHybridWithTariff() || fragment.offlineFlag == true

            fragment.offlineTextView?.visibility = if (showTicketHint) View.VISIBLE else View.GONE
            if (showTicketHint) {
                fragment.offlineTextView?.text = StringUtils.getOfflineHintText(
                    fragment.context,
                    fragment.offlineMessage
                )
            }
        }
        // The click listener is set only while the hint is visible, and each run replaces the
        // earlier listener with a new TariffClickListener.
        ViewUtils.setVisible(fragment.content.findViewById(R.id.mvv_connection_tariff_hint), fragment.tariffHintVisible)
        if (fragment.tariffHintVisible) {
            fragment.content.findViewById<Button>(R.id.mvv_button_tarifflib)
                .setOnClickListener(TariffClickListener(fragment))
        }
        // A missing adapter counts as zero messages; this pass only ever shows the lower list and
        // never hides it.
        if (fragment.lowerMessageList != null && fragment.lowerMessageAdapter?.messageCount()?:0 > 0) {
            fragment.lowerMessageList?.visibility = View.VISIBLE
        }
        val divider =
            fragment.content.findViewById<View>(R.id.rt_upper_message_list_divider)

        // The divider follows the upper list; when there is no upper list at all, the divider is
        // left untouched.
        if (fragment.upperMessageList != null && fragment.upperMessageAdapter?.messageCount()?:0 > 0) {
            fragment.upperMessageList?.visibility = View.VISIBLE
            divider?.visibility = View.VISIBLE
        } else {
            fragment.upperMessageList?.let {
                it.visibility = View.GONE
                divider?.visibility = View.GONE
            }
        }
        val showAlternativesButtonConfig = MainConfig.instance.getInt("DETAILS_SHOW_ALTERNATIVES_BUTTON", 0)

        // Needs a screen that is not hybrid with tariff and a connection found by
        // ConnectionIndexes. Config 0 hides the button, 2 always shows it, and 1 shows it only
        // when the realtime status is neither NO_INFO nor IN_TIME; for example, config 1 with an
        // IN_TIME connection gives false.
        val showAlternativesButton = !fragment.isHybridWithTariff()
                && ConnectionIndexes.indexOf(connection) >= 0
                && (showAlternativesButtonConfig != 0
                && (showAlternativesButtonConfig == 1 && (connection.realtimeData != RealtimeStatus.NO_INFO && connection.realtimeData != RealtimeStatus.IN_TIME)
                || showAlternativesButtonConfig == 2))

        ViewUtils.setVisible(fragment.alternativesButton, showAlternativesButton)


    }
}
