// Plain stand-in for the maker's map content and the map renderer behind it (not served by any
// registry, and no map service here): markers drawn at their positions around the centre on a
// plain view; a drag moves the centre, a tap on a marker calls clickMarker.
package com.evsafen.ui.content;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.vo.JieLocation;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

public class JieUIMapContent extends JieUIContent {

    /** The markers on the map, in the order they were added. */
    public final ArrayList<Marker> markers = new ArrayList<>();
    private double centerLat;
    private double centerLng;
    private float zoom = 16;
    private MapView mapView;

    @Override
    protected View createContentView() {
        mapView = new MapView(activity);
        return mapView;
    }

    /** The map is ready once its view is: initMap runs after the page has set itself up. */
    @Override
    protected void initView(View contentView) {
        contentView.post(this::initMap);
    }

    public void initMap() {
    }

    public void clickMarker(Marker marker) {
    }

    public void clickInfoWindow(Marker marker) {
    }

    public void moveTo(JieLocation location, float zoom, boolean animate) {
        centerLat = location.lat;
        centerLng = location.lng;
        this.zoom = zoom;
        mapView.invalidate();
    }

    public JieLocation getCenterLocation() {
        return new JieLocation(centerLat, centerLng);
    }

    public void addMarker(android.graphics.Bitmap icon, String title, String snippet, JieLocation location, Object tag) {
        markers.add(new Marker(icon, title, snippet, location.lat, location.lng, tag));
        mapView.invalidate();
    }

    /** A place's marker: its icon and name; the place is its tag. */
    public void addMarker(JieLocation location) {
        addMarker(JieResource.getBitmapFromResource(location.iconResource, 45, 45), location.name, location.address, location, location);
    }

    public void removeAllMarkers() {
        markers.clear();
        mapView.invalidate();
    }

    /** Metres per pixel at the centre, as web maps scale with zoom. */
    private double metresPerPixel() {
        return 156543.03 * Math.cos(Math.toRadians(centerLat)) / Math.pow(2, zoom);
    }

    private float screenX(double lng) {
        return (float) (mapView.getWidth() / 2.0 + (lng - centerLng) * 111320 * Math.cos(Math.toRadians(centerLat)) / metresPerPixel());
    }

    private float screenY(double lat) {
        return (float) (mapView.getHeight() / 2.0 - (lat - centerLat) * 110540 / metresPerPixel());
    }

    private class MapView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float lastX;
        private float lastY;
        private float moved;

        MapView(Context context) {
            super(context);
            setBackgroundColor(0xFFE8F0E0);
            paint.setTextSize(28);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Marker marker : markers) {
                float x = screenX(marker.lng);
                float y = screenY(marker.lat);
                canvas.drawBitmap(marker.icon, x - marker.icon.getWidth() / 2f, y - marker.icon.getHeight() / 2f, paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(marker.title, x + marker.icon.getWidth() / 2f, y, paint);
                canvas.drawText(marker.snippet, x + marker.icon.getWidth() / 2f, y + paint.getTextSize(), paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    moved = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    double metres = metresPerPixel();
                    centerLng -= (event.getX() - lastX) * metres / (111320 * Math.cos(Math.toRadians(centerLat)));
                    centerLat += (event.getY() - lastY) * metres / 110540;
                    moved += Math.abs(event.getX() - lastX) + Math.abs(event.getY() - lastY);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    if (moved < 10) {
                        tap(event.getX(), event.getY());
                    }
                    break;
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }

        /** The topmost marker under the finger. */
        private void tap(float x, float y) {
            for (int i = markers.size() - 1; i >= 0; i--) {
                Marker marker = markers.get(i);
                if (Math.abs(screenX(marker.lng) - x) <= marker.icon.getWidth() / 2f
                        && Math.abs(screenY(marker.lat) - y) <= marker.icon.getHeight() / 2f) {
                    clickMarker(marker);
                    return;
                }
            }
        }
    }
}
