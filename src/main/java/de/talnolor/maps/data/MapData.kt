/*
 * MapData bundles the line shapes and location markers that one map view shows, tagged with where
 * they came from. The companion factories build it from a single location, a connection, a journey
 * or a smart location. The connection and journey builders fill one mutable marker list in a fixed
 * order: product markers, then stop markers, then traffic or destination markers. After that they
 * build the route shapes through ShapeBuilder, or draw a plain MapLine through the stop
 * coordinates when it returns null. Markers whose location has no geoPoint are dropped before the
 * result is returned.
 */
package de.talnolor.maps.data

import android.app.Application
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import de.talnolor.app.MainConfig
import de.talnolor.data.history.SmartLocation
import de.talnolor.mapcore.R
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.MapLine
import de.talnolor.maps.MapShape
import de.talnolor.maps.ShapeStyle
import de.talnolor.model.Connection
import de.talnolor.model.Journey
import de.talnolor.model.Location
import de.talnolor.model.geoPoint
import de.talnolor.utils.AppUtils
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.LocationResourceProvider
import de.talnolor.utils.ProductResourceProvider
import talnolor.JourneyShapeStyler
import talnolor.LineStyle
import talnolor.MapDataOrigin
import talnolor.MarkerBitmapFactory
import talnolor.SectionShapeStyler
import talnolor.ShapeBuilder
import talnolor.TakeMeBitmapLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The defaults give an empty map with an Unknown origin, which is what the single-location
 * factories return when the location has no coordinates.
 */
data class MapData(
    val mapShapes: List<MapShape> = emptyList(),
    val locations: List<LocationParams> = emptyList(),
    val mapDataOrigin: MapDataOrigin = MapDataOrigin.Unknown,
) {
    companion object {
        /**
         * This is read once, when the companion is initialised, and is shared by the connection
         * and journey builders. When it is true, stops with neither an arrival nor a departure
         * time get no marker.
         */
        private val skipUnnamedStops = MainConfig.instance.skipUnnamedStops()

        /**
         * Returns a single marker with no shapes. START and DESTINATION take the themed A and B
         * marker drawables. Every other type uses the drawable that LocationResourceProvider picks
         * for the location itself.
         */
        fun createForLocation(
            context: Context,
            location: Location,
            locationParamsType: LocationParamsType,
            skipCollisionDetection: Boolean
        ): MapData {
            if (location.geoPoint == null) {
                return MapData()
            }
            
            val iconRes =
                when (locationParamsType) {
                    LocationParamsType.START -> AppUtils.obtainResourceIdFromAttribute(context.applicationContext, R.attr.mapProdMarkerA)
                    LocationParamsType.DESTINATION -> AppUtils.obtainResourceIdFromAttribute(context.applicationContext, R.attr.mapProdMarkerB)
                    else -> LocationResourceProvider(context, location).mapDrawableResource
                }
            return MapData(
                locations = listOf(
                    LocationParams(
                        location = location,
                        iconRes = iconRes,
                        type = locationParamsType,
                        skipCollisionDetection = skipCollisionDetection
                    )
                )
            )
        }

        /**
         * Builds markers section by section, adds an optional destination marker, and then builds
         * shapes for each section. If withTarget is true, the connection needs at least one
         * section, because last() throws on an empty list.
         */
        suspend fun from(
            application: Application,
            connection: Connection,
            withProductMarkers: Boolean,
            withTarget: Boolean
        ): MapData {
            // When this is true, the destination uses the B marker attribute at the start-marker
            // diameter instead of the target marker at the target diameter.
            val showLocationMarkerOnTop =
                MainConfig.instance.getBoolean("MAP_ROUTE_SHOW_LOCATION_MARKER_ON_TOP", false)

            val locations = mutableListOf<LocationParams>()
            // Vias are matched by the equality of their location. The via list is mapped again on
            // every check.
            val vias = connection.vias

            connection.sections.forEachIndexed { sectionIndex, section ->
                if (withProductMarkers) {
                    // set when the first polyline of the section already marks its departure
                    var departureMarkerShown = false
                    val productMarkers = mutableListOf<LocationParams>()
                    section.polylines.forEachIndexed { polylineIndex, polyline ->
                        val location = polyline.locations[0]
                        // START applies only to the first polyline of the first section, since the
                        // sum is 0 only when both indices are 0. For example, section 1 with
                        // polyline 0 gives 1, so it is a VIA or a NORMAL marker.
                        val type = if (sectionIndex + polylineIndex == 0) {
                            LocationParamsType.START
                        } else if (vias.map { it.location }.contains(location)) {
                            LocationParamsType.VIA
                        } else {
                            LocationParamsType.NORMAL
                        }
                        // This returns only from the lambda for this polyline, like a continue, so
                        // the remaining polylines are still processed.
                        if (location == null) {
                            return@forEachIndexed
                        }
                        val bitmap = MarkerBitmapFactory.createMarkerBitmap(
                            ProductResourceProvider(application, polyline.description?.product),
                            application,
                            type,
                            true
                        )
                        // A null bitmap adds no marker. If this happens for polyline 0,
                        // departureMarkerShown stays false and the fallback below marks the
                        // departure instead.
                        if (bitmap != null) {
                            // Only polyline 0 starts at the section's departure. Later polylines
                            // mark the points where the product changes.
                            if (polylineIndex == 0) {
                                departureMarkerShown = true
                            }
                            productMarkers.add(
                                LocationParams(
                                    location = location,
                                    type = type,
                                    iconBitmap = bitmap,
                                    iconPriority = getIconPriority(type)
                                ).setZIndexOffset(polyline.description?.product?.zIndexOffset ?: 0f)
                            )
                        }
                    }
                    locations.addAll(productMarkers)

                    // The fallback uses the section's departure stop and the section's own product
                    // resources. It is added even when the bitmap is null, and its type is never
                    // VIA.
                    if (!departureMarkerShown) {
                        val type = if (sectionIndex == 0) LocationParamsType.START else LocationParamsType.NORMAL
                        val location = section.departureStop.location
                        val bitmap = MarkerBitmapFactory.createMarkerBitmap(
                            ProductResourceProvider(application, section),
                            application,
                            type,
                            true
                        )
                        locations.add(
                            LocationParams(
                                location = location,
                                type = type,
                                iconBitmap = bitmap,
                                iconPriority = getIconPriority(type)
                            )
                        )
                    }
                }

                // The first and last stops are excluded, because departure and arrival are marked
                // elsewhere. A section with only two stops gets no stopover markers.
                val stopovers = section.stops.drop(1).dropLast(1)
                    .filter { !skipUnnamedStops || it.arrivalTime != null || it.departureTime != null }
                val stopoverMarkers = mutableListOf<LocationParams>()
                stopovers.forEach { stopover ->
                    val location = stopover.location
                    val provider = ProductResourceProvider(application, section)
                    // the VIA type only selects the icon, the marker itself stays a stopover
                    val iconType = if (vias.map { it.location }.contains(stopover.location)) {
                        LocationParamsType.VIA
                    } else {
                        LocationParamsType.STOPOVER
                    }
                    val bitmap = MarkerBitmapFactory.createMarkerBitmap(provider, application, iconType, false)
                    val type = LocationParamsType.STOPOVER
                    stopoverMarkers.add(
                        LocationParams(
                            location = location,
                            type = type,
                            iconBitmap = bitmap,
                            iconPriority = getIconPriority(type)
                        )
                    )
                }
                locations.addAll(stopoverMarkers)

                // Each traffic location's bitmap is scaled to the change-marker diameter. A
                // missing mapInfo or traffic list adds nothing.
                locations.addAll(
                    section.mapInfo?.trafficLocations?.map { location ->
                        val bitmap = GraphicUtils.scale(
                            LocationResourceProvider(application, location).mapBitmap,
                            application.resources.getDimensionPixelSize(R.dimen.haf_map_marker_change_diameter)
                        )
                        val type = LocationParamsType.TRAFFIC
                        LocationParams(
                            location = location,
                            type = type,
                            iconBitmap = bitmap,
                            iconPriority = getIconPriority(type)
                        )
                    } ?: emptyList()
                )
            }

            if (withTarget) {
                val locationMarkerId = if(showLocationMarkerOnTop) R.attr.mapProdMarkerB else R.attr.mapLocationMarkerTarget
                val iconDiameterId = if(showLocationMarkerOnTop) R.dimen.haf_map_marker_start_marker_diameter else R.dimen.haf_map_marker_target_diameter

                // apply runs only on a non-null bitmap. If no bitmap is found, the destination
                // marker is still added, with a null icon.
                val iconBitmap = GraphicUtils.getScaledBitmapOrNull(
                    application,
                    AppUtils.obtainResourceIdFromAttribute(application.applicationContext, locationMarkerId),
                    application.resources.getDimensionPixelSize(iconDiameterId)
                )?.apply {
                    // draws a dot in the product colour behind the marker
                    val paint = Paint()
                    // The dot colour comes from the last section, the same section whose arrival
                    // stop places the marker.
                    val sec = connection.sections.last()
                    paint.color = ProductResourceProvider(application, sec).backgroundColor
                    paint.style = Paint.Style.FILL
                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
                    val canvas = Canvas(this)
                    // The circle is centred in the bitmap, and its radius is half the dot-diameter
                    // dimension. For example, a 12 px dot diameter draws a radius of 6 at the
                    // centre.
                    canvas.drawCircle(
                        canvas.width / 2.0f,
                        canvas.height / 2.0f,
                        (application.resources.getDimensionPixelSize(R.dimen.haf_map_marker_target_dot_diameter) / 2.0f),
                        paint
                    )
                }

                val type = LocationParamsType.DESTINATION
                locations.add(
                    LocationParams(
                        location = connection.sections.last().arrivalStop.location,
                        type = type,
                        iconBitmap = iconBitmap,
                        iconPriority = getIconPriority(type)
                    )
                )
            }

            // Shapes are added section by section, so the list follows the order of the
            // connection.
            val mapShapes = mutableListOf<MapShape>()
            connection.sections.forEach { section ->

                val lineShape = ShapeBuilder.buildShapes(
                    section.polylines, section.mapStyle.lineStyle, false, SectionShapeStyler(application, section)
                ) ?: run {
                    // This fallback runs only when ShapeBuilder returns null. It joins the
                    // departure, the intermediate stops that have coordinates, and the arrival. A
                    // null departure or arrival point is removed later by filterNotNull.
                    val stopPoints = section.stops.drop(1).dropLast(1).mapNotNull { it.location.geoPoint }
                    val points = listOf(section.departureStop.location.geoPoint) + stopPoints +
                        listOf(section.arrivalStop.location.geoPoint, section.arrivalStop.location.geoPoint)
                    // Dotted sections get foreground 0. Other sections use the product colour, but
                    // switch to the route background resource when that colour is 0 or the config
                    // flag forces the resource.
                    val foregroundColor = if (section.mapStyle.lineStyle == LineStyle.DOTTED) {
                        0
                    } else {
                        val color = ProductResourceProvider(application, section).foregroundColor
                        val fromResource = MainConfig.instance.getBoolean("MAP_LINEBACKGROUND_FROM_RESOURCE", false)
                        if (color == 0 || fromResource) application.getColor(R.color.haf_map_route_background) else color
                    }
                    MapLine(
                        points.filterNotNull(),
                        foregroundColor,
                        ProductResourceProvider(application, section).backgroundColor,
                    ).apply {
                        if(section.mapStyle.lineStyle == LineStyle.DOTTED) {
                            setStyle(ShapeStyle.DOTTED_STROKED)
                        }
                    }.run { listOf(this) }
                }

                // Extra polylines from mapInfo use their description colour, or the fixed fallback
                // value, with background 0. The z-index is set only when a description exists.
                val extraLines = section.mapInfo?.polylines?.map { polyline ->
                    MapLine(polyline.points, polyline.description?.color?.color ?: -65536, 0).apply {
                        polyline.description?.let { setZIndex(it.zIndex) }
                    }
                } ?: emptyList()

                // The section's route shapes come before its extra lines in the list.
                mapShapes.addAll(lineShape + extraLines)
            }

            // Filtering here also drops any fallback departure marker whose stop has no
            // coordinates.
            return MapData(mapShapes, locations.filter { it.location.geoPoint != null }, MapDataOrigin.Connection)
        }

        /**
         * Journey markers are product markers for the polylines, then stop markers, then one set
         * of shapes for the whole journey.
         */
        suspend fun from(
            application: Application,
            journey: Journey,
            hideStopMarkers: Boolean
        ): MapData {

            val locations = mutableListOf<LocationParams>()
            // number of leading stops already covered by a product marker
            var skippedStops = 0
            val productMarkers = mutableListOf<LocationParams>()
            journey.polylines.forEachIndexed { index, polyline ->
                val product = polyline.description?.product
                val location = polyline.locations[0]
                if (product != null && location != null) {
                    val isFirst = index == 0
                    // Unlike getIconPriority, the first product marker gets 4000 and every later
                    // one gets 1000.
                    val priority = if (isFirst) 4000 else 1000
                    val type = if (isFirst) LocationParamsType.START else LocationParamsType.NORMAL
                    if (isFirst) {
                        // Only a polyline at index 0 that has both a product and a location sets
                        // this. If the first polyline lacks either, no stop is skipped.
                        skippedStops = 1
                    }
                    val icon = MarkerBitmapFactory.createMarkerBitmap(
                        ProductResourceProvider(application, product),
                        application,
                        type,
                        false
                    )

                    productMarkers.add(
                        LocationParams(
                            location = location,
                            type = type,
                            iconBitmap = icon,
                            iconPriority = priority
                        ).setZIndexOffset(product.zIndexOffset)
                    )
                }
            }
            locations.addAll(productMarkers)

            // A null stop list counts as empty. When skippedStops is 1, the first stop is dropped,
            // because the START product marker already covers it.
            val stops = (journey.stops ?: emptyList()).drop(skippedStops)
            val stopMarkers = mutableListOf<LocationParams>()
            stops.forEachIndexed { index, stop ->
                val position = index + skippedStops
                val type = when (position) {
                    0 -> LocationParamsType.START
                    stops.lastIndex + skippedStops -> LocationParamsType.DESTINATION
                    else -> LocationParamsType.STOPOVER
                }
                // The icon is created for every stop, even when the marker is then hidden.
                val icon = MarkerBitmapFactory.createMarkerBitmap(
                    ProductResourceProvider(application, journey),
                    application,
                    type,
                    false
                )
                // hideStopMarkers suppresses every stop marker, including start and destination.
                // Stops without times are skipped under the same rule the connection builder uses.
                if (!hideStopMarkers && (!skipUnnamedStops || stop.arrivalTime != null || stop.departureTime != null)) {
                    stopMarkers.add(
                        LocationParams(
                            location = stop.location,
                            type = type,
                            iconBitmap = icon
                        ).also {
                            // Every stop marker gets priority 4000, whatever its type, unlike
                            // getIconPriority.
                            it.iconPriority = 4000
                        }
                    )
                }
            }
            locations.addAll(stopMarkers)

            val filteredLocations = locations.filter { it.location.geoPoint != null }

            // hideStopMarkers is also passed to ShapeBuilder. The fallback draws one line through
            // every stop that has coordinates, using the same colour rule as the connection
            // fallback.
            val mapShapes = ShapeBuilder.buildShapes(
                journey.polylines, LineStyle.SOLID, hideStopMarkers, JourneyShapeStyler(application, journey)
            ) ?: run {
                val points = (journey.stops ?: emptyList()).mapNotNull { it.location.geoPoint }
                val provider = ProductResourceProvider(application, journey)
                val foregroundColor = provider.foregroundColor
                val fromResource = MainConfig.instance.getBoolean("MAP_LINEBACKGROUND_FROM_RESOURCE", false)
                val color = if (foregroundColor == 0 || fromResource) application.getColor(R.color.haf_map_route_background) else foregroundColor
                listOf(MapLine(points, color, provider.backgroundColor))
            }

            return MapData(
                mapShapes,
                filteredLocations,
                MapDataOrigin.Journey
            )
        }

        suspend fun from(
            context: Context,
            smartLocation: SmartLocation,
            locationParamsType: LocationParamsType
        ): MapData {
            // When the location has no coordinates, this returns an empty map before any bitmap is
            // loaded.
            if (smartLocation.getLocation().geoPoint == null) {
                return MapData()
            }
            val maxDiameter = context.resources.getDimensionPixelSize(R.dimen.haf_map_takeme_marker_max_diameter)
            // The bitmap is loaded on the Default dispatcher and capped at the maximum take-me
            // diameter read above.
            val bitmap = withContext(Dispatchers.Default) {
                TakeMeBitmapLoader.load(
                    smartLocation,
                    context,
                    maxDiameter
                )
            }
            return MapData(
                locations = listOf(
                    LocationParams(
                        location = smartLocation.getLocation(),
                        iconBitmap = bitmap,
                        type = locationParamsType
                    ).also {
                        // The marker is lowered by 0.001 on the z-axis, and its priority is set to
                        // 4000 directly.
                        it.incZIndex(-.001f)
                        it.iconPriority = 4000
                    }
                )
            )
        }

        /**
         * START, DESTINATION and VIA get 4001, and every other type gets 4000. This ranks the
         * connection's endpoints and vias one step above its remaining markers.
         */
        fun getIconPriority(type: LocationParamsType): Int {
            return when (type) {
                LocationParamsType.START, LocationParamsType.DESTINATION, LocationParamsType.VIA -> 4001
                else -> 4000
            }
        }
    }
}
