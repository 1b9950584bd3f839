package talnolor

import android.view.View
import de.talnolor.utils.ViewUtils

/** Shows the view, or hides it (gone). */
fun View.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)
