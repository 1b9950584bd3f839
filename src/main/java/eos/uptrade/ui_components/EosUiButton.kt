/*
 * Replaces the button's text with an ellipsis while loading and puts the saved text back
 * afterwards.
 */
package eos.uptrade.ui_components

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/**
 * A button of the shop's design that shows when its action is loading.
 */
class EosUiButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MaterialButton(context, attrs) {
    /**
     * The text saved while loading; null means the button is not loading.
     */
    private var label: CharSequence? = null

    /** The second half of a double button: a single button stands for both. */
    fun buttonTwo(): android.view.View = this

    /** While loading, the button shows an ellipsis instead of its text. */
    fun setLoading(loading: Boolean) {
        // Repeated loading calls keep the first saved text, and ending a load that never started
        // does nothing.
        if (loading && label == null) {
            label = text
            text = "…"
        } else if (!loading && label != null) {
            text = label
            label = null
        }
    }
}
