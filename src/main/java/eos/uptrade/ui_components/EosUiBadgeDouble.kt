/*
 * A horizontal row of two text views, where the left one stretches and the right one keeps its own
 * width.
 */
package eos.uptrade.ui_components

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import de.tickeos.mobile.android.R

/** A badge of the design system with a text on its left and one on its right. */
class EosUiBadgeDouble(context: Context) : LinearLayout(context) {
    enum class Type { DOUBLE_LIGHT }

    /**
     * Width 0 with weight 1 makes the left text fill whatever space the right one leaves.
     */
    private val left = TextView(context).apply { layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f) }
    private val right = TextView(context)

    init {
        addView(left)
        addView(right)
    }

    /**
     * Type has only DOUBLE_LIGHT, so every call sets the light background.
     */
    fun setType(type: Type) = setBackgroundResource(R.color.eos_ui_badge_light)

    fun setLeftText(text: CharSequence) {
        left.text = text
    }

    fun setRightText(text: CharSequence) {
        right.text = text
    }
}
