package talnolor

import kotlinx.serialization.Serializable

/** The journeys that a journey search found, with their common data. */
@Serializable
class JourneyResult(val common: CommonData? = null) : ServiceResultContent()
