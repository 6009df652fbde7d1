package com.beldatia.im.view.pickerview;

import android.widget.PopupWindow;

/**
 * 时间选择弹窗。Type tells WheelTime which wheels to show.
 */
public class TimePopupWindow extends PopupWindow {

    /**
     * 选择模式：年月日时分、年月日
     */
    public enum Type {
        ALL, YEAR_MONTH_DAY
    }
}
