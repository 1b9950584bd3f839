/*
 * Picks a location's map marker icon and renders it as a square bitmap sized by the
 * haf_map_marker_change_diameter dimension.
 */
package de.talnolor.utils

import android.content.Context
import android.graphics.Bitmap
import de.talnolor.android.R
import de.talnolor.model.Location
import de.talnolor.model.LocationType

/** The drawables of a location on the map: its icon by name, else a station's or a place's. */
class LocationResourceProvider(private val context: Context, private val location: Location) {
    val mapDrawableResource: Int
        get() = GraphicUtils.getIconResIdByName(context, location.icon?.name,
            if (location.type == LocationType.STATION) R.drawable.haf_loc_station else R.drawable.haf_loc_poi)

    val mapBitmap: Bitmap?
        get() = GraphicUtils.getScaledBitmapOrNull(context, mapDrawableResource, context.resources.getDimensionPixelSize(R.dimen.haf_map_marker_change_diameter))
}
