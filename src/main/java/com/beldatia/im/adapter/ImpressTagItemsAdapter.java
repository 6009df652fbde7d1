/*
 * Fills a grid of impression items, each cell a square of the given size that shows the item's
 * text with either its icon or a coloured background. Position 5 is drawn as a "more" cell instead
 * of an item. The line value offsets the background colour choice, so grids created with different
 * line values start at different colours.
 */
package com.beldatia.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.libapi.pojo.ImpressItemTagEntity;

import java.util.List;

public class ImpressTagItemsAdapter extends BaseAdapter {
    private Context context;
    private List<ImpressItemTagEntity> tagItemsData;
    private LayoutInflater mInflater;
    private int line;
    private int size;
    private String imageUrl;
	private static int[] selectedBackground = { R.drawable.background_impress_select_color1 , R.drawable.background_impress_select_color2, 
		R.drawable.background_impress_select_color3, R.drawable.background_impress_select_color4,R.drawable.background_impress_select_color5, 
		R.drawable.background_impress_select_color6 };

    public ImpressTagItemsAdapter(Context context, List<ImpressItemTagEntity> tagItemsData, int line, int size) {
        this.context = context;
        this.tagItemsData = tagItemsData;
        this.line = line;
        this.size = size;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return tagItemsData != null ? tagItemsData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return tagItemsData != null ? tagItemsData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ImpressItemTagEntity data = (ImpressItemTagEntity) getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_mine_impress_gridview, parent, false);
            // The square size is applied only when a cell is first inflated; recycled cells keep
            // the size they were created with.
            convertView.getLayoutParams().width = size;
            convertView.getLayoutParams().height = size;
            holder = new ViewHolder();
            holder.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag_item);
            holder.tv_impress = (TextView) convertView.findViewById(R.id.tv_yinxiang);
            holder.ivMore = (ImageView) convertView.findViewById(R.id.iv_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The sixth cell always shows the more icon and hides the text, the icon and the
        // background, whatever item lies at that index.
        if (position == 5) {
            holder.tv_impress.setText("");
            holder.ivMore.setVisibility(View.VISIBLE);
            holder.iv_tag.setVisibility(View.GONE);
            // Resource 0 clears any colour a recycled cell still had.
            convertView.setBackgroundResource(0);
        } else {
            imageUrl = data.getIcon();
            holder.tv_impress.setText(data.getIntro());
            if (MiscUtils.isNotEmpty(imageUrl)) {
                holder.iv_tag.setVisibility(View.VISIBLE);
                ImageLoaderUtils.getImageLoader().displayImage(imageUrl, holder.iv_tag,MyConfig.defaultAvatarOptions);
                convertView.setBackgroundResource(0);
            } else {
             	holder.iv_tag.setVisibility(View.GONE);
             	convertView.setBackgroundResource( selectedBackground[(line + position) % selectedBackground.length] );
			}
            // Hides the more icon that a recycled cell may still show from position 5.
            holder.ivMore.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_tag;
        ImageView ivMore;
        TextView tv_impress;
    }
}
