/*
 * Shows a product's signet and hides the view when there is none.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.model.Product

/** A line's signet: the short name of its icon, or its name. */
class ProductSignetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    /** Shows the product's signet; without a name there is nothing to show. */
    fun setProductAndVisibility(product: Product?) {
        // The icon's short name comes before the product name. For example, an icon without a
        // short name and the name "S1" give "S1".
        val signet = product?.icon?.shortName ?: product?.name
        text = signet
        // GONE, so an empty signet takes no space in the layout.
        visibility = if (signet.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
