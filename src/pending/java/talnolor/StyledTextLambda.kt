/*
 * Composable item content that shows the view model's styled summary text beside the connection
 * icon, unless recomposition can be skipped.
 */
package talnolor

import androidx.compose.runtime.Composer
import de.talnolor.android.R
import de.talnolor.utils.get

class StyledTextLambda(val viewModel: ConnectionItemViewModel) : (eb1, Composer, Int) -> Unit {

    override fun invoke(scope: eb1, composer: Composer, i: Int) {
        // A value of 16 in the bits masked by 17 means unchanged parameters, so the composer may
        // skip.
        if ((i and 17) != 16 || !composer.skipping) {
            val text = get(viewModel.summary.getStyledText(), composer, 0).getString()
            IconTextItem.show(null, null, PainterResources.load(composer, R.drawable.nxt_connection), null, text, null, null, null, null, ItemStyle.DEFAULT, false, null, null, composer, 0, 7659)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
