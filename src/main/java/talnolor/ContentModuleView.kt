/*
 * Provides a horizontal row holding one text view that hides itself when it has nothing to show.
 * Also declares a single-method callback that opens an address outside the app.
 */
package talnolor

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** A module of a content template: the remark of its code (its tag in the layout), hidden without one. */
open class ContentModuleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val textView = TextView(context)

    val code: String?
        get() = tag as? String

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(textView)
    }

    /** Shows the text; true when there is one. */
    fun bind(text: String?): Boolean {
        textView.text = text
        // Null and the empty string both count as no text, so the row then takes no space (GONE).
        // The return value tells callers whether anything is shown.
        visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        return !text.isNullOrEmpty()
    }
}

/** Opens what a location links to, such as its provider's booking or tariff page. */
fun interface TariffHandler {
    fun openExternalContent(url: String)
}
