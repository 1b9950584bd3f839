/*
 * Lays out a list row in code: an optional icon or avatar, then a column with the headline and
 * subtitle. Which left view exists is fixed at construction by comparing defStyleAttr with two
 * theme attributes, so the default 0 gives neither. Checking only swaps the background color, and
 * the subtitle shows only when it has text.
 */
package eos.uptrade.ui_components

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import de.tickeos.mobile.android.R

/**
 * A row of the design system's lists: a headline with its subtitle below, on the left an icon (the
 * style R.attr.eosUiListItemIconStyle) or an avatar (R.attr.eosUiListItemAvatarSelectionStyle, a
 * row that shows when it is checked).
 */
class EosUiListItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr), Checkable {
    private val headline = TextView(context)
    /**
     * The subtitle starts hidden until a non-empty text is set.
     */
    private val subtitle = TextView(context).apply { visibility = GONE }
    private var checked = false

    /**
     * Both views are null unless the matching style attribute was passed, and because defStyleAttr
     * is a single value, at most one of them exists.
     */
    val leftIconView: EosUiIconView? = if (defStyleAttr == R.attr.eosUiListItemIconStyle) EosUiIconView(context) else null
    val avatarView: EosUiAvatarView? = if (defStyleAttr == R.attr.eosUiListItemAvatarSelectionStyle) EosUiAvatarView(context) else null

    var headlineText: CharSequence?
        get() = headline.text
        set(value) {
            headline.text = value
        }

    var subtitleText: CharSequence?
        get() = subtitle.text
        set(value) {
            subtitle.text = value
            // Null or empty text removes the subtitle from the layout.
            subtitle.visibility = if (value.isNullOrEmpty()) GONE else VISIBLE
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        leftIconView?.let { addView(it) }
        avatarView?.let { addView(it) }
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(headline)
            addView(subtitle)
        })
    }

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        // A resource of 0 clears the background again.
        setBackgroundResource(if (checked) R.color.eos_ui_list_item_checked else 0)
    }

    override fun isChecked() = checked

    override fun toggle() = setChecked(!checked)
}

/** The icon on a list item's left. */
class EosUiIconView(context: Context) : ImageView(context) {
    fun setIconDrawableRes(res: Int) = setImageResource(res)
}

/** What an avatar shows: a picture, or a person's initials. */
sealed class AvatarData {
    data class Image(val drawable: Drawable) : AvatarData()

    data class Initials(val initials: String) : AvatarData()
}

/** A person's avatar on a list item's left: the picture or the initials of its data. */
class EosUiAvatarView(context: Context) : TextView(context) {
    var avatarData: AvatarData? = null
        set(value) {
            field = value
            // Each kind clears the other: an image empties the text, initials remove the
            // background, and null clears both.
            background = (value as? AvatarData.Image)?.drawable
            text = (value as? AvatarData.Initials)?.initials
        }
}
