/*
 * Builds a NearbyJourneyInfo from these params and their journey's product filter.
 */
package talnolor

import de.talnolor.maps.NearbyJourneyParams

fun NearbyJourneyParams.toNearbyJourneyInfo() = NearbyJourneyInfo(this, journey.productFilter())
