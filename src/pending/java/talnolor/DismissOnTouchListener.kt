/*
 * Closes a dialog fragment when a press lands outside both given views.
 */
package talnolor

import android.view.MotionEvent
import android.view.View

class DismissOnTouchListener(
    val fragment: BaseDialogFragment,
    val firstView: View,
    val secondView: View,
) : View.OnTouchListener {
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        // Action 0 is MotionEvent.ACTION_DOWN; any other action skips the checks and goes straight
        // to performClick.
        if (motionEvent.action == 0) {
            // A press inside either view is consumed, and the dialog stays open.
            if (BaseDialogFragment.isTouchInside(this.firstView, motionEvent)) {
                return true
            }
            if (BaseDialogFragment.isTouchInside(this.secondView, motionEvent)) {
                return true
            }
            this.fragment.dismiss()
        }
        return view.performClick()
    }
}
