// Stand-in for AMap's BitmapDescriptor: names the image of a map marker (a drawable resource id).
package com.amap.api.maps2d.model;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
