/*
 * Shows a 2D AMap map centred on the device, keeps a LocationResult filled from a periodic
 * location client and, in send mode, turns a map screenshot into an uploaded image whose URL is
 * returned with the location. The mode read in initExtras decides the right top-bar button: 0
 * sends, 1 blanks its text, 2 shows a navigate label and starts from a LocationResult passed in
 * the intent. setUpMap registers this activity as the map's LocationSource, so the map calls
 * activate, which starts the client whose fixes reach onLocationChanged; onPause calls deactivate
 * to stop it. A send runs getMapScreenShot, then onMapScreenShot, where an upload task and a
 * waiting task share a CountDownLatch before the result is set on the UI thread.
 */
package com.beldatia.im.activity.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.location.LocationResult;
import com.beldatia.alacore.location.LocationUtils;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.BitmapUtils;
import com.beldatia.alacore.util.ImageUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarCustomRightAdapter;
import com.beldatia.im.R;
import com.beldatia.im.libapi.impl.CommonApiImpl;
import com.beldatia.im.libapi.pojo.ImageUrls;
import com.beldatia.im.util.Utils;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ChatMapActivity extends AlaTopBarBaseActivity implements
        LocationSource, AMapLocationListener, PoiSearch.OnPoiSearchListener,
        AMap.OnMapScreenShotListener {

    /**
     * Serves as both the key for the incoming LocationResult in mode 2 and the key for the
     * outgoing result intent.
     */
    public static final String EXTRA_RESULT_LOCATION = "extra_chat_map_location";
    public static final String EXTRA_MAP_TYPE = "extra_chat_map_type";

    /**
     * Mode from EXTRA_MAP_TYPE, defaulting to 0 (send) when absent.
     */
    private int mapType;

    private AMap aMap;
    private MapView mapView;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged ignores fixes while it is null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private PoiSearch.Query query;
    private LatLng currentLatLng;
    /**
     * Updated on every successful fix and read by the POI search bound and by the send result.
     */
    private LocationResult locationResult;

    @Override
    public String getStatName() {
        return "地图";
    }

    @Override
    public void internalInitViews() {
        super.internalInitViews();
        topBarAdapter = new TopBarCustomRightAdapter();
        topBarAdapter.setCenterTextStr(getStatName());
        ((TopBarCustomRightAdapter) topBarAdapter).setRightTxt("发送");
        topBarView.setAdapter(topBarAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = (MapView) mainContent.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Overrides the right text set in internalInitViews; mode 0 keeps the send label and any
        // other value leaves it unchanged.
        if (mapType == 2) {
            ((TopBarCustomRightAdapter) topBarAdapter).setRightTxt("导航");
        } else if (mapType == 1) {
            ((TopBarCustomRightAdapter) topBarAdapter).setRightTxt("");
        }
        topBarView.setAdapter(topBarAdapter);
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        Intent intent = getIntent();
        mapType = intent.getIntExtra(EXTRA_MAP_TYPE, 0);
        // Only mode 2 takes a starting location from the intent; other modes build one in
        // setUpMap.
        if (mapType == 2) {
            locationResult = (LocationResult) intent
                    .getSerializableExtra(EXTRA_RESULT_LOCATION);
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBarAdapter.setOnRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 仅在发送模式下截图并发送
                if (mapType == 0) {
                    aMap.getMapScreenShot(ChatMapActivity.this);
                    aMap.invalidate();
                }
            }
        });
    }

    private void init() {
        // The map object is fetched and configured once per activity instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Guarantees a non-null result so later setters and coordinate reads need no checks.
        if (locationResult == null) {
            locationResult = new LocationResult();
        }
        // Centres only when LocationUtils already holds a location; the camera uses zoom 18, tilt
        // 30 and bearing 0.
        if (LocationUtils.getCurrentLocation() != null) {
            currentLatLng = new LatLng(LocationUtils.getCurrentLocation()
                    .getLatitude(), LocationUtils.getCurrentLocation()
                    .getLongitude());
            aMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(new CameraPosition(currentLatLng, 18f,
                            30, 0)));
        }
        
        //设置小蓝点的图标  
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map));
        myLocationStyle.strokeColor(Color.BLACK);
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        myLocationStyle.strokeWidth(1.0f);
        aMap.setMyLocationStyle(myLocationStyle);

        // With this as source and my-location enabled, the map calls activate to start updates and
        // deactivate to stop them.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
    }

    private void POISearch(String keyWord, String cityCode) {
        // The query uses a fixed category string for both keyword and type, limited to the given
        // city code.
        query = new PoiSearch.Query("商务住宅", "商务住宅", cityCode);
        // Requests the first page (0) with up to 10 items.
        query.setPageSize(10);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, query);
        // Searches within 5 * 1000 = 5000 metres of the latest fix stored in locationResult.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(locationResult
                .getLatitude(), locationResult.getLongitude()), 5 * 1000));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops and releases the location client while paused, so no fixes arrive in the
        // background.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 定位结果回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A fix is handled only while the map has an active listener; error code 0 marks success.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                if (locationResult == null) {
                    locationResult = new LocationResult();
                }
                locationResult.setLongitude(amapLocation.getLongitude());// 经度
                locationResult.setLatitude(amapLocation.getLatitude());// 纬度
                locationResult.setProvince(amapLocation.getProvince());// 省信息
                locationResult.setCityName(amapLocation.getCity());// 城市信息
                locationResult.setDistrict(amapLocation.getDistrict());// 城区信息
                locationResult.setAddress(amapLocation.getAddress());
                locationResult.setCityCode(amapLocation.getCityCode());// 城市编码

                // Each successful fix, every 10 seconds by the client option, starts a new
                // asynchronous POI search.
                POISearch(locationResult.getAddress(),
                        locationResult.getCityCode());

            } else {
                // Failures are only logged; locationResult keeps its previous values.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // A client is built only when none exists, so a repeated activate just swaps the listener.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mLocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setNeedAddress(true);
            // Continuous mode with a 10 * 1000 = 10000 ms interval, address lookup on and mock
            // locations off.
            mLocationOption.setOnceLocation(false);
            mLocationOption.setWifiActiveScan(true);
            mLocationOption.setMockEnable(false);
            mLocationOption.setInterval(10 * 1000);
            // 设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            // 每隔固定时间发起一次定位请求
            mLocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Nulling the client after destroying it lets the next activate build a fresh one.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    }

    @Override
    public void onMapScreenShot(final Bitmap bitmap) {
        if (bitmap != null) {
            // One-element arrays let the anonymous tasks replace the scaled bitmap and store the
            // upload response.
            final Bitmap[] finalBitMap = {bitmap};
            final File file = Utils.genOutFile("png");
            final ProgressDialog dialog = UIUtils.showWaiting(this, "正在发送...");
            // The latch links the upload task to the waiting task; one countDown releases the
            // waiter.
            final CountDownLatch latch = new CountDownLatch(1);
            final ImageUrls[] responsePointer = new ImageUrls[1];
            AlaConfig.execute(new Runnable() {

                @Override
                public void run() {
                    //压缩图片
                    finalBitMap[0] = BitmapUtils.zoomBitmap(finalBitMap[0], 520, 920);// 先缩放
                    // The bitmap is scaled to 520 by 920 and compressed into the png file before
                    // upload, with 200 passed to the compressor.
                    if (bitmap != null) {
                        ImageUtils.compressBitmapToFile(finalBitMap[0], file, 200);
                    }
                    try {
                        //上传图片
                        CommonApiImpl oApi = new CommonApiImpl();
                        responsePointer[0] = oApi.uploadImage(file);
                    } catch (InternalException e) {
                        e.printStackTrace();
                        return;
                    } catch (ApiException e) {
                        e.printStackTrace();
                        return;
                    } catch (HttpException e) {
                        e.printStackTrace();
                        return;
                    } finally {
                        // Counting down in finally releases the waiter even when the upload
                        // throws, so it does not sit out the full timeout.
                        latch.countDown();
                    }
                }
            });

            AlaConfig.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Waits at most 10000 ms; on timeout the UI step still runs with
                        // responsePointer[0] possibly null.
                        latch.await(10000L, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    } finally {
                        // Posting from finally means the result is delivered and the screen closed
                        // even after an interruption.
                        AlaConfig.postOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                String url = "", address = "";
                                // The URL is used only when a response exists and its URL is
                                // non-empty; otherwise it stays "".
                                if (responsePointer[0] != null && MiscUtils.isNotEmpty(responsePointer[0].getUrl())) {
                                    url = responsePointer[0].getUrl();
                                }
                                if (locationResult != null) {
                                    address = locationResult.getAddress();
                                } else {
                                    locationResult = new LocationResult();
                                }
                                // The URL is packed into the address field, so address "addr" and
                                // URL "u" give "addr_url:u", and a failed upload gives
                                // "addr_url:".
                                locationResult.setAddress(address + "_url:" + url);
                                intent.putExtra(EXTRA_RESULT_LOCATION, locationResult);
                                // Returns RESULT_OK with the location in all cases, then dismisses
                                // the waiting dialog before closing.
                                setResult(RESULT_OK, intent);
                                if(dialog != null) {
                                    dialog.dismiss();
                                }
                                finish();
                            }
                        });
                    }
                }
            });

        }
    }
}
