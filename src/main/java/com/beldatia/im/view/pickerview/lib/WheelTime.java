/*
 * Fills five WheelViews with year, month, day, hour and minute ranges and reads the chosen date
 * back as text. setPicker sets text size, adapters, labels and starting items, then hooks one
 * listener to the year and month wheels that rebuilds the day range whenever either changes.
 * getTime turns wheel indexes back into values.
 */
package com.beldatia.im.view.pickerview.lib;

import android.view.View;

import com.beldatia.im.R;
import com.beldatia.im.view.pickerview.TimePopupWindow;

import java.util.Arrays;
import java.util.List;

/**
 * 年、月、日、时、分五个滚轮组成的时间选择。The view must hold lib.WheelView children with the
 * ids year, month, day, hour and min; YEAR_MONTH_DAY hides the hour and minute wheels.
 */
public class WheelTime {

    /**
     * Year wheel index 0 is 1900, so a year maps to index year - 1900 and back.
     */
    private static final int START_YEAR = 1900, END_YEAR = 2100;

    private final WheelView wv_year;
    private final WheelView wv_month;
    private final WheelView wv_day;
    private final WheelView wv_hours;
    private final WheelView wv_mins;
    /**
     * 屏幕高度（像素），决定文字大小；须在 setPicker 之前设置
     */
    public int screenheight;

    private final TimePopupWindow.Type type;

    public WheelTime(View view, TimePopupWindow.Type type) {
        this.type = type;
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);
        wv_hours = (WheelView) view.findViewById(R.id.hour);
        wv_mins = (WheelView) view.findViewById(R.id.min);
    }

    /**
     * month 从 0 起（与 Calendar.MONTH 一致）
     */
    public void setPicker(int year, int month, int day, int h, int m) {
        final List<String> bigMonths = Arrays.asList("1", "3", "5", "7", "8", "10", "12");
        final List<String> littleMonths = Arrays.asList("4", "6", "9", "11");

        // Integer division comes first: a 1920 px screen gives 19 × 3 = 57 px, while an unset
        // screenheight, or one under 100, gives 0 and falls back to 40.
        int textSize = (screenheight / 100) * 3;
        if (textSize <= 0) {
            textSize = 40;
        }
        wv_day.TEXT_SIZE = textSize;
        wv_month.TEXT_SIZE = textSize;
        wv_year.TEXT_SIZE = textSize;
        wv_hours.TEXT_SIZE = textSize;
        wv_mins.TEXT_SIZE = textSize;

        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
        wv_year.setLabel("年");
        // The year wheel is not cyclic, so a year outside 1900–2100 is ignored by setCurrentItem
        // and the wheel keeps its index.
        wv_year.setCurrentItem(year - START_YEAR);

        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCyclic(true);
        wv_month.setLabel("月");
        // month is already 0-based, which matches the index of values 1–12.
        wv_month.setCurrentItem(month);

        wv_day.setCyclic(true);
        // The starting day range comes from the 1-based month, e.g. February 2023 gives 28 days;
        // day - 1 turns the day into an index.
        wv_day.setAdapter(new NumericWheelAdapter(1, daysOf(year, month + 1, bigMonths, littleMonths)));
        wv_day.setLabel("日");
        wv_day.setCurrentItem(day - 1);

        wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
        // Cyclic is set before setCurrentItem, so an out-of-range start wraps, e.g. h = 25 lands
        // on 1.
        wv_hours.setCyclic(true);
        wv_hours.setLabel("时");
        wv_hours.setCurrentItem(h);

        wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
        wv_mins.setCyclic(true);
        wv_mins.setLabel("分");
        wv_mins.setCurrentItem(m);

        // 年或月改变时，日的范围跟着改变
        OnWheelChangedListener dateListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reads both wheels rather than newValue, so one listener serves year and month.
                int y = wv_year.getCurrentItem() + START_YEAR;
                int mon = wv_month.getCurrentItem() + 1;
                int maxDay = daysOf(y, mon, bigMonths, littleMonths);
                // WheelView.setAdapter itself moves an index past the new end back to the last
                // day, e.g. 31 March changed to April becomes 30 April.
                wv_day.setAdapter(new NumericWheelAdapter(1, maxDay));
                if (wv_day.getCurrentItem() > maxDay - 1) {
                    wv_day.setCurrentItem(maxDay - 1);
                }
            }
        };
        // Added after all setCurrentItem calls, so the starting values do not fire it; each
        // further setPicker call appends another listener to both wheels.
        wv_year.addChangingListener(dateListener);
        wv_month.addChangingListener(dateListener);

        if (type == TimePopupWindow.Type.YEAR_MONTH_DAY) {
            wv_hours.setVisibility(View.GONE);
            wv_mins.setVisibility(View.GONE);
        } else {
            wv_hours.setVisibility(View.VISIBLE);
            wv_mins.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gregorian leap rule for February: 2024 and 2000 give 29, 1900 and 2100 give 28.
     */
    private static int daysOf(int year, int month, List<String> bigMonths, List<String> littleMonths) {
        if (bigMonths.contains(String.valueOf(month))) {
            return 31;
        } else if (littleMonths.contains(String.valueOf(month))) {
            return 30;
        } else if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
            return 29;
        }
        return 28;
    }

    /**
     * YEAR_MONTH_DAY 为 "yyyy-MM-dd"，ALL 为 "yyyy-MM-dd HH:mm"
     */
    public String getTime() {
        // Zero-padded, e.g. 2024-03-05, or 2024-03-05 09:07 for ALL.
        String date = String.format("%04d-%02d-%02d", wv_year.getCurrentItem() + START_YEAR,
                wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
        if (type == TimePopupWindow.Type.YEAR_MONTH_DAY) {
            return date;
        }
        return date + String.format(" %02d:%02d", wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
    }

    /**
     * 连续整数的滚轮数据
     */
    private static class NumericWheelAdapter implements WheelAdapter {
        private final int minValue;
        private final int maxValue;

        NumericWheelAdapter(int minValue, int maxValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        @Override
        public int getItemsCount() {
            // Inclusive range: 1–12 has 12 items, 1900–2100 has 201.
            return maxValue - minValue + 1;
        }

        @Override
        public String getItem(int index) {
            if (index >= 0 && index < getItemsCount()) {
                return String.valueOf(minValue + index);
            }
            return null;
        }

        @Override
        public int getMaximumLength() {
            // Longest value in digits, e.g. 4 for years and 2 for months; WheelView sizes its
            // width from it.
            return Math.max(String.valueOf(maxValue).length(), String.valueOf(minValue).length());
        }
    }
}
