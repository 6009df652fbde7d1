/*
 * Backs a list of impression items in which row 0 is an add-impression header and each later row
 * shows one ImpressItemTagEntity from listData, offset by one. Callers append items with update()
 * and empty the list with clean(), and both refresh the view. Tapping an item's image opens
 * MineImpressDetailsActivity with extras taken from the constructor values. Long-pressing it asks
 * for confirmation and then deletes it through MineManagerImpl, removing it from the local list
 * only in the success callback. impressTag decides both which extras are sent and which delete
 * rule applies.
 */
package com.beldatia.im.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.activity.Mine.MineImpressDetailsActivity;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.pojo.ImpressItemTagEntity;
import com.beldatia.im.libapi.vo.impress.ImpressDelTagOrItemParams;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.ImpressDelTagOrItemUI;

import java.util.ArrayList;
import java.util.List;

public class ImpressListAdapter extends BaseAdapter {
    /**
     * Row 0 uses TYPE_A and every later row uses TYPE_B, so the list keeps separate recycle pools
     * for the header layout and the item layout.
     */
    private static final int TYPE_A = 0;
    private static final int TYPE_B = 1;
    private static final int TYPE_MAX_COUNT = TYPE_B + 1;
    private Context context;
    /**
     * Starts as an empty list owned by the adapter; update() appends to it and the delete success
     * callbacks remove from it.
     */
    private List<ImpressItemTagEntity> listData;
    private FriendEntity friendEntity;
    private MineManagerImpl manager;
    /**
     * itemId and creator are written by the delete dialog's handler just before each request, so
     * they hold the values of the last row acted on rather than of any particular row.
     */
    private String itemId;
    private String tagId;
    private String userId;
    private String nick;
    private String creator;
    private String mobile;
    /**
     * imageUrl, intro, praiseCount and recommendCount are overwritten for each row that getView
     * binds and are read only within that same call.
     */
    private int praiseCount;
    private int recommendCount;
    private String imageUrl;
    private String intro;
    private int impressTag;
    private int impressInteraction;
	/**
	 * Backgrounds cycled through for items without an icon; getView picks one by position modulo
	 * the array length.
	 */
	private static int[] selectedBackground = { R.drawable.background_impress_select_color1 , R.drawable.background_impress_select_color2, 
		R.drawable.background_impress_select_color3, R.drawable.background_impress_select_color4,R.drawable.background_impress_select_color5, 
		R.drawable.background_impress_select_color6 };

    /**
     * impressTag selects which extras the details screen gets and which delete rule applies;
     * impressInteraction, tagId, userId, nick, friendEntity and mobile are only forwarded as
     * extras.
     */
    public ImpressListAdapter(Context context, MineManagerImpl manager, int impressTag, int impressInteraction,
                              String tagId, String userId, String nick, FriendEntity friendEntity, String mobile) {
        this.context = context;
        this.manager = manager;
        this.tagId = tagId;
        this.impressTag = impressTag;
        this.impressInteraction = impressInteraction;
        this.friendEntity = friendEntity;
        this.userId = userId;
        this.nick = nick;
        this.mobile = mobile;
        this.listData = new ArrayList<ImpressItemTagEntity>();
    }

    @Override
    public int getCount() {
        // One more than the data size because position 0 is the header, so an empty list still
        // gives a count of 1 and the header always shows.
        return listData != null ? listData.size() + 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // Indexes listData directly, without the header offset; getView compensates by passing
        // position - 1.
        return listData != null ? listData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends rather than replaces, so a caller loading a fresh set calls clean() first.
     */
    public void update(List<ImpressItemTagEntity> newList) {
        this.listData.addAll(newList);
        notifyDataSetChanged();
    }

    public void clean() {
        // Skips the refresh when there is nothing to clear.
        if (MiscUtils.isNotEmpty(listData)) {
            listData.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_A : TYPE_B;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a new view and ignores convertView, so no row state carries over
        // from recycling.
        View v = null;
        if (position == 0) {
            // The header uses the same layout whether or not there are items; only the non-empty
            // case sets the holder as the view's tag.
            if (MiscUtils.isEmpty(listData)) {
                ViewHolder holder = new ViewHolder();
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_mine_impress_datu_add_impress, parent, false);
                holder.relativeLayout = (RelativeLayout) v.findViewById(R.id.add_impress);
                holder.imageType = (ImageView) v.findViewById(R.id.iv_xinyinxing);
            } else {
                ViewHolder holder = new ViewHolder();
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_mine_impress_datu_add_impress, parent, false);
                holder.relativeLayout = (RelativeLayout) v.findViewById(R.id.add_impress);
                v.setTag(holder);
            }
        } else {
            // Shifts by one for the header: list position 1 shows listData element 0.
            final ImpressItemTagEntity impressItemTagEntity = (ImpressItemTagEntity) getItem(position - 1);
            ViewHolder holder = new ViewHolder();
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_impress_datu, parent, false);
            holder.imageView = (ImageView) v.findViewById(R.id.iv_tag);
            holder.tvYinXiang = (TextView) v.findViewById(R.id.tv_yinxiang);
            holder.checkBoxPingLun = (CheckBox) v.findViewById(R.id.btn_group_ping_lun);
            holder.checkBoxContacts = (CheckBox) v.findViewById(R.id.btn_contacts);
            v.setTag(holder);
            if (impressItemTagEntity != null) {
                imageUrl = impressItemTagEntity.getIcon();
                intro = impressItemTagEntity.getIntro();
                praiseCount = impressItemTagEntity.getPraiseCount();
                recommendCount = impressItemTagEntity.getRecommendCount();
                if (intro != null) {
                    holder.tvYinXiang.setText(intro);
                }
                // With an icon URL the image loader fills the tag image; without one the row gets
                // a coloured background instead. For example, position 7 picks index 7 % 6 = 1,
                // the second drawable.
                if (MiscUtils.isNotEmpty(imageUrl)) {
                    ImageLoaderUtils.getImageLoader(). displayImage(imageUrl, holder.imageView, MyConfig.defaultAvatarOptions);
                }
                else {
                	v.setBackgroundResource( selectedBackground[(position ) % selectedBackground.length] );
				 }
                // The counts are int fields turned into text, so the checkboxes show "0" when a
                // count is zero.
                String PingLun = recommendCount + "";
                if (MiscUtils.isNotEmpty(PingLun)) {
                    holder.checkBoxPingLun.setText(PingLun);
                }
                String Contacts = praiseCount + "";
                if (MiscUtils.isNotEmpty(Contacts)) {
                    holder.checkBoxContacts.setText(Contacts);
                }
                // The listener captures this row's impressItemTagEntity, so the id it sends
                // matches the tapped row even after other rows have been bound.
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String itemId = impressItemTagEntity.getId() + "";
                        if (MiscUtils.isNotEmpty(itemId)) {
                            Intent intent = new Intent(context, MineImpressDetailsActivity.class);
                            Bundle b = new Bundle();
                            // This list sends 6 in addItemTagOrDetails; ImpressMsgAdapter opens
                            // the same screen with 7.
                            b.putInt("addItemTagOrDetails", 6);
                            b.putInt("impressInteraction", impressInteraction);
                            // impressTag is copied only for 1, 2, 3, 4 and 8. Tags 3 and 8 also
                            // carry the FriendEntity and tag 4 carries the mobile number; any
                            // other value sends no impressTag key at all.
                            if (impressTag == 1) {
                                b.putInt("impressTag", 1);
                            } else if (impressTag == 2) {
                                b.putInt("impressTag", 2);
                            } else if (impressTag == 3) {
                                b.putInt("impressTag", 3);
                                b.putSerializable("FriendEntity", friendEntity);
                            } else if (impressTag == 4) {
                                b.putInt("impressTag", 4);
                                b.putString("mobile", mobile);
                            } else if (impressTag == 8) {
                                b.putInt("impressTag", 8);
                                b.putSerializable("FriendEntity", friendEntity);
                            }
                            b.putString("tagId", tagId);
                            b.putString("id", itemId);
                            b.putString("userId", userId);
                            b.putString("nick", nick);
                            intent.putExtras(b);
                            // FLAG_ACTIVITY_CLEAR_TOP brings an existing details activity in the
                            // task to the front and finishes the activities above it, instead of
                            // stacking another copy.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    }

                });
                holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Opens a yes/no confirmation dialog in which only the positive button
                        // acts. Returning true consumes the long press, so it does not also run as
                        // a click.
                        new AlertDialog.Builder(context).setTitle("提示").setMessage("是否删除该印象？").setPositiveButton("是",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Rechecks the entity and the list at the moment of
                                        // confirmation, because the list may have been cleaned
                                        // while the dialog was open.
                                        if (impressItemTagEntity != null && MiscUtils.isNotEmpty(listData)) {
                                            itemId = impressItemTagEntity.getId() + "";
                                            ImpressDelTagOrItemParams params = new ImpressDelTagOrItemParams();
                                            params.setId(itemId);
                                            // Type "2" is sent for every delete from this list;
                                            // only optType varies, according to impressTag.
                                            params.setType("2");
                                            // With impressTag 1 the delete is sent without an
                                            // ownership check, using optType "1".
                                            if (impressTag == 1) {
                                                params.setOptType("1");
                                                manager.impressDelTagOrItem(params, new ImpressDelTagOrItemUI() {
                                                    @Override
                                                    public void onSuccess() {
                                                        MiscUtils.showMessageToast("删除成功");
                                                        // Removes the impression this row was bound to. The
                                                        // local list changes only after the server reports
                                                        // success.
                                                        listData.remove(impressItemTagEntity);
                                                        notifyDataSetChanged();
                                                    }

                                                    @Override
                                                    public void onFailure() {
                                                        MiscUtils.showMessageToast("删除失败");
                                                    }
                                                });
                                            } else {
                                                // For any other tag, the item's creator id as text
                                                // must equal the current user id stored in shared
                                                // preferences under
                                                // "__app_user_info"/"__app_user_id". When nothing is
                                                // stored, the default "" is what gets compared.
                                                creator = impressItemTagEntity.getCreator() + "";
                                                if (creator.equals(MiscUtils.getSharepreferenceValue("__app_user_info",
                                                        "__app_user_id", ""))) {
                                                    params.setOptType("2");
                                                    manager.impressDelTagOrItem(params, new ImpressDelTagOrItemUI() {
                                                        @Override
                                                        public void onSuccess() {
                                                            MiscUtils.showMessageToast("删除成功");
                                                            listData.remove(impressItemTagEntity);
                                                            notifyDataSetChanged();
                                                        }

                                                        @Override
                                                        public void onFailure() {
                                                            MiscUtils.showMessageToast("删除失败");
                                                        }
                                                    });
                                                } else {
                                                    // A non-creator gets a toast and no request is sent.
                                                    MiscUtils.showMessageToast("没权限删除该印象");
                                                }
                                            }
                                        }
                                    }
                                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
                        return true;
                    }
                });

            }
        }
        return v;
    }

    /**
     * Holds the views found in a row; getView sets it as the view's tag, but since rows are never
     * recycled it is not read back.
     */
    private class ViewHolder {
        ImageView imageView;
        ImageView imageType;
        TextView tvYinXiang;
        CheckBox checkBoxPingLun;
        CheckBox checkBoxContacts;
        RelativeLayout relativeLayout;
    }
}
