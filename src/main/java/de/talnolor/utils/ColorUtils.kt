/*
 * Resolves the colours, drawables and bitmaps used to draw products and route lines.
 * StyledLineResourceProvider takes its background colour from a ProductResourceProvider built for
 * the same section, and its line style from the section's map style. ProductResourceProvider looks
 * up the product's icon by name, falling back to the station icon. Its getBitmap renders that
 * drawable into a bitmap of a requested height.
 */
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

/** The route line of a section as its stops' pearls draw it: the product's colour, the section's map style. */
class StyledLineResourceProvider(context: Context, section: Section) : talnolor.RouteStyleProvider {
    /**
     * Computed once at construction, so later changes to the context's resources do not update it.
     */
    override val lineBackgroundColor = ProductResourceProvider(context, section).backgroundColor
    override val lineStyle = section.mapStyle.lineStyle
}

/**
 * The drawables of a product: its icon by name, or a station's when the app has no such icon; of a
 * section, its ride's product (a walk has none and shows the station's).
 */
class ProductResourceProvider(private val context: Context, private val product: Product?) {
    /**
     * A section that is not a JourneySection, such as a walk, yields a null product and therefore
     * the station icon.
     */
    constructor(context: Context, section: talnolor.Section) : this(context, (section as? de.talnolor.model.JourneySection)?.journey?.product)
    constructor(context: Context, journey: de.talnolor.model.Journey) : this(context, journey.product)

    /** The line's colour; 0 for none (the model holds no line colours: the map draws its route colour). */
    val foregroundColor: Int
        get() = 0

    /** The outline drawn under the line. */
    val backgroundColor: Int
        get() = ContextCompat.getColor(context, R.color.haf_map_route_outline)

    /** The frame of its signet: the outline's colour. */
    val borderColor: Int
        get() = backgroundColor

    /** The drawable behind its signet, by name; none (the model names none: the signet draws its colours). */
    val backgroundResourceKey: String?
        get() = null

    /**
     * Looked up by the icon's name each time it is read; a null product, a null icon or an unknown
     * name gives haf_loc_station.
     */
    val drawableResourceId: Int
        get() = GraphicUtils.getIconResIdByName(context, product?.icon?.name, R.drawable.haf_loc_station)

    fun getDrawable(): Drawable? = ContextCompat.getDrawable(context, drawableResourceId)

    /** The icon drawn at the height (its width in proportion); null without one. */
    fun getBitmap(maxHeight: Int): android.graphics.Bitmap? {
        val drawable = getDrawable() ?: return null
        // Clamped to at least 1 because Bitmap.createBitmap rejects zero or negative sizes.
        val height = maxHeight.coerceAtLeast(1)
        // Keeps the aspect ratio: a 48x24 drawable at height 12 gives width 24. A drawable without
        // an intrinsic height becomes square.
        val width = if (drawable.intrinsicHeight > 0) drawable.intrinsicWidth * height / drawable.intrinsicHeight else height
        val bitmap = android.graphics.Bitmap.createBitmap(width.coerceAtLeast(1), height, android.graphics.Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, bitmap.width, height)
        drawable.draw(android.graphics.Canvas(bitmap))
        return bitmap
    }
}
