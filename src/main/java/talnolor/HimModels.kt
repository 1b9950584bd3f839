/*
 * Declares the serializable shapes that the message-search and push requests refer to. Most are
 * empty classes or one-constant enums, so they carry no data and can only be written as
 * themselves.
 */
package talnolor

import kotlinx.serialization.Serializable

// The parts of the HCI disruption-message search (HimMatch) and of the push service's statistics and
// validation models, as far as the requests and results name them.

/** A group of filters that a message must match: the lines or products it concerns. */
@Serializable
class FilterGroup(val fltrL: List<JourneyFilter> = emptyList())

/**
 * Has no fields, so it serializes as an empty JSON object.
 */
@Serializable
class GeoData

/**
 * Each of these enums has a single constant, so a field of its type can hold only that value or
 * null.
 */
@Serializable
enum class EntryExitMode { INOUT }

@Serializable
enum class Impact { NONE }

@Serializable
enum class LineListMode { ALL }

@Serializable
enum class MatchEquivRegionMode { CONFIG }

@Serializable
enum class MatchEquivStopTypes { CONFIG }

@Serializable
enum class MatchEquivStopsMode { CONFIG }

@Serializable
enum class MatchSegments { CONFIG }

@Serializable
enum class TrainMatchMode { INTERVAL }

/** A line that matched messages concern. */
@Serializable
class LineData(val name: String? = null)

@Serializable
class OperatorData

@Serializable
class RegionData

@Serializable
class RouteData

@Serializable
class MatchErrorData

@Serializable
class MatchJourneyData

@Serializable
class MatchWarningData

@Serializable
class Hysteresis

@Serializable
class StPair

/** A day on which a subscription cannot be served: its date (yyyyMMdd). */
@Serializable
class ServiceDay(val date: String)
