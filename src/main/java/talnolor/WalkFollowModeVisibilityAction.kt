/*
 * Toggles the follow-mode buttons so only one of start and stop shows, depending on whether follow
 * mode started; a button missing from the content view is skipped.
 */
package talnolor

import android.view.View
import de.talnolor.android.R
import de.talnolor.utils.ViewUtils

class WalkFollowModeVisibilityAction(private val viewModel: WalkDirectionsScreen) : (Boolean) -> Unit {
    override fun invoke(started: Boolean) {
        viewModel.requireContentView().findViewById<View>(R.id.walk_directions_follow_mode_start_button)?.apply {
            ViewUtils.setVisible(this, !started)
        }
        viewModel.requireContentView().findViewById<View>(R.id.walk_directions_follow_mode_stop_button)?.apply {
            ViewUtils.setVisible(this, started)
        }
    }
}
