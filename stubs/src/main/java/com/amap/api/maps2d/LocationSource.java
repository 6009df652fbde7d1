// Stand-in for AMap's LocationSource: the app supplies the map's "my location" fixes. The
// stand-in AMap calls activate when my-location is enabled (and on resume), deactivate on pause.
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
