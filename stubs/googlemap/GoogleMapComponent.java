/*
 * Camera updates travel from CameraUpdateFactory through the static registration to a CameraChange
 * that moveCamera applies to the view's current size, so an update applied before the view exists
 * or is laid out works with a 0 by 0 view.
 */
package de.talnolor.googlemap.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.talnolor.maps.MapLine;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.component.MapMarker;
import de.talnolor.maps.data.CameraState;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.model.LineSegment;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import talnolor.CameraUpdateCallback;

/**
 * Stand-in for the map renderer (the Google Maps component, which needs Google Play services that
 * this machine lacks), found by MapComponentFactory under the Google component's class name. It
 * keeps what the app puts on the map as data (tile layers, markers by layer, the camera) and its
 * view draws the route lines and the markers as dots around the camera's centre, with no tiles, and
 * hands a tap on a location's marker to the marker click listener. It makes the camera updates of
 * Google's CameraUpdateFactory (as Play services would) and moves its camera by them.
 */
public final class GoogleMapComponent implements MapComponent, CameraUpdateCallback {
    static {
        // as Play services' map initialisation does: camera updates are made by this renderer
        CameraUpdateFactory.zza(new CameraUpdates());
    }

    public final MapConfiguration configuration;
    public final Map<String, TileUrlProvider> layers = new LinkedHashMap<>();
    public final Map<String, List<MapMarker>> markers = new LinkedHashMap<>();
    public final Map<String, List<MapLine>> lines = new LinkedHashMap<>();
    public CameraState camera;
    private Function1<MapMarker, Unit> clickListener;
    private View view;

    public GoogleMapComponent(MapConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public View createView(Context context) {
        view = new View(context) {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(Color.rgb(0xE8, 0xF0, 0xE0));
                if (camera == null) return;
                double pixelsPerDegree = 256 * Math.pow(2, camera.getZoom()) / 360;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(6);
                for (List<MapLine> layer : lines.values()) {
                    for (MapLine line : layer) {
                        paint.setColor(line.getColor());
                        for (int i = 1; i < line.getPoints().size(); i++) {
                            LineSegment from = line.getPoints().get(i - 1), to = line.getPoints().get(i);
                            canvas.drawLine(x(from.getLongitude(), pixelsPerDegree), y(from.getLatitude(), pixelsPerDegree),
                                    x(to.getLongitude(), pixelsPerDegree), y(to.getLatitude(), pixelsPerDegree), paint);
                        }
                    }
                }
                for (Map.Entry<String, List<MapMarker>> layer : markers.entrySet()) {
                    paint.setColor(layer.getKey().equals("userlocation") ? Color.rgb(0x15, 0x65, 0xC0) : Color.rgb(0xC6, 0x28, 0x28));
                    paint.setStyle(layer.getKey().equals("walkcircles") ? Paint.Style.STROKE : Paint.Style.FILL);
                    for (MapMarker marker : layer.getValue()) {
                        canvas.drawCircle(x(marker.getLongitude(), pixelsPerDegree), y(marker.getLatitude(), pixelsPerDegree), marker.getSize() / 2f, paint);
                    }
                }
            }

            /** A tap on a marker (within its dot, at least 24 px around its centre) goes to the click listener. */
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP || camera == null || clickListener == null) return true;
                double pixelsPerDegree = 256 * Math.pow(2, camera.getZoom()) / 360;
                for (Map.Entry<String, List<MapMarker>> layer : markers.entrySet()) {
                    for (MapMarker marker : layer.getValue()) {
                        float dx = x(marker.getLongitude(), pixelsPerDegree) - event.getX(), dy = y(marker.getLatitude(), pixelsPerDegree) - event.getY();
                        if (marker.getLocation() != null && Math.hypot(dx, dy) <= Math.max(marker.getSize() / 2f, 24)) {
                            clickListener.invoke(marker);
                            return true;
                        }
                    }
                }
                return true;
            }

            private float x(double longitude, double pixelsPerDegree) {
                return (float) (getWidth() / 2 + (longitude - camera.getLongitude()) * pixelsPerDegree);
            }

            private float y(double latitude, double pixelsPerDegree) {
                return (float) (getHeight() / 2 - (latitude - camera.getLatitude()) * pixelsPerDegree);
            }
        };
        return view;
    }

    @Override
    public void updateLayer(TileUrlProvider layer) {
        layers.put(layer.getId(), layer);
    }

    @Override
    public void removeLayer(String id) {
        layers.remove(id);
    }

    @Override
    public void setMarkers(String layer, List<MapMarker> markers) {
        this.markers.put(layer, new ArrayList<>(markers));
        if (view != null) view.invalidate();
    }

    @Override
    public void setLines(String layer, List<MapLine> lines) {
        this.lines.put(layer, new ArrayList<>(lines));
        if (view != null) view.invalidate();
    }

    @Override
    public void setOnMarkerClickListener(Function1<? super MapMarker, Unit> listener) {
        clickListener = (Function1<MapMarker, Unit>) listener;
    }

    /** Moves the camera as the update (made by {@link CameraUpdates}) says. */
    @Override
    public void moveCamera(CameraUpdate update) {
        CameraChange change = ObjectWrapper.unwrap(update.zza());
        moveCamera(change.apply(view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight()));
    }

    /** A camera update: the camera for a view of that size. */
    interface CameraChange {
        CameraState apply(int width, int height);
    }

    /** The camera updates that the app asks Google's CameraUpdateFactory for. */
    static final class CameraUpdates implements ICameraUpdateFactoryDelegate {
        @Override
        public IObjectWrapper newCameraPosition(CameraPosition position) {
            return ObjectWrapper.wrap((CameraChange) (width, height) -> new CameraState(position.target.latitude, position.target.longitude, position.zoom));
        }

        /** The bounds' centre, at the largest zoom that shows them whole (256-pixel tiles). */
        @Override
        public IObjectWrapper newLatLngBounds(LatLngBounds bounds, int padding) {
            return ObjectWrapper.wrap((CameraChange) (width, height) -> {
                LatLng centre = bounds.getCenter();
                double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude, bounds.northeast.longitude - bounds.southwest.longitude);
                // Unlike Google Maps, which throws IllegalStateException when a
                // bounds-with-padding update is applied before the map is laid out, this stub goes
                // on with a 1-pixel view and so gives a small zoom.
                int size = Math.max(Math.min(width, height) - 2 * padding, 1);
                float zoom = span <= 0 ? 21 : (float) Math.min(21, Math.log(size * 360 / (256 * span)) / Math.log(2));
                return new CameraState(centre.latitude, centre.longitude, zoom);
            });
        }

        @Override
        public IObjectWrapper newLatLng(LatLng latLng) {
            // Unlike Google Maps, where newLatLng gives an update that centres the camera on the
            // point, this stub throws UnsupportedOperationException; so do the factory methods
            // below, and only newCameraPosition and newLatLngBounds make updates.
            throw new UnsupportedOperationException();
        }

        @Override
        public IObjectWrapper newLatLngBoundsWithSize(LatLngBounds bounds, int width, int height, int padding) {
            throw new UnsupportedOperationException();
        }

        @Override
        public IObjectWrapper newLatLngZoom(LatLng latLng, float zoom) {
            throw new UnsupportedOperationException();
        }

        @Override
        public IObjectWrapper scrollBy(float x, float y) {
            throw new UnsupportedOperationException();
        }

        @Override
        public IObjectWrapper zoomBy(float amount) {
            throw new UnsupportedOperationException();
        }

        @Override
        public IObjectWrapper zoomByWithFocus(float amount, int x, int y) {
            throw new UnsupportedOperationException();
        }

        @Override
        public IObjectWrapper zoomIn() {
            throw new UnsupportedOperationException();
        }

        @Override
        public IObjectWrapper zoomOut() {
            throw new UnsupportedOperationException();
        }

        @Override
        public IObjectWrapper zoomTo(float zoom) {
            throw new UnsupportedOperationException();
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    @Override
    public void moveCamera(CameraState camera) {
        this.camera = camera;
        if (view != null) view.invalidate();
    }
}
