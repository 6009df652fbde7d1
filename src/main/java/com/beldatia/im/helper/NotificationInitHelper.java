/*
 * Customizes how the IM SDK presents message notifications, and posts the app's own notifications
 * for impression push messages. Static quiet, sound and vibrate flags, plus the chosen ringtone,
 * are loaded from the Ala preferences by init and changed by the setters. Both the SDK callbacks
 * and notificationPushMessage read them. A no-disturb window, read fresh from preferences on each
 * check, can silence both paths. This class plays sound itself on a background task rather than
 * through the SDK, and taps open ChatActivity with conversation extras or, for push messages,
 * MineImpressInteractionActivity.
 */
package com.beldatia.im.helper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMNotification;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.util.RingtoneUtil;
import com.beldatia.im.R;
import com.beldatia.im.activity.Mine.MineImpressInteractionActivity;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.push.data.PushData;
import com.beldatia.im.push.db.PushImpressMsgEntity;
import com.beldatia.im.util.ConversationUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

public class NotificationInitHelper extends IMNotification {

	/**
	 * @param pointcut
	 */
	public NotificationInitHelper(Pointcut pointcut) {
		super(pointcut);
	}

	/**
	 * Used both as the push notification's id and as its PendingIntent request code;
	 * cancelPushNotification removes this id.
	 */
	private static final int sNotificationId = 0x01;
	private static boolean sNeedVibrator = true;
	
	private static boolean sNeedSound = true;
	
	/**
	 * False until init loads the stored notification setting.
	 */
	private static boolean sNeedQuiet;
	
	/**
	 * Index into the notification ringtone list, persisted under __app_notification_tone_index.
	 */
	private static int sNotificationTone = 0;
	
	/**
	 * Android vibration pattern in ms, alternating wait and buzz: wait 100, buzz 250, wait 100,
	 * buzz 500.
	 */
	private static final long[] vibrateLong = new long[] { 100, 250, 100, 500 };
	
	/**
	 * Starts as the default notification ringtone at class load; setNotificationTone replaces it.
	 */
	private static Ringtone sToneMsgComing = RingtoneUtil
			.getDefaultRingtone(RingtoneManager.TYPE_NOTIFICATION);
	
	public static void init() {
		YWIMKit imKit = LoginHelper.getInstance().getIMKit();
		// With a null kit, neither the kit nor the flags are changed.
		if(imKit != null){
			/** 设置启动push*/
			imKit.setEnableNotification(true);
			Intent localIntent = new Intent(AlaConfig.getContext(),
					ChatActivity.class);
			/** 设置点击消息跳转的页面*/
			imKit.setNotificationIntent(localIntent);
			
			/** 设置消息提示方式*/
			sNeedQuiet = !MiscUtils.getSharepreferenceValue("Ala", "__mine_setting_new_message_notification", true);
			sNeedSound = MiscUtils.getSharepreferenceValue("Ala", "__mine_setting_new_message_soud", true);
			sNeedVibrator = MiscUtils.getSharepreferenceValue("Ala", "__mine_setting_new_message_shake", true);
			/** 设置消息铃声*/
			setNotificationTone(MiscUtils.getSharepreferenceValue("Ala",
					"__app_notification_tone_index", 0));
		}
	}
	
	/**
	 * 设置静音
	 */
	public static void setNeedQuiet(boolean flag) {
		sNeedQuiet = flag;
	}
	
	/**
	 * 设置通知时震动
	 */
	public static void setNeedVibrator(boolean flag) {
		sNeedVibrator = flag;
	}
	
	/**
	 * 设置通知时播放声音
	 */
	public static void setNeedSound(boolean flag) {
		sNeedSound = flag;
	}
	
	public static int getNotificationTone(){
		return sNotificationTone;
	}

	/**
	 * Persists the index before looking it up, so the stored value changes even when the lookup
	 * fails.
	 */
	public static void setNotificationTone(int index) {
		sNotificationTone = index;
		
		MiscUtils.setSharedPreferenceValue("Ala",
				"__app_notification_tone_index", sNotificationTone);
		try {
			sToneMsgComing = (Ringtone) RingtoneUtil
					.getDefaultRingtoneAndRingtoneList(RingtoneManager.TYPE_NOTIFICATION)
					.get(sNotificationTone);
		} catch (Exception e) {
			// Any exception from fetching the list, indexing it or the cast falls back to the
			// default ringtone.
			sToneMsgComing = RingtoneUtil
					.getDefaultRingtone(RingtoneManager.TYPE_NOTIFICATION);
		}
	}
	/**
	 * 判断Notification在该条消息到来时是否需要静音
	 * @param conversation
	 * @param message
	 */
	@Override
	public boolean needQuiet(YWConversation conversation, YWMessage message) {
		// An active no-disturb window forces quiet regardless of the stored flag.
		return isInNoDisturbTime()?true:sNeedQuiet;
	}
	
	/**
	 * 判断Notification在该条消息到来时是否需要震动
	 * @param conversation
	 * @param message
	 */
	@Override
	public boolean needVibrator(YWConversation conversation, YWMessage message) {
		// 在静音状态，震动也不生效
		return sNeedQuiet?false:sNeedVibrator;
	}
	
	/**
	 * 判断Notification在该条消息到来时是否需要播放声音
	 * @param conversation
	 * @param message
	 */
	@Override
	public boolean needSound(YWConversation conversation, YWMessage message) {
		// When sound is wanted and not quiet, starts the selected ringtone on AlaConfig's
		// executor. It then returns false in every case, so the SDK adds no sound of its own. The
		// no-disturb window is not checked here.
		if(!sNeedQuiet && sNeedSound){
			// 自行播放选定的铃声
			AlaConfig.execute(new Runnable() {
				
				@Override
				public void run() {
					sToneMsgComing.play();
				}
			});
		}
		return false;
	}
	
	/**
	 * 获取Notification的提示文字
	 * @param conversation
	 * @param message
	 * @return
	 */
	@Override
	public String getNotificationTips(YWConversation conversation, YWMessage message,
			int totalUnReadCount) {
		// The count shown is totalUnReadCount, not the per-conversation unread count.
		return "收到消息:"+totalUnReadCount+"条";
	}
	

	@Override
	public String getAppName() {
		return AlaConfig.getContext().getString(R.string.app_name);
	}

	/**
	 * 判断Notification顶部默认的图标
	 * @return
	 */
	@Override
	public int getNotificationIconResID() {
		return R.mipmap.ic_launcher;
	}

	@Override
	public Intent getCustomNotificationIntent(YWConversation conversation,
			YWMessage message, int unReadCount) {
		// Extras for ChatActivity: the conversation type value and display name are always set,
		// then fields that depend on the type.
		int conversationType = conversation.getConversationType().getValue();
		//新消息来时，跳转的Intent
		Intent localIntent = new Intent(AlaConfig.getContext(),
				ChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("conversationType", conversationType);
		String uiTitle = ConversationUtils.getConversationName(conversation);
		bundle.putString("chat_top_bar_name", uiTitle);

		// P2P and SHOP conversations are opened by conversation id with chat type 000.
		if(conversation.getConversationType() == YWConversationType.P2P || conversation.getConversationType() == YWConversationType.SHOP){
			bundle.putString("conversationId", conversation.getConversationId());
			bundle.putString("extra_chat_type", "000");
		}else{
			// Every other type is treated as a tribe conversation, so its body must be a
			// YWTribeConversationBody for this cast. The chat type comes from the tribe name.
			String groupName = ((YWTribeConversationBody)conversation.getConversationBody()).getTribe().getTribeName();
			String chatType = ConversationUtils.getGroupType(groupName);
			bundle.putString("extra_chat_type", chatType);
			// Only the Tribe type adds the tribe id, plus the latest unread @ message as text when
			// there is one.
			if(conversation.getConversationType() == YWConversationType.Tribe){
				long tribeId = ((YWTribeConversationBody)conversation.getConversationBody()).getTribe().getTribeId();
				if(conversation.hasUnreadAtMsg()){
					bundle.putString("chat_list_un_read_msg", conversation.getLatestUnreadAtMsg().toString());
				}
				bundle.putLong("extraTribeId", tribeId);
			}

		}
		localIntent.putExtras(bundle);
		return localIntent;
	}
	
	/**
	 * Message types recorded to skip notification; LoginHelper adds 1005 during initIMKit. Because
	 * it is a list, a type added twice stays after one removal.
	 */
	private static List<String> ignoreMsgTypeList = new ArrayList<String>();
	/**
	 * 记录需要忽略通知的消息类型
	 * @param type
	 */
	static void addIgnoreMsgType(String type){
		ignoreMsgTypeList.add(type);
	}
	
	/**
	 * 取消对某消息类型的忽略
	 * @param type
	 */
	static void removeIgnoreMsgType(String type){
		ignoreMsgTypeList.remove(type);
	}

	/**
	 * 指定Notification的声音，返回0表示不指定
	 * 
	 * @return 指定声音的resid
	 */
	@Override
	public int getNotificationSoundResId() {
		return 0;
	}
	
	/**
	 * 显示印象推送消息的通知
	 */
	public static void notificationPushMessage(PushData pushData) {
		// Built before the type check, so a non-matching message only discards the builder.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				AlaConfig.getContext())
				.setSmallIcon(R.mipmap.ic_launcher)// 设置小图标  
			    .setAutoCancel(true)// 点击后通知消失
				.setOnlyAlertOnce(true)
			    .setContentTitle(AlaConfig.getContext().getString(R.string.app_name));// 设置标题栏
				
		// Only message type 300 goes on; every other type returns without a notification.
		if (pushData.getMsgType() != 300 ) {
			return ;
		}
		try {
			PushImpressMsgEntity pushMessage = PushImpressMsgEntity.newMessage(pushData);
			mBuilder.setContentTitle(pushMessage.getOperatorNick());
			// optType picks the text. Value 1 with entryType 1 or 2 announces a new tag or
			// impression, 2 a like, and 3 a comment prefixed by the entry content. Other values
			// leave the text unset, with the operator nick as the title.
			switch (pushMessage.getOptType()) {
			case 1:
				if (pushMessage.getEntryType() == 1) {
					mBuilder.setContentText("创建了一个新标签");
				}else if(pushMessage.getEntryType() == 2) {
					mBuilder.setContentText("创建了一个新印象");					
				}
				break;
			case 2:
				mBuilder.setContentText("给你点了个赞");
				break;
			case 3:
				mBuilder.setContentText(pushMessage.getEntryContent() + ": 多了一条评论");
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			// A payload that fails to parse posts nothing.
			e.printStackTrace();
			return;
		}
		// The gates run after parsing: first the impression push setting, which defaults to on,
		// then no-disturb or quiet. Vibration, sound and posting happen only once all pass.
		if (!MiscUtils.getSharepreferenceValue("Ala", "__mine_setting_impress_push_message", true)){
			return ;			
		}
		if (isInNoDisturbTime() || sNeedQuiet) {
			return;
		}
		if (sNeedVibrator) {
			mBuilder.setVibrate(vibrateLong);
		}
		if (sNeedSound) {
			// Plays the ringtone on AlaConfig's executor, outside the notification itself, the
			// same way needSound does.
			AlaConfig.execute(new Runnable() {

				@Override
				public void run() {
					sToneMsgComing.play();
				}
			});
		}
		Intent resultIntent = new Intent(AlaConfig.getContext(), MineImpressInteractionActivity.class);
		// The same request code with FLAG_UPDATE_CURRENT reuses any existing matching
		// PendingIntent and updates it rather than creating another.
		PendingIntent resultPendingIntent = 
			PendingIntent.getActivity(AlaConfig.getContext(),
				sNotificationId, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		NotificationManager mNotifyMgr = 
		        (NotificationManager) AlaConfig.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// 开始构建标准的Notification
		mNotifyMgr.cancelAll();
		// Posted right after cancelAll has cleared this app's earlier notifications, so none of
		// them stay beside it.
		mNotifyMgr.notify(sNotificationId, mBuilder.build());
	}
	
	public static void cancelPushNotification() {
		NotificationManager mNotifyMgr = 
		        (NotificationManager) AlaConfig.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes only the push notification id and leaves other notifications in place.
		mNotifyMgr.cancel(sNotificationId);
	}
	/**
	 * 判断是否是免打扰时间
	 * @return
	 */
	private static boolean isInNoDisturbTime() {
		// The window applies only when this switch is on; it defaults to off.
		boolean needNoDisturb = MiscUtils.getSharepreferenceValue("Ala", "__mine_setting_no_disturb", false);
		int startTime = MiscUtils.getSharepreferenceValue("Ala", "__mine_setting_no_disturb_start_time", 0);
		int endTime = MiscUtils.getSharepreferenceValue("Ala", "__mine_setting_no_disturb_end_time", 0);
		Calendar calendar = Calendar.getInstance();
		// Minutes since midnight; for example, 23:30 gives 1410. The stored start and end times
		// use the same scale.
		int minuteOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);  
		// A start after the end means the window wraps past midnight. With start 1320 (22:00) and
		// end 420 (07:00), 1410 matches through the first test and 300 through the second.
		if (startTime > endTime) {
			// 免打扰时段跨越午夜
			return needNoDisturb && (minuteOfDay >= startTime || minuteOfDay <= endTime);
		}
		// Same-day window with both ends inclusive. With both times at their default of 0, only
		// the minute 00:00 matches.
		return needNoDisturb && minuteOfDay >= startTime &&minuteOfDay <= endTime;
	}
}
