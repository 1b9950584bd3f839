/*
 * Shows icons before its text. setText keeps the caller's text and always shows it behind the
 * current icons. setIconsByResIds sets the stored text again, so the new icons show.
 */
package de.talnolor.ui.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.utils.StringUtils

/** A text with icons before it (each a drawable id). */
class TextViewWithIcons @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    // Nullable: TextView's constructor sets the text before these are initialised.
    private var iconResIds: List<Int>? = null
    /**
     * The text without icons, so that it can be shown again behind new icons.
     */
    private var plainText: CharSequence? = null

    override fun setText(text: CharSequence?, type: BufferType?) {
        // The super call below stores the text with its icons, so the plain text is kept here.
        plainText = text
        val shown = SpannableStringBuilder()
        iconResIds?.forEach { shown.append(StringUtils.getTextFromImage(context, it)) }
        // The space goes in only when there are both icons and text.
        if (shown.isNotEmpty() && !text.isNullOrEmpty()) shown.append(' ')
        super.setText(shown.append(text ?: ""), type)
    }

    fun setIconsByResIds(resIds: List<Int>) {
        // toList copies the list, so later changes to the caller's list do not change the icons.
        iconResIds = resIds.toList()
        text = plainText
    }
}
