/*
 * Describes one contact or group that can be picked as a share target, with its type, IM ID, logo,
 * name, and selection and enable flags. Instances are built from an IM conversation, a contact, a
 * group entity or another instance, and pass between Android components as a Parcelable. The
 * conversation constructor fills its fields by looking them up in local friend and group
 * databases. Parcel writing and reading must keep the same field order.
 */
package com.beldatia.im.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.db.GroupGeneralDb;
import com.beldatia.im.db.GroupSocietyDb;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.pojo.GroupGeneralEntity;
import com.beldatia.im.libapi.pojo.GroupSocietyEntity;
import com.beldatia.im.util.ConversationUtils;
import com.beldatia.im.util.Utils;

import java.util.List;

/**
 * 分享时选择的联系人或群组
 */
public class ShareSelectedData implements Parcelable {

    /**
     * These are the values stored in type; a new instance defaults to TYPE_CONTACT.
     */
    public static final int TYPE_CONTACT = 0;
    public static final int TYPE_GROUP = 1;

    private int type = TYPE_CONTACT;
    /**
     * Stays 0 unless the conversation constructor finds a matching friend or setUserId is called.
     */
    private long userId;//用户ID
    private String openImId;//Tribe ID ; User Openim ID;
    private String logo;//联系人头像
    private String name;//联系人名称
    private boolean selected = false;//选择状态，默认未选中
    private boolean enable = true;//可用状态，默认可用

    /**
     * For a P2P conversation the contact is looked up through WXAPI. If that lookup returns null,
     * every field keeps its default, so openImId, logo and name stay null. Conversation types
     * other than P2P and Tribe also leave all the defaults.
     */
    public ShareSelectedData(YWConversation conversation) {
        if (conversation.getConversationType() == YWConversationType.P2P) {
            YWP2PConversationBody conversationBody = (YWP2PConversationBody) conversation.getConversationBody();
            IYWContact contact = conversationBody.getContact();
            String id = contact.getUserId();
            IYWContact ywContact = WXAPI.getInstance().getWXIMContact(id);
            if (ywContact != null) {
                logo = ywContact.getAvatarPath();
                type = TYPE_CONTACT;
                openImId = ywContact.getUserId();
                name = ConversationUtils.getConversationName(conversation);
                //在好友列表中查找对应的用户ID
                List<FriendEntity> list = FriendDb.getInstance().getFriendList();
                // Scans the friend list in order; the first friend whose openim ID equals this
                // contact's ID supplies userId, and with no match userId stays 0.
                for (FriendEntity friendEntity : list) {
                    if (friendEntity.getOpenimId().equals(openImId)) {
                        userId = friendEntity.getUserId();
                        break;
                    }
                }
            }
        } else if (conversation.getConversationType() == YWConversationType.Tribe) {
            YWTribeConversationBody contact = (YWTribeConversationBody) conversation.getConversationBody();
            YWTribe tribe = contact.getTribe();
            // The tribe ID is turned into a string by concatenation. A society group is tried
            // first, and a general group only when none is found. If neither exists, logo stays
            // null while type, ID and name are still set.
            GroupSocietyEntity group = GroupSocietyDb.getInstance().getSocietyGroupByOpenImId(tribe.getTribeId() + "");
            if (group == null) {
                GroupGeneralEntity groupGeneralEntity = GroupGeneralDb.getInstance().getGroupByOpenImId(tribe.getTribeId() + "");
                if (groupGeneralEntity != null) {
                    logo = groupGeneralEntity.getIconUrl();
                }
            } else {
                logo = group.getIconUrl();
            }
            type = TYPE_GROUP;
            openImId = tribe.getTribeId() + "";
            name = ConversationUtils.getConversationName(conversation);
        }
    }

    /**
     * userId is not set here and keeps its default of 0.
     */
    public ShareSelectedData(ComparableContact item) {
        type = TYPE_CONTACT;
        openImId = item.getOpenImId();
        logo = item.getIcon();
        name = item.getShowName();
    }

    /**
     * Copies only type, ID, logo and name; userId, selected and enable go back to 0, false and
     * true instead of being copied from item.
     */
    public ShareSelectedData(ShareSelectedData item) {
        type = item.getType();
        openImId = item.getOpenImId();
        logo = item.getLogo();
        name = item.getName();
    }

    public ShareSelectedData(GroupGeneralEntity entity) {
        type = TYPE_GROUP;
        openImId = entity.getOpenimGroupId();
        logo = entity.getIconUrl();
        name = entity.getName();
    }

    public ShareSelectedData(GroupSocietyEntity entity) {
        type = TYPE_GROUP;
        openImId = entity.getOpenimGroupId();
        logo = entity.getIconUrl();
        // Society group names go through Utils.splitSuccessName, while general group names are
        // used as they are.
        name = Utils.splitSuccessName(entity.getName());
    }

    /**
     * Reads in exactly the order writeToParcel writes: type, userId, openImId, logo, name, then
     * selected and enable as integers. Changing either side alone shifts every field that comes
     * after it.
     */
    public ShareSelectedData(Parcel in) {
        type = in.readInt();
        userId = in.readLong();
        openImId = in.readString();
        logo = in.readString();
        name = in.readString();
        // Any integer other than 1 reads as false.
        selected = in.readInt() == 1 ? true : false;
        enable = in.readInt() == 1 ? true : false;
    }

    /**
     * Required by Parcelable so the system can rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ShareSelectedData> CREATOR = new Creator<ShareSelectedData>() {
        @Override
        public ShareSelectedData[] newArray(int size) {
            return new ShareSelectedData[size];
        }

        @Override
        public ShareSelectedData createFromParcel(Parcel source) {
            return new ShareSelectedData(source);
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getOpenImId() {
        return openImId;
    }

    public void setOpenImId(String openImId) {
        this.openImId = openImId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * No special objects such as file descriptors are written, so 0 is returned.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(userId);
        dest.writeString(openImId);
        dest.writeString(logo);
        dest.writeString(name);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(enable ? 1 : 0);
    }
}
