// Stand-in for AMap's AMapLocationClient: reports a location taken from a setting instead of
// the device. The setting is the system property "amap.location", either "lat,lng" or
// "lat,lng,province,city,district,cityCode,address". When it is unset, the fix is the default
// point below (West Lake, Hangzhou). A setting that does not parse gives a fix with error code 1.
// Fixes are delivered on the main thread: once after startLocation(), then every interval
// unless the option asks for a single fix, until stopLocation().
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    public static final String LOCATION_PROPERTY = "amap.location";
    public static final String DEFAULT_LOCATION = "30.2460,120.1450,浙江省,杭州市,西湖区,0571,浙江省杭州市西湖区西湖";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable fixTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = currentLocation(option.needAddress);
            if (option.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, Math.max(1000L, option.interval));
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        handler.removeCallbacks(fixTask);
        started = true;
        handler.post(fixTask);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(fixTask);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** Builds the fix from the "amap.location" property, or from DEFAULT_LOCATION when unset. */
    static AMapLocation currentLocation(boolean withAddress) {
        String setting = System.getProperty(LOCATION_PROPERTY);
        if (setting == null || setting.trim().length() == 0) {
            setting = DEFAULT_LOCATION;
        }
        AMapLocation location = new AMapLocation("amap");
        location.setTime(System.currentTimeMillis());
        String[] parts = setting.split(",", 7);
        try {
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            location.errorCode = 1;
            location.errorInfo = "bad " + LOCATION_PROPERTY + " setting: " + setting;
            return location;
        }
        location.errorCode = 0;
        location.errorInfo = "success";
        if (withAddress) {
            location.province = part(parts, 2);
            location.city = part(parts, 3);
            location.district = part(parts, 4);
            location.cityCode = part(parts, 5);
            location.address = parts.length > 6 ? parts[6].trim()
                    : String.format(java.util.Locale.US, "%.6f,%.6f", location.getLatitude(), location.getLongitude());
        }
        return location;
    }

    private static String part(String[] parts, int index) {
        return parts.length > index ? parts[index].trim() : "";
    }
}
