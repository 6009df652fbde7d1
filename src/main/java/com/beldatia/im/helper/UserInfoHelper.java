/*
 * Turns a user identifier into what the UI shows for that person: an avatar, a display name, and
 * friend or feed-visibility flags. getNickByUserId and getIconUrlByUserId first compare the id
 * with the signed-in user's id stored in shared preferences under ConstantApi.APP_USER_INFO, and
 * read that user's own nick and icon from there. Every other lookup, by user id, user number or IM
 * id, goes through FriendDb. getRemarkOrNickByEntity is the naming rule for friend records, and
 * the app name and default avatar drawable stand in when there is no id or no record.
 */
package com.beldatia.im.helper;

import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.pojo.FriendEntity;

public class UserInfoHelper {

    private static final String TAG = UserInfoHelper.class.getSimpleName();
    /**
     * Obtained once when the single instance is built, so every lookup here goes through the same
     * FriendDb object.
     */
    private final FriendDb friendDb = FriendDb.getInstance();

    /**
     * Creates the instance on the first call and returns that same object on later calls; the
     * private constructor makes this the only way to get one.
     */
    public static UserInfoHelper getInstance() {
        if(userInfoHelper==null){
            userInfoHelper = new UserInfoHelper();
        }
        return userInfoHelper;
    }

    private static UserInfoHelper userInfoHelper;

    private UserInfoHelper() {
    }

    /**
     * Looks the id up in FriendDb without the signed-in-user check that getNickByUserId makes, so
     * the signed-in user's own id is treated like any other id.
     */
    public void setHeadAndNickByUserId(ImageView headView, TextView nickName, String userId) {
        if (MiscUtils.isNotEmpty(userId)) {
            FriendEntity friendEntity = friendDb.getFriendByUserId(userId);
            if (friendEntity == null) {
                headView.setImageResource(R.drawable.ic_head_default_88);
            } else {
                ImageLoaderUtils.getImageLoader().displayImage(friendEntity.getIconUrl(), headView, MyConfig.defaultAvatarOptions);
            }
            // Runs for both the found and the missing case because getRemarkOrNickByEntity turns a
            // null record into the app name.
            nickName.setText(getRemarkOrNickByEntity(friendEntity));
        } else {
            // An empty id gets the app name and the default drawable without touching the
            // database.
            nickName.setText(AlaConfig.getContext().getString(R.string.app_name));
            headView.setImageResource(R.drawable.ic_head_default_88);
        }
    }

    public String getNickByUserId(String userId) {
        String nickName = "";
        if (MiscUtils.isNotEmpty(userId)) {
            // The stored own id defaults to an empty string, so equals is called on a non-null
            // value even when nothing was saved.
            String mId = MiscUtils.getSharepreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_ID, "");
            if (mId.equals(userId)) {
                // For the signed-in user the name comes from the nick saved by
                // ConstantApi.setUserInfo2Local, and is the app name when that key is absent.
                nickName = MiscUtils.getSharepreferenceValue(ConstantApi.APP_USER_INFO,
                        ConstantApi.SharedPreferences.APP_USER_NICK_NAME, AlaConfig.getContext().getString(R.string.app_name));
            } else {
                FriendEntity friendEntity = friendDb.getFriendByUserId(userId);
                nickName = getRemarkOrNickByEntity(friendEntity);
            }
        } else {
            nickName = AlaConfig.getContext().getString(R.string.app_name);
        }
        return nickName;
    }

    /**
     * Picks the first non-empty value of remark and nick, trimmed, and otherwise the app name; a
     * null record also yields the app name. Example: remark " Bob " gives "Bob"; an empty remark
     * with nick "Ann" gives "Ann"; both empty gives the app name.
     */
    public String getRemarkOrNickByEntity(FriendEntity friendEntity) {
        String name = "";

        if (friendEntity == null) {
            name = AlaConfig.getContext().getString(R.string.app_name);
        } else {
            String friendRemark = friendEntity.getRemark();
            if (MiscUtils.isNotEmpty(friendRemark)) {
                name = friendRemark.trim();
            } else {
                String nick = friendEntity.getNick();
                if (MiscUtils.isNotEmpty(nick)) {
                    name = nick.trim();
                } else {
                    name = AlaConfig.getContext().getString(R.string.app_name);
                }
            }
        }
        return name;
    }

    /**
     * Returns an empty string for an empty id or an id with no friend record; the signed-in user's
     * icon comes from the preference written by setUserInfo2Local, which also defaults to empty.
     */
    public String getIconUrlByUserId(String userId) {
        String iconUrl = "";
        if (MiscUtils.isNotEmpty(userId)) {
            String mId = MiscUtils.getSharepreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_ID, "");
            if (userId.equals(mId)) {
                iconUrl = MiscUtils.getSharepreferenceValue(ConstantApi.APP_USER_INFO, ConstantApi.SharedPreferences.APP_USER_ICON_URL, "");
            } else {
                FriendEntity friendEntity = friendDb.getFriendByUserId(userId);
                if (friendEntity == null) {
                    iconUrl = "";
                } else {
                    iconUrl = friendEntity.getIconUrl();
                }
            }
        } else {
            iconUrl = "";
        }
        return iconUrl;
    }

    /**
     * True only when a record exists with friendType 1 and isDelete 0, so a deleted or non-friend
     * record counts as false; the id goes to FriendDb without an emptiness check.
     */
    public Boolean checkFriendByUserId(String userId) {
        FriendEntity friendEntity = friendDb.getFriendByUserId(userId);
        if (friendEntity == null) {
            return false;
        } else {
            if (friendEntity.getFriendType() == 1 && friendEntity.getIsDelete() == 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * True only when a record exists and its viewDynamic flag is 1; any other value, or no record,
     * gives false.
     */
    public Boolean checkViewDynamic(String userId) {
        FriendEntity friendEntity = friendDb.getFriendByUserId(userId);
        if (friendEntity == null) {
            return false;
        } else {
            if (friendEntity.getViewDynamic() == 1) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Same display rules as setHeadAndNickByUserId, but the record is found by user number.
     */
    public void setHeadAndNickByUserNo(ImageView headView, TextView nickName, String userNo) {
        if (MiscUtils.isNotEmpty(userNo)) {
            FriendEntity friendEntity = friendDb.getFriendByUserNo(userNo);
            if (friendEntity == null) {
                headView.setImageResource(R.drawable.ic_head_default_88);
            } else {
                ImageLoaderUtils.getImageLoader().displayImage(friendEntity.getIconUrl(), headView, MyConfig.defaultAvatarOptions);
            }
            nickName.setText(getRemarkOrNickByEntity(friendEntity));
        } else {
            nickName.setText(AlaConfig.getContext().getString(R.string.app_name));
            headView.setImageResource(R.drawable.ic_head_default_88);
        }
    }

    /**
     * Neither this method nor getNickByOpenImId checks for the signed-in user; both resolve
     * through FriendDb and getRemarkOrNickByEntity.
     */
    public String getNickByUserNo(String userNo) {
        String nickName = "";
        if (MiscUtils.isNotEmpty(userNo)) {
            FriendEntity friendEntity = friendDb.getFriendByUserNo(userNo);
            nickName = getRemarkOrNickByEntity(friendEntity);
        } else {
            nickName = AlaConfig.getContext().getString(R.string.app_name);
        }
        return nickName;
    }

    public String getNickByOpenImId(String openImId) {
        String nickName = "";
        if (MiscUtils.isNotEmpty(openImId)) {
            FriendEntity friendEntity = friendDb.getFriendByOpenImId(openImId);
            nickName = getRemarkOrNickByEntity(friendEntity);
        } else {
            nickName = AlaConfig.getContext().getString(R.string.app_name);
        }
        return nickName;
    }
}
