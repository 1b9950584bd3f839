/*
 * Serializable record pairing a string id with a list of Logger values.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable

@Serializable
data class ContentStyleTemplate(
    val id: String,
    val markerConfig: List<Logger>
)
