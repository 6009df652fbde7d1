/*
 * Binds ContactsInfoEntity entries into contacts_item rows and gives each row's label an action
 * chosen by the type fixed at construction. A row shows the nick, the avatar, the local contact
 * name found by matching the mobile number in contactNameList, and a flow of tag chips. Types 1
 * and 3 open MineImpressActivity with impressTag 2 or 4, and type 2 sends a friend request through
 * MineManagerImpl.changeFriend. Each bind stores the row's entity as the label's tag, which the
 * click handlers and mOnImpressClicked read back. update and clean edit the held lists in place,
 * and these are the caller's own list objects.
 */
package com.beldatia.im.adapter.friendsTab;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.mobileim.kit.common.YWAsyncBaseAdapter;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.AlaCircleImageView;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.activity.Mine.MineImpressActivity;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.libapi.pojo.ContactsInfoEntity;
import com.beldatia.im.libapi.pojo.ContactsMobilesEntity;
import com.beldatia.im.libapi.vo.ChangeFriendParams;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.CommonResultUI;
import com.beldatia.im.util.Utils;
import com.beldatia.im.view.FlowTagLayout;

import java.util.List;

public class ContactsTwoAdapter extends YWAsyncBaseAdapter implements SectionIndexer {

    public static final int CONTACTS = 1;
    private Activity mContext;
    private List<ContactsInfoEntity> mContactlist;
    private List<ContactsMobilesEntity> contactNameList;
    private YWContactHeadLoadHelper mHelper;
    /**
     * Read on each bind: 1, 2 and 3 pick the label's look and action; any other value leaves the
     * label with the text, background and listener from the layout or the recycled row.
     */
    private int type;
    /**
     * Written only by the type-3 click handler, which resets it to null before each lookup.
     */
    private String name;

    private ColorStateList gray;
    private ColorStateList yellow;

    private MineManagerImpl mineManger;

    /**
     * Receives the entity stored as the tag of a clicked view.
     */
    public interface Callback {
        void onImpressItemClicked(ContactsInfoEntity id);
    }

    private Callback mCallback;

    /**
     * Keeps one callback; a later call replaces it and null removes it.
     */
    public void registerCallback(Callback callback) {
        mCallback = callback;
    }

    private View.OnClickListener mOnImpressClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // The instanceof test also rejects a null tag; clicks are dropped while no callback is
            // registered or the tag is some other type.
            if (null != tag && null != mCallback && tag instanceof ContactsInfoEntity) {
                ContactsInfoEntity data = (ContactsInfoEntity) tag;
                mCallback.onImpressItemClicked(data);
            }
        }
    };

    /**
     * The lists are kept, not copied, so update and clean clear and refill the caller's own
     * objects; both must be mutable, and contactNameList must not be null because getView loops
     * over it.
     */
    public ContactsTwoAdapter(Activity context, List<ContactsInfoEntity> mContactlist, List<ContactsMobilesEntity> contactNameList, int type) {
        super();
        this.mContext = context;
        this.mContactlist = mContactlist;
        this.contactNameList = contactNameList;
        this.type = type;
    }

    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Clears before copying, so passing the adapter's own list as newList or contactNameList
     * leaves that list empty; both lists are replaced together and the view is refreshed once.
     */
    public void update(List<ContactsInfoEntity> newList, List<ContactsMobilesEntity> contactNameList) {
        mContactlist.clear();
        this.contactNameList.clear();
        mContactlist.addAll(newList);
        this.contactNameList.addAll(contactNameList);
        notifyDataSetChanged();
    }

    /**
     * Only mContactlist is cleared and contactNameList keeps its entries; the refresh runs only
     * when MiscUtils.isNotEmpty accepts the list.
     */
    public void clean() {
        if (MiscUtils.isNotEmpty(mContactlist)) {
            mContactlist.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (mContactlist != null) ? mContactlist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mContactlist != null) ? mContactlist.get(position) : null;
    }

    /**
     * Reassigned at the start of every getView, so it only points at the row being bound; the
     * click handlers capture the entity, not this field.
     */
    private ViewHolder holder = null;

    @Override
    public void loadAsyncTask() {
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the row root's XML layout attributes do not become
            // layout params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contacts_item, null);
            holder = new ViewHolder();
            holder.headView = (AlaCircleImageView) convertView.findViewById(R.id.head);
            holder.title = (TextView) convertView.findViewById(R.id.show_name);
            holder.titleTwo = (TextView) convertView.findViewById(R.id.show_name_two);
            holder.daYinxTxt = (TextView) convertView.findViewById(R.id.tv_impress);
            holder.tagLayout = (FlowTagLayout) convertView.findViewById(R.id.tip_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (MiscUtils.isNotEmpty(mContactlist)) {
            final ContactsInfoEntity user = mContactlist.get(position);
            // The tag goes on the label, not on the row, whose tag holds the ViewHolder; it is set
            // even when user is null, which clears a recycled row's old entity.
            holder.daYinxTxt.setTag(user);
            if (user != null) {
                holder.title.setText(user.getNick());
                ImageLoaderUtils.getImageLoader().displayImage(user.getIcon(), holder.headView, MyConfig.defaultAvatarOptions);
                // Cleared first so a recycled row loses the previous contact's name; the loop does
                // not stop at a match, so if entries 0 and 3 share the mobile number, entry 3's
                // nick is the one shown.
                holder.titleTwo.setText("");
                for (int i = 0; i < contactNameList.size(); i++) {
                    if (user.getMobile().equals(contactNameList.get(i).getMobiles())) {
                        holder.titleTwo.setText("(" + contactNameList.get(i).getNick() + ")");
                    }
                }

                // Old chips from a recycled row are removed before the tags are rebuilt as new
                // TextViews on every bind.
                holder.tagLayout.removeAllViews();
                List<String> tagList = Utils.splitTag(user.getTags());
                if (MiscUtils.isNotEmpty(tagList)) {
                    holder.tagLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < tagList.size(); i++) {
                        String label = tagList.get(i);
                        TextView textView = new TextView(mContext);
                        textView.setText(label);
                        textView.setTextColor(Color.WHITE);
                        // Each chip has 13 sp white text in a box 20 dip high, with 5 dip padding
                        // on each side and a 5 dip right margin before the next chip, each dip
                        // value passed through MiscUtils.getPxByDip.
                        textView.setTextSize(13);
                        textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.background_tag_gray_radios));
                        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, MiscUtils.getPxByDip(20));
                        lp.setMargins(0, 0, MiscUtils.getPxByDip(5), 0);
                        textView.setLayoutParams(lp);
                        textView.setPadding(MiscUtils.getPxByDip(5), 0, MiscUtils.getPxByDip(5), 0);
                        holder.tagLayout.addView(textView);
                    }
                } else {
                    holder.tagLayout.setVisibility(View.GONE);
                }

                if (type == 1) {//已成好友
                    // Reads back the entity just stored as the tag, so data is the same object as
                    // user; the final copy is what the click listener keeps.
                    final ContactsInfoEntity data = (ContactsInfoEntity) holder.daYinxTxt.getTag();
                    if (data != null) {
                        holder.daYinxTxt.setBackgroundResource(R.drawable.background_yellow_radios);
                        holder.daYinxTxt.setText("去打印象");
                        holder.daYinxTxt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String nick = data.getNick();
                                String hisId = data.getUserId() + "";
                                if (MiscUtils.isNotEmpty(hisId)) {
                                    Intent intent = new Intent(mContext, MineImpressActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("impressTag", 2);
                                    bundle.putString("nick", nick);
                                    bundle.putString("hisId", hisId);
                                    // The friend record is looked up in FriendDb when the label is
                                    // tapped, not when the row is bound.
                                    bundle.putSerializable("FriendEntity", FriendDb.getInstance().getFriendByUserId(hisId));
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                    }
                } else if (type == 3) {//通讯录打印象
                    final ContactsInfoEntity data = (ContactsInfoEntity) holder.daYinxTxt.getTag();
                    if (data != null) {
                        holder.daYinxTxt.setBackgroundResource(R.drawable.background_yellow_radios);
                        holder.daYinxTxt.setText("去打印象");
                        holder.daYinxTxt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String nick = data.getNick();
                                String hisId = data.getUserId() + "";
                                String mobilePhone = data.getMobile();
                                // Both the id text and the mobile number must be non-empty before
                                // the screen opens; otherwise the tap does nothing.
                                if (MiscUtils.isNotEmpty(hisId) && MiscUtils.isNotEmpty(mobilePhone)) {
                                    Intent intent = new Intent(mContext, MineImpressActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("impressTag", 4);
                                    name = null;
                                    // The entity's own nick wins; only when it is empty is the
                                    // name taken from contactNameList, with the last entry
                                    // matching the mobile winning, and with no match the bundle
                                    // carries a null nick.
                                    if (MiscUtils.isEmpty(nick)) {
                                        if (MiscUtils.isNotEmpty(contactNameList)) {
                                            for (int i = 0; i < contactNameList.size(); i++) {
                                                if (contactNameList.get(i).getMobiles().equals(mobilePhone)) {
                                                    name = contactNameList.get(i).getNick();
                                                }
                                            }
                                        }
                                    } else {
                                        name = data.getNick();
                                    }
                                    bundle.putString("nick", name);
                                    bundle.putString("hisId", hisId);
                                    bundle.putString("mobile", mobilePhone);
                                    intent.putExtras(bundle);
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                    }
                } else if (type == 2) {//未成好友
                    final ContactsInfoEntity data = (ContactsInfoEntity) holder.daYinxTxt.getTag();
                    if (data != null) {
                        holder.daYinxTxt.setBackgroundResource(R.drawable.btn_green_selector);
                        holder.daYinxTxt.setText("加为好友");
                        holder.daYinxTxt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String friendId = data.getUserId() + "";
                                if (MiscUtils.isNotEmpty(friendId)) {
                                    // The toast shows as soon as the request is sent; the result
                                    // callbacks in sendMessage have empty bodies, so success and
                                    // failure look the same to the user.
                                    sendMessage(friendId);
                                    MiscUtils.showMessageToast("加好友请求已发出");
                                }
                            }
                        });
                    }
                }
            }
        }
        return convertView;
    }

    private void sendMessage(String friendId) {
        // A new MineManagerImpl is created for every request and replaces the previous one in the
        // field.
        mineManger = new MineManagerImpl(mContext);
        ChangeFriendParams params = new ChangeFriendParams();
        params.setOperateCode("8");//8好友申请
        params.setFriendId(friendId);
        mineManger.changeFriend(params, new CommonResultUI() {
            @Override
            public void onSuccess(Boolean response) {
            }

            @Override
            public void onFailure(Exception ex) {
            }
        });
    }

    /**
     * Child views of one contacts_item row, stored as the row view's tag so recycled rows skip
     * findViewById.
     */
    private class ViewHolder {
        AlaCircleImageView headView;
        TextView title;
        TextView titleTwo;
        TextView daYinxTxt;
        FlowTagLayout tagLayout;
    }

}
