package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Option handler with a trigger value, an optional replacement value and
 * journey and GIS filter lists.
 */
@Serializable
@SerialName("de.talnolor.hci.handler.options.HciOptionHandler")
public data class HciOptionHandler(
        val omitDefault: Boolean = false,
        @Serializable(with = AnyValueSerializer::class)
        val triggerValue: Any? = null,
        @Serializable(with = AnyValueSerializer::class)
        val replaceByValue: Any? = null,

        val jnyFltrL: List<JourneyFilter> = emptyList(),
        val gisFltrL: List<GisFilter> = emptyList(),
)
