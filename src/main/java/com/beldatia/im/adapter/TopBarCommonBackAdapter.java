/*
 * Supplies a top bar whose left slot is an arrow ImageView built the same way as the add-friend
 * variant, but drawn with btn_arrow. The right view and the click hooks come from
 * TopBarCommonAdapter, and the listener fields are inherited, so these setters store into the
 * superclass's fields.
 */
package com.beldatia.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarCommonAdapter;
import com.beldatia.im.R;

public class TopBarCommonBackAdapter extends TopBarCommonAdapter {


    @Override
    public View getLeftView(View convertView, ViewGroup parent) {
        Context context=parent.getContext();
        ImageView imageView;
        // A reused convertView must be an ImageView, or the cast throws ClassCastException.
        if (convertView == null) {
            imageView = new ImageView(context);
            RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(param);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setId(R.id.top_bar_left_image_view);
        imageView.setImageResource(R.drawable.btn_arrow);
        // Uses the listener stored at call time; calling setOnLeftClickListener() afterwards does
        // not update a view already returned until getLeftView() runs again.
        imageView.setOnClickListener(leftClickListener);
        imageView.setPadding(MiscUtils.getPxByDip(15), 0, 0, 0);
        return imageView;
    }

    @Override
    public void setOnLeftClickListener(View.OnClickListener l) {
        leftClickListener = l;
    }

    @Override
    public void setOnRightClickListener(View.OnClickListener l) {
        rightClickListener = l;
    }
}
