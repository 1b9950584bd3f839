/*
 * Shows an empty View that fills its container and draws nothing, marked so that touches pass
 * through it.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R

class TouchPassthroughFragment : BaseScreen() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return View(context).apply {
            // Stores Boolean true under the tag_pass_touches_through id, where it can be read back
            // with getTag.
            setTag(R.id.tag_pass_touches_through, true)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }
}
