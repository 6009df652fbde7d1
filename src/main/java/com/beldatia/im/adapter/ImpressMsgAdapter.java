/*
 * Shows push notifications about impressions, one row per PushImpressMsgEntity in the caller's
 * list. getView reuses rows through a ViewHolder and fills them in updateItemUI from the message's
 * operation type and entry type. Each message is marked read in PushImpressMsgDb as soon as its
 * row is bound. Tapping a row opens either the tag screen or the impression details screen,
 * depending on the entry type.
 */
package com.beldatia.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.activity.Mine.MineImpressDaTuActivity;
import com.beldatia.im.activity.Mine.MineImpressDetailsActivity;
import com.beldatia.im.push.db.PushImpressMsgDb;
import com.beldatia.im.push.db.PushImpressMsgEntity;
import com.beldatia.im.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ImpressMsgAdapter extends BaseAdapter {
    private Context mContext;
    private List<PushImpressMsgEntity> list = new ArrayList<PushImpressMsgEntity>();

    public ImpressMsgAdapter(Context context, List<PushImpressMsgEntity> listData) {
        super();
        this.mContext = context;
        // Replaces the initial empty list with the caller's own list object, so later changes the
        // caller makes show up after notifyDataSetChanged.
        list = listData;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return fixed values; getView reads the list itself by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PushImpressMsgEntity pushMsg = list.get(position);

        ViewHolder holder = null;
        // Inflates and looks up the views only when there is no recycled row, because a recycled
        // row already carries its holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_impress_listview_interaction, parent, false);
            holder = new ViewHolder();
            holder.ivTouXiang = (ImageView) convertView.findViewById(R.id.image_head);
            holder.tvNick = (TextView) convertView.findViewById(R.id.text_name);
            holder.tvRemind = (TextView) convertView.findViewById(R.id.text_signature);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvImpress = (TextView) convertView.findViewById(R.id.tv_impress);
            holder.ivImpress = (ImageView) convertView.findViewById(R.id.iv_impress);
            holder.tvOne = (TextView) convertView.findViewById(R.id.text_one);
            holder.tvTwo = (TextView) convertView.findViewById(R.id.text_two);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        updateItemUI(holder, pushMsg);
        // 设置消息为已读
        PushImpressMsgDb.getInstance().updateMsg2Read(pushMsg);
        // The listener is replaced on each bind and captures this position's message, so a
        // recycled row opens the message it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entry type 1 opens MineImpressDaTuActivity with impressInteraction 7 and the
                // entry id as tagId. Any other type opens MineImpressDetailsActivity with
                // addItemTagOrDetails 7 and the entry id as id.
                if (pushMsg.getEntryType() == 1) {
                    Intent intent = new Intent(mContext, MineImpressDaTuActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("impressInteraction", 7);
                    b.putInt("impressTag", 1);
                    intent.putExtras(b);
                    b.putString("tagId", pushMsg.getEntryId());
                    b.putString("name", pushMsg.getEntryContent());
                    b.putString("userId", pushMsg.getOwnerId());
                    b.putString("nick", pushMsg.getOwnerNick());

                    // Intent.putExtras copies the bundle's contents at the moment it is called, so
                    // the strings added after the first call reach the intent only through this
                    // second call.
                    intent.putExtras(b);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, MineImpressDetailsActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("addItemTagOrDetails", 7);
                    b.putInt("impressTag", 1);
                    b.putString("id", pushMsg.getEntryId());
                    b.putString("intro", pushMsg.getEntryContent());
                    b.putString("userId", pushMsg.getOwnerId());
                    b.putString("nick", pushMsg.getOwnerNick());
                    intent.putExtras(b);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Sets the operator's nickname and avatar for every message, then picks the remaining texts
     * and image by optType and, for optType 1, by entryType. Other optType values, and optType 1
     * with an entry type other than 1 or 2, set nothing beyond those first two views.
     */
    void updateItemUI(ViewHolder holder, PushImpressMsgEntity pushMsg) {
        holder.tvNick.setText(pushMsg.getOperatorNick());
        ImageLoaderUtils.getImageLoader().displayImage( pushMsg.getOperatorIcon(), holder.ivTouXiang, MyConfig.defaultAvatarOptions);

        switch (pushMsg.getOptType()) {
            case 1:
                switch (pushMsg.getEntryType()) {
                    case 1://大图布局
                        holder.tvOne.setText("给");
                        holder.tvRemind.setText(pushMsg.getOwnerNick());
                        holder.tvTwo.setText("打了一个新标签");
                        //时间显示
                        String strTime = pushMsg.getReceiveTime() + "";
                        // receiveTime is turned into a string and formatted by
                        // Utils.getStandardDate; the same three steps repeat in every branch.
                        String Time = Utils.getStandardDate(strTime);
                        holder.tvTime.setText(Time);
                        //印象内容显示
                        holder.tvImpress.setText(pushMsg.getEntryContent());
                        // Cancels any image load still pending for this view from an earlier
                        // binding, so it cannot overwrite the placeholder set next.
                        ImageLoaderUtils.getImageLoader().cancelDisplayTask(holder.ivImpress);
                        holder.ivImpress.setImageResource(R.drawable.placeholder_image);
                        break;
                    case 2://新印象布局
                        holder.tvOne.setText("给");
                        holder.tvRemind.setText(pushMsg.getOwnerNick());
                        holder.tvTwo.setText("打了一个新印象");
                        //时间显示
                        String Time1 = pushMsg.getReceiveTime() + "";
                        String Time2 = Utils.getStandardDate(Time1);
                        holder.tvTime.setText(Time2);
                        //印象内容显示
                        holder.tvImpress.setText(pushMsg.getEntryContent());
                        // Impression entries load their own icon into the impression image.
                        ImageLoaderUtils.getImageLoader().displayImage( pushMsg.getEntryIcon(), holder.ivImpress, MyConfig.defaultAvatarOptions);
                        break;
                }
                break;
            // optType 2 and 3 show identical text and image; they differ only in the value
            // received.
            case 2:
                holder.tvOne.setText("对");
                holder.tvRemind.setText(pushMsg.getOwnerNick());
                holder.tvTwo.setText("的印象有了一条新互动");
                //时间显示
                String strTime = pushMsg.getReceiveTime() + "";
                String Time = Utils.getStandardDate(strTime);
                holder.tvTime.setText(Time);
                //印象内容显示
                holder.tvImpress.setText(pushMsg.getEntryContent());
                ImageLoaderUtils.getImageLoader().displayImage(pushMsg.getEntryIcon(), holder.ivImpress, MyConfig.defaultAvatarOptions);
                break;
            case 3:
                holder.tvOne.setText("对");
                holder.tvRemind.setText(pushMsg.getOwnerNick());
                holder.tvTwo.setText("的印象有了一条新互动");
                //时间显示
                String Time1 = pushMsg.getReceiveTime() + "";
                String Time2 = Utils.getStandardDate(Time1);
                holder.tvTime.setText(Time2);
                //印象内容显示
                holder.tvImpress.setText(pushMsg.getEntryContent());
                ImageLoaderUtils.getImageLoader().displayImage(pushMsg.getEntryIcon(), holder.ivImpress, MyConfig.defaultAvatarOptions);
                break;
            default:
                break;
        }

    }

    class ViewHolder {
        TextView tvNick;
        ImageView ivTouXiang;
        TextView tvRemind;
        TextView tvTime;
        TextView tvImpress;
        ImageView ivImpress;
        TextView tvOne;
        TextView tvTwo;
    }

}
