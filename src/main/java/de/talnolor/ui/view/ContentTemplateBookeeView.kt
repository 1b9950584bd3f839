/*
 * Inflates the bookee content template layout into the base content template view and exposes four
 * content modules, an external content button and a divider. The overrides return the fields
 * captured in init, so the base class always receives the same view instances.
 */
package de.talnolor.ui.view

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import talnolor.ContentModuleView

class ContentTemplateBookeeView(context: FragmentActivity) : ContentTemplateView(context) {
    @JvmField
    val moduleViews: List<ContentModuleView>
    @JvmField
    val externalContentButton: Button
    @JvmField
    val divider: View

    init {
        LayoutInflater.from(getContext()).inflate(de.talnolor.common.R.layout.haf_view_content_template_bookee, this, true)
        // Order of the list: charge level, pricing, address and image.
        moduleViews = listOf(
            findViewById(de.talnolor.common.R.id.content_module_charge_level),
            findViewById(de.talnolor.common.R.id.content_module_pricing),
            findViewById(de.talnolor.common.R.id.content_module_address),
            findViewById(de.talnolor.common.R.id.content_module_image)
        )
        externalContentButton = findViewById(de.talnolor.common.R.id.button_external_content)
        divider = findViewById(de.talnolor.common.R.id.divider)
    }

    override fun getModuleViews(): List<ContentModuleView> {
        return moduleViews
    }

    override fun getDivider(): View {
        return divider
    }

    override fun getExternalContentButton(): Button {
        return externalContentButton
    }

}
