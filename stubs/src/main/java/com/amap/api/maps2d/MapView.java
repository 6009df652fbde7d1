// Stand-in for AMap's 2D MapView: a plain view (a flat background with the camera target as
// text) that hosts the stand-in AMap and forwards the activity lifecycle to it.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.CameraPosition;

import java.util.Locale;

public class MapView extends FrameLayout {

    private final TextView label;
    private AMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        label = new TextView(context);
        label.setTextColor(Color.DKGRAY);
        label.setGravity(Gravity.CENTER);
        label.setText("map");
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Empty in this stub, and so is onSaveInstanceState, so no map state is restored or saved,
     * unlike AMap's MapView, which must get onCreate before its map works.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        getMap().onResume();
    }

    public void onPause() {
        getMap().onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        getMap().onDestroy();
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
        }
        return map;
    }

    void showCamera(CameraPosition position) {
        if (position != null && position.target != null) {
            label.setText(String.format(Locale.US, "%.6f, %.6f", position.target.latitude, position.target.longitude));
        }
    }
}
