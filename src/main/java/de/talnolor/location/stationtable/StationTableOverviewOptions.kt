/*
 * Builds a vertical panel in code: a container with the countdown and grouped switches, a button,
 * and a ProductFilterBar that the button shows or hides. Switch changes reach the callback as
 * (grouped, countdown). Product changes reach the listener given to setOnSelectionChangedListener.
 * setProductMasks limits what setProductFilter puts into the bar, so it has to be called first.
 */
package de.talnolor.location.stationtable

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import de.talnolor.android.R
import de.talnolor.location.stationtable.view.ProductFilterBar
import de.talnolor.model.ProductMask
import talnolor.ProductFilterController

/**
 * The options of a station table: countdown and grouped departures as switches, and the products
 * to filter by behind a button.
 */
class StationTableOverviewOptions @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val container = LinearLayout(context)
    private val countdownSwitch = SwitchCompat(context).apply { setText(R.string.haf_stationtable_option_countdown) }
    private val groupSwitch = SwitchCompat(context).apply { setText(R.string.haf_stationtable_option_grouped) }
    private val productList = ProductFilterBar(context)
    private var callback: ((Boolean, Boolean) -> Unit)? = null
    private var visibilityCallback: ((Boolean) -> Unit)? = null
    private var possibleProducts: ProductMask? = null

    @JvmField
    var optsBtn_products: Button? = Button(context)

    /**
     * Setting null checks every option. Reading never returns null: a selection with nothing
     * checked reads as ProductMask.NONE.
     */
    var selectedProductMask: ProductMask?
        get() = productList.selectedProducts
        set(value) = productList.setSelectedProducts(value)

    init {
        orientation = VERTICAL
        container.orientation = VERTICAL
        container.addView(countdownSwitch)
        container.addView(groupSwitch)
        addView(container)
        optsBtn_products!!.setText(R.string.haf_stationtable_option_products)
        // The bar starts visible, so the first click hides it.
        optsBtn_products!!.setOnClickListener { setProductFilterVisibilty(productList.visibility != View.VISIBLE) }
        addView(optsBtn_products)
        addView(productList)
        // Example: countdown on and grouped off calls callback(false, true). A programmatic
        // isChecked change that alters a switch fires this too.
        val changed = { callback?.invoke(groupSwitch.isChecked, countdownSwitch.isChecked) }
        countdownSwitch.setOnCheckedChangeListener { _, _ -> changed() }
        groupSwitch.setOnCheckedChangeListener { _, _ -> changed() }
    }

    /** The products that the filter offers. */
    fun setProductMasks(products: ProductMask?) {
        possibleProducts = products
    }

    fun setProductFilter(controller: ProductFilterController, selection: ProductMask?) {
        // Keeps every option when no masks were set, and otherwise those whose mask matches them.
        // A null controller value gives an empty bar, and masks set later do not filter the bar
        // again.
        productList.setItems(controller.items.value.orEmpty().filter { option -> possibleProducts?.let { option.productMask.matches(it) } ?: true }, selection)
    }

    fun setOptionsContainerVisibility(visible: Boolean) {
        // Hides only the switches; the button and the bar keep their own visibility.
        container.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setVisibility(visible: Boolean) {
        // An overload beside View.setVisibility(Int); only this one tells visibilityCallback,
        // after the change.
        visibility = if (visible) View.VISIBLE else View.GONE
        visibilityCallback?.invoke(visible)
    }

    fun setVisibilityCallback(callback: (Boolean) -> Unit) {
        visibilityCallback = callback
    }

    fun setCountdownSwitchEnable(checked: Boolean) {
        // Compared first so that an unchanged state does not fire the switch listener and, through
        // it, the callback.
        if (countdownSwitch.isChecked != checked) countdownSwitch.isChecked = checked
    }

    fun setPopupWindowEnable(checked: Boolean) {
        // Acts on the grouped switch, with the same guard against firing the callback for an
        // unchanged state.
        if (groupSwitch.isChecked != checked) groupSwitch.isChecked = checked
    }

    /** Told the grouped and countdown switches' states when either changes. */
    fun setCallback(callback: (Boolean, Boolean) -> Unit) {
        this.callback = callback
    }

    fun setCountdownVisibility(visible: Boolean) {
        countdownSwitch.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setGroupVisibilty(visible: Boolean) {
        groupSwitch.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setProductFilterVisibilty(visible: Boolean) {
        productList.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setOnSelectionChangedListener(listener: ((ProductMask) -> Unit)?) {
        // The bar calls this only for user changes, not when selectedProductMask is set.
        productList.setSelectionChangedListener(listener)
    }
}
