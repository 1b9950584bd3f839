package talnolor

import kotlinx.serialization.Serializable

/**
 * The day from which a network map is valid (ISO date, e.g. 2026-12-13).
 */
@Serializable
data class ValidFrom(val date: String)
