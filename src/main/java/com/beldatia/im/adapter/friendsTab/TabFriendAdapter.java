/*
 * Shows a list of contacts, one row each with an avatar, a name, up to two labels and an
 * alphabetical header, and fires a callback when a row's impression text is tapped. The contact
 * list is created once and handed to a ModelIndexer, so both share one list object. Because of
 * that, update and clear change that list in place rather than replacing it. Section lookups, both
 * those from the SectionIndexer methods and the header logic in getView, go through that indexer.
 * update and clear never call updateIndexer themselves, so the caller must do so.
 */
package com.beldatia.im.adapter.friendsTab;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.mobileim.kit.common.YWAsyncBaseAdapter;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.AlaCircleImageView;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.entity.ComparableContact;
import com.beldatia.im.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each SectionIndexer method forwards straight to shortNameIndexer, so sections always reflect the
 * indexer's view of the shared list.
 */
public class TabFriendAdapter extends YWAsyncBaseAdapter implements
        SectionIndexer {

    /**
     * activity
     */
    private Activity context;

    public static interface Callback {
        void onImpressItemClicked(ComparableContact contact);
    }
    private Callback mCallback;

    /**
     * Only one callback is held, and a later registration replaces the earlier one. Until one is
     * registered, impression taps do nothing.
     */
    public void registerCallback(Callback callback){
        this.mCallback = callback;
    }

    /**
     * 是否显示 checkbox
     */
    private boolean showCheckBox;

    private List<String> selectedList;
    /**
     * 数据列表
     */
    private List<ComparableContact> contactlist;

    /**
     * 名称首字母索引
     */
    private ModelIndexer shortNameIndexer;

    /**
     * 构造方法
     */
    public TabFriendAdapter(Activity context) {
        this.context = context;
        showCheckBox = false;
        selectedList = new ArrayList<>();
        contactlist = new ArrayList<>();
        // The indexer receives the same list instance that update and clear later mutate, which is
        // why that list must never be reassigned.
        shortNameIndexer = new ModelIndexer(contactlist);
    }

    @Override
    public Object[] getSections() {
        return shortNameIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int section) {
        return shortNameIndexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return shortNameIndexer.getSectionForPosition(position);
    }

    /**
     * 根据拼音首字母得到对应的分区下标
     */
    public int getSectionForAlpha(String alpha) {
        // Returns the section index that the indexer finds for the given initial letter, for
        // example to jump the list when a letter in a side bar is touched.
        return shortNameIndexer.getSectionForItem(alpha);
    }

    public void updateIndexer() {
        shortNameIndexer.updateIndexer();
    }

    @Override
    public int getCount() {
        return contactlist != null ? contactlist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return contactlist != null ? contactlist.get(position) : null;

    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable across updates.
        return position;
    }

    private int maxVisibleCount;

    public int getMaxVisibleCount() {
        return maxVisibleCount;
    }

    public void setMaxVisibleCount(int maxVisibleCount) {
        this.maxVisibleCount = maxVisibleCount;
    }

    public void setShowCheckBox(boolean isShow) {
        showCheckBox = isShow;
    }

    public void update(List<ComparableContact> list) {
        // Old rows are cleared and announced before the new ones are added. Passing a null list
        // makes addAll throw a NullPointerException after the clear.
        if (MiscUtils.isNotEmpty(contactlist)) {
            contactlist.clear();
            notifyDataSetChanged();
        }
        contactlist.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        if (MiscUtils.isNotEmpty(contactlist)) {
            contactlist.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates the row and caches its child views only for a new row. Recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.frament_friend_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.headView = (AlaCircleImageView) convertView
                    .findViewById(R.id.head);
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.show_name);

            viewHolder.tvAleph = (TextView) convertView
                    .findViewById(R.id.tv_item_aleph);
            viewHolder.labelOne = (TextView) convertView
                    .findViewById(R.id.label_one);
            viewHolder.labelTwo = (TextView) convertView
                    .findViewById(R.id.label_two);
            viewHolder.impressTextView = (TextView) convertView
                    .findViewById(R.id.tv_impress);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (MiscUtils.isNotEmpty(contactlist)) {

            ComparableContact contactModel = contactlist.get(position);
            if (null != contactModel) {

                // The contact is stored on the impression view itself, so the single shared
                // listener can tell which row was tapped.
                viewHolder.impressTextView.setTag(contactModel);
                viewHolder.impressTextView.setOnClickListener(mOnImpressClicked);
                viewHolder.title.setText(contactModel.getShowName());
                ImageLoaderUtils.getImageLoader().displayImage(contactModel.getIcon(),
                        viewHolder.headView, MyConfig.defaultAvatarOptions);
                String tagStr = contactModel.getPubTag();
                // Every branch sets the visibility of both labels, because a recycled row may
                // still show labels from an earlier contact. If splitTag returns three items, only
                // the first two are shown.
                if (MiscUtils.isNotEmpty(tagStr)) {
                    List<String> tag = Utils.splitTag(tagStr);
                    if (MiscUtils.isNotEmpty(tag)) {
                        viewHolder.labelOne.setVisibility(View.VISIBLE);
                        viewHolder.labelOne.setText(tag.get(0));
                        if (tag.size() > 1) {
                            viewHolder.labelTwo.setText(tag.get(1));
                            viewHolder.labelTwo.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.labelTwo.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.labelTwo.setVisibility(View.GONE);
                        viewHolder.labelOne.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.labelTwo.setVisibility(View.GONE);
                    viewHolder.labelOne.setVisibility(View.GONE);
                }

                // Maps the row to its section and back to that section's first row, so the two
                // positions match only on a section's first row.
                int section = getSectionForPosition(position);
                int position2 = getPositionForSection(section);

                // 相同首字母的用户名字隐藏首字母
                if (position == position2) {

                    // The section object is cast to String, so this relies on the indexer's
                    // sections being strings.
                    String name = (String) shortNameIndexer.getSections()[section];
                    viewHolder.tvAleph.setText(name);
                    viewHolder.tvAleph.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvAleph.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    /**
     * One listener instance serves every row and reads the contact from the tapped view's tag.
     */
    private View.OnClickListener mOnImpressClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            // Ignores taps when no callback is registered or the tag is not a contact.
            if (obj != null && mCallback != null && obj instanceof ComparableContact){
                ComparableContact contact = (ComparableContact)obj;
                mCallback.onImpressItemClicked(contact);
            }
        }
    };

    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        private AlaCircleImageView headView;
        private TextView title;
        private TextView tvAleph;
        private TextView labelOne;
        private TextView labelTwo;
        private TextView impressTextView;

    }


    @Override
    public void loadAsyncTask() {
    }
}
