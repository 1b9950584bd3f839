/*
 * Rows are 48 dp tall for one line of text and 64 dp for more; the first baseline sits 28 dp below
 * the top.
 */
package talnolor

import androidx.compose.ui.unit.dp

/** Cell metrics of a text with an action button beside it (ActionTextMeasurePolicy). */
internal object ActionText {
    val ACTION_CELL_MARGIN = 8.dp
    val CELL_HEIGHT_SINGLE_LINE = 48.dp
    val CELL_HEIGHT_MULTIPLE_LINES = 64.dp
    val FIRST_BASELINE_TOP = 28.dp
}
