/*
 * Lists society search results and highlights where the search keyword matched. For each row,
 * getMatcherType copies the entity's name, channel and tags into shared fields. It picks the first
 * of those that contains the keyword, narrowing the tags to the one matching tag. getView must
 * call it before reading those fields; it then highlights the matched text in the keyword color
 * with KeywordUtil.matcherTitle. update swaps the contents and keyword in place inside the
 * adapter's own list.
 */
package com.beldatia.im.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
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
import com.beldatia.im.libapi.pojo.GroupSocietyEntity;
import com.beldatia.im.util.KeywordUtil;

import java.util.List;

public class SearchSocietyAdapter extends BaseAdapter {

    /**
     * Holds only the holder of the row bound most recently; getView overwrites it on every call.
     */
    private ViewHolder viewHolder;
    private Context mContext;
    private List<GroupSocietyEntity> list;
    private int jumpTag;
    private String keyWords;
    private String myId;
    /**
     * Scratch values for the row being bound, written by getMatcherType and read right after by
     * getView.
     */
    private String name;
    private String channel;
    private String tagNames;

    public SearchSocietyAdapter(Context context, List<GroupSocietyEntity> list, int tag, String keyWords) {
        this.mContext = context;
        this.list = list;
        this.jumpTag = tag;
        this.keyWords = keyWords;
        // The current user's id from shared preferences, or "" if none is stored.
        myId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");//id
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears the adapter's own list and then copies the new items in. The argument must not be
     * that same list object, or it is emptied before the copy.
     */
    public void update(List<GroupSocietyEntity> list, String keyWords) {
        if (this.list.size() > 0) {
            this.list.clear();
            notifyDataSetChanged();
        }
        this.list.addAll(list);
        this.keyWords = keyWords;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GroupSocietyEntity data = list.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_list_society, parent, false);

            viewHolder.imgSocietyIcon = (ImageView) convertView.findViewById(R.id.img_icon_society);
            viewHolder.tvSocietyNick = (TextView) convertView.findViewById(R.id.tv_nick_society);
            viewHolder.tvChannel = (TextView) convertView.findViewById(R.id.tv_society_channel);
            viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoaderUtils.getImageLoader().displayImage(data.getIconUrl(), viewHolder.imgSocietyIcon, MyConfig.defaultAvatarOptions);
        // Must run before the branches below, because it fills name, channel and tagNames for this
        // row.
        int matcherType = getMatcherType(data);
        int color = mContext.getResources().getColor(R.color.tv_search_keywords);
        // Only the field that matched is highlighted: 1 the name, 2 the channel inside brackets, 3
        // the tag line. With 0, nothing is highlighted.
        if (matcherType == 0) {
            viewHolder.tvSocietyNick.setText(name);
            viewHolder.tvChannel.setText(" [ " + channel + " ] ");
            viewHolder.tvDesc.setText("");
        } else if (matcherType == 1) {
            viewHolder.tvSocietyNick.setText(KeywordUtil.matcherTitle(color, name, keyWords));
            viewHolder.tvChannel.setText(" [ " + channel + " ] ");
            viewHolder.tvDesc.setText("");
        } else if (matcherType == 2) {
            viewHolder.tvSocietyNick.setText(name);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(" [ ").append(KeywordUtil.matcherTitle(color, channel, keyWords)).append(" ] ");
            viewHolder.tvChannel.setText(ssb);
            viewHolder.tvDesc.setText("");
        } else if (matcherType == 3) {
            viewHolder.tvSocietyNick.setText(name);
            viewHolder.tvChannel.setText(" [ " + channel + " ] ");
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // tagNames now holds only the first matching tag. For example, tags "music,chess,go"
            // with keyword "ch" show just "chess" highlighted.
            ssb.append("包含标签: ").append(KeywordUtil.matcherTitle(color, tagNames, keyWords));
            viewHolder.tvDesc.setText(ssb);
        }
        return convertView;
    }

    /**
     * 搜索关键字匹配类型：
     * 0 :无标记
     * 1:   昵称包含keyWords
     * 2 :  社团渠道(channel)包含keyWords
     * 3:   标签（tagNames）包含keyWords
     */
    private int getMatcherType(GroupSocietyEntity groupEntity) {
        // The first match wins: name, then channel, then tags. The row's fields are read for
        // every row, with or without a keyword.
        int matcherType = 0;
        // Strips a leading "004_" only when the name is longer than 4 characters. "004_Chess"
        // becomes "Chess", while a name of exactly "004_" is kept as it is.
        name = groupEntity.getName();
        if (MiscUtils.isNotEmpty(name) && name.length() > 4) {
            if (name.startsWith("004_")) {
                name = name.substring(4);
            }
        }
        channel = groupEntity.getChannel();
        tagNames = groupEntity.getTagNames();
        // An empty keyword skips matching, so the row shows unmarked. String.contains is
        // case-sensitive, so "Go" does not match "go".
        if (!MiscUtils.isEmpty(keyWords)) {
            if (MiscUtils.isNotEmpty(name) && name.contains(keyWords)) {
                matcherType = 1;
            } else if (MiscUtils.isNotEmpty(channel) && channel.contains(keyWords)) {
                matcherType = 2;
            } else if (MiscUtils.isNotEmpty(tagNames) && tagNames.contains(keyWords)) {
                // The whole string can contain the keyword with no single tag containing it. For
                // example, tags "a,b" with keyword "a,b" have no matching piece, so tagNames stays
                // whole but the type is still 3.
                String[] tagArr = tagNames.split(",");
                for (int i = 0; i < tagArr.length; i++) {
                    if (tagArr[i].contains(keyWords)) {
                        tagNames = tagArr[i];
                        break;
                    }
                }
                matcherType = 3;
            }
        }
        return matcherType;
    }


    class ViewHolder {
        ImageView imgSocietyIcon;
        TextView tvSocietyNick;
        TextView tvChannel;
        TextView tvDesc;
    }
}
