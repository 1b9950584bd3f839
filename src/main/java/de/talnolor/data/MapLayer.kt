package de.talnolor.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A tile layer of a map config: its tile URL template (with {x}, {y}, {z}, optional {scale} and
 * __KEY__ placeholders filled from the app's config) and the one for high-density screens.
 */
@Serializable
data class MapLayer(
    val id: String,
    val url: String? = null,
    val highResUrl: String? = null,
    @SerialName("enabled") val isEnabled: Boolean = true
)
