/*
 * Serializable bundle of product filters, string properties, RSS channels, network map groups and
 * optional event-group and map settings; the three nullable fields accept null, the others must be
 * non-null.
 */
package de.talnolor.data

import de.talnolor.data.rss.RssChannel
import de.talnolor.model.EventGroupConfiguration
import kotlinx.serialization.Serializable

@Serializable
data class TalnolorServerInfo(

    val productFilters: List<ProductFilter>,

    val properties: Map<String, String>,

    val eventGroupConfiguration: EventGroupConfiguration?,

    val mapMarkerStyles: MapMarkerStyles?,

    val mapConfigs: MapConfigs?,

    val rssChannels: List<RssChannel>,

    val networkMapGroups: List<NetworkMapGroup>
)
