package talnolor

/** The kind of a [de.talnolor.model.Platform]. */
enum class PlatformType { PLATFORM, STOP_PLATFORM, GATE, PIER, PARKING_LOT, FLOOR, CHECK_IN, CHECK_OUT, IGNORE, HIDDEN, UNKNOWN }
