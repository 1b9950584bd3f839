/*
 * Bound property reference that reads and writes one of two properties, chosen by the constructor
 * used. propertyId 0 targets ConfigGroupState's list and 1 targets TripContextState's string. get
 * and set dispatch on propertyId and cast receiver to the matching type.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class MutablePropertyAdapter : MutablePropertyReference0Impl {
    @JvmField
    val propertyId: Int

    constructor(state: ConfigGroupState) : super(
        state,
        ConfigGroupState::class.java,
        "_cfgGrpL",
        "get_cfgGrpL()Ljava/util/List;",
        0
    ) {
        propertyId = 0
    }

    /**
     * Any id other than 0 is treated as the TripContextState property.
     */
    override fun get(): Any? {
        return when (propertyId) {
            0 -> ConfigGroupState.readConfigGroups(receiver as ConfigGroupState)
            else -> TripContextState.readTripContext(receiver as TripContextState)
        }
    }

    override fun set(value: Any?) {
        when (propertyId) {
            0 -> ConfigGroupState.writeConfigGroups(receiver as ConfigGroupState, value as List<*>?)
            else -> TripContextState.writeTripContext(receiver as TripContextState, value as String?)
        }
    }

    constructor(state: TripContextState) : super(
        state,
        TripContextState::class.java,
        "_trfCtxRecon",
        "get_trfCtxRecon()Ljava/lang/String;",
        0
    ) {
        propertyId = 1
    }
}
