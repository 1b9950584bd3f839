/*
 * Keeps each filter option paired with its CheckBox in items, and setItems replaces all children
 * with these boxes laid out by itemParams. User changes go to onUserSelection first and then to
 * the selection listener. The updating flag keeps the checks made by setSelectedProducts silent.
 */
package de.talnolor.location.stationtable.view

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.LinearLayout
import de.talnolor.data.ProductFilterOption
import de.talnolor.model.ProductMask

/**
 * A row of the products that a list can be filtered by, each checked or not; the selection is the
 * union of the checked ones' classes.
 */
class ProductFilterBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var items: List<Pair<ProductFilterOption, CheckBox>> = emptyList()
    private var selectionChangedListener: ((ProductMask) -> Unit)? = null
    private var stretchItems = false
    private var updating = false

    /** Told of every change by the user, whatever listener the screen sets. */
    var onUserSelection: ((ProductMask) -> Unit)? = null

    /**
     * Folds from ProductMask.NONE: with nothing checked the result is NONE, and with options of
     * masks a and b checked it is a union b.
     */
    val selectedProducts: ProductMask
        get() = items.filter { it.second.isChecked }.fold(ProductMask.NONE) { mask, item -> mask.union(item.first.productMask) }

    /** Shows the options; those of the mask checked (all of them for none). */
    fun setItems(options: List<ProductFilterOption>, selection: ProductMask?) {
        removeAllViews()
        items = options.map { option ->
            option to CheckBox(context).apply {
                text = option.title
                // Set before the listener is attached, so building the boxes fires no change.
                isChecked = selection == null || option.productMask.matches(selection)
                setOnCheckedChangeListener { _, _ -> if (!updating) selectionChanged() }
            }
        }
        items.forEach { addView(it.second, itemParams()) }
    }

    fun setStretchItems(stretch: Boolean) {
        stretchItems = stretch
        // Applies to the boxes already shown, and setItems picks up the current setting for new
        // ones. Stretched boxes get width 0 and weight 1, so they share the row equally.
        items.forEach { it.second.layoutParams = itemParams() }
    }

    /** Checks the options of the mask; null checks them all. */
    fun setSelectedProducts(mask: ProductMask?) {
        // Raised around the loop so each box's listener sees it and skips selectionChanged.
        updating = true
        items.forEach { (option, box) -> box.isChecked = mask == null || option.productMask.matches(mask) }
        updating = false
    }

    fun setSelectionChangedListener(listener: ((ProductMask) -> Unit)?) {
        selectionChangedListener = listener
    }

    private fun selectionChanged() {
        onUserSelection?.invoke(selectedProducts)
        selectionChangedListener?.invoke(selectedProducts)
    }

    private fun itemParams() = if (stretchItems) LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f) else LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
}
