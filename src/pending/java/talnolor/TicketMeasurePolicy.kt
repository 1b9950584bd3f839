/*
 * Measures every child with the same constraints, records the largest width and height in
 * sizeState as one packed Long, and places each child with offsets 0, 0. The four query overrides
 * ask each measurable for a value at the given extent and return the largest, or 0 for an empty
 * list. lookAheadDone persists across h calls and decides whether a pass with W0 false may still
 * write sizeState.
 */
package talnolor

class TicketMeasurePolicy(val sizeState: mp) : aha {
    var lookAheadDone = false

    override fun b(
        scope: dh8,
        measurables: List<ch8>,
        availableHeight: Int
    ): Int {
        if (measurables.isEmpty()) {
            return 0
        }
        // Seeds with the first child so the loop only compares the rest; widths 40, 90, 60 give
        // 90.
        var maximumWidth = measurables[0].L(availableHeight)
        for (i in 1..e91.h(measurables)) {
            val measurableWidth = measurables[i].L(availableHeight)
            if (measurableWidth > maximumWidth) {
                maximumWidth = measurableWidth
            }
        }
        return maximumWidth
    }

    override fun c(
        scope: dh8,
        measurables: List<ch8>,
        availableWidth: Int
    ): Int {
        if (measurables.isEmpty()) {
            return 0
        }
        var maximumHeight = measurables[0].O(availableWidth)
        for (i in 1..e91.h(measurables)) {
            val measurableHeight = measurables[i].O(availableWidth)
            if (measurableHeight > maximumHeight) {
                maximumHeight = measurableHeight
            }
        }
        return maximumHeight
    }

    override fun f(
        scope: dh8,
        measurables: List<ch8>,
        availableHeight: Int
    ): Int {
        if (measurables.isEmpty()) {
            return 0
        }
        var minimumWidth = measurables[0].k0(availableHeight)
        for (i in 1..e91.h(measurables)) {
            val measurableWidth = measurables[i].k0(availableHeight)
            if (measurableWidth > minimumWidth) {
                minimumWidth = measurableWidth
            }
        }
        return minimumWidth
    }

    override fun g(
        scope: dh8,
        measurables: List<ch8>,
        availableWidth: Int
    ): Int {
        if (measurables.isEmpty()) {
            return 0
        }
        var minimumHeight = measurables[0].z(availableWidth)
        for (i in 1..e91.h(measurables)) {
            val measurableHeight = measurables[i].z(availableWidth)
            if (measurableHeight > minimumHeight) {
                minimumHeight = measurableHeight
            }
        }
        return minimumHeight
    }

    override fun h(
        scope: dha,
        measurables: List<vga>,
        constraints: Long
    ): bha {
        var maximumHeight = 0
        var maximumWidth = 0
        // Kept so the placement block reuses these results instead of measuring again.
        val measurablePlaceables = ArrayList<ldc>(measurables.size)

        for (i in measurables.indices) {
            val measured = measurables[i].S(constraints)
            // Width and height maxima are taken independently: children 100x20 and 50x80 give
            // 100x80.
            maximumWidth = maxOf(maximumWidth, measured.a_4)
            maximumHeight = maxOf(maximumHeight, measured.b)
            measurablePlaceables.add(measured)
        }

        // The size is packed with the width in the upper and the height in the lower 32 bits
        if (!scope.W0()) {
            // After any pass where W0 was true, later passes with W0 false leave sizeState
            // unchanged.
            if (!lookAheadDone) {
                // Width 3 and height 5 pack to 12884901893; the mask stops a negative height's
                // sign bits from overwriting the width half.
                sizeState.a.setValue(mf8((maximumHeight.toLong() and 0xffffffffL) or (maximumWidth.toLong() shl 32)))
            }
        } else {
            lookAheadDone = true
            sizeState.a.setValue(mf8((maximumHeight.toLong() and 0xffffffffL) or (maximumWidth.toLong() shl 32)))
        }

        // With no measurables, width and height stay 0 and nothing is placed.
        return dha.b0(scope, maximumWidth, maximumHeight) { placeable: ldc.a ->
            for (j in measurablePlaceables.indices) {
                ldc.a.d(placeable, measurablePlaceables[j], 0, 0)
            }
        }
    }
}
