/*
 * Shows a location's details in one of two layouts, and create() picks the layout from the
 * location's template id. bindLocation turns the location's info texts into a map keyed by code
 * and gives each module the text of its own code. It then shows the external-content button when
 * the location has a link. The divider shows only when some module bound content.
 * TextIconContentModuleView is a module that puts an icon from its XML attributes before its
 * content.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.model.Location
import de.talnolor.utils.ViewUtils
import talnolor.ContentModuleView
import talnolor.TariffHandler

/**
 * The details of a location in the layout of its content template: each module shows the remark
 * of the location with the module's code (its tag), or hides; a link to the provider's content, if
 * the location has one, shows as a button.
 */
abstract class ContentTemplateView(context: FragmentActivity) : LinearLayout(context) {
    init {
        orientation = VERTICAL
    }

    /**
     * The modules are fetched once per bindLocation and bound in list order.
     */
    abstract fun getModuleViews(): List<ContentModuleView>

    open fun getDivider(): View? = null

    open fun getExternalContentButton(): Button? = null

    /** Shows the location's details; true when a module has any. */
    open fun bindLocation(location: Location, tariffHandler: TariffHandler): Boolean {
        // Without info texts the map is empty, so every module receives null.
        val attributes = location.getDetails()?.getAttributes().orEmpty()
        var hasContent = false
        for (module in getModuleViews()) {
            // bind is called before the ||, so every module is bound even after an earlier one
            // reported content. For example, with codes AD and OP and only OP present, AD gets
            // null and OP gets its text, and the result is whatever OP's bind returns.
            hasContent = module.bind(attributes[module.code]) || hasContent
        }
        val link = location.interAppUrl
        // Layouts without a button skip the link entirely.
        getExternalContentButton()?.let { button ->
            ViewUtils.setVisible(button, link != null)
            // The link is captured at bind time. With no link the click does nothing, and the
            // button is hidden.
            button.setOnClickListener { link?.let { tariffHandler.openExternalContent(it) } }
        }
        ViewUtils.setVisible(getDivider(), hasContent)
        return hasContent
    }

    companion object {
        /** The template that the location's details name: the bookable objects' one, else the places' one. */
        @JvmStatic
        fun create(activity: FragmentActivity, location: Location): ContentTemplateView =
            if (location.mapMarkerContentStyleTemplateId == "TPL_DEF_BOOKEE") ContentTemplateBookeeView(activity) else ContentTemplatePoiView(activity)
    }
}

/** The remarks of a location by their codes (such as AD address, OP opening hours, BT description). */
class LocationDetails(private val attributes: Map<String, String>) {
    fun getAttributes(): Map<String, String> = attributes
}

/** The details of the location: its info texts by code; none without info texts. */
fun Location.getDetails(): LocationDetails? =
    infotexts?.mapNotNull { item -> item.code?.let { code -> item.text?.let { code to it } } }?.toMap()?.let { LocationDetails(it) }

/** A module with an icon before its text; the icon is the layout's moduleIcon. */
class TextIconContentModuleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ContentModuleView(context, attrs) {
    init {
        val icon = ImageView(context)
        // moduleIcon is read from this view's XML attributes. The TypedArray must be recycled once
        // it has been read.
        context.obtainStyledAttributes(attrs, R.styleable.TextIconContentModuleView).apply {
            icon.setImageDrawable(getDrawable(R.styleable.TextIconContentModuleView_moduleIcon))
            recycle()
        }
        val size = resources.getDimensionPixelSize(R.dimen.haf_content_module_icon)
        // Index 0 puts the icon before the module's other children. The icon is a square of the
        // dimension's size, followed by half that size as a gap, so 24 px gives a 12 px gap.
        addView(icon, 0, LayoutParams(size, size).apply { marginEnd = size / 2 })
    }
}
