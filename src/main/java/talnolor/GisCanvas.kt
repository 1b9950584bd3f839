/*
 * Composes the panel over a walk's route: a title naming the start and end, and a body that puts a
 * caller's slot beside a close button above caller-supplied content, all stacked in a column.
 * GisState computes the title once from the section details. Each composable takes lambdas, so the
 * caller decides what fills each part.
 */
@file:JvmName("GisCanvas")

package talnolor

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.talnolor.android.R
import de.talnolor.model.SectionDetails

/** What the GIS canvas of a walk shows of its route: the walk from its start to its end. */
class GisState(details: SectionDetails) {
    /**
     * A missing departure, arrival or name becomes empty text, so the title may be just the dash
     * on one side.
     */
    val title: String = "${details.departure?.location?.name.orEmpty()} – ${details.arrival?.location?.name.orEmpty()}"
}

/** The canvas's title, the walk that it shows. */
@Composable
fun GisCanvasTitle(gisState: GisState) {
    Text(gisState.title, Modifier.padding(horizontal = 16.dp), style = LocalAppTheme.current.typography.headline.small.strong.style)
}

/** The canvas's body: the slot's content beside the close button, the content under them. */
@Composable
fun GisCanvasBody(slotContent: @Composable () -> Unit, onClose: () -> Unit, content: @Composable () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the slot the width that the close button leaves, which keeps the button
        // at the end of the row.
        Row(Modifier.weight(1f)) { slotContent() }
        TextButton(onClick = onClose) { Text(stringResource(R.string.haf_walk_directions_close)) }
    }
    // content is emitted after the Row rather than inside it, so the caller's layout places it,
    // below the row in a Column.
    content()
}

/** The canvas: its title over its body. */
@Composable
fun GisCanvasColumn(modifier: Modifier, title: @Composable () -> Unit, body: @Composable () -> Unit) {
    Column(modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        title()
        body()
    }
}
