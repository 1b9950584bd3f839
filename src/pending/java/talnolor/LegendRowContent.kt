/*
 * Emits, in a section scope, a header row and an action row, then a dotted divider and styled text
 * row only when info has details.
 */
package talnolor

import androidx.compose.runtime.Composable

class LegendRowContent(
    val info: LegendEntry,
    val headerContent: ye1,
    val onAction: ij5<Unit>
) {
    @Composable
    fun Content(scope: SectionScope) {
        with(scope) {
            SectionRow(0L, HeaderRowLambda(headerContent))
            SectionRow(0L, ActionRowLambda(onAction))
            if (info.details != null) {
                Divider(DividerStyle.DOTTED)
                SectionRow(0L, StyledTextLambda(info))
            }
        }
    }
}
