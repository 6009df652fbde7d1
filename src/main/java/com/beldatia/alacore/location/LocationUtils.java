/*
 * Keeps a process-wide last known position. doInit starts a repeating AMap client whose callbacks
 * go to onLocation, which publishes a new LocationResult into a volatile field, but only for
 * error-free fixes. getCurrentLocation and getDistance read that field without waiting.
 * requestLocation starts a one-shot client on the UI thread and blocks the caller on a latch until
 * a callback arrives or the timeout passes. Every path shares onLocation, so a one-shot fix also
 * updates what later reads return.
 */
package com.beldatia.alacore.location;

import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.util.LogUtils;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 定位工具类（基于高德定位）
 * 
 * {@link #doInit()} 在应用启动时开始定位，之后 {@link #getCurrentLocation()} 返回最近一次成功的定位结果
 */
public class LocationUtils {
	private static final String TAG = "LocationUtils";

	/** 后台持续定位的间隔 */
	private static final long LOCATION_INTERVAL = 5 * 60 * 1000;

	/**
	 * Sphere radius in meters that distanceBetween multiplies the central angle by.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * volatile so that a fix written on the callback thread is visible to other threads that read
	 * it without locking.
	 */
	private static volatile LocationResult currentLocation;

	/**
	 * Set by doInit; its non-null value is the guard that stops a second call from starting
	 * another client.
	 */
	private static AMapLocationClient locationClient;

	/**
	 * 初始化并开始定位，需要在 {@link AlaConfig#init(android.content.Context)} 之后调用
	 */
	public static void doInit() {
		if (locationClient != null) {
			return;
		}
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setNeedAddress(true);
		option.setOnceLocation(false);
		// With once-location off, the client keeps reporting every 5*60*1000 = 300000 ms, that is,
		// every five minutes.
		option.setInterval(LOCATION_INTERVAL);
		locationClient = new AMapLocationClient(AlaConfig.getContext());
		locationClient.setLocationOption(option);
		locationClient.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				onLocation(location);
			}
		});
		locationClient.startLocation();
	}

	/**
	 * 最近一次成功的定位结果，还没有定位到时为null
	 */
	public static LocationResult getCurrentLocation() {
		return currentLocation;
	}

	/**
	 * 重新请求一次定位，最多等待timeoutMillis毫秒。会阻塞当前线程，不要在UI线程调用
	 * 
	 * @return 定位结果，超时或失败时返回之前的结果（可能为null）
	 */
	public static LocationResult requestLocation(long timeoutMillis) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// 定位结果在UI线程回调，在UI线程等待只会超时
			return currentLocation;
		}
		final CountDownLatch latch = new CountDownLatch(1);
		// A single-slot array lets the UI-thread runnable hand the client back, so that the later
		// cleanup runnable can destroy it.
		final AMapLocationClient[] holder = new AMapLocationClient[1];
		AlaConfig.postOnUiThread(new Runnable() {
			@Override
			public void run() {
				AMapLocationClientOption option = new AMapLocationClientOption();
				option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
				option.setNeedAddress(true);
				// One-shot mode: the client reports a single result, so the listener counts the
				// latch down once.
				option.setOnceLocation(true);
				AMapLocationClient client = new AMapLocationClient(AlaConfig.getContext());
				holder[0] = client;
				client.setLocationOption(option);
				client.setLocationListener(new AMapLocationListener() {
					@Override
					public void onLocationChanged(AMapLocation location) {
						onLocation(location);
						// The latch is counted down even for failed fixes, so the waiting thread
						// wakes early and gets the previous result.
						latch.countDown();
					}
				});
				client.startLocation();
			}
		});
		try {
			// The boolean result is ignored: a timeout and a success both fall through to
			// returning currentLocation, which may still hold the older value or null.
			latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching cleared, then continues to the cleanup
			// step.
			Thread.currentThread().interrupt();
		}
		// Destruction is posted to the UI thread, where the one-shot client was created and
		// started.
		AlaConfig.postOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (holder[0] != null) {
					holder[0].onDestroy();
				}
			}
		});
		return currentLocation;
	}

	/**
	 * 当前位置到指定经纬度的距离，如 "800m"、"1.5km"；还没有定位到时返回空字符串
	 */
	public static String getDistance(double lat, double lng) {
		// Reads the volatile field once into a local, so both coordinates come from the same
		// snapshot.
		LocationResult location = currentLocation;
		if (location == null) {
			return "";
		}
		double meters = distanceBetween(location.getLatitude(), location.getLongitude(), lat, lng);
		// Below 1000 m the result is whole meters, for example 812.4 gives "812m", and 999.6
		// rounds to "1000m". Otherwise it is kilometers with one decimal, and Locale.US keeps the
		// separator a dot, for example 1540 gives "1.5km".
		if (meters < 1000) {
			return Math.round(meters) + "m";
		}
		return String.format(Locale.US, "%.1fkm", meters / 1000);
	}

	private static void onLocation(AMapLocation location) {
		if (location == null) {
			return;
		}
		// A nonzero error code means the fix is unusable; it is logged, and the previous
		// currentLocation is kept.
		if (location.getErrorCode() != 0) {
			LogUtils.w(TAG, "location failed," + location.getErrorCode() + ": " + location.getErrorInfo());
			return;
		}
		LocationResult result = new LocationResult();
		result.setLatitude(location.getLatitude());
		result.setLongitude(location.getLongitude());
		result.setProvince(location.getProvince());
		result.setCityName(location.getCity());
		result.setDistrict(location.getDistrict());
		result.setCityCode(location.getCityCode());
		result.setAddress(location.getAddress());
		// Publishing a fully built object in one volatile write means readers never see a
		// half-filled result.
		currentLocation = result;
	}

	/** 两点间球面距离（米） */
	private static double distanceBetween(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine formula: s is the central angle in radians. For example, points one degree of
		// latitude apart give s ≈ 0.01745, which times the radius is about 111 km.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}
}
