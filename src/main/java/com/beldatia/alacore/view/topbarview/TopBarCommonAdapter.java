/*
 * Concrete adapter that shows only a centered title. It stores the title text and the left and
 * right click listeners that subclasses attach to their side views, and leaves left and right null
 * here. The setters only store values; the bar shows them after the getters run again, for example
 * through notifyDataSetChanged.
 */
package com.beldatia.alacore.view.topbarview;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldatia.alacore.R;

/**
 * 只有中间标题文字的通用Adapter
 */
public class TopBarCommonAdapter extends TopBarBasicAdapter {

    protected String centerTextStr = "";
    protected View.OnClickListener leftClickListener = null;
    protected View.OnClickListener rightClickListener = null;

    @Override
    public View getLeftView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public View getCenterView(View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        TextView textView;
        if (convertView == null) {
            textView = new TextView(context);
            // Keeps the returned reference pointing at the new view when no view was passed in.
            convertView = textView;
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(centerTextStr);
        // getDimension already returns pixels scaled for the screen density, so the size is
        // applied as PX to avoid scaling twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.top_bar_center_text_size));
        textView.setTextColor(context.getResources().getColor(R.color.top_bar_center_text_color));
        return convertView;
    }

    @Override
    public View getRightView(View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Forwards to the matching listener if one is set and does nothing otherwise.
     */
    protected void onLeftBtnClick(View v) {
        if (leftClickListener != null) {
            leftClickListener.onClick(v);
        }
    }

    protected void onRightBtnClick(View v) {
        if (rightClickListener != null) {
            rightClickListener.onClick(v);
        }
    }

    public void setOnLeftClickListener(View.OnClickListener l) {
        leftClickListener = l;
    }

    public void setOnRightClickListener(View.OnClickListener l) {
        rightClickListener = l;
    }

    public String getCenterTextStr() {
        return centerTextStr;
    }

    public void setCenterTextStr(String centerTextStr) {
        this.centerTextStr = centerTextStr;
    }

}
