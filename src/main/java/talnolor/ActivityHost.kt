/*
 * navigator casts the activity to BaseTickeosActivity on every read, so any other activity throws
 * a ClassCastException.
 */
package talnolor

import androidx.fragment.app.FragmentActivity

/**
 * The shop activity that shows a screen, as the screen sees it.
 */
class ActivityHost(private val activity: FragmentActivity) {
    val navigator: Navigator
        get() = (activity as BaseTickeosActivity).navigator
}
