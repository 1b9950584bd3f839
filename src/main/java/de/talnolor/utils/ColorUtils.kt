package de.talnolor.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import de.talnolor.android.R
import de.talnolor.model.ColorValue
import de.talnolor.model.JourneySection
import de.talnolor.model.Product
import talnolor.Section

/** The colour's ARGB int; transparent for none. */
fun getColorIntOrTransparent(color: ColorValue?): Int = color?.color ?: Color.TRANSPARENT

/** The drawables of a product: its icon by name, or a station's when the app has no such icon. */
class ProductResourceProvider(private val context: Context, private val product: Product?) {
    /** For a connection's section: its journey's product (a walk or transfer has none). */
    constructor(context: Context, section: Section) : this(context, (section as? JourneySection)?.journey?.product)

    val drawableResourceId: Int
        get() = GraphicUtils.getIconResIdByName(context, product?.icon?.name, R.drawable.haf_loc_station)

    fun getDrawable(): Drawable? = ContextCompat.getDrawable(context, drawableResourceId)
}
