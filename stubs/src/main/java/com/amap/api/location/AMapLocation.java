// Stand-in for AMap's AMapLocation: a location fix with an error code and address fields,
// produced by the stand-in AMapLocationClient.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    int errorCode;
    String errorInfo;
    String province;
    String city;
    String district;
    String address;
    String cityCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    /** 0 means a good fix. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getCityCode() {
        return cityCode;
    }
}
