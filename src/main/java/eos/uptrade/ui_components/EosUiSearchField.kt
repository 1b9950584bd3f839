/*
 * Shows a custom end icon while the field is empty and the clear-text icon once something is
 * typed, switching on each text change. The search icon's listener and description are kept in
 * fields so they can be set again after each switch back to the custom mode. Without a search
 * icon, the field stays in clear-text mode.
 */
package eos.uptrade.ui_components

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * A text field of the shop's design with an icon at its end: a search (or other) icon while empty,
 * a clear icon once something is typed.
 */
class EosUiSearchField @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextInputLayout(context, attrs) {
    private val input = TextInputEditText(getContext())
    private var iconSearch: Drawable? = null
    private var iconSearchClick: View.OnClickListener? = null
    private var iconSearchDescription: CharSequence? = null

    init {
        addView(input)
        endIconMode = END_ICON_CLEAR_TEXT
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateEndIcon()
        })
    }

    private fun updateEndIcon() {
        // Without a search icon there is no switching, whatever the text.
        val icon = iconSearch ?: return
        if (input.text.isNullOrEmpty()) {
            if (endIconMode != END_ICON_CUSTOM) {
                // a mode change resets the icon's click listener and description
                endIconMode = END_ICON_CUSTOM
                // super is called so the override does not store the listener a second time.
                super.setEndIconOnClickListener(iconSearchClick)
                endIconContentDescription = iconSearchDescription
            }
            // The drawable is set on every change while the field is empty, so a new icon from
            // setIconSearch shows at once.
            endIconDrawable = icon
        } else if (endIconMode != END_ICON_CLEAR_TEXT) {
            endIconMode = END_ICON_CLEAR_TEXT
        }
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
        // Null leaves the current mode and icon in place, and later text changes then return
        // early.
        if (icon != null) {
            updateEndIcon()
        }
    }

    override fun setEndIconOnClickListener(listener: View.OnClickListener?) {
        // Storing the listener lets it be restored when the mode switches back to custom.
        iconSearchClick = listener
        super.setEndIconOnClickListener(listener)
    }

    fun setIconSearchContentDescription(description: CharSequence) {
        iconSearchDescription = description
        endIconContentDescription = description
    }

    fun setIconDeleteContentDescription(description: CharSequence) {
        // While a search icon is set, this description is ignored.
        if (iconSearch == null) {
            endIconContentDescription = description
        }
    }
}
