/*
 * Converts search request parameters and stored filter data into JourneyFilter objects.
 * addOptionItems appends to the caller's list in a fixed order: the group filter, then the entries
 * added by the options handler, then one combined line filter. parseTariffOption maps stored type
 * and mode strings back to enum entries.
 */
package talnolor

object TariffFilterUtils {
    /*
     * adds the journey filters described by the request parameters to the list
    */
    @JvmStatic
    public fun addOptionItems(
        tripOptionsList: ArrayList<JourneyFilter>,
        rp: SearchRequestParams,
        optionsHandlers: JourneyOptionsHandler
    ) {
        if (rp.groupFilter != null) {
            tripOptionsList.add(
                JourneyFilter(
                    type = JourneyFilterType.GROUP,
                    mode = JourneyFilterMode.INC,
                    value = rp.groupFilter
                )
            )
        }

        optionsHandlers.addOptions(tripOptionsList, rp.options)

        // All lines are joined into one comma-separated filter; for example, lines [A, B] give the
        // value "A,B", which is inclusive or exclusive depending on isLineInclusive.
        if (rp.lines.isNotEmpty()) {
            tripOptionsList.add(
                JourneyFilter(
                    type = JourneyFilterType.LINE,
                    mode = if (rp.isLineInclusive) JourneyFilterMode.INC else JourneyFilterMode.EXC,
                    value = rp.lines.joinToString(",")
                )
            )
        }
    }

    @JvmStatic
    fun parseTariffOption(journeyFilter: JourneyFilterData): JourneyFilter {
        val sourceString = journeyFilter.type
        // Unknown type or mode strings throw IllegalArgumentException instead of producing a
        // filter; priority is passed as the second constructor argument.
        val source: JourneyFilterType = JourneyFilterType.entries.firstOrNull { it.value == sourceString }
            ?:  throw IllegalArgumentException("Illegal value: " + sourceString)

        val directionString = journeyFilter.mode
        val direction: JourneyFilterMode = JourneyFilterMode.entries.firstOrNull { it.value == directionString }
            ?: throw IllegalArgumentException("Illegal value: " + directionString)

        val value: String = journeyFilter.value
        val id: String = journeyFilter.id
        val isSpecific: Int = journeyFilter.priority

        return JourneyFilter(
            source,
            isSpecific,
            id,
            direction,
            value
        )
    }
}
