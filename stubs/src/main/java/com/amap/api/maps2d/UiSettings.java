// Stand-in for AMap's UiSettings: map control switches; the stand-in map only keeps them.
package com.amap.api.maps2d;

public class UiSettings {

    private boolean myLocationButtonEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
