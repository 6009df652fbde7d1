/*
 * Binds ShareSelectedData entries into selectable rows. Type 0 entries get a circular avatar and
 * all other types a square one, and each row shows the entry's selection state. Two helpers work
 * from an IM SDK YWConversation. One derives a display name, falling back from the contact profile
 * to the SDK contact and then to the conversation id. The other derives an avatar path, from the
 * contact or the tribe icon. The list is read on demand, so replacing it with setList takes effect
 * on the next refresh.
 */
package com.beldatia.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.entity.ShareSelectedData;
import com.beldatia.im.util.Utils;

import java.util.List;

public class RecentConversationAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null; getCount and getItem then treat the adapter as empty.
     */
    private List<ShareSelectedData> list;

    public RecentConversationAdapter(Activity context, List<ShareSelectedData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        int count = 0;
        count += (list == null ? 0 : list.size());
        return count;
    }

    @Override
    public Object getItem(int position) {
        int topLevelCount = list == null ? 0 : list.size();
        // Any position beyond the list end returns null instead of throwing.
        if (position < topLevelCount) {// 来自最近会话列表

            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<ShareSelectedData> getList() {
        return list;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to change.
     */
    public void setList(List<ShareSelectedData> mList) {
        list = mList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recent_conversation, parent, false);
            holder.imageSelected = (ImageView) convertView.findViewById(R.id.image_selected);
            holder.circleImageView = convertView.findViewById(R.id.image_circle);
            holder.squareImageView = convertView.findViewById(R.id.image_square);
            holder.name = (TextView) convertView.findViewById(R.id.text_name);
            holder.groupNum = (TextView) convertView.findViewById(R.id.text_group_num);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ShareSelectedData data = (ShareSelectedData) getItem(position);
        // Both avatar views are set on every bind, because a recycled row may last have shown the
        // other shape.
        if (data.getType() == 0) {
            holder.circleImageView.setVisibility(View.VISIBLE);
            holder.squareImageView.setVisibility(View.GONE);
            ImageLoaderUtils.getImageLoader().displayImage(data.getLogo(), holder.circleImageView, MyConfig.defaultAvatarOptions);
        } else {
            holder.circleImageView.setVisibility(View.GONE);
            holder.squareImageView.setVisibility(View.VISIBLE);
            ImageLoaderUtils.getImageLoader().displayImage(data.getLogo(), holder.squareImageView, MyConfig.defaultAvatarOptions);
        }
        holder.name.setText(data.getName());
        // Selection is set in both branches so a recycled row never keeps the previous row's
        // state.
        if (data.isSelected()) {
            holder.imageSelected.setSelected(true);
        } else {
            holder.imageSelected.setSelected(false);
        }
        return convertView;
    }


    /**
     * Static, so it can be used without an adapter. Null gives "". For P2P and SHOP chats, it
     * starts from the contact's user id. It takes the kit profile's show name when that is
     * non-empty, and otherwise the SDK contact's show name when the contact is found. A tribe chat
     * uses the tribe name, and any other type keeps the conversation id. The result always passes
     * through Utils.splitSuccessName.
     */
    public static String getConversationName(YWConversation conversation) {
        if (conversation == null) {
            return "";
        }
        String cvsName = conversation.getConversationId();
        //单聊会话
        if (conversation.getConversationType() == YWConversationType.P2P || conversation.getConversationType() == YWConversationType.SHOP) {
            // Only P2P and SHOP conversations reach this cast, as the check above requires.
            YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation.getConversationBody();
            IYWContact ywIMCore = conversationBody.getContact();
            cvsName = ywIMCore.getUserId();
            //从IMKit获取联系人自定义的信息
            IYWContact myContext = IMUtility.getContactProfileInfo(cvsName, ywIMCore.getAppKey());
            if (myContext != null && !TextUtils.isEmpty(myContext.getShowName())) {
                cvsName = myContext.getShowName();
            } else {
                //获取聊天人昵称
                IYWContact ywIMCardProfile = WXAPI.getInstance().getWXIMContact(cvsName);
                if (ywIMCardProfile != null) {
                    cvsName = ywIMCardProfile.getShowName();
                }
            }
        } else if (conversation.getConversationType() == YWConversationType.Tribe) {
            //群会话
            cvsName = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeName();
        }
        return Utils.splitSuccessName(cvsName);
    }

    /**
     * Null gives "". For P2P and SHOP chats, it returns the SDK contact's avatar path, or the
     * conversation id if no contact is found. A tribe chat gives the tribe icon. Unlike
     * getConversationName, the value is returned unchanged.
     */
    public String getAvatarPath(YWConversation conversation) {
        if (conversation == null) {
            return "";
        }
        String avatarPath = conversation.getConversationId();
        //单聊会话
        if (conversation.getConversationType() == YWConversationType.P2P ||
                conversation.getConversationType() == YWConversationType.SHOP) {
            YWP2PConversationBody ywp2PConversationBody = (YWP2PConversationBody) conversation.getConversationBody();
            IYWContact ywIMCore = ywp2PConversationBody.getContact();
            String userId = ywIMCore.getUserId();
            //获取聊天人头像
            IYWContact ywIMCardProfile = WXAPI.getInstance().getWXIMContact(userId);
            if (ywIMCardProfile != null) {
                avatarPath = ywIMCardProfile.getAvatarPath();
            }
        } else if (conversation.getConversationType() == YWConversationType.Tribe) {//群会话

            avatarPath = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe().getTribeIcon();
        }
        return avatarPath;
    }

    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    public final class Holder {
        ImageView imageSelected, circleImageView, squareImageView;
        TextView name, groupNum;
    }
}
