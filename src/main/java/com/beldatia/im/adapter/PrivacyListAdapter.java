/*
 * Shows the friends that sit under one privacy restriction, chosen by `type`, and lets the user
 * lift it row by row. Each row's button sends one of two requests through MineManagerImpl. Type 1
 * sends a friend-change request, and every other type sends a view-role request. When a request
 * succeeds, the friend's local flags are written to FriendDb, the row is removed from the backing
 * list, the list view is refreshed, and the owner's IUpdateDate callback runs. The list passed to
 * the constructor is held by reference, so removals and addFriend calls change the caller's list
 * as well.
 */
package com.beldatia.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.LogUtils;
import com.beldatia.alacore.view.AlaCircleImageView;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.helper.UserInfoHelper;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.vo.ChangeFriendParams;
import com.beldatia.im.libapi.vo.SetViewRoleParams;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.CommonResultUI;

import java.util.List;

public class PrivacyListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * 类型 1,黑名单 2,屏蔽动态 3,不看她 4,屏蔽Ta
     */
    private int type;
    private List<FriendEntity> mDataSet;
    /**
     * Optional, and only run after a successful removal, once the row is already gone from
     * mDataSet.
     */
    private IUpdateDate updateCallback;


    public PrivacyListAdapter(Context context, int type, List<FriendEntity> mDataSet, IUpdateDate update) {
        this.mContext = context;
        this.type = type;
        this.mDataSet = mDataSet;
        updateCallback = update;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Declared final so the click listener and the request callbacks keep acting on this row's
        // friend, even after the view has been recycled for another position.
        final FriendEntity friendEntity = mDataSet.get(position);
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.item_mine_privacy_list, null);
            holder = new ViewHolder();
            holder.image = view.findViewById(R.id.image_head);
            holder.name =  view.findViewById(R.id.tv_nick_comment);
            holder.signature =  view.findViewById(R.id.text_signature);
            holder.remove = view.findViewById(R.id.text_remove);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ImageLoaderUtils.getImageLoader().displayImage(friendEntity.getIconUrl(), holder.image, MyConfig.defaultAvatarOptions);

        holder.name.setText( UserInfoHelper.getInstance().getRemarkOrNickByEntity(friendEntity));
        holder.signature.setText(friendEntity.getSignature());
        // Type 1 gets the remove-from-blacklist label, and every other type gets the shared
        // unblock label.
        if (type == 1) {
            holder.remove.setText("移除黑名单");
        } else {
            holder.remove.setText("取消屏蔽");
        }
        // A new listener is set on every bind, so a recycled row never keeps a listener bound to
        // its earlier friend.
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity; any other Context makes this cast throw a
                // ClassCastException when the button is clicked.
                MineManagerImpl manager = new MineManagerImpl((Activity) mContext);
                if (type == 1) {
                    ChangeFriendParams params = new ChangeFriendParams();
                    //"用户ID"
                    params.setFriendId(friendEntity.getUserId());
                    //"操作类型 1,添加联系人 2,删除联系人 3,黑名单"
                    params.setOperateCode("3");
                    manager.changeFriend(params, new CommonResultUI() {

                        @Override
                        public void onSuccess(Boolean resp) {
                            // The local record is changed to match the request before it is saved
                            // and the row is dropped.
                            friendEntity.setFriendType(1);
                            FriendDb.getInstance().update(friendEntity);
                            // The position is looked up again when the callback runs, because
                            // earlier removals may have shifted the list. If the friend is already
                            // gone, indexOf gives -1 and removeSuccess ignores it.
                            removeSuccess(mDataSet.indexOf(friendEntity));
                            LogUtils.i("setChangePassOrMobile", "success:" + friendEntity.toString());
                        }

                        @Override
                        public void onFailure(Exception e) {
                            LogUtils.i("setChangePassOrMobile", "failed:" + friendEntity.toString());
                        }
                    });

                } else {
                    // Auth "1" is the cancel operation. The type decides the view and auth codes:
                    // type 3 sends view 1 with auth 2, type 2 sends view 1 with auth 1, and type 4
                    // sends view 2 with auth 1. Any other type leaves both unset.
                    SetViewRoleParams params = new SetViewRoleParams();
                    //"操作类型 1:取消 2:设置",
                    params.setAuth("1");
                    //"对方ID",
                    params.setTargetId(friendEntity.getUserId());
                    // 类型1:不看她 2:屏蔽Ta
                    if (type == 3) {
                        params.setViewType("1");
                        params.setAuthType("2");
                    } else if (type == 2) {
                        params.setViewType("1");
                        params.setAuthType("1");
                    } else if (type == 4) {
                        params.setViewType("2");
                        params.setAuthType("1");
                    }
                    manager.setViewRole(params, new CommonResultUI() {

                        @Override
                        public void onSuccess(Boolean resp) {
                            // Only the flag that matches this list's type is set to 1 and saved.
                            // The row is removed for any type.
                            if (type == 3) {
                                //是否可见我的动态,0可见, 1不可见
                                friendEntity.setViewDynamic(1);
                                FriendDb.getInstance().update(friendEntity);
                            } else if (type == 2) {
                                //是否可见对方动态,0可见, 1不可见
                                friendEntity.setDynamicRole(1);
                                FriendDb.getInstance().update(friendEntity);
                            } else if (type == 4) {
                                //是否屏蔽对方,0正常, 1屏蔽
                                friendEntity.setTagRole(1);
                                FriendDb.getInstance().update(friendEntity);
                            }

                            removeSuccess(mDataSet.indexOf(friendEntity));
                            LogUtils.i("setSetViewRole", "success:" + friendEntity.toString());
                        }

                        @Override
                        public void onFailure(Exception e) {
                            LogUtils.i("setSetViewRole", "failed:" + friendEntity.toString());
                        }
                    });
                }
            }
        });
        return view;
    }

    private void removeSuccess(int position) {
        // A -1 from indexOf means the friend is no longer in the list, so nothing is removed and
        // no callback runs.
        if (position < 0) {
            return;
        }
        mDataSet.remove(position);
        // The list is refreshed before the callback, so the owner already sees the smaller list.
        notifyDataSetChanged();
        if (updateCallback != null) {
            updateCallback.update();
        }
    }

    /**
     * Appends to the end with no check for duplicates. The caller's list grows too, because it is
     * the same object.
     */
    public void addFriend(FriendEntity friend) {
        mDataSet.add(friend);
        notifyDataSetChanged();
    }

    /**
     * Lets the owning screen react after a row has been removed.
     */
    public interface IUpdateDate {
        void update();
    }

    private final class ViewHolder {
        AlaCircleImageView image;
        TextView name, signature, remove;
    }


}
