/*
 * Lays out a text child next to an action child, with the action at the end edge. The "action"
 * child is measured first with the full constraints, and its width sets how much width is left for
 * the "text" child. The text's first and last baselines then pick one of two vertical layouts.
 * Single-line text is centered in a minimum cell height, and the button is aligned to the text's
 * baseline. Multi-line text has its first baseline at a fixed top offset, and the button is
 * centered vertically.
 */
package talnolor

import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.LastBaseline
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints

internal class ActionTextMeasurePolicy : MeasurePolicy {

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // first {} throws NoSuchElementException when no child has layoutId "action". The button
        // is measured before the text because the text's width depends on the button's width.
        val measuredActionButton = measurables.first { it.layoutId == "action" }.measure(constraints)
        // For example, maxWidth 360, button 80 and margin 16 px leave 264 for the text.
        val remainingContentWidth =
            constraints.maxWidth - measuredActionButton.width - ActionText.ACTION_CELL_MARGIN.roundToPx()
        val contentConstraints = constraints.copy(
            maxWidth = if (remainingContentWidth < constraints.minWidth) {
                constraints.minWidth
            } else {
                remainingContentWidth
            },
            minHeight = 0,
        )

        val measuredContent = measurables.first { it.layoutId == "text" }.measure(contentConstraints)

        val firstBaseline = measuredContent[FirstBaseline]
        val lastBaseline = measuredContent[LastBaseline]
        // A result counts as single line when both baselines are equal or either baseline is
        // unspecified, so text that reports no baselines takes the single-line path.
        val isSingleLine = !(firstBaseline != lastBaseline &&
            firstBaseline != AlignmentLine.Unspecified && lastBaseline != AlignmentLine.Unspecified)
        val actionButtonX = constraints.maxWidth - measuredActionButton.width
        val availableHeight: Int
        val contentY: Int
        var actionButtonY = 0
        if (isSingleLine) {
            // Center the text and align the button's first baseline with the text's first baseline
            availableHeight = maxOf(ActionText.CELL_HEIGHT_SINGLE_LINE.roundToPx(), measuredActionButton.height)
            // For example, a 48 px cell and 20 px text give contentY 14.
            contentY = (availableHeight - measuredContent.height) / 2
            val actionButtonBaseline = measuredActionButton[FirstBaseline]
            if (actionButtonBaseline != AlignmentLine.Unspecified) {
                // For example, text baseline 15, contentY 14 and button baseline 20 give y 9.
                // Without a button baseline, y stays 0.
                actionButtonY = firstBaseline + contentY - actionButtonBaseline
            }
        } else {
            // Place the first baseline of the text at a fixed offset and center the button vertically
            contentY = ActionText.FIRST_BASELINE_TOP.roundToPx() - firstBaseline
            // The height grows with the text, so taller multi-line text is not clipped below the
            // fixed minimum.
            availableHeight = maxOf(ActionText.CELL_HEIGHT_MULTIPLE_LINES.roundToPx(), measuredContent.height + contentY)
            actionButtonY = (availableHeight - measuredActionButton.height) / 2
        }
        // The width is always constraints.maxWidth, whatever the children measured.
        return layout(constraints.maxWidth, availableHeight) {
            measuredContent.placeRelative(0, contentY)
            measuredActionButton.placeRelative(actionButtonX, actionButtonY)
        }
    }
}
