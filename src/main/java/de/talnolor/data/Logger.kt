package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * One entry of a ContentStyleTemplate's marker config (the name its callers give it): from
 * minZoomLevel on, the template's markers show with this size in dp, with or without their label.
 */
@Serializable
data class Logger(
    val minZoomLevel: Int = 0,
    val size: Int = 24,
    val showLabel: Boolean = false
)
