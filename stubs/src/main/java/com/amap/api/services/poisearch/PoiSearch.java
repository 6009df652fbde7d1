// Stand-in for AMap search's PoiSearch: answers without a server, from a small list of places
// computed around the centre of the search bound. There are PLACE_COUNT places in all, the k-th
// (from 0) lying (k + 1) / (PLACE_COUNT + 1) of the radius away, 72 degrees further round each
// time, titled "<keyword> <k + 1>". Pages cut that list by the query's page size and number.
// Results arrive on the main thread with code 0 (success); without a bound the list is empty.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {

    public static final int PLACE_COUNT = 5;
    private static final double METERS_PER_DEGREE = 111320.0;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(places());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, 0);
                }
            }
        });
    }

    private ArrayList<PoiItem> places() {
        ArrayList<PoiItem> list = new ArrayList<PoiItem>();
        if (bound == null || bound.center == null || query == null) {
            return list;
        }
        int size = Math.max(1, query.pageSize);
        int from = Math.max(0, query.pageNum) * size;
        int to = Math.min(PLACE_COUNT, from + size);
        double lat = bound.center.getLatitude();
        double lng = bound.center.getLongitude();
        String name = query.keyword != null && query.keyword.length() > 0 ? query.keyword : query.category;
        for (int k = from; k < to; k++) {
            double distance = bound.radiusInMeters * (k + 1) / (double) (PLACE_COUNT + 1);
            double angle = Math.toRadians(72.0 * k);
            double dLat = distance * Math.cos(angle) / METERS_PER_DEGREE;
            double dLng = distance * Math.sin(angle) / (METERS_PER_DEGREE * Math.max(0.01, Math.cos(Math.toRadians(lat))));
            list.add(new PoiItem(new LatLonPoint(lat + dLat, lng + dLng),
                    name + " " + (k + 1), Math.round(distance) + "m"));
        }
        return list;
    }
}
