/*
 * Process-wide singleton that owns the IM kit and account tasks. initSDK initializes the SDK with
 * the app key. initIMKit then creates a user's kit, attaches the connection and push listeners,
 * and loads notification settings through NotificationInitHelper, which reads the kit back from
 * this singleton. getIMKit lazily builds a kit from the open IM id stored in shared preferences
 * when none is set. Bind and unbind requests go out as local broadcasts, and a handled disconnect
 * sends the user back to the login screen.
 */
package com.beldatia.im.helper;

import android.content.Intent;

import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.activity.LoginMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 账号相关helper
 *
 */
public class LoginHelper {
	
	/**
	 * Created eagerly at class load, so every caller shares the same kit, listener and message id
	 * state.
	 */
	private static LoginHelper instance = new LoginHelper();
	
	
	public static LoginHelper getInstance() {
		return instance;
	}
	
	/*** IM appkey*/
	public static final String APP_KEY = "YOUR_APP_KEY";
	/**IM sdk*/
	private YWIMKit imKit;
	
	/**
	 * Last message id seen by the per-user push listener; a push repeating this id skips the body
	 * read.
	 */
	private long messageId = 0;//消息id

	private YWConnectionListenerImpl mYWConnectionListenerImpl = new YWConnectionListenerImpl();
	public YWIMKit getIMKit(){
		if(imKit == null){
			// Falls back to an empty id when nothing is stored under __app_open_im_id.
			imKit = YWAPI.getIMKitInstance(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_open_im_id", ""), APP_KEY);
		}
		return imKit;
	}
	public void setIMKit(YWIMKit imKit) {
		this.imKit = imKit;
	}
	
	public void initIMKit(String openImId, String appKey) {
    	imKit = YWAPI.getIMKitInstance(openImId, appKey);
    	setIMKit(imKit);
    	
    	// Must follow the assignment above, since listener setup reads imKit and does nothing
    	// while it is null.
    	initConnectionListener();
    	
    	// NotificationInitHelper.init fetches the kit through getIMKit. The kit therefore has to
    	// be assigned first; otherwise a kit built from the stored id would be configured instead.
    	NotificationInitHelper.init();
    	NotificationInitHelper.addIgnoreMsgType("1005");
	}
	
	public void initSDK() {
		YWAPI.init(AlaConfig.getContext(), APP_KEY);
	}
	private List<Map<YWTribe, YWTribeMember>> mTribeInviteMessages = new ArrayList<Map<YWTribe, YWTribeMember>>();
	private void initConnectionListener() {
		if (imKit != null) {
			// 连接状态监听
			imKit.getIMCore().removeConnectionListener(mYWConnectionListenerImpl);
			imKit.getIMCore().addConnectionListener(mYWConnectionListenerImpl);
			final YWIMCore imCore = imKit.getIMCore();
			//监听消息
			imCore.getConversationService().addPushListener(
					new IYWPushListener() {

						@Override
						public void onPushMessage(IYWContact arg0, YWMessage arg1) {
							YWConversation conversation = imCore.getConversationService().getConversationByUserId(arg0.getUserId());
							//推送消息未读数
							conversation.getUnreadCount();
							// A null message or a repeated id leaves messageId unchanged.
							if(arg1 != null && messageId != arg1.getMsgId()){
								messageId = arg1.getMsgId();
								arg1.getMessageBody();
							}
						}
						
						@Override
						public void onPushMessage(YWTribe arg0, YWMessage arg1) {
							YWConversation conversation = imCore.getConversationService().getTribeConversation(arg0.getTribeId());
							//推送消息未读数
							conversation.getUnreadCount();
						}
					});
		}
	}
	
	/**
	 * 移除connectlistener
	 */
	public void removeConnectionListener(){
		// Reads the field directly, so a kit must already exist through initIMKit, setIMKit or
		// getIMKit.
		final YWIMCore imCore = imKit.getIMCore();
		if(imCore != null){
			imCore.removeConnectionListener(mYWConnectionListenerImpl);
		}
	}
	
	public void  broadcastBindAccount() {
    	// Local broadcasts reach only receivers registered in this app's process; the unbind
    	// broadcast works the same way.
    	Intent intent = new Intent("com.Ala.BeldaTia.IM.push.bind");
    	AlaConfig.getLocalBroadcastManager().sendBroadcast(intent);
	}
    
    public void broadcastUnbindAccount() {
    	Intent intent = new Intent("com.Ala.BeldaTia.IM.push.unbind");
    	AlaConfig.getLocalBroadcastManager().sendBroadcast(intent);
    }
    /**
     * 保存登录用户信息
     * @param account
     * @param password
     */
    public void setLoginUserInfo(String account, String password) {
    	// Written to the same __app_user_info preference file that getIMKit reads the open IM id
    	// from.
    	MiscUtils.setSharedPreferenceValue("__app_user_info", "__app_user_account", account);
    	MiscUtils.setSharedPreferenceValue("__app_user_info", "__app_user_password", password);
	}
	
	public List<Map<YWTribe, YWTribeMember>> getTribeInviteMessages() {
		// Returns the list itself, so callers share and can change the helper's copy.
		return this.mTribeInviteMessages;
	}
	
	private class YWConnectionListenerImpl implements IYWConnectionListener {

		@Override
		public void onReConnecting() {
			
		}

		@Override
		public void onReConnected() {
			
		}

		/**
		 * 账号被踢下线
		 */
		@Override
		public void onDisconnect(int arg0, String arg1) {
			// Only code -3 is acted on; every other disconnect code is ignored.
			if(arg0 == -3){
				UIUtils.showToast("你的账号在其它终端登录，请重新登录.");
				/** 跳回登录页*/
				Intent intent = new Intent(AlaConfig.getContext(), LoginMainActivity.class);
				// NEW_TASK is required when starting an activity from a non-activity context.
				// Together with CLEAR_TASK it discards the existing task, so back navigation
				// cannot return to screens from the old session.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				AlaConfig.getContext().startActivity(intent);
			}
		}
	}

}
