/*
 * Lays out a scaffold whose header and body share one remembered ContentState, created with 0 and
 * kept across recompositions so both parts see the same state.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun ContentComposable(
    primaryText: String,
    secondaryText: String,
    args: Array<Any>
) {
    val contentState: ContentState = remember { MutableContentState(0) }
    ContentScaffold(
        header = { ContentHeader(contentState, args) },
        body = { ContentBody(primaryText, secondaryText, args, contentState) }
    )
}
