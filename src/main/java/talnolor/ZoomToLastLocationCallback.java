/*
 * Receives the device's last known position and moves the map camera. When the zoom settings ask
 * to centre on the current position and a position is known, the camera targets it if it lies
 * inside the optional bounds box, and otherwise fits the box. In other cases it targets a single
 * configured point, or falls back to the owner's default update for the given width and height.
 * Bearing, capped tilt and zoom from the same settings are applied only on the paths that target a
 * point.
 */
package talnolor;

import android.os.Parcelable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.model.BoundingBox;
import de.talnolor.model.LineSegment;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationService;
import de.talnolor.utils.GeoUtils;

public final class ZoomToLastLocationCallback implements LocationService.LastLocationCallback {
    public final BoundingBox bounds;
    public final CameraUpdateCallback cameraCallback;
    public final int width;
    public final int height;
    public final MapZoomController owner;

    public ZoomToLastLocationCallback(MapZoomController mapZoomController, BoundingBox boundingBox, CameraUpdateCallback cameraUpdateCallback, int i, int i2) {
        this.bounds = boundingBox;
        this.cameraCallback = cameraUpdateCallback;
        this.width = i;
        this.height = i2;
        this.owner = mapZoomController;
    }

    @Override
    public final void set(GeoPositioning geoPositioning) {
        Parcelable.Creator<CameraPosition> creator = CameraPosition.CREATOR;
        CameraPosition.Builder builder = new CameraPosition.Builder();
        ZoomPositionBuilder zoomPositionBuilder = this.owner.zoomBuilder;
        // Either the setting being off or having no position takes this branch, so a null position
        // never reaches getPoint.
        if (!zoomPositionBuilder.zoomCurrentPosition() || geoPositioning == null) {
            // Only a bounds array of exactly one non-null point gives a target; a null or empty
            // array, several points or a null entry all use the default update sized to width and
            // height.
            if (zoomPositionBuilder.getBounds() == null || zoomPositionBuilder.getBounds().length != 1 || zoomPositionBuilder.getBounds()[0] == null) {
                this.cameraCallback.moveCamera(this.owner.defaultCameraUpdate(this.width, this.height));
                return;
            }
            LineSegment lineSegment = zoomPositionBuilder.getBounds()[0];
            builder.target(new LatLng(lineSegment.getLatitude(), lineSegment.getLongitude()));
        } else {
            BoundingBox boundingBox = this.bounds;
            // A null bounds box means no restriction, so any known position is targeted.
            if (boundingBox == null || GeoUtils.isPointInRect(geoPositioning.getPoint(), boundingBox)) {
                LineSegment point = geoPositioning.getPoint();
                builder.target(new LatLng(point.getLatitude(), point.getLongitude()));
            } else {
                // Min latitude and longitude form the south-west corner and max the north-east, as
                // LatLngBounds expects; padding 0 fits the box edge to edge, and the early return
                // skips bearing, tilt and zoom.
                this.cameraCallback.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(new LatLng(boundingBox.getMinLatitude(), boundingBox.getMinLongitude()), new LatLng(boundingBox.getMaxLatitude(), boundingBox.getMaxLongitude())), 0));
                return;
            }
        }
        if (zoomPositionBuilder.getBearing() != null) {
            builder.bearing(zoomPositionBuilder.getBearing());
        }
        if (zoomPositionBuilder.getTilt() != null) {
            // Tilt is capped at 67.5 degrees, e.g. 80 becomes 67.5 while 30 stays 30.
            builder.tilt(Float.min(zoomPositionBuilder.getTilt(), 67.5f));
        }
        if (zoomPositionBuilder.getZoom() != null) {
            builder.zoom(zoomPositionBuilder.getZoom());
        }
        // Settings left null keep the builder's defaults for bearing, tilt and zoom.
        this.cameraCallback.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
    }
}
