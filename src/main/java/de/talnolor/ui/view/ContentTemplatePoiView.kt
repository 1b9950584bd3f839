/*
 * Inflates the POI content template, which has five text-and-icon modules plus a free-text
 * description. bindLocation first lets the base class bind the modules and then fills the
 * description from the location's attributes.
 */
package de.talnolor.ui.view

import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import de.talnolor.model.Location
import de.talnolor.utils.ViewUtils
import talnolor.TariffHandler

class ContentTemplatePoiView(context: FragmentActivity) : ContentTemplateView(context) {
    /**
     * Returns the five modules in the order built in init: address, website, email, phone and
     * hours.
     */
    override fun getModuleViews(): List<TextIconContentModuleView> {
        return moduleViews
    }

    @JvmField
    val moduleViews: List<TextIconContentModuleView>
    @JvmField
    val descriptionText: TextView

    init {
        LayoutInflater.from(context).inflate(de.talnolor.common.R.layout.haf_view_content_template_poi, this, true)

        descriptionText = findViewById(de.talnolor.common.R.id.haf_content_module_description)
        moduleViews = listOf(
            findViewById(de.talnolor.common.R.id.haf_content_module_address),
            findViewById(de.talnolor.common.R.id.haf_content_module_website),
            findViewById(de.talnolor.common.R.id.haf_content_module_email),
            findViewById(de.talnolor.common.R.id.haf_content_module_phone),
            findViewById(de.talnolor.common.R.id.haf_content_module_hours)
        )
    }

    /**
     * Shows the location detail attribute under key "BT" as description text. The result is true
     * if the base binding reported content or the description ends up visible, so a location with
     * only a description still counts as having content.
     */
    override fun bindLocation(location: Location, tariffHandler: TariffHandler): Boolean {
        val hasContent = super.bindLocation(location, tariffHandler)
        val locationDetails = location.getDetails()
        val description = locationDetails?.getAttributes()?.get("BT")
        ViewUtils.setTextAndVisibility(descriptionText, description)
        return hasContent || descriptionText.visibility == VISIBLE
    }
}
