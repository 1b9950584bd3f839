/*
 * Builds a ConnectionGroupConfiguration tree from a ConnectionGroupInput, recursing into nested
 * inputs so that every level shares the same locations, configuration map and commonInfo. Request
 * configurations found anywhere in the tree are added to the caller's map, which this call
 * mutates, while each group keeps only their ids.
 */
package talnolor

import de.talnolor.model.ConnectionGroupConfiguration
import de.talnolor.model.ConnectionSortMode
import de.talnolor.model.RequestConfiguration

object ConnectionGroupFactory {
    fun createConnectionGroup(
        input: ConnectionGroupInput,
        locations: List<ConnectionLocation>,
        configurations: LinkedHashMap<String, RequestConfiguration>,
        commonInfo: CommonInfo?
    ): ConnectionGroupConfiguration {
        // Backend stays null when the lookup finds no location for input.locationId.
        val locationName = locations.find(input.locationId)?.name

        return ConnectionGroupConfiguration(
            id = input.id,
            description = input.description,
            backend = locationName,
            isConnectionSearch = false,
            bannedProduct = input.bannedProduct,
            requestConfigurationIds = input.requestConfigurations.map { requestLocationInput ->
                // Register each request configuration only once
                if (!configurations.containsKey(requestLocationInput.id)) {
                    // The first entry for an id wins, so a later input with the same id but a
                    // different location is ignored, and the LinkedHashMap keeps first-insertion
                    // order across the whole recursion.
                    configurations[requestLocationInput.id] = RequestConfiguration(requestLocationInput.id, requestLocationInput.location)
                }
                requestLocationInput.id
            },
            currentSortMode = ConnectionSortMode(SortModeMapper.map(input.sortMode)),
            possibleSortModes = input.sortModes.map { possibleSortMode -> ConnectionSortMode(SortModeMapper.map(possibleSortMode.mode), possibleSortMode.title, commonInfo?.locations.find(possibleSortMode.locationId)?.name) },
            maxConnections = input.maxConnections ?: 0,
            connectionGroups = input.connectionGroups.map { subInput ->
                createConnectionGroup(subInput, locations, configurations, commonInfo)
            },
            kind = input.kind
        )
    }
}
