/*
 * Shows a two-wheel picker for a province and its prefecture-level city, preselected from the city
 * code given to newInstance, and passes the chosen AreaData to an IUpdateCallback on confirm.
 * newInstance stores the code and callback in static fields, which onCreateDialog reads through
 * initDate, so the latest newInstance call decides what any instance shows. Scrolling the left
 * wheel rebuilds cityList, and the right wheel's indexes refer to that list. A municipality
 * appears on the right as its own single entry. onDestroy clears the static callback.
 */
package com.beldatia.im.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.beldatia.alacore.entity.AreaData;
import com.beldatia.alacore.util.CityDbUtils;
import com.beldatia.im.R;
import com.beldatia.im.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择弹出框：省、地级市
 */
public class ProvinceCityDialogFragment extends DialogFragment {
    /**
     * Static, so it is shared by every instance; setDateUpdateCallback also replaces it.
     */
    private static IUpdateCallback sUpdateCallback;
    private static String sCityCode;
    private int indexProvince = 0;// 省的当前下标
    
    private int indexCity = 0;// 市区的下标
    
    /**
     * provinceList and cityList hold the AreaData behind the left and right wheels. Index i in
     * cityList must match item i on the right wheel, because confirm looks the city up by the
     * wheel's index.
     */
    private List<AreaData> provinceList = new ArrayList<>();
    
    private List<AreaData> cityList = new ArrayList<>();
    
    private List<String> cityNameList = new ArrayList<String>();
    
    private List<String> provinceNameList = new ArrayList<String>();
    
    public static ProvinceCityDialogFragment newInstance(String cityCode,
            IUpdateCallback updateCallback) {
        sCityCode = cityCode;
        sUpdateCallback = updateCallback;
        ProvinceCityDialogFragment dialogFragment = new ProvinceCityDialogFragment();
        return dialogFragment;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_decorate, null);
        ((TextView) dialogLayout.findViewById(R.id.text_title)).setText("家乡");
        View citySelectLayout = ((ViewStub) dialogLayout.findViewById(R.id.view_stub_wheel2)).inflate();
        
        final WheelView wvl = (WheelView) citySelectLayout.findViewById(R.id.wheel_view_wv_l);
        final WheelView wvr = (WheelView) citySelectLayout.findViewById(R.id.wheel_view_wv_r);
        
        // Must run before the wheels are filled, because it sets provinceList, cityList and both
        // starting indexes.
        initDate(sCityCode);
        provinceNameList = getAreaNames(provinceList);
        cityNameList = getAreaNames(cityList);
        wvl.setItems(provinceNameList);
        wvl.setSeletion(indexProvince);
        wvr.setItems(cityNameList);
        wvr.setSeletion(indexCity);
        
        // 省监听
        wvl.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                wvr.setItemHeight(0);
                // For a normal province, the right wheel lists its cities from CityDbUtils; for a
                // municipality, the province itself is the only entry, the same way initDate
                // treats one.
                AreaData province = provinceList.get(selectedIndex);
                // 普通省
                if (!province.isMunicipality()) {
                    cityList.clear();
                    cityList.addAll(CityDbUtils.getCityListByProvinceCode(province.getCode()));
                } else {// 直辖市
                    cityList.clear();
                    cityList.add(province);
                }
                cityNameList.clear();
                cityNameList = getAreaNames(cityList);
                wvr.setItems(cityNameList);
                // The right wheel resets to its first city whenever the province changes.
                wvr.setSeletion(0);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final AlertDialog dialog = builder.setView(dialogLayout).create();
        dialog.setCanceledOnTouchOutside(true);
        // 取消按钮
        dialogLayout.findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 确定按钮
        dialogLayout.findViewById(R.id.text_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sUpdateCallback != null) {
                    // Takes the city from cityList at the right wheel's current index, which
                    // relies on onSelected rebuilding the list and the wheel together.
                    sUpdateCallback.update(cityList.get(wvr.getSeletedIndex()));
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }
    
    @NonNull
    private List<String> getAreaNames(List<AreaData> provinceList2) {
        List<String> provinceNameList = new ArrayList<String>();
        for (AreaData province : provinceList2) {
            provinceNameList.add(province.getName());
        }
        return provinceNameList;
    }
    
    /**
     * For a city that is not a municipality, the parent province's position in provinceList
     * becomes indexProvince, that province's cities fill cityList, and the city's position,
     * matched by name, becomes indexCity. The loops do not stop at a match, so the last equal name
     * wins; with no match, an index keeps its starting value of 0.
     */
    private void initDate(String cityCode) {
        provinceList = CityDbUtils.getProvinceList();
        try {
            AreaData city = CityDbUtils.getAreaByCode(cityCode);
            // 直辖市
            if (city.isMunicipality()) {
                for (int i = 0; i < provinceList.size(); i++) {
                    AreaData provinceIter = provinceList.get(i);
                    if (provinceIter.getName().equals(city.getName())) {
                        indexProvince = i;
                        indexCity = 0;
                    }
                }
                cityList.add(city);
            } else {
                AreaData province = CityDbUtils.getParentAreaByCode(cityCode);
                for (int i = 0; i < provinceList.size(); i++) {
                    AreaData provinceIter = provinceList.get(i);
                    if (provinceIter.getName().equals(province.getName())) {
                        indexProvince = i;
                    }
                }
                cityList.addAll(CityDbUtils.getCityListByProvinceCode(province.getCode()));
                for (int i = 0; i < cityList.size(); i++) {
                    AreaData cityIter = cityList.get(i);
                    if (cityIter.getName().equals(city.getName())) {
                        indexCity = i;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the lookups falls back to the first province, which is also added
            // to cityList as the only right-wheel entry.
            indexProvince = 0;
            cityList.add(provinceList.get(indexProvince));
            indexCity = 0;
        }
    }
    
    public void setDateUpdateCallback(IUpdateCallback updateCallback) {
        sUpdateCallback = updateCallback;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing the static reference here means the field does not keep the caller's callback
        // after this fragment is gone.
        sUpdateCallback = null;
    }
    
    /**
     * Receives the chosen city, or, for a municipality, the municipality's own AreaData.
     */
    public interface IUpdateCallback {
        public void update(AreaData city);
    }
}
