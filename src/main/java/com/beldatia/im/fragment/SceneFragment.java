/*
 * Supplies fragment_scence through getLayoutId, binds the top-bar icons and the lucky pan view,
 * and attaches click handlers in initListeners, which relies on initViews having run first. The
 * left icon opens SearchActivity and the right icon shows the shared menu popup. The hooks
 * initExtras, afterViews and loadData do nothing here.
 */
package com.beldatia.im.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.alacore.base.AlaBaseFragment;
import com.beldatia.im.R;
import com.beldatia.im.activity.SceneActivity;
import com.beldatia.im.activity.SearchActivity;
import com.beldatia.im.util.Utils;
import com.beldatia.im.view.luckview.LuckyPanView;

/**
 * Tab fragment with the shared top bar and the lucky pan, whose start button enters scene mode
 * (SceneActivity). The title is fixed to "Let".
 */
public class SceneFragment extends AlaBaseFragment {
    /** 顶部 **/
    private View topBar;
    private ImageView topBarLeft, topBarRight;
    private TextView topBarCenter;

    /** 控件 **/
    private ImageView bgScene;
    private int sceneWidth;
    private int sceneHeight;
    private LuckyPanView mLuckyPanView;
    private ImageView mStartBtn;

    private static Bitmap imageScaled;
    private static Bitmap imageOriginal;
    private static Matrix matrix;
    private GestureDetector detector;
    // 判断图片中的点是否被点中

    private boolean quadrantTouched[];
    private boolean allowRotating;


    @Override
    public String getStatName() {
        // The name comes from the tab3 string resource through getResources, so the fragment must
        // be attached when this is called.
        return getResources().getString(R.string.tab3);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scence;
    }

    @Override
    public void initExtras(Bundle extras) {

    }

    @Override
    public void initViews() {
        /** 顶部 **/
        topBar = (View) contentView.findViewById(R.id.layout_top_bar);
        topBarLeft = (ImageView) contentView.findViewById(R.id.iv_search);
        topBarRight = (ImageView) contentView.findViewById(R.id.iv_right);
        topBarCenter = (TextView) contentView.findViewById(R.id.tv_center);
        topBarCenter.setText("Let");
        // The view is found by id and cast, so the layout's id_luckypan element must be a
        // LuckyPanView.
        mLuckyPanView = (LuckyPanView) contentView.findViewById(R.id.id_luckypan);
        mStartBtn = (ImageView) contentView.findViewById(R.id.id_start_btn);
    }

    @Override
    public void initListeners() {

        topBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(getActivity(),SearchActivity.class);
                startActivity(intent);
            }
        });
        topBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing topBarRight anchors the popup to the icon that was tapped.
                Utils.showMenuWindow(topBarRight,getActivity());
            }
        });
        // 转盘中间的开始按钮进入场景模式
        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SceneActivity.class));
            }
        });
    }

    @Override
    public void afterViews() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Requests a garbage collection each time the tab pauses; the runtime is free to ignore
        // the request.
        System.gc();
    }

    @Override
    public void loadData() {

    }

}
