// Stand-in for AMap's 2D map controller (maps2d.AMap), obtained from MapView.getMap(). It keeps
// the camera target, shows it as text on the MapView, feeds the LocationSource while my-location
// is enabled and the view is resumed, and takes screenshots of the MapView.
package com.amap.api.maps2d;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;

public class AMap {

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraPosition cameraPosition;
    private MyLocationStyle myLocationStyle;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean sourceActive;
    private boolean resumed = true;

    /** Moves the camera to each fix the LocationSource reports. */
    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null && sourceActive) {
                float zoom = cameraPosition != null ? cameraPosition.zoom : 18f;
                moveTo(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), zoom, 0, 0));
            }
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    /** Draws the MapView into a bitmap and delivers it on the main thread. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int width = Math.max(1, mapView.getWidth());
                int height = Math.max(1, mapView.getHeight());
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                mapView.draw(new Canvas(bitmap));
                if (listener != null) {
                    listener.onMapScreenShot(bitmap);
                }
            }
        });
    }

    public void invalidate() {
        mapView.invalidate();
    }

    /**
     * In this stub the camera jumps straight to the target, unlike AMap, where animateCamera moves
     * it through an animation. An update with no position is ignored here, while AMap also applies
     * zoom-only updates.
     */
    public void animateCamera(CameraUpdate update) {
        if (update != null && update.position != null) {
            moveTo(update.position);
        }
    }

    /**
     * In this stub the style is only stored and never drawn, unlike AMap, which draws the
     * my-location marker with it.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setLocationSource(LocationSource source) {
        if (locationSource != source) {
            deactivateSource();
        }
        locationSource = source;
        updateSource();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateSource();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    void onResume() {
        resumed = true;
        updateSource();
    }

    void onPause() {
        resumed = false;
        deactivateSource();
    }

    void onDestroy() {
        resumed = false;
        deactivateSource();
    }

    private void updateSource() {
        if (myLocationEnabled && resumed && locationSource != null) {
            if (!sourceActive) {
                sourceActive = true;
                locationSource.activate(locationListener);
            }
        } else {
            deactivateSource();
        }
    }

    private void deactivateSource() {
        if (sourceActive) {
            sourceActive = false;
            if (locationSource != null) {
                locationSource.deactivate();
            }
        }
    }

    private void moveTo(CameraPosition position) {
        cameraPosition = position;
        mapView.showCamera(position);
    }
}
