/*
 * Routes incoming push messages for the app and holds the push client's state. getInstance creates
 * one shared manager and loads its local notification settings, then doInit fetches the cloud push
 * service and, if it is present, listens for local login and logout broadcasts to bind or unbind
 * the account. broadcastPushData updates local databases or preferences according to the message's
 * numeric type and then always sends a local broadcast carrying that type. parseActivityIntent
 * builds the intent that opens PushActivity for a message, and onRegisterCallback records that
 * registration finished and announces it.
 */
package com.beldatia.im.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.util.LogUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.db.GroupSocietyDb;
import com.beldatia.im.helper.NotificationInitHelper;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.pojo.GroupSocietyEntity;
import com.beldatia.im.libapi.vo.ChangeFriendParams;
import com.beldatia.im.libmanager.manager.MineManager;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.CommonResultUI;
import com.beldatia.im.push.activity.PushActivity;
import com.beldatia.im.push.data.PushData;
import com.beldatia.im.push.data.PushStatus;
import com.beldatia.im.push.data.RegisterResultData;
import com.beldatia.im.push.db.PushDynamicMsgDb;
import com.beldatia.im.push.db.PushDynamicMsgEntity;
import com.beldatia.im.push.db.PushEssenceMsgDb;
import com.beldatia.im.push.db.PushEssenceMsgEntity;
import com.beldatia.im.push.db.PushFriendMsgDb;
import com.beldatia.im.push.db.PushFriendMsgEntity;
import com.beldatia.im.push.db.PushImpressMsgDb;
import com.beldatia.im.push.db.PushImpressMsgEntity;
import com.beldatia.im.push.db.PushSocietyJoinMsgDb;
import com.beldatia.im.push.db.PushSocietyJoinMsgEntity;
import com.beldatia.im.push.db.PushSocietyJoinRespMsgDb;
import com.beldatia.im.push.db.PushSocietyJoinRespMsgEntity;

import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {
    private static final String TAG = "PushManager";

    /**
     * Lazily created singleton, read and written only inside the synchronized getInstance.
     */
    private static PushManager pm = null;

    private CloudPushService pushService;

    /**
     * A copy-on-write set lets callers add listeners while another thread iterates the set; adding
     * an equal callback twice keeps one entry.
     */
    private Set<PushRegisterCallback> callbacks = new CopyOnWriteArraySet<>();

    // 推送是否注册
    private volatile boolean pushRegistered = false;

    /** 是否已经被初始化 */
    private boolean initialized;

    /**
     * On first call builds the manager from AlaConfig's context and loads the notification
     * settings from the push preference file; later calls return the same object.
     */
    public synchronized static PushManager getInstance() {
        if (pm == null) {
            pm = new PushManager(AlaConfig.getContext());
            pm.getLocalNotificationSetup().load();
        }
        return pm;
    }

    static final String NEED_TO_SHOW_GUIDE = "need_to_show_guide"; // 是否需要显示引导

    static final String PREDEFINED_TAG_H5 = "h5";

    /**
     * Name of the private SharedPreferences file opened in the constructor and handed to
     * LocalNotificationSetup.
     */
    static final String PUSH_PREFERENCE = "push_preference";

    /** local notification settings */
    private LocalNotificationSetup localNotificationSetup;

    PushManager(Context context) {
        this.context = context;
        this.sharedPreferences = context.getSharedPreferences(PUSH_PREFERENCE, Context.MODE_PRIVATE);
        this.localNotificationSetup = new LocalNotificationSetup(sharedPreferences);
    }

    /**
     * Each call registers another login receiver when the service exists, so a second call would
     * bind and unbind twice per broadcast; call it once. initialized is set even when the service
     * lookup returns null.
     */
    public synchronized void doInit() {
        AlaConfig.getContext();
        this.initialized = true;
        this.pushService = AlibabaSDK.getService(CloudPushService.class);
        if (pushService == null) {
            LogUtils.d(TAG, "pushService is null");

        } else {
            registerLoginBroadcast();
        }
    }

    /**
     * 登录或者登出通知
     */
    private void registerLoginBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOGINED);
        filter.addAction(ACTION_LOGOUT);

        // Registered on the app-local broadcast manager, so only in-process senders of
        // ACTION_LOGINED or ACTION_LOGOUT reach it.
        AlaConfig.getLocalBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                try {

                    // The open IM id is read from preferences on every broadcast; an empty default
                    // means a login broadcast sent before the id is stored binds nothing.
                    String openImId = MiscUtils.getSharepreferenceValue("__app_user_info",
                            "__app_open_im_id",
                            "");

                    if (ACTION_LOGINED.equals(action)
                            && MiscUtils.isNotEmpty(openImId)) {
                        // Binding failures only reach an empty onFailed, so nothing retries or
                        // reports them.
                        pushService.bindAccount(openImId, new CommonCallback() {
                            @Override
                            public void onSuccess() {
                                // 绑定账号成功
                                LogUtils.d(TAG, "bind account success");
                            }

                            @Override
                            public void onFailed(String s, String s1) {

                            }
                        });
                    } else if (ACTION_LOGOUT.equals(action)) {
                        // The receiver removes itself on logout, so later login broadcasts bind
                        // nothing until doInit registers a new receiver.
                        AlaConfig.getLocalBroadcastManager().unregisterReceiver(this);
                        // 用户登出
                        pushService.unbindAccount(new CommonCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFailed(String s, String s1) {

                            }
                        });
                    }
                } catch (Exception ex) {
                    // Any exception from the preference read or the SDK calls is printed and
                    // swallowed so the broadcast dispatch continues.
                    ex.printStackTrace();
                }
            }
        }, filter);
    }

    private final Context context;

    private final SharedPreferences sharedPreferences;

    /**
     * Action the login receiver listens for; senders must broadcast it locally after storing the
     * open IM id.
     */
    public static final String ACTION_LOGINED = "com.Ala.BeldaTia.IM.push.bind";

    public static final String ACTION_LOGOUT = "com.Ala.BeldaTia.IM.push.unbind";

    /**
     * Sent by onRegisterCallback with no extras once registration is reported.
     */
    public static final String ACTION_MI_PUSH_REGISTERED = "__action_mi_push_registered";

    /**
     * 返回本地通知设置对象
     */
    public LocalNotificationSetup getLocalNotificationSetup() {
        return localNotificationSetup;
    }

    /**
     * 推送是否注册
     */
    public boolean isPushRegistered() {
        // Backed by a volatile flag, so a thread polling it sees the value set in
        // onRegisterCallback.
        return pushRegistered;
    }

    /**
     * 添加接收注册回调
     */
    public synchronized void addPushRegisterCallback(PushRegisterCallback callback) {
        callbacks.add(callback);
    }

    /**
     * Only the message type selects the target; pushStatus is passed on by its enum name.
     */
    public Intent parseActivityIntent(PushData pushData, PushStatus pushStatus) {
        Intent realIntent = new Intent(context, PushActivity.class);

        // A random action keeps every built intent distinct under Intent.filterEquals, which
        // ignores extras, so intents for different messages do not compare equal.
        realIntent.setAction(UUID.randomUUID().toString());
        // Needed because an activity started from a non-Activity context must run in a new task.
        realIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        realIntent.putExtra(PushActivity.EXTRA_JUPITER_STATUS, pushStatus.name());

        // 打开消息所在的页面；没有页面的类型只提示
        String target = null;
        Bundle params = new Bundle();
        // Types without a case, such as 101 or 300, leave target null and reach PushActivity
        // flagged as having no activity to open; params stays empty except for essence messages.
        switch (pushData.getMsgType()) {
            case PushData.FRIEND_ADD_SEND:
                target = "com.beldatia.im.activity.friend.FriendNewActivity";
                break;
            case PushData.DYNAMIC_PUSH:
                target = "com.beldatia.im.activity.dynamic.DynamicMsgActivity";
                break;
            case PushData.SOCIETY_ESSENCE:
                target = "com.beldatia.im.activity.find.SocietyEssenceDetailActivity";
                // The essence entity is parsed here only to pass its group id and message id to
                // the detail page as strings.
                PushEssenceMsgEntity essence = new PushEssenceMsgEntity(pushData);
                params.putString("society_id", String.valueOf(essence.getOpenimGroupId()));
                params.putString("message_id", String.valueOf(essence.getMessageId()));
                break;
            case PushData.SOCIETY_JOIN:
            case PushData.SOCIETY_JOIN_RESP:
                target = "com.beldatia.im.activity.find.SocietySystemListActivity";
                break;
            case PushData.IMPRESS_COMMENT:
                target = "com.beldatia.im.activity.Mine.MineImpressInteractionActivity";
                break;
        }
        if (target == null) {
            realIntent.putExtra(PushActivity.EXTRA_NO_ACTIVITY, true);
        } else {
            realIntent.putExtra(PushActivity.EXTRA_TARGET_ACTION, target);
            realIntent.putExtra(PushActivity.EXTRA_TARGET_PARAMS, params);
        }
        return realIntent;
    }

    /**
     * Each branch handles one numeric type; work passed to AlaConfig.execute is not awaited, so
     * the final broadcast can arrive before those database writes finish.
     */
    public void broadcastPushData(PushData pushData) {
        Intent sendIntent = new Intent("com.Ala.BeldaTia.IM.push.pushMessage.OPEN");
        sendIntent.putExtra("__extra__push_data_push_message_type__", pushData.getMsgType());
        // 动态消息持久化
        if (pushData.getMsgType() == 200) {
            try {

                PushDynamicMsgEntity entity = PushDynamicMsgEntity.newMessage(pushData);

                PushDynamicMsgDb.getInstance().insertMsg(entity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (pushData.getMsgType() == 100) {
            PushFriendMsgEntity pushMsg = new PushFriendMsgEntity(pushData);

            // Reads the add-friend privacy setting with a default of true, so a missing setting
            // stores the request for manual confirmation.
            boolean needConfirm = MiscUtils.getSharepreferenceValue("Ala", "__mine_privacy_add_friend_need_agree",
                    true);

            if (needConfirm) {
                pushMsg.setIsAccept(false);
                PushFriendMsgDb.getInstance().insertMsg(pushMsg);
            } else {
                // Auto-accept path: the request is marked accepted and done but not inserted into
                // the friend message table.
                pushMsg.setIsAccept(true);
                pushMsg.setDone(true);

                final ChangeFriendParams params = new ChangeFriendParams();
                // Operate code "1" is sent to the server change-friend call; the local friend row
                // is saved only if that call succeeds.
                params.setOperateCode("1");
                params.setFriendId(pushMsg.getSenderId());
                AlaConfig.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The manager is built with whatever activity is current when the runnable
                        // runs.
                        MineManager mineManager = new MineManagerImpl(AlaConfig.getCurrentActivity());
                        mineManager.changeFriend(params, new CommonResultUI() {
                            @Override
                            public void onSuccess(Boolean response) {
                                FriendEntity friendEntity = new FriendEntity();
                                // Same sender fields and friend type 1 as the type 101 branch,
                                // written after the server confirms.
                                friendEntity.setUserId(Long.valueOf(pushMsg.getSenderId()));
                                friendEntity.setOpenimId(pushMsg.getSenderOpenimId());
                                friendEntity.setFriendType(1);
                                friendEntity.setIconUrl(pushMsg.getSenderIconUrl());
                                friendEntity.setNick(pushMsg.getSenderName());
                                friendEntity.setSignature(pushMsg.getSenderSignature());

                                FriendDb.getInstance().saveFriend(friendEntity);
                            }

                            @Override
                            public void onFailure(Exception e) {

                            }
                        });
                    }
                });
            }

        } else if (pushData.getMsgType() == 101) {

            PushFriendMsgEntity pushMsg = new PushFriendMsgEntity(pushData);

            FriendEntity friendEntity = new FriendEntity();
            friendEntity.setUserId(Integer.valueOf(pushMsg.getSenderId()).intValue());
            friendEntity.setOpenimId(pushMsg.getSenderOpenimId());
            friendEntity.setFriendType(1);
            friendEntity.setIconUrl(pushMsg.getSenderIconUrl());
            friendEntity.setNick(pushMsg.getSenderName());
            friendEntity.setSignature(pushMsg.getSenderSignature());

            FriendDb.getInstance().saveFriend(friendEntity);
        } else if (pushData.getMsgType() == 102) {

            PushFriendMsgEntity pushMsg = new PushFriendMsgEntity(pushData);

            FriendEntity friendEntity = new FriendEntity();
            friendEntity.setUserId(Integer.valueOf(pushMsg.getSenderId()).intValue());
            friendEntity.setOpenimId(pushMsg.getSenderOpenimId());
            // Same as type 101 except that friend type is 0.
            friendEntity.setFriendType(0);
            friendEntity.setIconUrl(pushMsg.getSenderIconUrl());
            friendEntity.setNick(pushMsg.getSenderName());
            friendEntity.setSignature(pushMsg.getSenderSignature());

            FriendDb.getInstance().saveFriend(friendEntity);
        } else if (pushData.getMsgType() == 103) {

            PushFriendMsgEntity pushMsg = new PushFriendMsgEntity(pushData);

            // Removes the local friend row for the sender's user id.
            FriendDb.getInstance().deleteFriendByUserId(Long.valueOf(pushMsg.getSenderId()));
        }
        //精华推消息
        else if (pushData.getMsgType() == 260) {
            PushEssenceMsgEntity essenceMsgEntity = new PushEssenceMsgEntity(pushData);
            // The parsed essence entity rides on the broadcast for every receiver, whether or not
            // it is stored below.
            sendIntent.putExtra("__extra__push_essence_data_push_message__", essenceMsgEntity);
            String openimId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_open_im_id", "");
            // Stored only when the message's uoid equals the current user's open IM id; with no
            // stored id the empty string matches only an empty uoid.
            if (openimId.equals(essenceMsgEntity.getMessageUoid())) {
                AlaConfig.execute(new Runnable() {
                    @Override
                    public void run() {
                        PushEssenceMsgDb.getInstance().insertMsg(essenceMsgEntity);
                    }
                });

            }
        }
        //印象推送消息
        else if (pushData.getMsgType() == 300) {
            // The notification is posted before parsing here; a payload that fails to parse posts
            // none.
            NotificationInitHelper.notificationPushMessage(pushData);
            // The notification is already posted by this point, so a parse failure only skips
            // storage.
            try {
                PushImpressMsgEntity entity = PushImpressMsgEntity.newMessage(pushData);
                // Only operation types 1, 2 and 3 are stored; any other value is dropped silently.
                if (entity.getOptType() == 1 || entity.getOptType() == 2 || entity.getOptType() == 3) {
                    AlaConfig.execute(new Runnable() {
                        @Override
                        public void run() {
                            PushImpressMsgDb.getInstance().insertMsg(entity);
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (pushData.getMsgType() == 1005) {
            //该类型无需处理

        } else if (pushData.getMsgType() == 104) {

            PushFriendMsgEntity pushMsg = new PushFriendMsgEntity(pushData);

            // Blacklist flags are updated only for a sender already stored as a friend; an unknown
            // sender changes nothing.
            FriendEntity friendEntity = FriendDb.getInstance().getFriendByUserId(pushMsg.getSenderId());
            if (friendEntity != null) {
                friendEntity.setBeenBlacklisted(1L);

                FriendDb.getInstance().update(friendEntity);
            }
        } else if (pushData.getMsgType() == 105) {
            PushFriendMsgEntity pushMsg = new PushFriendMsgEntity(pushData);

            FriendEntity friendEntity = FriendDb.getInstance().getFriendByUserId(pushMsg.getSenderId());
            if (friendEntity != null) {
                // Type 105 clears the flag that type 104 sets to 1.
                friendEntity.setBeenBlacklisted(0L);

                FriendDb.getInstance().update(friendEntity);
            }

        } else if (pushData.getMsgType() == 261) {
            //群聊加入消息持久化
            PushSocietyJoinMsgEntity societyJoinMsgEntity = new PushSocietyJoinMsgEntity(pushData);
            AlaConfig.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs off the calling thread; the join request is saved only if the group is
                    // found by the created-society lookup for its open IM group id.
                    GroupSocietyEntity groupSocietyEntity = GroupSocietyDb.getInstance()
                            .getCreateSocietyGroupByOpenimGroupId(
                                    String.valueOf(societyJoinMsgEntity.getOpenimGroupId()));
                    if (groupSocietyEntity != null) {
                        PushSocietyJoinMsgDb.getInstance().save(societyJoinMsgEntity);
                    }
                }
            });

        } else if (pushData.getMsgType() == 263) {
            //群聊加入结果消息持久化
            PushSocietyJoinRespMsgEntity societyJoinRespMsgEntity = new PushSocietyJoinRespMsgEntity(pushData);
            GroupSocietyEntity groupSocietyEntity = GroupSocietyDb.getInstance()
                    .getCreateSocietyGroupByOpenimGroupId(
                            String.valueOf(societyJoinRespMsgEntity.getOpenimGroupId()));
            // Unlike type 261, the response is saved only when the lookup finds no such group.
            if (groupSocietyEntity == null) {
                PushSocietyJoinRespMsgDb.getInstance().save(societyJoinRespMsgEntity);
                //类型为1时，追加缓存的群OpenImId
                if (societyJoinRespMsgEntity.getType() == 1) {
                    String openImGroupIdStr = MiscUtils.getSharepreferenceValue("__remote_global_config_shared_per__",
                            "__remote_global_config_open_im_id__",
                            "");
                    String newOpenImGroupId;
                    // Builds a comma-separated id list: an empty stored value with group 42 gives
                    // "42", and a stored "42" with group 43 gives "42,43".
                    if (MiscUtils.isNotEmpty(openImGroupIdStr)) {
                        newOpenImGroupId = openImGroupIdStr + "," + societyJoinRespMsgEntity.getOpenimGroupId();
                    } else {
                        newOpenImGroupId = String.valueOf(societyJoinRespMsgEntity.getOpenimGroupId());
                    }

                    MiscUtils.setSharedPreferenceValue("__remote_global_config_shared_per__",
                            "__remote_global_config_open_im_id__", newOpenImGroupId);
                }
            }

        }

        // Sent for every message type, including unhandled ones, with the type as an extra.
        AlaConfig.getLocalBroadcastManager().sendBroadcast(sendIntent);
        LogUtils.d(TAG, "sendBoardCast:msgType=" + pushData.getMsgType());
    }

    /**
     * Copies each top-level JSON value into a Bundle by its boxed type; strings, nested objects,
     * arrays and JSON null fall to String.valueOf, so {"a":1,"b":{"c":2}} gives int a and string b
     * holding the nested JSON text. A null object yields an empty Bundle.
     */
    private static Bundle parseBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object obj = json.opt(key);
                if (obj instanceof Integer) {
                    int value = ((Integer) obj).intValue();
                    bundle.putInt(key, value);
                } else if (obj instanceof Long) {
                    long value = ((Long) obj).longValue();
                    bundle.putLong(key, value);
                } else if (obj instanceof Boolean) {
                    boolean value = ((Boolean) obj).booleanValue();
                    bundle.putBoolean(key, value);
                } else if (obj instanceof Double) {
                    double value = ((Double) obj).doubleValue();
                    bundle.putDouble(key, value);
                } else if (obj instanceof Float) {
                    float value = ((Float) obj).floatValue();
                    bundle.putFloat(key, value);
                } else {
                    bundle.putString(key, String.valueOf(obj));
                }
            }
        }
        return bundle;
    }

    /**
     * 推送注册结果
     */
    void onRegisterCallback(RegisterResultData result) {
        // Set before the broadcast so a receiver calling isPushRegistered already sees true.
        pushRegistered = true;
        // 发送广播
        Intent intent = new Intent(ACTION_MI_PUSH_REGISTERED);
        AlaConfig.getLocalBroadcastManager().sendBroadcast(intent);
    }

}
