/*
 * Top-bar adapter with the back image on the left, the inherited centered title, and a white text
 * button on the right. The button text defaults to 申请 and can be changed with setRightTxt. Both
 * side views are reused when TopBarView passes them back, and are reconfigured on every call.
 */
package com.beldatia.alacore.view.topbarview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatia.alacore.R;
import com.beldatia.alacore.util.MiscUtils;

/**
 *左边返回按钮，右边自定义文字
 */
public class TopBarCustomRightAdapter extends TopBarCommonAdapter {

    /**
     * Read only in getRightView, so a new value shows after the next notifyDataSetChanged.
     */
    private String rightTxt = "申请";
    public TopBarCustomRightAdapter() {
    }

    @Override
    public View getLeftView(View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        ImageView backImageView;
        if (convertView == null) {
            backImageView = new ImageView(context);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            backImageView.setLayoutParams(param);
        } else {
            backImageView = (ImageView) convertView;
        }
        backImageView.setId(R.id.top_bar_left_image_view);
        backImageView.setImageResource(R.drawable.topbar_back_selector);
        backImageView.setOnClickListener(leftClickListener);
        backImageView.setPadding(MiscUtils.getPxByDip(15), 0, 0, 0);
        return backImageView;
    }

    @Override
    public View getRightView(View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        TextView textView;
        if (convertView == null) {
            textView = new TextView(context);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(param);
        } else {
            // A reused right view must be a TextView. This holds because TopBarView drops its
            // cached views when the adapter changes.
            textView = (TextView) convertView;
        }
        // Reuses the right image id, so code that looks up the right button by that id finds this
        // TextView rather than an ImageView.
        textView.setId(R.id.top_bar_right_image_view);
        textView.setText(rightTxt);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(rightClickListener);
        // Only left padding is set here; TopBarView adds the 15dp right margin for the right slot.
        textView.setPadding(MiscUtils.getPxByDip(15), 0, 0, 0);
        return textView;
    }


    public String getRightTxt() {
        return rightTxt;
    }

    public void setRightTxt(String rightTxt) {
        this.rightTxt = rightTxt;
    }
}
