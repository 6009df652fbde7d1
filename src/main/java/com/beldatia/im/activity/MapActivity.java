/*
 * Picks a place near the device and returns it to the caller through the result intent. Location
 * runs once in high-accuracy mode with address lookup. A successful fix moves the map, fills the
 * list with a single current-location row, and starts an asynchronous POI search whose results
 * rebuild the list with that row kept first. Any picked row returns its own title and coordinates,
 * but city code, city, province and district always come from the fix, not from the chosen place.
 * The MapView's lifecycle is forwarded from this activity's onCreate, onResume, onPause,
 * onSaveInstanceState and onDestroy.
 */
package com.beldatia.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择位置：定位当前位置，在地图上显示，并列出附近的地点（第一行为当前位置）。点选一行后返回：
 * 地址、经纬度，以及定位得到的省、市、城市编码和区。
 */
public class MapActivity extends AlaTopBarBaseActivity implements AMapLocationListener,
        PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener {

    public static final String EXTRA_ADDRESS_RESULT = "map_address_result";
    public static final String EXTRA_LOCATION_LAT = "map_location_lat";
    public static final String EXTRA_LOCATION_LNG = "map_location_lng";
    public static final String EXTRA_CITY_CODE_RESULT = "map_city_code_result";
    public static final String EXTRA_CITY_RESULT = "map_city_result";
    public static final String EXTRA_PROVINCE_RESULT = "map_province_result";
    /**
     * Holds the district reported by the fix.
     */
    public static final String EXTRA_STREET_RESULT = "map_street_result";

    /**
     * 附近地点的搜索半径（米）
     */
    private static final int SEARCH_RADIUS = 5 * 1000;

    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient mLocationClient;
    private ListView listView;
    private TextView emptyView;
    /**
     * Fixed for the activity's life; update replaces its rows in place.
     */
    private final PlaceAdapter adapter = new PlaceAdapter();
    /**
     * Null until a successful fix; onPoiSearched and onItemClick check it before use.
     */
    private AMapLocation currentLocation;

    @Override
    public String getStatName() {
        return "选择位置";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_map_select;
    }

    @Override
    public void internalInitViews() {
        super.internalInitViews();
        topBarAdapter.setCenterTextStr(getStatName());
        topBarView.setAdapter(topBarAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView is assigned in initViews, so that method must have run inside super.onCreate
        // before this line dereferences it.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // Started only after aMap is set, because onLocationChanged moves the camera through it.
        startLocation();
    }

    @Override
    public void initViews() {
        super.initViews();
        mapView = (MapView) mainContent.findViewById(R.id.map);
        listView = (ListView) mainContent.findViewById(R.id.list_view_place);
        emptyView = (TextView) mainContent.findViewById(R.id.tv_map_empty);
        // The empty view shows the locating or failure text while the list has no rows.
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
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
        listView.setOnItemClickListener(this);
    }

    private void startLocation() {
        emptyView.setText(R.string.map_locating);
        mLocationClient = new AMapLocationClient(this);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        // A single fix is requested; each successful onLocationChanged starts the nearby search.
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(this);
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // On a null location or a nonzero error code, the empty view switches to the failure text
        // and currentLocation stays unset.
        if (amapLocation == null || amapLocation.getErrorCode() != 0) {
            emptyView.setText(R.string.map_locate_failed);
            return;
        }
        currentLocation = amapLocation;
        LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16f, 0, 0)));

        List<Place> places = new ArrayList<>();
        // Shows the current location at once so it can be picked before the search returns;
        // getView replaces its empty snippet.
        places.add(new Place(amapLocation.getAddress(), "", amapLocation.getLatitude(), amapLocation.getLongitude()));
        adapter.update(places);

        // Searches category 商务住宅 with no keyword in the fix's city, first page of 20 results,
        // limited to SEARCH_RADIUS around the fix.
        PoiSearch.Query query = new PoiSearch.Query("", "商务住宅", amapLocation.getCityCode());
        query.setPageSize(20);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setBound(new PoiSearch.SearchBound(
                new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), SEARCH_RADIUS));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // rCode is not checked; a missing result or POI list keeps the current-location-only list.
        if (result == null || result.getPois() == null || currentLocation == null) {
            return;
        }
        List<Place> places = new ArrayList<>();
        places.add(new Place(currentLocation.getAddress(), "", currentLocation.getLatitude(), currentLocation.getLongitude()));
        for (PoiItem item : result.getPois()) {
            LatLonPoint point = item.getLatLonPoint();
            // POIs without coordinates are skipped because each row must return a latitude and
            // longitude.
            if (point != null) {
                places.add(new Place(item.getTitle(), item.getSnippet(), point.getLatitude(), point.getLongitude()));
            }
        }
        adapter.update(places);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Place place = (Place) adapter.getItem(position);
        // The city fields come from currentLocation; without it nothing is returned and the
        // activity stays open.
        if (currentLocation == null || place == null) {
            UIUtils.showToast(getString(R.string.map_locate_failed));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ADDRESS_RESULT, place.title);
        intent.putExtra(EXTRA_LOCATION_LAT, place.lat);
        intent.putExtra(EXTRA_LOCATION_LNG, place.lng);
        intent.putExtra(EXTRA_CITY_CODE_RESULT, currentLocation.getCityCode());
        intent.putExtra(EXTRA_CITY_RESULT, currentLocation.getCity());
        intent.putExtra(EXTRA_PROVINCE_RESULT, currentLocation.getProvince());
        intent.putExtra(EXTRA_STREET_RESULT, currentLocation.getDistrict());
        // The caller reads these extras by the EXTRA_ keys.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the location client, then drops the reference.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        mapView.onDestroy();
    }

    /**
     * 列表中的一个地点
     */
    private static class Place {
        final String title;
        final String snippet;
        final double lat;
        final double lng;

        Place(String title, String snippet, double lat, double lng) {
            this.title = title;
            this.snippet = snippet;
            this.lat = lat;
            this.lng = lng;
        }
    }

    private class PlaceAdapter extends BaseAdapter {
        private final List<Place> places = new ArrayList<>();

        /**
         * Copies the given rows into this adapter's own list, so later changes to the passed list
         * do not affect it, then refreshes the ListView.
         */
        void update(List<Place> list) {
            places.clear();
            places.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return places.size();
        }

        @Override
        public Object getItem(int position) {
            return places.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled row views and inflates only when none is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(MapActivity.this).inflate(R.layout.item_map_place, parent, false);
            }
            TextView title = (TextView) convertView.findViewById(R.id.tv_place_title);
            TextView snippet = (TextView) convertView.findViewById(R.id.tv_place_snippet);
            Place place = places.get(position);
            // An empty or blank title, such as a fix without an address, shows the
            // current-location label instead.
            title.setText(MiscUtils.isNotEmpty(place.title) ? place.title : getString(R.string.map_current_location));
            // Row 0 is always the current location, so its subtitle is that label rather than the
            // empty snippet.
            snippet.setText(position == 0 ? getString(R.string.map_current_location) : place.snippet);
            return convertView;
        }
    }
}
