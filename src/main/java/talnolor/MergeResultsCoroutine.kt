/*
 * Combines the MergeResult of every entry whose requestId belongs to the group configuration into
 * one MergeResult that holds a ConnectionGroupResult. invoke first filters the entries and folds
 * their realtime flag, flag pair and state. It then collects the non-null TripSearchResult data
 * and, when there is any, merges their connection items by connection id along with request ids,
 * scroll-content flags and a geo entry. The options passed in take precedence over a group context
 * found in the results.
 */
package talnolor

import de.talnolor.model.ConnectionGroupResult
import de.talnolor.model.TripSearchResult
import de.talnolor.utils.AppUtils
import kotlinx.coroutines.CoroutineScope

/**
 * Merges the results of all sources that belong to one connection group into a single result.
 */
class MergeResultsCoroutine(
    val results: Array<ConnectionTransform.Entry>,
    val context: ConnectionTransform,
    val options: GroupRequestContext?,
    val completion: Connection,
) : suspend (CoroutineScope) -> MergeResult<ConnectionGroupResult> {

    override suspend fun invoke(scope: CoroutineScope): MergeResult<ConnectionGroupResult> {
        val entries = arrayListOf<ConnectionTransform.Entry>()
        for (element in results) {
            if (context.groupConfiguration.requestIds.contains(element.requestId)) {
                entries.add(element)
            }
        }

        val items = arrayListOf<MergeResult<TripSearchResult>>()
        for (item in entries) {
            items.add(item.result)
        }

        // Set only when the configuration lists exactly one request id; with two or more ids, or
        // none, it is null.
        val singleRequestId = if (context.groupConfiguration.requestIds.size != 1
        ) null
        else context.groupConfiguration.requestIds.firstOrNull()

        val hasRealtime = items.any { it.hasRealtime }
        val hasFlag1 = items.any { it.flags.first }
        val hasFlag2 = items.any { it.flags.second }
        val flags = Pair(hasFlag1, hasFlag2)
        // For example, items with states COMPLETE and INCOMPLETE give INCOMPLETE; with no matching
        // entries the state is PASSIVE.
        val state: MergeResult.State = when {
            items.isEmpty() -> MergeResult.State.PASSIVE
            items.any { it.state == MergeResult.State.INCOMPLETE } -> MergeResult.State.INCOMPLETE
            else -> MergeResult.State.COMPLETE
        }

        // An event is only passed on when no source has the flag set and every source delivered one
        val maxEvent = if (!hasRealtime && items.all { it.event != null }) items.firstNotNullOfOrNull { it.event }
        else null

        // This local list shadows the property; only the filtered entries are read, and
        // entries whose data is null are skipped.
        val results = arrayListOf<TripSearchResult>()
        for (item in entries) {
            item.result.data?.let { results.add(it) }
        }

        // Stays null when no filtered entry carried data, so the returned MergeResult then holds
        // no group result.
        var journey: ConnectionGroupResult? = null
        if (!results.isEmpty()) {
            val groupId = context.groupConfiguration.id
            val hasScrollMode = context.groupConfiguration.isScrollable

            // Without options, the first result whose getGroupContext returns non-null for this
            // group id supplies the context, which may still end up null.
            val buttonPos = options ?: run {
                var find: GroupRequestContext? = null
                for (elementx in results) {
                    find = elementx.getGroupContext(groupId)
                    if (find != null) {
                        break
                    }
                }
                find
            }

            // Keyed by connection id in a LinkedHashMap: a later result with the same id replaces
            // the value but keeps the first position. Results giving x, y and then y, z therefore
            // end as x, y, z, with y taken from the second result.
            val headerJourneyIndexMap = linkedMapOf<Any?, JourneyEntry>()
            val requestIds: MutableSet<String?> = mutableSetOf()
            var hasRefreshDataProviderStartContent = false
            var hasRefreshDataProviderEndContent = false

            for (result1 in results) {
                val connectionItems = result1.getConnectionItems(buttonPos, groupId)
                val relations = connectionItems.associateBy(keySelector = { it.connection.id })
                headerJourneyIndexMap.putAll(relations)
                // The start and end content flags are set only in scroll mode, and only by results
                // that produced connection items.
                if (hasScrollMode && connectionItems.isNotEmpty()) {
                    if (result1.endContent != null) {
                        hasRefreshDataProviderEndContent = true
                    }

                    if (result1.startContent != null) {
                        hasRefreshDataProviderStartContent = true
                    }
                }

                // Collected in a set, so a request id reported by several results appears only
                // once in the list passed on.
                requestIds.addAll(result1.requestIds)
                val locationIds = result1.requestIdsByGroup[groupId] ?: emptyList()
                requestIds.addAll(locationIds)
            }

            // With three results of which two have a geo entry, the sizes differ and no entry is
            // passed on; when all of them have one, the first result's entry is used.
            val geoEntries = arrayListOf<GeoEntry>()
            for (item in results) {
                item.geoEntry?.let { geoEntries.add(it) }
            }

            // Only used when every result provides one
            val regionLabelsEntry =
                if (geoEntries.size != results.size
                ) null
                else geoEntries.first()
            val values = headerJourneyIndexMap.values
            val journeyModels = JourneyEntryLists.unwrap(values)
            journey = ConnectionGroupResult(
                journeyModels,
                requestIds.toList(),
                buttonPos,
                completion,
                hasRefreshDataProviderEndContent,
                hasRefreshDataProviderStartContent,
                regionLabelsEntry,
                results.firstOrNull()?.hasRefreshDataProviderContent() ?: false,
                singleRequestId
            )
        }

        if (AppUtils.isDebug()) {
            this.results.joinToString(" ") { it.requestId }
            context.groupConfiguration.id
            journey?.size()
        }

        return MergeResult(hasRealtime, flags, journey, maxEvent, state)
    }
}
