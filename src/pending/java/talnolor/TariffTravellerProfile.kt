package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A {@code TariffTravellerProfile}. */
@Serializable
class TariffTravellerProfile {
    var age: Int = 0

    /**
     * Serialized as "disabledType" because the delegated public property has no backing field, so
     * serialization skips it; reads and writes go through the versioned delegate.
     */
    @SerialName("disabledType")
    private var _disabledType: HCITariffTravellerProfileDisabledType? = null

    var redtnCard: Int = 0

    /**
     * Same arrangement as the disabled type, serialized as "ticketType".
     */
    @SerialName("ticketType")
    private var _ticketType: HCITariffTravellerTicketType? = null

    var type: TravellerType? = null

    /** Reads and writes [_disabledType] through a delegate bound to the given keys. */
    var disabledType: HCITariffTravellerProfileDisabledType? by VersionedDelegates.versioned(this::_disabledType, "IR.1")

    /** Reads and writes [_ticketType] through a delegate bound to the given keys. */
    var ticketType: HCITariffTravellerTicketType? by VersionedDelegates.versioned(
        this::_ticketType,
        "RMV.5", "RMV.6",
        "RMV.7",
        "RMV.8",
        "RMV.9",
        "RMV.10",
        "RMV.11",
        "RMV.12"
    )
}
