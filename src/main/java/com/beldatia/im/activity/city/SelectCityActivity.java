/*
 * Lets the user pick an area in two steps and returns it to the calling screen. The province list
 * loaded from CityDbUtils is the main content of a RightSlidingView, and a panel holding a city
 * list slides over it from the right. Tapping a municipality returns it at once; tapping any other
 * province refills the shared cityList with that province's cities, highlights the province and
 * opens the panel. Tapping a city returns that city as an AreaData extra with RESULT_OK, and the
 * activity finishes.
 */
package com.beldatia.im.activity.city;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.entity.AreaData;
import com.beldatia.alacore.util.CityDbUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarBackTitleAdapter;
import com.beldatia.im.R;
import com.beldatia.im.activity.city.view.RightSlidingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 */
public class SelectCityActivity extends AlaTopBarBaseActivity implements View.OnClickListener {
    /**
     * Extra key under which nextStep puts the chosen AreaData in the result intent, so a caller
     * reads the selection back with this key.
     */
    public static final String INTENT_RESULT_AREA = "result_area";

    private ListView provinceListView, cityListView;
    private List<AreaData> provinceList, cityList;
    private RightSlidingView rightSlidingView;
    private LinearLayout cityListViewPanel;
    /**
     * selectCity is what nextStep returns: either a city row or a municipality taken straight from
     * the province list.
     */
    private AreaData selectProvince, selectCity;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_city;
    }

    @Override
    public void internalInitViews() {
        super.internalInitViews();
        topBarAdapter = new TopBarBackTitleAdapter();
        topBarAdapter.setCenterTextStr("选择城市");
        topBarView.setAdapter(topBarAdapter);
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
    }

    /**
     * cityList starts empty and is the same list object the city adapter is given, so later
     * province taps refill it in place. The init calls must keep this order, because
     * initRightSlidingView hands over the list view and panel that the first two create.
     */
    @Override
    public void initViews() {
        super.initViews();
        this.provinceList = CityDbUtils.getProvinceList();
        this.cityList = new ArrayList<AreaData>();

        initProvinceListView();
        initCityListView();
        initRightSlidingView();
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // The listeners below dereference provinceListView, cityListView and rightSlidingView, so
        // initViews must already have run.
        topBarAdapter.setOnLeftClickListener(this);

        this.provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AreaData city = (AreaData) parent.getAdapter().getItem(position);

                SelectCityActivity.this.selectProvince = city;

                // A municipality has no city level below it, so the province row itself becomes
                // the result and the panel is never opened.
                if (city.isMunicipality()) {
                    selectCity = city;
                    nextStep();
                } else {
                    // Refilling the list the city adapter holds and then calling
                    // notifyDataSetChanged is what makes the panel show this province's cities.
                    SelectCityActivity.this.cityList.clear();
                    SelectCityActivity.this.cityList.addAll(CityDbUtils.getCityListByProvinceCode(SelectCityActivity.this.selectProvince.getCode()));
                    CityAdapter adapter = (CityAdapter) SelectCityActivity.this.cityListView.getAdapter();
                    adapter.notifyDataSetChanged();
                    adapter = (CityAdapter) SelectCityActivity.this.provinceListView.getAdapter();
                    // The highlight is stored as the row's index in provinceList; onClosed resets
                    // it to -1 so no row stays highlighted once the panel slides away.
                    adapter.setSelectedIndex(SelectCityActivity.this.provinceList.indexOf(city));
                    adapter.notifyDataSetChanged();
                    // open() does nothing if the panel is already fully shown, so tapping another
                    // province while it is open only swaps the city rows and the highlight.
                    SelectCityActivity.this.rightSlidingView.open();
                }
            }
        });

        this.cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AreaData city = (AreaData) parent.getAdapter().getItem(position);
                selectCity = city;
                nextStep();
            }
        });

        rightSlidingView.setRightSlidingListener(new RightSlidingView.RightSlidingListener() {
            @Override
            public void onOpened() {
            }

            // Runs when a gesture starts the panel's closing animation; it clears the province
            // highlight.
            @Override
            public void onClosed() {
                // ListView only wraps the adapter when headers or footers are present
                ListAdapter listAdapter = provinceListView.getAdapter();
                if (listAdapter instanceof HeaderViewListAdapter) {
                    listAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
                }
                CityAdapter adapter = (CityAdapter) listAdapter;
                adapter.setSelectedIndex(-1);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 初始化省级城市列表
     */
    private void initProvinceListView() {
        this.provinceListView = new ListView(this);
        this.provinceListView.setDividerHeight(0);

        // Only the province adapter shows the right arrow on rows that lead to a further list; the
        // city adapter keeps the default false.
        CityAdapter adapter = new CityAdapter(this, this.provinceList);
        adapter.setShowRightArrow(true);
        this.provinceListView.setAdapter(adapter);
    }

    private void initCityListView() {
        cityListView = new ListView(this);
        cityListView.setDividerHeight(0);
        CityAdapter cityAdapter = new CityAdapter(this, this.cityList);
        cityListView.setAdapter(cityAdapter);

        // The panel is an opaque white horizontal strip, with a 4 dp shadow view on its left edge
        // and the city list filling the rest, so it covers the province rows it slides over.
        this.cityListViewPanel = new LinearLayout(this);
        this.cityListViewPanel.setBackgroundColor(0xffffffff);
        this.cityListViewPanel.setOrientation(LinearLayout.HORIZONTAL);

        View leftView = new View(this);
        leftView.setBackgroundResource(R.drawable.select_city_shadow);
        this.cityListViewPanel.addView(leftView, new ViewGroup.LayoutParams(MiscUtils.getPxByDip(4), ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.cityListViewPanel.addView(cityListView, layoutParams);
    }

    private void initRightSlidingView() {
        // Both setters must run before build(), which throws if no main content view was set.
        rightSlidingView = (RightSlidingView) findViewById(R.id.right_sliding_view);
        rightSlidingView.setMainContentView(provinceListView);
        rightSlidingView.setRightSlidingView(cityListViewPanel);
        rightSlidingView.build();
    }


    /**
     * Both click paths set selectCity before calling here.
     */
    private void nextStep() {
        Intent intentData = new Intent();
        intentData.putExtra(INTENT_RESULT_AREA, selectCity);
        setResult(RESULT_OK, intentData);
        finish();
    }

    @Override
    public String getStatName() {
        return "选择城市";
    }

    @Override
    public void onClick(View v) {
        if (v == topBarView.getLeftView()) {
            finish();
        }
    }

    /**
     * 列表单列数据适配器
     */
    private class CityAdapter extends ArrayAdapter<AreaData> {
        /**
         * -1 matches no row position, so no row is highlighted until a province is tapped.
         */
        private int selectedIndex = -1;
        private boolean noLeftPadding;
        private boolean showRightArrow;

        public CityAdapter(final Context context, final List<AreaData> items) {
            super(context, R.layout.activity_select_city_item, items);
        }

        /**
         * 是否不要左边边距
         */
        public void setNoLeftPadding(boolean noLeftPadding) {
            // The flag is read only when a row is inflated, so it affects rows created after it is
            // set, not recycled ones.
            this.noLeftPadding = noLeftPadding;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public void setShowRightArrow(boolean showRightArrow) {
            this.showRightArrow = showRightArrow;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View resultView;
            ListItemCache holder;

            // Child views are looked up only when a row is inflated and kept in a ListItemCache
            // tag, so recycled rows skip the lookups.
            if (convertView == null) {
                resultView = View.inflate(SelectCityActivity.this, R.layout.activity_select_city_item, null);
                holder = new ListItemCache();
                holder.header = resultView.findViewById(R.id.select_city_list_item_bg_letter);
                holder.headerLabel = (TextView) resultView.findViewById(R.id.select_city_list_item_letter);
                holder.line = resultView.findViewById(R.id.select_city_list_item_bg_line);
                resultView.setTag(holder);

                holder.label = (TextView) resultView.findViewById(R.id.select_city_list_item_text);
                holder.rightArrow = (ImageView) resultView.findViewById(R.id.right_arrow);

                if (noLeftPadding) {
                    holder.label.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.line.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                }
            } else {
                resultView = convertView;
                holder = (ListItemCache) convertView.getTag();
            }

            AreaData city = getItem(position);

            // Every row except the first shows a divider line above it; the letter header is
            // always hidden in this list.
            holder.line.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            holder.header.setVisibility(View.GONE);
            holder.label.setText(city.getName());

            // The selected row gets a faint translucent tint in place of the normal list item
            // background drawable.
            if (position == selectedIndex) {
                holder.label.setBackgroundColor(0x07000000);
            } else {
                holder.label.setBackgroundResource(R.drawable.btn_list_item);
            }

            // Reset to hidden first because a recycled row may still show the arrow from its
            // previous item; it is shown only for non-municipality rows when showRightArrow is
            // set.
            holder.rightArrow.setVisibility(View.GONE);
            if (city.isMunicipality()) {
                holder.rightArrow.setVisibility(View.GONE);
            } else {
                if (showRightArrow) {
                    holder.rightArrow.setVisibility(View.VISIBLE);
                }
            }
            return resultView;
        }
    }

    /**
     * 缓存列表视图
     */
    private static final class ListItemCache {
        public View header;
        public TextView headerLabel;
        public TextView label;
        public View line;
        public ImageView rightArrow;
    }
}
