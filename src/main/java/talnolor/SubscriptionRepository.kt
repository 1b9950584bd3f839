/*
 * Manages push subscriptions, channels and users on a subscription service, and maps between the
 * service's records and the app's PushAbo and PushChannel objects. Each public suspend method
 * builds one or more ServiceRequest objects with defaultRequestOptions and runs them through
 * executeRequests inherited from ResponseParser. Most methods then call checkNotEmpty and
 * checkServiceResult, pick the first response of the expected type, and require a ResultCode.OK
 * status, turning failures into ServiceException through createServiceException. loadSubscriptions
 * and saveSubscription are the two directions of the record mapping, and the weekday helpers
 * convert between bitfield strings and BooleanArray selections. The only state is the constructor
 * configuration and optionsHandlersProvider, which is queried for interval details and the baim
 * flag.
 */
package talnolor

import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.ConnectionRequestPushAbo
import de.talnolor.data.FilterPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyFilter
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.PushAbo
import de.talnolor.data.PushSchedule
import de.talnolor.model.Journey
import de.talnolor.model.Location
import de.talnolor.utils.DateTimeUtils
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Holds no mutable state of its own, so each call is independent. optionsHandlersProvider is
 * invoked with a subscription's request params wherever per-connection options are needed.
 */
class SubscriptionRepository(
    configuration: ServiceConfiguration,
    val optionsHandlersProvider: OptionsHandlersProvider,
) : ResponseParser(configuration) {
    /**
     * Turns a string of '0'/'1' characters into a weekday selection where index i is true only for
     * a literal '1'. For example, "101" is padded to "1010000" and gives [true, false, true,
     * false, false, false, false].
     */
    fun parseWeekdayBits(selectedWeekdays: String?): BooleanArray {
        // A missing string selects no day, so the result is seven falses rather than null.
        if (selectedWeekdays == null) return BooleanArray(7)
        // padEnd only lengthens the string, so input longer than seven characters yields an array
        // as long as the input.
        return selectedWeekdays.padEnd(7, '0')
            .map { it == '1' }
            .toBooleanArray()
    }

    /**
     * Deletes one subscription and reports the id echoed by the service, or null when no delete
     * response is present or its status is not OK. Unlike deleteSubscriptions, it does not throw
     * on a failed status. The id is parsed with toInt, so a non-numeric id throws
     * NumberFormatException before any request is sent.
     */
    suspend fun deleteSubscriptionItem(user: String, id: String): String? {
        val deleteRequests = executeRequests(
            ServiceRequest(
                serverRequest = SubscriptionDeleteRequest(id.toInt(), user),
                cmdId = ServiceMethod.SUBSCR_DELETE,
                reqOptions = defaultRequestOptions(),
            ),
        )
        // Skips any response that is not a delete response, so a mixed or empty result set leads
        // to the null branch below.
        val result = deleteRequests.results.firstNotNullOfOrNull { it.result as? SubscriptionDeleteResponse }
        return if (result != null && result.status.code == ResultCode.OK) {
            result.id.toString()
        } else {
            null
        }
    }

    /**
     * Sends one delete per id in a single batch and throws unless every response is a successful
     * delete. Each request gets its list index as sResponseId, so ids "12" and "40" are sent with
     * response ids "0" and "1".
     */
    suspend fun deleteSubscriptions(userId: String, subscriptionIds: Iterable<String>) {
        val deleteRequests = executeRequests(
            *subscriptionIds.mapIndexed { i, id ->
                ServiceRequest(
                    serverRequest = SubscriptionDeleteRequest(id.toInt(), userId),
                    cmdId = ServiceMethod.SUBSCR_DELETE,
                    reqOptions = defaultRequestOptions(),
                    sResponseId = i.toString(),
                )
            }.toTypedArray(),
        )

        // The empty check comes first, so a reply without results fails with "Empty result"
        // instead of passing the all-OK test below vacuously.
        checkNotEmpty(deleteRequests)
        checkServiceResult(deleteRequests)
        // every response has to be a successful delete response
        val result = deleteRequests.results.map { (it.result as? SubscriptionDeleteResponse)?.status?.code }
        // A response of another type maps to null, and null is not OK, so it fails the batch just
        // like an explicit error code.
        if (result.any { it != ResultCode.OK }) {
            throw ServiceException(-2, "Result error")
        }
    }

    /**
     * Deletes the user and returns normally only when the first response is a UserDeleteResponse
     * with code OK. A missing response, a wrong type, a null code and a non-OK code all throw the
     * same ServiceException(-2).
     */
    suspend fun deleteUser(user: String) {
        val deleteRequests = executeRequests(
            ServiceRequest(
                cmdId = ServiceMethod.SUBSCR_USER_DELETE,
                serverRequest = UserDeleteRequest(user),
                reqOptions = defaultRequestOptions(),
                sResponseId = "0",
            ),
        )
        checkNotEmpty(deleteRequests)
        checkServiceResult(deleteRequests)
        val firsntValue =
            deleteRequests.results.firstOrNull()?.result as? UserDeleteResponse
        // The let handles a present code and the elvis handles every null along the chain, so both
        // paths end in the same exception when the code is absent or not OK.
        firsntValue?.result?.code?.let {
            if (it != ResultCode.OK) throw ServiceException(-2, "Result error")
        } ?: throw ServiceException(-2, "Result error")
    }

    /**
     * Turns the daily snooze of an interval subscription on or off by resending its full interval
     * details with a new state. It returns the outcome of isUpdated, so a missing user or channel
     * throws, while any other failure or a missing update response gives false.
     */
    suspend fun updateSnooze(
        user: String,
        shouldSnooze: Boolean,
        subscription: IntervalPushAbo,
        selectedChannels: ArrayList<PushChannel>,
    ): Boolean {
        // Rebuilds the interval details from the subscription, including a pause limit if one is
        // set, because the update request carries the complete interval record.
        val intervalDetails = fetchIntervalDetails(subscription, toMonitorFlags(subscription))
        // When un-snoozing, the pause limit is removed from the outgoing details so that no pause
        // limit is sent with the reactivated subscription.
        if (!shouldSnooze) {
            intervalDetails.serviceDays.pauseLimit = null
        }
        val intervalId = subscription.id.toInt()
        val bChannels = selectedChannels.map { SubscriptionChannel(it.id) }
        // The state sent with the update is SNOOZED_TODAY when snoozing and ACTIVE otherwise.
        val channelStates = if (shouldSnooze) SubscriptionState.SNOOZED_TODAY else SubscriptionState.ACTIVE
        // Only connection-request subscriptions can report true here; for any other type
        // isBaimEnabled returns false.
        val baimEnabled = isBaimEnabled(subscription)
        val snoozeResponse = executeRequests(
            ServiceRequest(
                cmdId = ServiceMethod.SUBSCR_UPDATE,
                serverRequest = SubscriptionUpdateRequest(
                    intervalId,
                    user,
                    bChannels,
                    null,
                    intervalDetails,
                    null,
                    null,
                    baimEnabled,
                    null,
                    channelStates,
                ),
                reqOptions = defaultRequestOptions(),
            ),
        )
        checkNotEmpty(snoozeResponse)
        checkServiceResult(snoozeResponse)

        val subscriptionsResponse = snoozeResponse.results.map { it.result }
            .mapNotNull { it as? SubscriptionUpdateResponse }.firstOrNull()
        // A reply without a SubscriptionUpdateResponse counts as not updated rather than as an
        // error.
        return subscriptionsResponse?.let { isUpdated(it.status) } ?: false
    }

    /**
     * Registers a new channel for the user and returns it as a PushChannel parsed from the create
     * response. The OS is always ChannelOs.ANDROID, and every mode must map to a ChannelFeature,
     * otherwise toChannelFeatures throws IllegalArgumentException before the request is sent.
     */
    suspend fun createChannel(
        userId: String,
        keyHash: String,
        modes: ArrayList<PushChannel.Feature>,
        name: String,
        featureId: String?,
    ): PushChannel {
        val createChannelContent = ChannelCreateRequest(
            ChannelOs.ANDROID,
            userId,
            toChannelFeatures(modes),
            keyHash,
            name,
        )
        // With a featureId, the attribute list is replaced by a single CUSTOMER_TYPE attribute
        // carrying it. Without one, the request keeps whatever attributes ChannelCreateRequest
        // starts with.
        featureId?.let {
            createChannelContent.attributes = listOf(ChannelAttribute(ChannelAttributeType.CUSTOMER_TYPE, it))
        }

        // No explicit checks follow because parseSubscriptionResult runs checkNotEmpty and
        // checkServiceResult itself.
        val createChannelResponse = executeRequests(
            ServiceRequest(
                serverRequest = createChannelContent,
                cmdId = ServiceMethod.SUBSCR_CHANNEL_CREATE,
                reqOptions = defaultRequestOptions(),
                sResponseId = "0",
            ),
        )

        return parseSubscriptionResult(createChannelResponse)
    }

    /**
     * Deletes a channel and reports whether the service answered OK. A reply without a
     * ChannelDeleteResponse, or one without a status code, throws instead of returning false.
     */
    suspend fun deleteChannel(keyHash: String, userId: String): Boolean {
        val uid = ChannelDeleteRequest(userId, keyHash)
        val deleteChannelResponse = executeRequests(
            ServiceRequest(
                cmdId = ServiceMethod.SUBSCR_CHANNEL_DELETE,
                serverRequest = uid,
                reqOptions = defaultRequestOptions(),
                sResponseId = "0",
            ),
        )

        checkNotEmpty(deleteChannelResponse)
        checkServiceResult(deleteChannelResponse)
        val response = deleteChannelResponse.results.firstOrNull()
        // The cast fails for both a missing first result and a different response type, so both
        // paths end in the same "Invalid result" exception.
        val deleteResult = (response?.result as? ChannelDeleteResponse) ?: throw ServiceException(-2, "Invalid result")
        // The return inside let leaves the method; the elvis only runs when status or code is
        // null.
        deleteResult.status?.code?.let {
            return it == ResultCode.OK
        } ?: throw ServiceException(-2, "Invalid result")
    }

    /**
     * Pushes the channel's current fields to the service and returns the channel as the service
     * stored it. A non-OK status throws "Result error" inside parseSubscriptionResult.
     */
    suspend fun updateChannel(
        userId: String,
        subscription: PushChannel,
    ): PushChannel {
        val channel = buildChannelUpdateRequest(userId, subscription)
        val updateResponse = executeRequests(channel)
        checkNotEmpty(updateResponse)
        checkServiceResult(updateResponse)
        return parseSubscriptionResult(updateResponse)
    }

    /**
     * Sends the same request as updateChannel but reports only success as a boolean. isUpdated
     * throws for a missing user or channel, while other failures and a missing update response
     * give false.
     */
    suspend fun updateChannelFlag(userId: String, subscription: PushChannel): Boolean {
        val channel = buildChannelUpdateRequest(userId, subscription)
        val updateResponse = executeRequests(channel)
        checkNotEmpty(updateResponse)
        checkServiceResult(updateResponse)
        return updateResponse.results.map { it.result }.mapNotNull { it as? ChannelUpdateResponse }.firstOrNull()
            ?.let { isUpdated(it.status) } ?: false
    }

    /** Whether an update's status is OK; a missing user or channel throws, other failures answer false. */
    private fun isUpdated(status: SubscrResult): Boolean {
        if (status.code != ResultCode.OK &&
            (status.error == ResultError.NO_SUCH_CHANNEL || status.error == ResultError.NO_SUCH_USER)
        ) {
            throw createServiceException(status, "Result error")
        }
        return status.code == ResultCode.OK
    }

    /**
     * Loads full records for the given subscription ids in one batch and returns them with each
     * record's channel reference. Any details response with a non-OK status aborts the whole load
     * with an exception. Records that match no supported type are left out of the subscription
     * list, but their channel reference is still collected.
     */
    suspend fun loadSubscriptions(
        user: String,
        subscriptionIds: List<String>,
        channelId: String,
    ): SubscriptionLoadResult {
        val subscriptions = ArrayList<PushAbo>()
        val subscrRequests = ArrayList<ServiceRequest>()
        // A search request is placed first in the same batch. Its response is not a details
        // response, so the filter below drops it from the mapping.
        subscrRequests.add(
            ServiceRequest(
                serverRequest = SubscriptionSearchRequest(user),
                cmdId = ServiceMethod.SUBSCR_SEARCH,
                reqOptions = defaultRequestOptions(),
            ),
        )
        // Each id must be numeric because it is converted with toInt, which throws
        // NumberFormatException otherwise.
        subscriptionIds.forEach {
            val subscrId = it.toInt()
            subscrRequests.add(
                ServiceRequest(
                    serverRequest = SubscriptionDetailsRequest(subscrId, user, channelId),
                    cmdId = ServiceMethod.SUBSCR_DETAILS,
                    reqOptions = defaultRequestOptions(),
                ),
            )
        }
        val details = executeRequests(*subscrRequests.toTypedArray())
        checkNotEmpty(details)
        checkServiceResult(details)
        val validResult = details.results.mapNotNull { it.result as? SubscriptionDetailsResponse }
        val channelSubscriptions = ArrayList<ChannelSubscription>()
        // Responses are handled in result order, so the output lists follow the order in which the
        // service returned the details.
        validResult.forEach { response ->
            if (response.status.code != ResultCode.OK) {
                throw createServiceException(response.status, "Result error")
            }
            val abo = response.details
            val data: PushAbo? = if (abo != null) {
                val connectionData = abo.connection
                val intervalData = abo.interval
                val journeyData = abo.journey
                val filterData = abo.filter
                // The record type is chosen by the first non-null section in this order:
                // connection, interval, journey, filter. A record with several sections is treated
                // as the first of them.
                val aboData: PushAbo? = when {
                    connectionData != null -> {
                        // The connection parameters are rebuilt from the reconstruction key alone.
                        // The connection object itself starts from ConnectionDefaults.empty.
                        val params = ConnectionRequestParams.fromReconstructionKey(connectionData.reconstructionKey)
                        ConnectionPushAbo(ConnectionDefaults.empty, params).apply {
                            selectedWeekdays = parseSelectedWeekdays(connectionData.serviceDays)
                            addMonitorFlags(joinMonitorFlags(connectionData.monitorFlags))
                            connectionData.notifyOptions?.let { applyNotifyOptions(this, it) }
                        }
                    }

                    intervalData != null -> {
                        val startLocation = LocationConverter.toLocation(intervalData.start, null)
                        val targetLocation = LocationConverter.toLocation(intervalData.destination, null)
                        // The via array always has ViaConfig.CONNECTION.maxCount slots. Vias
                        // beyond that count are dropped and unused slots stay null, so two vias
                        // with a maximum of three give [via0, via1, null].
                        val viaLocations: Array<Location?> =
                            arrayOfNulls(ViaConfig.CONNECTION.maxCount)
                        (0 until ViaConfig.CONNECTION.maxCount).forEach { i ->
                            if (i < intervalData.viaLocations.size) {
                                val location = intervalData.viaLocations[i]
                                viaLocations[i] = LocationConverter.toLocation(location, null)
                            }
                        }
                        // The request date and time combine the first service day with the
                        // interval begin time.
                        val requestDateTime =
                            DateParser.parseDateTime(intervalData.serviceDays.beginDate, intervalData.intervalBegin)
                        val connBuilder = ConnectionRequestParams.Builder(null)
                        connBuilder.setStart(startLocation)
                        connBuilder.target = targetLocation
                        connBuilder.setVia(viaLocations.copyOf(viaLocations.size).toList())
                        connBuilder.setDateTime(requestDateTime)
                        connBuilder.filterFlags = intervalData.filterFlags
                        val calculateTrainsMappings = ArrayList<JourneyFilter>()
                        intervalData.journeyFilters.forEach { mapping ->
                            calculateTrainsMappings.add(
                                JourneyFilter(
                                    mapping.index,
                                    mapping.type.toString(),
                                    mapping.mode.toString(),
                                    mapping.value,
                                    mapping.meta,
                                ),
                            )
                        }
                        connBuilder.pushJourneyFilters = calculateTrainsMappings
                        val connection = connBuilder.build()
                        IntervalPushAbo(connection).apply {
                            // Interval weekdays come as a direct seven-character string, unlike
                            // the connection and journey cases, which count the bitfield with
                            // parseSelectedWeekdays.
                            selectedWeekdays = parseWeekdayBits(intervalData.serviceDays.weekdays)
                            addMonitorFlags(joinMonitorFlags(intervalData.monitorFlags))
                            // End date and pause limit are only set when present, so the abo keeps
                            // its own defaults for them otherwise.
                            intervalData.serviceDays.endDate?.let { setEndDate(DateParser.parseDate(it)) }
                            intervalData.serviceDays.pauseLimit?.let { setPauseLimit(PauseLimitParser.parse(it)) }
                            intervalData.notifyOptions?.let { applyNotifyOptions(this, it) }
                        }
                    }

                    // A journey abo starts from an empty Journey and is filled only through the
                    // setters below with the stored id, times and locations.
                    journeyData != null -> {
                        val journey = Journey(null, null, null, null, emptyList())
                        JourneyPushAbo(journey).apply {
                            setJourneyId(journeyData.journeyId)
                            // The departure time is set to null when the time string is absent or
                            // DateParser.parseTime returns null. Otherwise it is paired with the
                            // first service day.
                            val scheduledDepartureTime = journeyData.departureTime?.let { timeString ->
                                DateParser.parseTime(timeString)?.time?.let { time ->
                                    CalendarDateTime(DateParser.parseDate(journeyData.serviceDays.beginDate), time)
                                }
                            }
                            setJourneyDepartureTime(scheduledDepartureTime)
                            journeyData.departureLocation?.let {
                                setJourneyDepartureLocation(LocationConverter.toLocation(it, null))
                            }
                            val arrivalDate = journeyData.serviceDays.beginDate
                            val arrivalTime = journeyData.arrivalTime
                            // The arrival string is handed to parseDateTime as received, together
                            // with the same begin date used for the departure.
                            DebugChecks.verify(arrivalTime) { "arrival time must not be null" }
                            setJourneyArrivalTime(DateParser.parseDateTime(arrivalDate, arrivalTime))
                            journeyData.arrivalLocation?.let {
                                setJourneyArrivalLocation(LocationConverter.toLocation(it, null))
                            }
                            selectedWeekdays = parseSelectedWeekdays(journeyData.serviceDays)
                            addMonitorFlags(joinMonitorFlags(journeyData.monitorFlags))
                            journeyData.notifyOptions?.let { applyNotifyOptions(this, it) }
                        }
                    }

                    // Only filter records that contain a PID filter become a FilterPushAbo; any
                    // other filter record yields null and is skipped.
                    filterData != null -> {
                        if (filterData.filters.any { it.type == JourneyFilterType.PID }) {
                            FilterPushAbo(0).apply {
                                filterData.serviceDays?.let {
                                    endDate = it.endDate?.let { date ->
                                        DateParser.parseDate(
                                            date,
                                        )
                                    }
                                    selectedWeekdays = parseWeekdayBits(it.weekdays)
                                    // Begin and end times are read only as a pair, and they are
                                    // stored in the stopLocation and destinationLocation fields
                                    // that saveSubscription reads back for the same times.
                                    if (it.beginTime != null && it.endTime != null) {
                                        stopLocation =
                                            it.beginTime?.let { time -> DateParser.parseTime(time) }
                                        destinationLocation =
                                            it.endTime?.let { time -> DateParser.parseTime(time) }
                                    }
                                }
                                // Only the value of the first PID filter is kept; any further PID
                                // filters are ignored.
                                filterOptions =
                                    filterData.filters.firstOrNull { it.type == JourneyFilterType.PID }
                                        ?.value
                            }
                        } else {
                            null
                        }
                    }

                    else -> null
                }
                // Id, status, channel ids and the baim flag are applied after the type-specific
                // setup, so they are filled the same way for every abo type.
                aboData?.apply {
                    id = abo.id.toString()
                    // Any service state not listed here, including one the enum may gain later,
                    // becomes PushAbo.Status.NONE.
                    status = when (abo.state) {
                        SubscriptionState.ACTIVE -> PushAbo.Status.ACTIVE
                        SubscriptionState.DEACTIVATED_BY_USER -> PushAbo.Status.DEACTIVATED_BY_USER
                        SubscriptionState.END_OF_MONITORING -> PushAbo.Status.END_OF_MONITORING
                        SubscriptionState.EXPIRED -> PushAbo.Status.EXPIRED
                        SubscriptionState.INVALID -> PushAbo.Status.INVALID
                        SubscriptionState.MONITORING -> PushAbo.Status.MONITORING
                        SubscriptionState.NOT_MATCHING -> PushAbo.Status.NOT_MATCHING
                        SubscriptionState.SNOOZED_TODAY -> PushAbo.Status.SNOOZED_TODAY
                        else -> PushAbo.Status.NONE
                    }
                    setSubscribedChannelIds(abo.channels.map { c -> c.id }.toMutableList())
                    val isBaimEnabled = abo.baimEnabled
                    // The baim flag is only ever set to true and only on connection-request abos,
                    // so a false flag leaves the abo's default untouched.
                    if (isBaimEnabled && this is ConnectionRequestPushAbo) setBaimEnabled(true)
                }
            } else {
                null
            }
            data?.let { subscriptions.add(it) }
            // The reference is taken from the raw record, not from the mapped abo, so unsupported
            // record types still contribute a ChannelSubscription.
            abo?.channelReference?.let { reference ->
                ChannelSubscription().apply {
                    this.channelId = reference.channelId
                    this.subscriptionId = abo.id.toString()
                }
            }?.let { channelSubscription ->
                channelSubscriptions.add(channelSubscription)
            }
        }

        // ResponseInfo is built from the whole batch, including the search response.
        return SubscriptionLoadResult(subscriptions, channelSubscriptions, ResponseInfo(details))
    }

    /**
     * Creates a subscription that refers to an existing channel by id and carries the key hash as
     * its only channel entry. No connection, interval, journey or filter data is sent. extractId
     * returns the new id or throws.
     */
    suspend fun createSubscription(
        userId: String,
        keyHash: String,
        channelId: String,
    ): String {
        val id = ChannelReference(channelId)
        val serverRequests = listOf(
            SubscriptionChannel(
                keyHash,
            ),
        )
        val subscritpionRequestResponse = executeRequests(
            ServiceRequest(
                cmdId = ServiceMethod.SUBSCR_CREATE,
                serverRequest = SubscriptionCreateRequest(
                    userId,
                    serverRequests,
                    null,
                    null,
                    null,
                    id,
                    null,
                    false,
                    null,
                ),
                reqOptions = defaultRequestOptions(),
            ),
        )

        return extractId(subscritpionRequestResponse)
    }

    /**
     * Stores a PushAbo on the service for the given user id and returns the subscription id the
     * service reports. It updates when the abo already has an id and creates otherwise. Exactly
     * one of the four payloads below is filled, depending on the abo's type, and unsupported types
     * throw PushException before any request is sent.
     */
    suspend fun saveSubscription(
        id: String,
        subscription: PushAbo,
        selectedChannels: ArrayList<PushChannel>,
    ): String {
        var intervalDetails: IntervalDetails? = null
        var connectionSubscription: ConnectionSubscription? = null
        var journeySubscription: JourneySubscription? = null
        var filterSubscription: FilterSubscription? = null
        when (subscription) {
            is IntervalPushAbo -> {
                // Interval abos reuse the same details builder as updateSnooze, so both send an
                // identical interval record.
                intervalDetails = fetchIntervalDetails(subscription, toMonitorFlags(subscription))
            }

            is JourneyPushAbo -> {
                val monitorFlags = toMonitorFlags(subscription)
                val notifyOptions = buildNotifyOptions(subscription)
                val departureTime = subscription.journeyDepartureTime
                    ?: throw IllegalArgumentException("departure time must not be null")
                // The service days start on the departure date. Without a repetition, the end date
                // equals the begin date, so the subscription covers that single day.
                val serviceDays = ServiceDays(DateFormatter.formatDate(departureTime.date), null, null)
                // With a repetition, the bitfield is built by buildSelectedWeekdays, which throws
                // PushException when the timetable data or the weekday selection is missing.
                if (subscription.isRepetitionSet) {
                    serviceDays.endDate = subscription.timetableEnd?.let { DateFormatter.formatDate(it) }
                    serviceDays.bitfield = buildSelectedWeekdays(subscription)
                } else {
                    serviceDays.endDate = DateFormatter.formatDate(departureTime.date)
                }
                // The arrival is stored relative to the departure date. Departing on one day and
                // arriving at 00:30 the next gives dayOffset 1.
                val arrivalTime = subscription.journeyArrivalTime?.let {
                    RelativeTime(it.time, DateMath.daysBetween(departureTime.date, it.date))
                }
                val journeyHandle = subscription.journey.handle?.data
                    ?: throw IllegalArgumentException("journey handle data is required")
                val departureLocation =
                    subscription.journeyDepartureLocation?.let { LocationConverter.toHci(it) }
                val departureTimeText = DateFormatter.formatTime(departureTime.time, true)
                // a day offset of 1 to 99 is written as two-digit prefix in front of the time
                val arrivalTimeText = arrivalTime?.let {
                    // With dayOffset 1 the text becomes "01" followed by the formatted time. An
                    // offset of 0, a negative offset or one above 99 adds no prefix.
                    val dayOffset = it.dayOffset
                    (if (dayOffset in 1..99) dayOffset.toString().padStart(2, '0') else "") +
                        DateFormatter.formatTime(it.time, true)
                }
                val arrivalLocation =
                    subscription.journeyArrivalLocation?.let { LocationConverter.toHci(it) }
                journeySubscription = JourneySubscription(
                    serviceDays,
                    journeyHandle,
                    arrivalLocation,
                    departureLocation,
                    notifyOptions,
                    monitorFlags,
                    arrivalTimeText,
                    departureTimeText,
                )
            }

            is ConnectionPushAbo -> {
                val monitorFlags = toMonitorFlags(subscription)
                val notifyOptions = buildNotifyOptions(subscription)
                val connectionDate = subscription.reqParams.dateTime
                    ?: throw IllegalArgumentException("connection date must not be null")
                // Service days follow the same single-day versus repetition rule as in the journey
                // case, using the connection's request date.
                val serviceDays = ServiceDays(DateFormatter.formatDate(connectionDate.date), null, null)
                if (subscription.isRepetitionSet) {
                    serviceDays.endDate = subscription.timetableEnd?.let { DateFormatter.formatDate(it) }
                    serviceDays.bitfield = buildSelectedWeekdays(subscription)
                } else {
                    serviceDays.endDate = DateFormatter.formatDate(connectionDate.date)
                }
                // The reconstruction key is what loadSubscriptions later uses to rebuild the
                // connection, so it is required here.
                val reconstructionKey = subscription.connection.reconstructionKey
                    ?: throw IllegalArgumentException("reconstruction key must not be null")
                connectionSubscription = ConnectionSubscription(serviceDays, reconstructionKey, notifyOptions, monitorFlags)
            }

            is FilterPushAbo -> {
                // Filter abos are always sent as one including PID filter, with the stored
                // filterOptions as its value.
                val filter = ServiceJourneyFilter(JourneyFilterType.PID, JourneyFilterMode.INC, subscription.filterOptions)
                val serviceDays = ServiceDays(
                    DateFormatter.formatDate(DateTimeUtils.nowAsSystemDateTime().date),
                    null,
                    toWeekdayString(subscription.selectedWeekdays),
                )
                // The end time is only written when a begin time exists, which matches the load
                // side, where both times are needed together.
                subscription.stopLocation?.let { begin ->
                    serviceDays.beginTime = DateFormatter.formatTime(begin.time, false)
                    subscription.destinationLocation?.let { end ->
                        serviceDays.endTime = DateFormatter.formatTime(end.time, false)
                    }
                }
                filterSubscription = FilterSubscription(listOf(filter), serviceDays)
            }

            else -> throw PushException("Push Type not Supported", null)
        }

        val bChannels = selectedChannels.map {
            SubscriptionChannel(
                it.id,
            )
        }
        // Connection abos send 0 with a repetition and 1 without one, interval abos always send 0,
        // and the other types send no flag.
        val repetitionFlag: Int? = when (subscription) {
            is ConnectionPushAbo -> if (subscription.isRepetitionSet) 0 else 1
            is IntervalPushAbo -> 0
            else -> null
        }
        // The id is parsed with toInt in the update branch, so a non-numeric non-empty id throws
        // NumberFormatException.
        val serviceRequest = if (subscription.id != "") {
            val subscriptionId = subscription.id.toInt()
            ServiceRequest(
                cmdId = ServiceMethod.SUBSCR_UPDATE,
                serverRequest = SubscriptionUpdateRequest(
                    subscriptionId,
                    id,
                    bChannels,
                    connectionSubscription,
                    intervalDetails,
                    journeySubscription,
                    filterSubscription,
                    isBaimEnabled(subscription),
                    repetitionFlag,
                    null,
                ),
            )
        } else {
            // The argument order differs from the update request: the sixth slot, which
            // createSubscription fills with a ChannelReference, is null here, and the filter
            // payload follows it.
            ServiceRequest(
                cmdId = ServiceMethod.SUBSCR_CREATE,
                serverRequest = SubscriptionCreateRequest(
                    id,
                    bChannels,
                    connectionSubscription,
                    intervalDetails,
                    journeySubscription,
                    null,
                    filterSubscription,
                    isBaimEnabled(subscription),
                    repetitionFlag,
                ),
            )
        }
        // Neither request above sets options in its constructor, so they are assigned here before
        // execution.
        serviceRequest.reqOptions = defaultRequestOptions()
        val saveResponse = executeRequests(serviceRequest)
        return extractId(saveResponse)
    }

    /**
     * Converts a PushChannel into a ready-to-send channel update request. Attribute types and the
     * OS are matched by name against the service enums' value fields, and any name without a match
     * throws IllegalArgumentException. The same request serves updateChannel and
     * updateChannelFlag.
     */
    fun buildChannelUpdateRequest(
        userId: String,
        subscription: PushChannel,
    ) = SubscriptionChannel(
        subscription.id,
        subscription
            .attributes
            .map { attribute ->
                val typeName = attribute.type.name
                val type = ChannelAttributeType.entries.firstOrNull { it.value == typeName }
                    ?: throw IllegalArgumentException("Illegal value: $typeName")
                ChannelAttribute(type, attribute.value)
            },
        toChannelFeatures(subscription.features),
        subscription.enabled,
        subscription.name,
        subscription.token,
        subscription.clientKey,
        subscription.os.name.let { osName ->
            ChannelOs.entries.firstOrNull { it.value == osName }
                ?: throw IllegalArgumentException("Illegal value: $osName")
        },
    )
        .let { bc ->
            ChannelUpdateRequest(userId, bc)
        }
        .let { postUpdateRequest ->
            ServiceRequest(
                cmdId = ServiceMethod.SUBSCR_CHANNEL_UPDATE,
                serverRequest = postUpdateRequest,
                reqOptions = defaultRequestOptions(),
                sResponseId = "0",
            )
        }

    // counts every selected day of the bitfield per weekday, starting at the weekday of the begin date
    fun parseSelectedWeekdays(serviceDays: ServiceDays): BooleanArray {
        // Tallies, per weekday, how many '1' positions the bitfield has on that weekday. Position
        // 0 falls on the weekday of the begin date and each later position moves one day forward.
        val selection = IntArray(7)
        // The weekday index of the begin date shifts every position, so the same bitfield gives
        // different weekdays for different begin dates.
        val currentWeekdayIndex = WeekdayUtils.weekdayIndex(DateParser.parseDate(serviceDays.beginDate))
        val bitfield = serviceDays.bitfield
        val length = bitfield?.length ?: 0
        for (i in 0 until length) {
            // With a begin weekday index of 2 and the bitfield "1000000100", positions 0 and 7
            // both map to index 2, so that weekday counts 2.
            val index = (i + currentWeekdayIndex) % 7
            if (bitfield
                    ?.getOrNull(i) == '1'
            ) {
                selection[index]++
            }
        }
        // A weekday is selected only when it was marked more than once. In the example above,
        // index 2 becomes true, while a day marked a single time stays false.
        return selection.map { it > 1 }.toBooleanArray()
    }

    /**
     * Renders each flag with toString and joins the results with commas, so [A, B] gives "A,B" and
     * an empty list gives "".
     */
    fun joinMonitorFlags(monitorFlags: List<*>) =
        monitorFlags.joinToString(",") { it.toString() }

    /**
     * Collects the ids of every subscription the user has. The order is connection, interval,
     * journey, filter and then region ids, without removing duplicates.
     */
    suspend fun loadSubscriptionIds(user: String): ArrayList<String> {
        val registerResponse = executeRequests(
            ServiceRequest(
                cmdId = ServiceMethod.SUBSCR_SEARCH,
                serverRequest = SubscriptionSearchRequest(user),
                reqOptions = defaultRequestOptions(),
                sResponseId = "0",
            ),
        )

        checkNotEmpty(registerResponse)
        checkServiceResult(registerResponse)
        val subscrSearchResponse = registerResponse.results
            .map { it.result }
            .mapNotNull { it as? SubscriptionSearchResponse }
            .firstOrNull() ?: throw ServiceException(-2, "Invalid result")
        subscrSearchResponse.status.code.let {
            if (it != ResultCode.OK) {
                throw createServiceException(subscrSearchResponse.status, "Result error")
            }
        }
        val subscrIds = ArrayList<String>()
        // Region ids are listed too, although loadSubscriptions maps no region record to an abo.
        subscrIds.addAll(subscrSearchResponse.connectionSubscriptions.map { node_id -> node_id.id.toString() })
        subscrIds.addAll(subscrSearchResponse.intervalSubscriptions.map { stop_id -> stop_id.id.toString() })
        subscrIds.addAll(subscrSearchResponse.journeySubscriptions.map { stop_id -> stop_id.id.toString() })
        subscrIds.addAll(subscrSearchResponse.filterSubscriptions.map { stop_id -> stop_id.id.toString() })
        subscrIds.addAll(subscrSearchResponse.regionSubscriptions.map { id -> id.id.toString() })
        return subscrIds
    }

    /**
     * Loads the user's channels as PushChannel objects. A non-OK status throws, while missing
     * details or a missing channel list yields an empty list.
     */
    suspend fun loadUserDetails(user: String): List<PushChannel> {
        val registerResponse = executeRequests(
            ServiceRequest(
                cmdId = ServiceMethod.SUBSCR_USER_DETAILS,
                serverRequest = UserDetailsRequest(user),
                reqOptions = defaultRequestOptions(),
                sResponseId = "0",
            ),
        )
        checkNotEmpty(registerResponse)
        checkServiceResult(registerResponse)
        val subscrDetailsResponse = registerResponse.results.firstOrNull()
            ?.result
            ?.let { it as? UserDetailsResponse }
            ?: throw ServiceException(-2, "Invalid result")
        subscrDetailsResponse.status.code.let {
            if (it != ResultCode.OK) {
                throw createServiceException(subscrDetailsResponse.status, "Result error")
            }
        }
        return subscrDetailsResponse.details
            ?.channels
            ?.let { channels ->
                channels.map { channel ->
                    channel.toSubscription()
                }.toMutableList()
            } ?: ArrayList()
    }

    /**
     * Asks the service to create a user and returns the new user id. extractString throws unless
     * the first response is a UserCreateResponse with status OK.
     */
    suspend fun createUser(): String {
        val channelResponse = executeRequests(
            ServiceRequest(
                cmdId = ServiceMethod.SUBSCR_USER_CREATE,
                serverRequest = UserCreateRequest(null),
                reqOptions = defaultRequestOptions(),
                sResponseId = "0",
            ),
        )
        checkNotEmpty(channelResponse)
        checkServiceResult(channelResponse)
        return extractString(channelResponse)
    }

    /**
     * Sends a user update and returns the user id from the reply. No explicit checks run before
     * extractString, which throws "Invalid result" when the reply has no results or an unexpected
     * type.
     */
    suspend fun updateUser(userId: String): String {
        val channelResponse = executeRequests(
            ServiceRequest(
                cmdId = ServiceMethod.SUBSCR_USER_UPDATE,
                serverRequest = UserUpdateRequest(userId),
                reqOptions = defaultRequestOptions(),
                sResponseId = "0",
            ),
        )
        return extractString(channelResponse)
    }

    /**
     * Builds the interval record sent when saving or snoozing an interval subscription. Service
     * days depend on the repetition setting. Locations, via entries and journey filters come from
     * the request that IntervalRequestBuilder builds from the abo's connection parameters and
     * options.
     */
    suspend fun fetchIntervalDetails(
        subscription: IntervalPushAbo,
        monitorFlags: List<MonitorFlag>,
    ): IntervalDetails {
        val filterOptions: ServiceDays
        // A repeating interval starts today with the selected weekdays as a string and has no end
        // date. A one-off interval uses its connection date as both begin and end.
        if (subscription.isRepetitionSet) {
            val today = DateTimeUtils.nowAsSystemDateTime().date
            filterOptions = ServiceDays(
                DateFormatter.formatDate(today),
                null,
                toWeekdayString(subscription.selectedWeekdays),
            )
        } else {
            val reqParams =
                subscription.reqParams.dateTime ?: throw IllegalArgumentException(
                    "connection date must not be null",
                )
            filterOptions = ServiceDays(
                DateFormatter.formatDate(reqParams.date),
                DateFormatter.formatDate(
                    reqParams.date,
                ),
                null,
            )
        }
        // The pause limit is converted into the system default time zone and sent as that local
        // date-time's toString form, or null when unset.
        filterOptions.pauseLimit = subscription.pauseLimit?.let {
            it.toLocalDateTime(TimeZone.currentSystemDefault()).toString()
        }
        val connReqParams =
            ConnectionRequestMapper.toConnectionRequest(subscription.reqParams)
        val options = optionsHandlersProvider(subscription.reqParams)
        val job = IntervalRequestBuilder(connReqParams, options)

        val niteneryResponse = job.build()

        // Only the first departure and the first arrival location are used, so an empty list here
        // throws.
        val stopLocation = niteneryResponse.departureLocations[0]
        val destinationLocation = niteneryResponse.arrivalLocations[0]
        val filterFlags = subscription.reqParams.filterFlags

        // The interval begin time is formatted with formatTime; the variable name says date, but
        // it holds a time.
        val date = DateFormatter.formatTime(subscription.intervalBegin, true)
        val stopEvaIds = niteneryResponse.viaEntries.map { it.location }
        val destEvaIds = niteneryResponse.journeyFilters
        return IntervalDetails(
            stopLocation,
            destinationLocation,
            filterOptions,
            filterFlags,
            date,
            destEvaIds,
            monitorFlags,
            stopEvaIds,
        )
    }

    /**
     * Only connection-request abos can have baim enabled; the answer comes from the options built
     * for their request params. Every other type returns false.
     */
    suspend fun isBaimEnabled(connection: PushAbo): Boolean {
        return if (connection is ConnectionRequestPushAbo) {
            val options = optionsHandlersProvider(connection.reqParams)
            options.isBaimEnabled
        } else {
            false
        }
    }

    /**
     * Reads a created or updated channel from the first result. A non-OK status leaves the channel
     * null, which makes toSubscription throw "Result error", and any other response type throws
     * "Invalid result".
     */
    fun parseSubscriptionResult(result: ServiceResult): PushChannel {
        checkNotEmpty(result)
        checkServiceResult(result)
        val resultValue = result.results.firstOrNull()
        val channel = when (val value = resultValue?.result) {
            is ChannelCreateResponse -> {
                value.takeIf { it.status.code == ResultCode.OK }?.channel
            }

            is ChannelUpdateResponse -> {
                value.takeIf { it.status.code == ResultCode.OK }?.channel
            }

            else -> throw ServiceException(-2, "Invalid result")
        }
        return channel.toSubscription()
    }

    /**
     * Any exception from verifyResult is replaced by ServiceException(-2, "Service error"), so
     * callers see one code and the original exception is not attached.
     */
    fun checkServiceResult(result: ServiceResult) {
        try {
            verifyResult(result)
        } catch (e: Exception) {
            throw ServiceException(-2, "Service error")
        }
    }

    companion object {
        /**
         * Upper-cases each flag name and matches it against MonitorFlag values, so "delay" and
         * "DELAY" map to the same entry. An unknown name throws IllegalArgumentException, and null
         * flags give an empty list.
         */
        fun toMonitorFlags(connection: PushAbo): List<MonitorFlag> =
            connection.monitorFlags?.map { flag ->
                val value = flag.uppercase()
                MonitorFlag.entries.firstOrNull { it.value == value }
                    ?: throw IllegalArgumentException("Illegal value: $value")
            } ?: emptyList()

        /**
         * A departure-without-realtime value of -1 is sent as null, so -1 stands for unset on the
         * wire.
         */
        fun buildNotifyOptions(connection: PushAbo): NotifyOptions {
            val departureWithoutRealtime = connection.notifyDepartureWithoutRTMin
            return NotifyOptions(
                connection.notifyInitialDelay,
                connection.notifyLeadTime,
                departureWithoutRealtime.takeIf { it != -1 },
            )
        }

        /**
         * Missing options fall back to a lead time of 20, an initial delay of 5, and -1 for
         * departure without realtime. The last is the inverse of buildNotifyOptions, so null
         * round-trips to -1 and back.
         */
        fun applyNotifyOptions(connection: PushAbo, options: NotifyOptions) {
            connection.setNotifyLeadTime(options.leadTime ?: 20)
            connection.setNotifyInitialDelay(options.initialDelay ?: 5)
            connection.setNotifyDepartureWithoutRTMin(options.departureWithoutRtMin ?: -1)
        }

        // combines the selectable days of the timetable with the selected weekdays, starting at the subscription start
        fun buildSelectedWeekdays(schedule: PushSchedule): String {
            // Each missing input throws a PushException naming it, and an abo that is not a
            // PushAbo fails the selected-weekdays step.
            val bitfield =
                schedule.selectableWeekdaysBitfield ?: throw PushException("Bitfield not available", null)
            val beginDate = schedule.timetableBegin ?: throw PushException("TimetableBegin not available", null)
            val selectedWeekdays =
                (schedule as? PushAbo)
                    ?.selectedWeekdays ?: throw PushException("SelectedWeekdays not available", null)
            // Days already passed since the timetable begin are skipped. Without an abo start
            // date, counting starts from today.
            val firstDayIndex = DateMath.daysBetween(
                beginDate,
                schedule.aboStartDate ?: DateTimeUtils.nowAsSystemDateTime().date,
            )
            // With a firstDayIndex of 2 and a bitfield of size 10, the result has 8 characters,
            // and character k combines bitfield[k+2] with the weekday at offset k+2 from the begin
            // date. If firstDayIndex is not below the size, the result is "".
            return (firstDayIndex until bitfield.size).map { i ->
                val dayOfWeek =
                    (WeekdayUtils.weekdayIndex(beginDate) + i) % 7
                bitfield[i] && selectedWeekdays[dayOfWeek]
            }.toBooleanArray().joinToString("") { if (it) "1" else "0" }
        }

        // encodes each weekday as '1' or '0'
        fun toWeekdayString(weekdays: BooleanArray): String =
            weekdays.joinToString("") { if (it) "1" else "0" }

        /**
         * Matches each feature's enum name against the ChannelFeature value fields and throws
         * IllegalArgumentException for a name with no match.
         */
        fun toChannelFeatures(features: List<PushChannel.Feature>): List<ChannelFeature> =
            features.map { feature ->
                val value = feature.name
                ChannelFeature.entries.firstOrNull { it.value == value }
                    ?: throw IllegalArgumentException("Illegal value: $value")
            }

        /**
         * Converts a service channel into a PushChannel, treating a null receiver as a failed
         * result. Null client key and name become empty strings.
         */
        fun SubscriptionChannel?.toSubscription(): PushChannel {
            if (this == null) {
                throw ServiceException(-2, "Result error")
            }
            // OS, features and attribute types are converted with valueOf by name, so a name
            // missing from the PushChannel enums throws IllegalArgumentException.
            return PushChannel(
                id,
                clientKey ?: "",
                name ?: "",
                enabled,
                PushChannel.Os.valueOf(os.name),
                features.map { PushChannel.Feature.valueOf(it.name) },
                token,
                attributes.map {
                    PushChannel.Attribute(PushChannel.Attribute.Type.valueOf(it.type.name), it.value)
                },
            )
        }

        /**
         * Returns the user id from a create or update user reply. A non-OK status or a null user
         * id throws through createServiceException with an empty message, and any other response
         * type throws "Invalid result".
         */
        fun extractString(result: ServiceResult): String {
            return when (val value = result.results.firstOrNull()?.result) {
                is UserCreateResponse -> {
                    value.userId.takeIf { value.status.code == ResultCode.OK }
                        ?: throw createServiceException(value.status, "")
                }

                is UserUpdateResponse -> {
                    value.userId.takeIf { value.status.code == ResultCode.OK }
                        ?: throw createServiceException(value.status, "")
                }

                else -> throw ServiceException(-2, "Invalid result")
            }
        }

        /**
         * Returns the subscription id from a create or update reply as text. A missing first
         * result or a result error other than ServiceErrorCode.OK throws "missing result" before
         * the status is looked at.
         */
        fun extractId(result: ServiceResult): String {
            val response = result.results.firstOrNull()
            val value = response?.result
            // This test is on the transport-level error of the result entry. The service status
            // inside the response is checked separately below.
            if (response?.error != ServiceErrorCode.OK) {
                throw ServiceException(-2, "missing result")
            }
            return when (value) {
                is SubscriptionUpdateResponse -> {
                    value.takeIf { it.status.code == ResultCode.OK }?.id?.toString()
                        ?: throw createServiceException(value.status, value.status.message)
                }

                is SubscriptionCreateResponse -> {
                    value.takeIf { it.status.code == ResultCode.OK }?.id?.toString()
                        ?: throw createServiceException(value.status, value.status.message)
                }

                else -> throw ServiceException(-2, "missing result")
            }
        }

        /**
         * Creates a new options object on each call, so assigning requestMode affects only this
         * request.
         */
        fun defaultRequestOptions(): RequestOptions {
            return RequestOptions(0b111111111111111, false)
                .apply {
                    requestMode = RequestMode.GPA
                }
        }

        /**
         * Maps the two lookup errors to fixed codes, -9 for a missing user and -10 for a missing
         * channel. Every other error gets -2 with the caller's text.
         */
        fun createServiceException(
            status: SubscrResult,
            errorText: String?,
        ): ServiceException =
            when (status.error) {
                ResultError.NO_SUCH_USER -> ServiceException(-9, "No such user")
                ResultError.NO_SUCH_CHANNEL -> ServiceException(-10, "No such channel")
                else -> ServiceException(-2, errorText)
            }

        /**
         * Guards the many lookups that read results.firstOrNull, so an empty reply fails with
         * "Empty result" instead of a type or null error.
         */
        fun checkNotEmpty(result: ServiceResult) {
            if (result.results.isEmpty()) {
                throw ServiceException(-2, "Empty result")
            }
        }
    }
}
