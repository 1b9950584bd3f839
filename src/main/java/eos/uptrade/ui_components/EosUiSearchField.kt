package eos.uptrade.ui_components

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * A text field of the shop's design with an icon at its end: a search (or other) icon while empty,
 * a clear icon once something is typed.
 */
class EosUiSearchField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextInputLayout(context, attrs) {
    private val input = TextInputEditText(getContext())
    private var iconSearch: Drawable? = null

    init {
        addView(input)
        endIconMode = END_ICON_CLEAR_TEXT
    }

    val text: Editable?
        get() = input.text

    fun setText(text: CharSequence) = input.setText(text)

    fun setError(message: String) {
        error = message
    }

    /** The icon shown while the field is empty (null: none). */
    fun setIconSearch(icon: Drawable?) {
        iconSearch = icon
        if (icon != null) {
            endIconMode = END_ICON_CUSTOM
            endIconDrawable = icon
        }
    }

    fun setIconSearchContentDescription(description: CharSequence) {
        endIconContentDescription = description
    }

    fun setIconDeleteContentDescription(description: CharSequence) {
        if (iconSearch == null) {
            endIconContentDescription = description
        }
    }
}
