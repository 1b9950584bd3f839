/*
 * Builds the pieces that the map draws for route sections and journeys: line styles, colour
 * stylers, route lines and marker bitmaps. Stylers take their colours from a
 * ProductResourceProvider made for a section or a journey, falling back to the map's route colour
 * when the foreground colour is 0. ShapeBuilder turns polylines into MapLines in a styler's
 * colours, MarkerBitmapFactory sizes markers by location type, and TakeMeBitmapLoader scales a
 * location's map icon.
 */
package talnolor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import de.talnolor.data.history.SmartLocation
import de.talnolor.mapcore.R
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.MapLine
import de.talnolor.maps.MapShape
import de.talnolor.maps.ShapeStyle
import de.talnolor.model.Journey
import de.talnolor.model.Location
import de.talnolor.model.Polyline
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.LocationResourceProvider
import de.talnolor.utils.ProductResourceProvider

/** What a map data was made from. */
enum class MapDataOrigin { Unknown, Connection, Journey }

/** How a section's route line is drawn: rides solid, walks dotted; NONE: a pearl's side without a line. */
enum class LineStyle { SOLID, DOTTED, NONE }

class SectionMapStyle(val lineStyle: LineStyle)

/** The server's extra map content of a section: traffic locations and lines. */
class MapInfo(val trafficLocations: List<Location>?, val polylines: List<Polyline>?)

/** The colours of a route's lines. */
interface ShapeStyler {
    val foregroundColor: Int
    val backgroundColor: Int
}

/** A product's line colour, else the map's route colour. */
open class ProductShapeStyler(context: Context, provider: ProductResourceProvider) : ShapeStyler {
    /**
     * A foreground of 0 falls back to the route colour; the background is taken as is, 0 included.
     */
    override val foregroundColor = provider.foregroundColor.takeIf { it != 0 } ?: context.getColor(R.color.haf_map_route_background)
    override val backgroundColor = provider.backgroundColor
}

class SectionShapeStyler(context: Context, section: Section) : ProductShapeStyler(context, ProductResourceProvider(context, section))

class JourneyShapeStyler(context: Context, journey: Journey) : ProductShapeStyler(context, ProductResourceProvider(context, journey))

/**
 * buildShapes keeps only polylines with at least two points, since a single point makes no
 * segment, and returns null rather than an empty list.
 */
object ShapeBuilder {
    /** A line for each polyline with points, in the styler's colours; null when none has points. */
    fun buildShapes(polylines: List<Polyline>, lineStyle: LineStyle, hideStopMarkers: Boolean, styler: ShapeStyler): List<MapShape>? =
        polylines.filter { it.hasPolyline() && it.points.size > 1 }
            .map { polyline ->
                MapLine(polyline.points, styler.foregroundColor, styler.backgroundColor).apply {
                    // Only DOTTED changes the style; SOLID and NONE both keep the line's default
                    // stroke.
                    if (lineStyle == LineStyle.DOTTED) setStyle(ShapeStyle.DOTTED_STROKED)
                }
            }
            .ifEmpty { null }
}

object MarkerBitmapFactory {
    /**
     * A marker: with the icon, the product's icon at the marker size of the type; without it, a dot
     * in the product's colour (a stopover's is smaller).
     */
    fun createMarkerBitmap(provider: ProductResourceProvider, context: Context, type: LocationParamsType, withIcon: Boolean): Bitmap? {
        // Start and destination share the start marker size, a stopover has its own, and every
        // other type, changes included, uses the change size.
        val diameter = context.resources.getDimensionPixelSize(
            when (type) {
                LocationParamsType.START, LocationParamsType.DESTINATION -> R.dimen.haf_map_marker_start_marker_diameter
                LocationParamsType.STOPOVER -> R.dimen.haf_map_marker_stopover_diameter
                else -> R.dimen.haf_map_marker_change_diameter
            }
        )
        if (withIcon) {
            // With an icon, the provider's bitmap at that size is returned as is, and the colour
            // below is not used.
            return provider.getBitmap(diameter)
        }
        // A square ARGB bitmap that stays transparent outside the circle.
        val bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = provider.foregroundColor.takeIf { it != 0 } ?: context.getColor(R.color.haf_map_route_background)
        // Centre and radius are both half the diameter, so the circle touches all four edges; for
        // example, a diameter of 24 px gives centre (12, 12) and radius 12.
        Canvas(bitmap).drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint)
        return bitmap
    }
}

object TakeMeBitmapLoader {
    /** The location's map icon at the diameter. */
    fun load(smartLocation: SmartLocation, context: Context, maxDiameter: Int): Bitmap? =
        GraphicUtils.scale(LocationResourceProvider(context, smartLocation.getLocation()).mapBitmap, maxDiameter)
}
