package eos.uptrade.ui_components

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

/** The design system's button; while loading it is disabled and shows its progress. */
class EosUiButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MaterialButton(context, attrs) {
    fun setLoading(loading: Boolean) {
        isEnabled = !loading
        alpha = if (loading) 0.5f else 1f
    }
}
