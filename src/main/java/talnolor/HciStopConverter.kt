/*
 * Converts raw stop records into Stop model objects, resolving location and connection-location
 * indexes against the shared CommonInfo lists. One converter fills only the arrival side of a stop
 * and another fills only the departure side, leaving the opposite side null or false. buildStop
 * instead hands both sides to StopBuilder. Platform type codes are mapped onto PlatformType, and
 * each stop's messages combine the location's messages with the stop's own message references.
 */
package talnolor

import de.talnolor.model.Icon
import de.talnolor.model.Platform
import de.talnolor.model.Stop

public object HciStopConverter {
    @JvmStatic
    fun findPlatform(common: CommonInfo, i: Int?): Icon? {
        // The index may be null, and the lookup can yield null, so a missing connection location
        // gives no icon instead of failing.
        val connectionLocation = ListFinder.elementAtOrNull(common.connectionLocations, i)
        return if (connectionLocation != null) {
            val icon = connectionLocation.icon
            // A connection location that exists but carries no icon also yields null.
            if (icon != null) IconConverter.toIcon(icon) else null
        } else {
            null
        }
    }

    @JvmStatic
    fun convertPlatform(hciPlatform: HciPlatform): Platform {
        val companion = Platform.Companion
        // A missing platform text becomes an empty string, so Platform always receives a non-null
        // label.
        val text = hciPlatform.text ?: ""
        val type = hciPlatform.type
        val platformType = when (type) {
            HciPlatformType.PL -> PlatformType.PLATFORM
            HciPlatformType.ST -> PlatformType.STOP_PLATFORM
            HciPlatformType.GA -> PlatformType.GATE
            HciPlatformType.PI -> PlatformType.PIER
            HciPlatformType.SL -> PlatformType.PARKING_LOT
            HciPlatformType.FL -> PlatformType.FLOOR
            HciPlatformType.CI -> PlatformType.CHECK_IN
            HciPlatformType.CO -> PlatformType.CHECK_OUT
            HciPlatformType.X -> PlatformType.IGNORE
            HciPlatformType.H -> PlatformType.HIDDEN
            HciPlatformType.U -> PlatformType.UNKNOWN
            else -> PlatformType.UNKNOWN
        }
        return Platform(text, platformType)
    }

    @JvmStatic
    fun convertStopPrimary(hciStop: HciStop, common: CommonInfo, isPrimary: Boolean): Stop {
        // The location index is mandatory here, unlike the nullable connection-location index used
        // by findPlatform.
        val location = LocationConverter.toLocation(ListFinder.elementAt(common.locations, hciStop.locationIndex), common)
        // The location's messages are copied into a new list first and the stop's own messages are
        // appended after them. For example, two location messages plus one stop message give three
        // messages, with the location's two first.
        val list = location.messages.orEmpty().toMutableList()
        list.addAll(MessageConverter.toMessages(common, hciStop.messageRefs))
        // Only the arrival slots are filled: the departure time, platform and cancellation slots
        // are null or false, and isPrimary goes into the slot after the cancellation flags.
        return Stop(
            location,
            hciStop.arrivalTime?.let { TimeParser.parse(it) },
            null,
            hciStop.arrivalTimeRealtime?.let { TimeParser.parse(it) },
            null,
            hciStop.arrivalPlatform?.let { convertPlatform(it) },
            hciStop.arrivalPlatformRealtime?.let { convertPlatform(it) },
            null,
            null,
            hciStop.arrivalCancelled,
            false,
            isPrimary,
            false,
            hciStop.arrivalHidden,
            false,
            hciStop.isAdditional,
            findPlatform(common, hciStop.arrivalConnectionLocationIndex),
            null,
            hciStop.arrivalApproximate,
            false,
            list
        )
    }

    @JvmStatic
    fun convertStopSecondary(hciStop: HciStop, common: CommonInfo, isSecondary: Boolean): Stop {
        val location = LocationConverter.toLocation(ListFinder.elementAt(common.locations, hciStop.locationIndex), common)
        val list = location.messages.orEmpty().toMutableList()
        list.addAll(MessageConverter.toMessages(common, hciStop.messageRefs))
        // This mirrors the arrival converter, with the arrival slots left null or false and
        // isSecondary placed in the second flag slot.
        return Stop(
            location,
            null,
            hciStop.departureTime?.let { TimeParser.parse(it) },
            null,
            hciStop.departureTimeRealtime?.let { TimeParser.parse(it) },
            null,
            null,
            hciStop.departurePlatform?.let { convertPlatform(it) },
            hciStop.departurePlatformRealtime?.let { convertPlatform(it) },
            false,
            hciStop.departureCancelled,
            false,
            isSecondary,
            false,
            hciStop.departureHidden,
            hciStop.isAdditional,
            null,
            findPlatform(common, hciStop.departureConnectionLocationIndex),
            false,
            hciStop.departureApproximate,
            list
        )
    }

    @JvmStatic
    fun buildStop(hciStop: HciStop, common: CommonInfo, flag: Boolean): Stop {
        // The arrival side is added before the departure side, and build is called only after both
        // have been added.
        val builder = StopBuilder(hciStop, common, flag)
        builder.addArrival()
        builder.addDeparture()
        return builder.build()
    }
}
