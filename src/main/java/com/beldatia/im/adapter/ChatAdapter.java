/*
 * Binds a list of chat messages to ListView rows, choosing a row layout for each message and
 * playing audio clips in place. getItemViewType maps each message's sub-type to a view type, using
 * the template id as well for sub-type 65. getView then either hands the row to one of the
 * template view managers or fills a SimpleViewHolder row through handleSimpleView, handleView and
 * the per-content setters. Work not done while binding, such as file downloads, focus images and
 * avatars, is queued in fileSet and similar sets and started by loadAsyncTask. Image download and
 * upload progress arrives as local broadcasts, which PicProgressBroadcastReceiver routes to the
 * progress wheels registered in imageProgressMap. The constructor registers that receiver, so
 * recycle must be called when the screen is torn down.
 */
package com.beldatia.im.adapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.android.volley.RequestQueue;
import com.alibaba.android.volley.toolbox.LeftRightImageLoader;
import com.alibaba.android.volley.toolbox.Volley;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWFileMessageBody;
import com.alibaba.mobileim.conversation.YWGeoMessageBody;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.fundamental.graphic.GifFrame;
import com.alibaba.mobileim.fundamental.widget.GifView;
import com.alibaba.mobileim.fundamental.widget.ProgressWheel;
import com.alibaba.mobileim.kit.chat.MessageContentOnTouchListener;
import com.alibaba.mobileim.kit.chat.TribeSystemMsgInfo;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadFileTask;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadFocusImageTask;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadMessageTaobaoItemTask;
import com.alibaba.mobileim.kit.chat.task.AsyncLoadMessageTask;
import com.alibaba.mobileim.kit.common.AsyncBaseAdapter;
import com.alibaba.mobileim.kit.common.ChattingPlayer;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.kit.contact.ContactHeadLoadHelper;
import com.alibaba.mobileim.kit.template.AudioViewManager;
import com.alibaba.mobileim.kit.template.AutoReplyViewManager;
import com.alibaba.mobileim.kit.template.FlexGridViewManager;
import com.alibaba.mobileim.kit.template.ImageTextViewManager;
import com.alibaba.mobileim.kit.template.TextViewManager;
import com.alibaba.mobileim.kit.template.WebviewManager;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.ui.chat.ChattingBubbleStyleHandler;
import com.alibaba.mobileim.ui.chat.ChattingCustomMsgHandler;
import com.alibaba.mobileim.ui.chat.ChattingHandlerManager;
import com.alibaba.mobileim.ui.chat.ChattingMsgUrlHandler;
import com.alibaba.mobileim.ui.thridapp.UITransGate;
import com.alibaba.mobileim.utility.IMBitmapCache;
import com.alibaba.mobileim.utility.IMConstants;
import com.alibaba.mobileim.utility.IMImageCache;
import com.alibaba.mobileim.utility.IMMediaTools;
import com.alibaba.mobileim.utility.IMPrefsTools;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.alibaba.mobileim.utility.IMThumbnailUtils;
import com.alibaba.mobileim.utility.IMUtil;
import com.alibaba.mobileim.utility.ResourceLoader;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.activity.chat.ChatDetailPresenter;
import com.beldatia.im.entity.CustomChatCardMsg;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements OnCompletionListener so the ChattingPlayer created in init reports the end of each
 * clip to onCompletion, which then drives the chain to the next unread clip.
 */
public class ChatAdapter extends AsyncBaseAdapter implements MediaPlayer.OnCompletionListener {

    /**
     * Compared against "004" in contentCommonInit and createSimpleConvertView; only that value
     * turns on the praise and comment controls of each row and tags them with the message.
     */
    private String isEssence;
    private LayoutInflater inflater;
    /**
     * The message list, passed by reference to every view manager built in the constructor, so a
     * position means the same message in all of them.
     */
    private List<YWMessage> list;
    private View.OnLongClickListener contentLongClickListener;
    private View.OnClickListener headClickListener;
    private View.OnClickListener contentClickListener;
    private View.OnClickListener reSendmsgClickListener;
    private View.OnClickListener msgRegetClickListener;
    private View.OnClickListener praiseClickListener;
    private View.OnClickListener commentClickListener;
    private View.OnClickListener unReadCountClickListener;
    private ChattingPlayer player;
    /**
     * Views of the row whose clip is playing: the animated flipper and the static icon it
     * replaces. playAudio, stopAudio, onCompletion and handleAudioView always switch these two
     * together, and handleAudioView rebinds them when the playing row is recycled.
     */
    private ImageView currentImageView;
    private ViewFlipper currentViewFlipper;
    private BroadcastReceiver picProgressReceiver = null;
    private SpannableStringBuilder spannableStringBuilder;
    private IMSmilyCache smilyManager;

    /**
     * Set by playAudio only when the clip just started was an unread clip from someone else; while
     * it is set, PlayNextNewAudio looks for the next such clip after each completion.
     */
    private boolean needContinuePlayAudio = false;
    /**
     * Adapter position of the clip last started; PlayNextNewAudio scans forward from the slot
     * after it.
     */
    private int currentAudioPosition;
    /**
     * Set when PlayNextNewAudio starts a clip whose row has no view; the next bind of that row in
     * setAudioContent clears it and marks the clip read.
     */
    private boolean needAudioAnimation = false;
    /**
     * False while a clip started here is playing and read through the synchronized accessors.
     * onCompletion plays the completion sound only while it is false, then sets it back to true.
     */
    private boolean isPlaySynth = true;
    private ListView listView;
    /**
     * Plays the completion sound; created lazily in onCompletion, reused for later clips and
     * released in recycle.
     */
    private MediaPlayer completePlayer;
    private Matcher matcher;
    private Bitmap defaultPhoto;
    private Activity context;
    private IMImageCache wxImageCache;
    private IMBitmapCache bitmapCache;
    private Set<String> mTaobaoItems;
    /**
     * Visible-row count from setMaxVisibleItemCount. It bounds the focus-image and file queues,
     * the avatar loader and the auto-scroll threshold in PlayNextNewAudio.
     */
    private int maxVisibleItemCount;
    private Pattern webPattern;
    /**
     * Messages whose files need loading, collected in insertion order while rows are bound and
     * drained by refreshFile.
     */
    private Set<YWMessage> fileSet;
    private View.OnClickListener onCardClickListener;
    private ImageTextViewManager mImageTextViewManager;//消息类型，详情

    /**
     * Maps an image's original URL to the progress wheel showing it. setBitmapToImageView adds
     * entries; the broadcast receiver looks wheels up by the URL in each intent and removes
     * entries whose wheel now carries a different message.
     */
    private Map<String, ProgressWheel> imageProgressMap;
    /**
     * The message whose clip is playing, or null; handleAudioView compares each bound audio row
     * against it.
     */
    private YWMessage mCurrentPlayingMsg;
    private final String selfHeadUrl;
    private String selfId;
    private LeftRightImageLoader imageLoader;
    private YWConversation mConversation;
    private RequestQueue mQueue;
    private URLSpan urlSpan;
    private float scale;
    /**
     * Start at 80 but are replaced in the constructor by the ImageMsgPacker defaults; used as the
     * fallback size for gif and image rows.
     */
    private int gifWIDTH = 80;
    private int gifHEIGHT = 80;
    private ContactHeadLoadHelper mHelper;
    /**
     * Refreshed from ChatActivity on each incoming group row; maps an author id to the display
     * name shown above the bubble.
     */
    private HashMap<String, String> tribeMembers;
    private long mTribeId;

    private FlexGridViewManager mFlexGridManager;//图片类型消息
    private AutoReplyViewManager mAutoReplyViewMgr;//客服类型消息
    private AudioViewManager mAudioViewManager;//音频类型消息
    private WebviewManager mWebviewMgr;//网页类型消息
    private TextViewManager mTextMgr;//文本类型消息

    private ChattingBubbleStyleHandler chattingBubbleStyleHandler;
    private ChattingCustomMsgHandler chattingCustomMsgHandler;
    private ChattingMsgUrlHandler chattingMsgUrlHandler;
    private ChatDetailPresenter mPresenter;



	public ChatAdapter(Activity context, String isEssence, List<YWMessage> list, ListView listView,
                       View.OnClickListener headOnClickListener, MessageContentOnTouchListener contentTouchListener, View.OnClickListener msgResendClickListener, View.OnClickListener msgRegetClickListener,
                       View.OnClickListener contentClickListener, View.OnLongClickListener contentLongClickListener,
                       View.OnClickListener praiseOnClickListener, View.OnClickListener commentOnClickListener,
                       ChatDetailPresenter presenter, View.OnClickListener cardClickListener, long tribeId) {
        this.isEssence = isEssence;
		this.gifWIDTH = 80;
		this.gifHEIGHT = 80;
		this.list = list;
		this.mTribeId = tribeId;
		this.context = context;
		this.listView = listView;
		needAudioAnimation = false;
		needContinuePlayAudio = false;
		isPlaySynth = true;
		webPattern = Patterns.WEB_URL;
		imageProgressMap = new HashMap<String, ProgressWheel>();
		// Taken from the presenter before any row is bound; read-state changes and download states
		// are persisted through its message loader.
		mConversation = presenter.getConversation();
		// Screen density, used by setAudioContent to turn bubble sizes in dp into pixels.
		scale = context.getResources().getDisplayMetrics().density;
		picProgressReceiver = new PicProgressBroadcastReceiver();
		this.onCardClickListener = cardClickListener;
		// Each template manager receives the same list and listeners, so template rows and simple
		// rows share their click handling.
		mAutoReplyViewMgr = new AutoReplyViewManager(context, list, contentLongClickListener, headOnClickListener, msgResendClickListener, presenter);
		mFlexGridManager = new FlexGridViewManager(context, list, contentLongClickListener, headOnClickListener, msgResendClickListener);
		mImageTextViewManager = new ImageTextViewManager(context, list, new LinkedHashSet(), contentLongClickListener, headOnClickListener, msgResendClickListener);
        mTextMgr = new TextViewManager(context, list, contentLongClickListener, headOnClickListener, msgResendClickListener);
		mWebviewMgr = new WebviewManager(context, list, contentLongClickListener, headOnClickListener, msgResendClickListener);
		mAudioViewManager = new AudioViewManager(context, list, this, contentLongClickListener, headOnClickListener, msgResendClickListener);
		
		
        // These handlers come from a shared singleton and may be null; every use below checks for
        // null first.
        chattingBubbleStyleHandler = ChattingHandlerManager.getInstance().getChattingBubbleStyleHandler();
        chattingMsgUrlHandler = ChattingHandlerManager.getInstance().getChattingMsgUrlHandler();
        chattingCustomMsgHandler = ChattingHandlerManager.getInstance().getChattingCustomMsgHandler();
        this.headClickListener = headOnClickListener;
        this.touchListener = contentTouchListener;
        // selfId decides which side a message is drawn on: a message whose author equals it uses
        // the right-hand views.
        selfId = WXAPI.getInstance().getLoginUserId();
        selfHeadUrl = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_icon_url", "");

        smilyManager = IMSmilyCache.getInstance();
        this.contentClickListener = contentClickListener;
        this.contentLongClickListener = contentLongClickListener;
        reSendmsgClickListener = msgResendClickListener;
        this.msgRegetClickListener = msgRegetClickListener;
        ImageMsgPacker imageMsgPacker = new ImageMsgPacker(YWChannel.getApplication());
        // Replaces the 80-pixel defaults set above with the packer's gif size.
        this.gifWIDTH = imageMsgPacker.getDefaultGifWidth();
        this.gifHEIGHT = imageMsgPacker.getDefaultGifHeight();

        // A queue owned by this adapter; recycle stops it.
        mQueue = Volley.newRequestQueue(YWChannel.getApplication());

        //建立imageCache的本地存储路径,软引用等
        wxImageCache = IMImageCache.findOrCreateCache(context, IMConstants.rootPath);
        // Loads row images through the queue with wxImageCache as the cache; setBitmapToImageView
        // first probes that cache's memory layer directly.
        imageLoader = new LeftRightImageLoader(mQueue, wxImageCache);
        // Disable batch requests.
        imageLoader.setBatchedResponseDelay(0);
        // Loads avatars for the rows; loadAsyncTask gives it the visible-row count before loading
        // heads.
        mHelper = new ContactHeadLoadHelper(context, this);
        this.praiseClickListener = praiseOnClickListener;
        this.commentClickListener = commentOnClickListener;
		// Must run after the listener fields above are assigned, because init passes the
		// long-click and head listeners on to the custom-message handler.
		init(presenter);
		// The five actions match the branches of PicProgressBroadcastReceiver.onReceive; an action
		// handled there must also be added here to be received.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.alibaba.mobileim.contentLength");
		intentFilter.addAction("com.alibaba.mobileim.currentCount");
		intentFilter.addAction("com.alibaba.mobileim.result");
		intentFilter.addAction("com.alibaba.mobileim.upload.result");
		intentFilter.addAction("com.alibaba.mobileim.progress");
		
		// Registered with the local broadcast manager; recycle unregisters the same receiver
		// object.
		LocalBroadcastManager.getInstance(context).registerReceiver(picProgressReceiver, intentFilter); 
	}

    /**
     * Finishes construction: stores the presenter, gets the bitmap cache and inflater, creates the
     * file queue and the audio player, and routes the player's completion callbacks to this
     * adapter.
     */
    private void init(ChatDetailPresenter presenter){
    	mPresenter = presenter;
    	bitmapCache = IMBitmapCache.getInstance(2);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fileSet = new LinkedHashSet<>();
        player = new ChattingPlayer();
        player.setOnCompletionListener(this);
        
        if (chattingCustomMsgHandler != null) {
            chattingCustomMsgHandler.init(context, list, contentLongClickListener, headClickListener);
		}

    	
    }
    
    /**
     * Starts an AsyncLoadFocusImageTask for each queued path not already loading, then empties the
     * caller's set so the same paths are not started again on the next call.
     */
    public void refreshFocusImage(Set<String> focusImageUrlSet) {
		IMUtil.removeLinkedHashSet(focusImageUrlSet, maxVisibleItemCount+focusImageUrlSet.size());
		
		if (focusImageUrlSet != null && focusImageUrlSet.size() > 0) {
			Iterator<String> list = focusImageUrlSet.iterator();
			while (list.hasNext()) {
				String path = list.next();
				// Skips paths already in flight so rebinding a row does not start a duplicate
				// task.
				if (!AsyncLoadFocusImageTask.isPathInLoading(path)) {
					// When the executor rejects a task the path is dropped; it is still cleared
					// below and is tried again only if it is queued again.
					try{
						new AsyncLoadFocusImageTask(bitmapCache, this, null).execute(path);
					}catch(RejectedExecutionException e){
						
					}
				}
			}
			focusImageUrlSet.clear();
		}
	}
	
	public void setIsScrolled(boolean isScrolled) {
	}
	
	/**
	 * Also limits how many gifs the smiley cache animates at once to the same count.
	 */
	public void setMaxVisibleItemCount(int count) {
		maxVisibleItemCount = count;
		smilyManager.setMaxGifCount(maxVisibleItemCount);
	}
	
	/**
	 * Getter and setter share the adapter's monitor, so reads and writes of the flag are ordered
	 * against each other.
	 */
	private synchronized boolean isPlaySynth() {
		return isPlaySynth;
	}

	private synchronized void setPlaySynth(boolean isPlaySynth) {
		this.isPlaySynth = isPlaySynth;
	}
	
	/**
	 * Returns false when there is no player instead of failing.
	 */
	public boolean isPlaying(){
		if(player != null){
			return player.isPlaying();
		}
		return false;
	}
	
	/**
	 * Starts, switches or stops playback for the row in tempView. If a clip is playing, its
	 * animation is reset and the player paused; a new clip starts only when the tapped row's
	 * flipper differs from the current one, so tapping the playing row again acts as stop.
	 * position is stored for PlayNextNewAudio.
	 */
	public void playAudio(final YWMessage msg, final View tempView, final int position) {
		YWAudioMessageBody audioMsg = (YWAudioMessageBody) msg.getMessageBody();
		String authorID = msg.getAuthorUserId();
		// Auto-continue is armed only for an unread clip from someone else; replaying a read clip
		// or one of your own plays just that clip.
		if ((audioMsg.getHasRead() != YWMessageType.ReadState.read) && (authorID != null) && !TextUtils.equals(authorID, selfId)) {
			needContinuePlayAudio = true;
		} else {
			needContinuePlayAudio = false;
		}
		
		// Marks the clip read and persists it before playback, and hides the unread dot, inflating
		// its stub first so the result can be hidden even on a row that never showed the dot.
		if (audioMsg.getHasRead() != YWMessageType.ReadState.read) {
			audioMsg.setHasRead(YWMessageType.ReadState.read);
			mConversation.getMessageLoader().updateMessageTODB(msg);
			View audio_unread = tempView.findViewById(ResourceLoader.getIdByName(context, "id", "audio_unread"));
			if (audio_unread instanceof ViewStub) {
				audio_unread = ((ViewStub)audio_unread).inflate();
			}
			if (audio_unread != null){
				audio_unread.setVisibility(View.GONE);
			}
		}
		currentAudioPosition = position;
		
        // Content not already under IMConstants.rootPath is treated as remote; the local copy is
        // rootPath plus the MD5-derived file name, the same mapping checkAndInitAudioFile and
        // PlayNextNewAudio use.
        String audioPath = msg.getMessageBody().getContent();
        if(!TextUtils.isEmpty(audioPath) && !audioPath.startsWith(IMConstants.rootPath)){
        	String value = WXUtil.getMD5FileName(audioPath);
			audioPath = IMConstants.rootPath + File.separator + value;
        }
		ViewFlipper tempViewFlipper;
		ImageView tempImageView;
		// Own messages use the right-hand audio views and others the left-hand ones, matching the
		// layout built by setAudioContent.
		if (TextUtils.equals(msg.getAuthorUserId(), selfId)) {
			tempViewFlipper = (ViewFlipper)tempView.findViewById(ResourceLoader.getIdByName(context, "id", "right_audio"));
			tempImageView = (ImageView)tempView.findViewById(ResourceLoader.getIdByName(context, "id", "right_audio_notplaying"));
		} else {
			tempViewFlipper = (ViewFlipper)tempView.findViewById(ResourceLoader.getIdByName(context, "id", "left_audio"));
			tempImageView = (ImageView)tempView.findViewById(ResourceLoader.getIdByName(context, "id", "left_audio_notplaying"));
		}
		// 根据听筒模式设置选择音频流类型
		boolean bEarMode = IMPrefsTools.getBooleanPrefs(context, "earpiece_mode");
		int audioType;
		// The earpiece preference selects the ear stream type; otherwise the player's unknown
		// stream type is used.
		if (bEarMode) {
			audioType = ChattingPlayer.EAR_MODE_AUDIO_STREAM_TYPE;
		} else {
			audioType = ChattingPlayer.UNKNOWN_AUDIO_STREAM_TYPE;
		}
		player.setAudioStreamType(audioType);

		// A clip is already playing: its row goes back to the static icon and the player pauses
		// before the tapped row is considered.
		if (player.isPlaying()) {
			if (currentViewFlipper != null) {
				currentViewFlipper.stopFlipping();
				currentViewFlipper.setDisplayedChild(0);
				currentViewFlipper.setVisibility(View.GONE);
				if (currentImageView != null) {
					currentImageView.setVisibility(View.VISIBLE);
				}
				player.pause();
				mCurrentPlayingMsg = null;
			}
			// The same flipper means the playing row was tapped, so playback stays stopped.
			// Otherwise this row becomes current and its clip starts.
			if (tempViewFlipper != currentViewFlipper) {
				currentViewFlipper = tempViewFlipper;
				currentViewFlipper.setVisibility(View.VISIBLE);
				currentViewFlipper.startFlipping();

				if (tempImageView != currentImageView) {
					currentImageView = tempImageView;
					currentImageView.setVisibility(View.GONE);
				}

				// Clearing the flag lets onCompletion play the completion sound when this clip
				// ends.
				setPlaySynth(false);
				player.setInCallMode(context, false);

				mCurrentPlayingMsg = msg;
				player.play(audioPath);
			}
		} else {
			// Nothing is playing: this row becomes current and its clip starts.
			currentViewFlipper = tempViewFlipper;
			currentImageView = tempImageView;
			currentViewFlipper.setVisibility(View.VISIBLE);
			currentImageView.setVisibility(View.GONE);
			currentViewFlipper.startFlipping();
			setPlaySynth(false);
			player.setInCallMode(context, false);
			mCurrentPlayingMsg = msg;
			player.play(audioPath);
		}
	}
	
	/**
	 * Finds the next unread, fully downloaded clip from someone else after currentAudioPosition
	 * and plays it, only when the finished clip armed needContinuePlayAudio. Example: with the
	 * first visible position at 10 and 8 visible rows the threshold is 15, so a target at list
	 * position 16 is scrolled to first.
	 */
	private void PlayNextNewAudio() {
		if (needContinuePlayAudio) {
			int count = this.getCount();
			for (int i = currentAudioPosition + 1; i < count; i++) {
			    YWMessage msg = list.get(i);
		        String authorId = msg.getAuthorUserId();
				if (msg.getSubType() == 2 && (authorId != null) && !TextUtils.equals(authorId, selfId)){
					// Clips still downloading or failed are skipped rather than waited for; the
					// scan moves on to later messages.
					if(((YWAudioMessageBody) msg.getMessageBody()).getHasRead() != YWMessageType.ReadState.read && (((YWFileMessageBody)(msg.getMessageBody())).getDownloadState() == YWMessageType.DownloadState.success)) {
						int postionInListView = i + listView.getHeaderViewsCount();
						if (postionInListView > (listView.getFirstVisiblePosition() + maxVisibleItemCount - 3)) {
							listView.setSelection(postionInListView);
						}
						// getChildAt takes an index among the attached children, hence the
						// subtraction of the first visible position; it gives null when the row
						// has no view yet.
						View tempView = listView.getChildAt(postionInListView - listView.getFirstVisiblePosition());
						if (tempView != null) {
							// With a row view, playAudio marks the clip read and starts the
							// animation; needContinuePlayAudio stays true there because the target
							// is unread and from someone else.
							playAudio(msg, tempView, i);
							break;
						} else {
							// No row view yet: the clip plays directly and needAudioAnimation
							// stays set, so setAudioContent marks it read and hides the dot when
							// the row at currentAudioPosition is next bound.
							needAudioAnimation = true;
                            currentAudioPosition = i;
                            setPlaySynth(false);
                            player.setInCallMode(context, false);
                            String audioPath = msg.getMessageBody().getContent();
                            if(!TextUtils.isEmpty(audioPath) && !audioPath.startsWith(IMConstants.rootPath)){
                                audioPath = IMConstants.rootPath + File.separator + WXUtil.getMD5FileName(audioPath);
                            }
                            mCurrentPlayingMsg = msg;
                            player.play(audioPath);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Pauses the clip and resets its row only when a row is bound as current; the template audio
	 * manager is told to stop too.
	 */
	public void stopAudio(){
		if (player != null) {
			if (player.isPlaying()) {
				if (currentViewFlipper != null) {
					currentViewFlipper.stopFlipping();
					currentViewFlipper.setDisplayedChild(0);
					currentViewFlipper.setVisibility(View.GONE);
					if (currentImageView != null) {
						currentImageView.setVisibility(View.VISIBLE);
					}
					player.pause();
					mCurrentPlayingMsg = null;
				}
			}
		}
		
		if (mAudioViewManager != null){
			mAudioViewManager.stopAudio();
		}
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		// Returns the row to its static icon whenever a clip ends, whatever the flags.
		if (currentViewFlipper != null) {
			currentViewFlipper.setVisibility(View.GONE);
		}
		if (currentImageView != null) {
			currentImageView.setVisibility(View.VISIBLE);
		}
		// The completion sound plays only when a clip started here ended while its flipper was
		// still animating.
		if (!isPlaySynth() && currentViewFlipper != null && currentViewFlipper.isFlipping()) {
			currentViewFlipper.stopFlipping();
			currentViewFlipper.setDisplayedChild(0);
			// Created on first need and reused afterwards; recycle releases it.
			if (completePlayer == null && context != null) {
                completePlayer = MediaPlayer.create(context, ResourceLoader.getIdByName(context, "raw", "aliwx_play_completed"));
			}
			if (completePlayer != null) {
				completePlayer.setLooping(false);
				completePlayer.start();
			}
		}
		// Reset before chaining, so a clip started by PlayNextNewAudio clears it again.
		setPlaySynth(true);
		mCurrentPlayingMsg = null;
		PlayNextNewAudio();
	}

	/**
	 * This releases the players, the request queue and the smiley cache and unregisters the
	 * progress receiver.
	 */
	public void recycle() {
		if (player != null) {
			player.recycle();
		}
		if (completePlayer != null) {
			completePlayer.release();
			completePlayer = null;
		}
		if (mQueue != null) {
			mQueue.stop();
		}
		if(smilyManager != null){
			smilyManager.recycle();
		}
		// Undoes the registration made in the constructor.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(picProgressReceiver);
	}
	
	/**
	 * Frees only the smiley cache's gif data; the players, the request queue and the receiver stay
	 * active.
	 */
	public void recycleGif(){
		if(smilyManager != null){
			smilyManager.recycle();
		}
	}

	/**
	 * An unset list counts as empty.
	 */
	@Override
	public int getCount() {
		int count = 0;
		count += (list == null ? 0 : list.size());
		return count;
	}
	
	/**
	 * Positions at or past the list size yield null.
	 */
	@Override
	public Object getItem(int position) {
		int i = 0;
		i += (list == null ? 0 : list.size());
		if (position < i)
			return list.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Maps a message to one of 12 built-in view types or to a type from the custom-message
	 * handler. Sub-types 66, 17, 56, 57 and -4 go to the handler when it exists; without it, 66
	 * and 17 fall to type 11 and the rest to 0. Sub-type 65 uses its template id, so tmpid 20014
	 * gives 3; sub-type 9 gives 10; anything else, and any out-of-range position, gives 0.
	 */
	@Override
	public int getItemViewType(int position) {
		int returnVal = 0;
		if(list != null && position >= 0 && position < list.size()){
			YWMessage message = list.get(position);
			int subType = message.getSubType();
			if (subType == 66 || subType == 17 || subType == 56 || subType == 57 || subType == -4) {
				if(chattingCustomMsgHandler != null)
					return chattingCustomMsgHandler.getItemViewType(message);
			}else {
				switch (subType) {
				case 65:
					// Only template messages carry a tmpid; a sub-type 65 message of another
					// class, or an unlisted tmpid, breaks out and ends as type 0.
					if (message instanceof TemplateMessage) {
						TemplateMessage msg = (TemplateMessage) message;
						int tmpid = msg.getTmpid();
						if (tmpid == 20002) {
							return 1;
						} else if (tmpid == 20001) {
							return 2;
						} else if (tmpid == 20014) {
							return 3;
						} else if (tmpid == 20013) {
							return 4;
						} else if (tmpid == 20011) {
							return 6;
						} else if (tmpid == 20010) {
							return 5;
						} else if (tmpid == 20012) {
							return 7;
						} else if (tmpid == 20006) {
							return 9;
						}  else if (tmpid == 20003) {
							return 8;
						}
					}
					break;
				case 9:
					return 10;
				default:
					break;
				}
			}
			// Reached only by sub-types not returned above; 66 and 17 arrive here only when there
			// is no custom handler.
			switch (subType) {
			case 66:
			case 17:
				returnVal = 11;
				break;
			default:
				break;
			}
		}
		return returnVal;
	}

	/**
	 * Built-in types 0 to 11 plus the handler's own count; the count must cover every value
	 * getItemViewType can return.
	 */
	@Override
	public int getViewTypeCount() {
		if(chattingCustomMsgHandler != null)
			return chattingCustomMsgHandler.getViewTypeCount() + 12;
		else
			return 12;
	}

	/**
	 * Creates or reuses a row for the message's view type and binds it. When a manager reports
	 * that the content failed to load, an empty placeholder View is returned instead of the row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reschedules the inherited load runnable on each call, so it runs 1000 ms after the last
		// bind instead of once per row.
		AlaConfig.removeCallbacks(loadTaskRunable);
		AlaConfig.postDelayOnUiThread(loadTaskRunable, 1000L);

		boolean loadContentSuccess = true;
		
		int type = getItemViewType(position);
        // Types from 12 upward are folded to 0 here, before both the create switch and the bind
        // switch below.
        if (type >= 12) {
            type = 0;
        }
		if (convertView == null) {
			switch (type) {
			case 0:
				convertView = createSimpleConvertView();
				break;
			case 1:
			case 2:
				convertView = mWebviewMgr.createTemplateConvertView();
				break;
			case 3:
				convertView = mFlexGridManager.createConvertView();
				break;
			case 4:
				convertView = mAutoReplyViewMgr.createConvertView();
				break;
			case 5:
			case 6:
			case 7:
				convertView = mImageTextViewManager.createConvertView();
				break;
			case 8:
				convertView = mTextMgr.createTemplateConvertView();
				break;
			case 9:
				convertView = mAudioViewManager.createConvertView();
				break;
			// Type 11 rows use the same simple layout and binder as type 0; handleView then picks
			// the card renderer by sub-type.
			case 11:
				convertView = createSimpleConvertView();
				break;
			default:
				break;
			}
			// A custom handler that claims this type replaces whatever view the switch built.
			if(chattingCustomMsgHandler != null && chattingCustomMsgHandler.isCustomViewType(type)){
				convertView = chattingCustomMsgHandler.createConvertView(type);
			}
			
		}else {
            // A recycled view with no tag is rebuilt by the custom handler when the handler owns
            // the type.
            if (convertView.getTag() == null) {
				if(chattingCustomMsgHandler != null && chattingCustomMsgHandler.isCustomViewType(type)){
					convertView = chattingCustomMsgHandler.createConvertView(type);
				}
			}
		}

		
		switch (type) {
		case 0:
			handleSimpleView(convertView, position, type);
			break;
		case 1:
		case 2:
			mWebviewMgr.handleView(convertView, position, mHelper);
			break;
		case 3:
			// Only these three managers report success; the other branches leave
			// loadContentSuccess true.
			loadContentSuccess = mFlexGridManager.handleView(convertView, position, mHelper);
			break;
		case 4:
			loadContentSuccess = mAutoReplyViewMgr.handleAutoReplyView(convertView, position, mHelper);
			break;
		case 5:
		case 6:
		case 7:
			loadContentSuccess = mImageTextViewManager.handleImageTextView(convertView, position, mHelper);
			break;
		case 8:
			// 20003 is the template id that getItemViewType maps to type 8.
			mTextMgr.handleView(convertView, position, 20003, mHelper);
			break;
		case 9:
			mAudioViewManager.handleAudioView(convertView, position, mHelper);
			break;
		case 11:
			handleSimpleView(convertView, position, type);
			break;
		default:
			break;
		}
		if(chattingCustomMsgHandler != null && chattingCustomMsgHandler.isCustomViewType(type)){
			chattingCustomMsgHandler.handleCustomView(convertView, position, mHelper, type);
		}
        
        if(!loadContentSuccess){//如果消息内容加载失败，返回一个空的View
        	return new View(context);
        }
		return convertView;
	}


	
	/**
	 * Hides every optional part of a recycled simple row, then binds the message at position. Rows
	 * whose tag is not a SimpleViewHolder are left as they are, and a message with no author gets
	 * only its timestamp.
	 */
	private void handleSimpleView(View view, int position, final int itemType) {
		if(view.getTag() instanceof SimpleViewHolder ){
			final SimpleViewHolder holder = (SimpleViewHolder) view.getTag();
			
			//使所有关于消息的view均不可见
			holder.sysMsgLayout.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);
            
			holder.sendState.setVisibility(View.GONE);
            holder.receiveState.setVisibility(View.GONE);
			
			holder.leftFrom.setVisibility(View.GONE);
			holder.rightFrom.setVisibility(View.GONE);
			holder.leftHead.setVisibility(View.GONE);
            holder.rightHead.setVisibility(View.GONE);
            
            holder.leftView.setVisibility(View.GONE);
            holder.rightView.setVisibility(View.GONE);
            holder.leftName.setVisibility(View.GONE);
			holder.leftDownLoadImageProgress.setVisibility(View.GONE);
			
			// The audio progress bars and flipper are null until the audio stub has been inflated
			// once, hence the null checks.
			if (holder.leftDownLoadAudioProgress != null){
				holder.leftDownLoadAudioProgress.setVisibility(View.GONE);
			}
            
			if (holder.rightDownLoadAudioProgress != null) {
				holder.rightDownLoadAudioProgress.setVisibility(View.GONE);
			}
			if(holder.leftAudioNotPlaying !=null){
				holder.leftAudioNotPlaying.setVisibility(View.GONE);
			}
			
			holder.leftAudioUnread.setVisibility(View.GONE);
            if (holder.leftViewFlipper != null) {
				holder.leftViewFlipper.setVisibility(View.GONE);  
			}

			// Checked after the reset so an out-of-range position leaves a blank row instead of
			// stale content.
			if (list == null || position >= list.size()) {
				return;
			}
            YWMessage msg = list.get(position);
		
			if (msg == null){
				return;
			}
			//显示消息时间
			showMsgTime(position, holder.time, holder.line);
			
            String userId = msg.getAuthorUserId();
			if(userId != null){
                // Messages by the logged-in user are drawn on the right.
                if (TextUtils.equals(userId, selfId)){
					handleView(holder, msg, true, position, itemType);
				}else {
					handleView(holder, msg, false, position, itemType);
				}
			}
         
		}
	}
	
	/**
	 * A plain substring check: "http:" or "https:" anywhere in the text counts, and an empty body
	 * counts as having no URL.
	 */
	private boolean containUrlMessage(YWMessage msg) {
		String content = msg.getMessageBody().getContent();
		if (TextUtils.isEmpty(content)) {
			return false;
		}
		if (content.contains("http:") || content.contains("https:")) {
			return true;
		}
		
		return false;
	}

	/**
	 * Binds the content part of a simple row: tags first, then sender, avatar and send state, then
	 * one content setter chosen by sub-type. System messages stop after the pre-treatment step.
	 */
	private void handleView(SimpleViewHolder holder, YWMessage msg, boolean self, int position, int itemType) {
		contentCommonInit(holder, msg, self, position);
		if (msg != null) {
			// True only for system messages, which are shown as centred system text with no
			// bubble.
			boolean the = commonContentPretreatment(holder, msg, self, position);
            if (the) return;
			
			
			int subType = msg.getSubType();
			itemType -= 12;
			
			switch (subType) {
			case 0:
				setTextContent(holder, msg, self, position);
				break;
			case 1:
				setImageContent(holder, msg, self, position);
				break;
			case 2:
				setAudioContent(holder, msg, self, position);
				break;
			case 4:
				setGifContent(holder, msg, self, position);
				break;
			case 8:
			    setGeoContent(holder, msg, self);
			    break;
			case 17:
			case 66:
			    // Any failure while drawing a card is swallowed, so a malformed card body leaves
			    // the row as the pre-treatment step left it.
			    try {
					try {
						showCardSimpleView(holder, msg, self, position);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} catch (Throwable e) {
				}
				break;
            case 11:
                setInputStatusContent(holder);
                break;
			case 20:
			// These sub-types are shown as plain text with smileys, without the URL splitting of
			// setTextContent.
			case 52:
            case 55:
				showTextSimpleView(holder, msg, self, position);
				break;
			// Unknown sub-types: incoming rows show the 'not supported' string, own rows hide
			// their text.
			default:
				if (self){
					holder.rightText.setVisibility(View.GONE);
					holder.rightDownImageProgress.setVisibility(View.GONE);
					holder.rightAudioLayout.setVisibility(View.GONE);
					holder.rightText.setTag(position);
					holder.rightCustomCardLayout.setVisibility(View.GONE);
				} else {
					holder.leftText.setVisibility(View.VISIBLE);
                    holder.leftText.setText(ResourceLoader.getIdByName(context, "string", "aliwx_msg_not_support"));
					holder.leftText.setTag(position);
					holder.leftGifView.setVisibility(View.GONE);
					holder.leftAudioLayout.setVisibility(View.GONE);
					holder.leftDownLoadImageProgress.setVisibility(View.GONE);
					holder.lefCustomCardLayout.setVisibility(View.GONE);
				}
				break;
			}
		}    
		
		handleMsgReallyReaded(msg, holder, self);
	}

	
	private void handleMsgReallyReaded(YWMessage msg, SimpleViewHolder viewHolder,
                                       boolean isFromSelftMsg) {
    }

    /**
     * Sizes the left gif view to the left bubble's layout params and shows it while the other left
     * content is hidden.
     */
    public void setInputStatusContent(SimpleViewHolder holder){
        holder.leftGifView.getLayoutParams().height = holder.leftView.getLayoutParams().height;
        holder.leftGifView.getLayoutParams().width = holder.leftView.getLayoutParams().width;
        holder.leftGifView.setVisibility(View.VISIBLE);
        holder.leftDownLoadImageProgress.setVisibility(View.GONE);
        holder.leftText.setVisibility(View.GONE);
        holder.leftAudioLayout.setVisibility(View.GONE);
        holder.receiveState.setVisibility(View.GONE);
        holder.leftDownLoadImageProgress.setVisibility(View.GONE);
    }
    
    /**
     * Draws a location message whose content is the address, then "_url:", then the map image
     * location. For "Square 1_url:img1" the address line reads "Square 1" and img1 is loaded into
     * the image; content with no separator gives only the address.
     */
    private void setGeoContent(SimpleViewHolder holder, YWMessage msg, boolean self) {
    	String content = msg.getContent();
    	String[] array = content.split("_url:");
        if (self) {

            // The geo layout starts as a ViewStub; the first bind inflates it and stores the image
            // and address views in the holder for later binds.
            if (holder.rightGeoLayout instanceof ViewStub) {
                holder.rightGeoLayout = ((ViewStub) holder.rightGeoLayout).inflate();
                holder.rightGeoImage = (ImageView) holder.rightGeoLayout.findViewById(R.id.iv_geo);
                holder.rightGeoAddress = (TextView) holder.rightGeoLayout.findViewById(R.id.tv_address);
            }
            holder.rightGeoLayout.setVisibility(View.VISIBLE);

            holder.rightGifView.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.GONE);
            holder.rightAudioLayout.setVisibility(View.GONE);

            if (holder.rightDownLoadAudioProgress != null) {
                holder.rightDownLoadAudioProgress.setVisibility(View.GONE);
            }

	        if (array != null) {
		        if (MiscUtils.isNotEmpty(array[0])) {
			        holder.rightGeoAddress.setVisibility(View.VISIBLE);
			        holder.rightGeoAddress.setText(array[0]);
		        } else {
			        // An empty address hides the line on the right side; the left side only sets
			        // non-empty text.
			        holder.rightGeoAddress.setVisibility(View.GONE);
		        }

		        if (array.length > 1) {
			        ImageLoaderUtils.getImageLoader().displayImage(array[1], holder.rightGeoImage, MyConfig.defaultAvatarOptions);
		        }
            }

        } else {

            if (holder.leftGeoLayout instanceof ViewStub) {
                holder.leftGeoLayout = ((ViewStub) holder.leftGeoLayout).inflate();
                holder.leftGeoImage = (ImageView) holder.leftGeoLayout.findViewById(R.id.iv_geo);
                holder.leftGeoAddress = (TextView) holder.leftGeoLayout.findViewById(R.id.tv_address);
            }

            holder.leftGeoLayout.setVisibility(View.VISIBLE);
            holder.receiveState.setVisibility(View.GONE);

            holder.leftGifView.setVisibility(View.GONE);
            holder.leftText.setVisibility(View.GONE);
            holder.leftAudioLayout.setVisibility(View.GONE);

            if (holder.leftDownLoadAudioProgress != null) {
                holder.leftDownLoadAudioProgress.setVisibility(View.GONE);
            }

	        if (array != null) {
		        if (MiscUtils.isNotEmpty(array[0])) {
			        holder.leftGeoAddress.setText(array[0]);
		        }

		        if (array.length > 1) {
			        ImageLoaderUtils.getImageLoader().displayImage(array[1], holder.leftGeoImage, MyConfig.defaultAvatarOptions);
		        }
            }
        }


    }
    
	/**
	 * Shows a gif message and queues it in fileSet so refreshFile loads its file. Own messages
	 * show the progress wheel only while sending; incoming ones get a wheel tagged with the
	 * message.
	 */
	private void setGifContent(SimpleViewHolder holder, YWMessage msg, boolean self, int position){
        if (self) {

            holder.rightText.setVisibility(View.GONE);
            holder.rightDownImageProgress.setVisibility(View.GONE);
            holder.rightAudioLayout.setVisibility(View.GONE);
            holder.leftDownLoadImageProgress.setVisibility(View.GONE);
            holder.rightDownImageProgress.setVisibility(View.GONE);
            holder.rightCustomCardLayout.setVisibility(View.GONE);
            
            if (holder.rightGifView instanceof ViewStub) {
                holder.rightGifView = ((ViewStub) holder.rightGifView).inflate();
            }

            holder.rightGifView.setVisibility(View.VISIBLE);
            if (msg.getHasSend() == YWMessageType.SendState.sending) {
                if (holder.rightDownImageProgress instanceof ViewStub) {
                    holder.rightDownImageProgress = ((ViewStub) holder.rightDownImageProgress).inflate();
                    initProgressWheel((ProgressWheel) holder.rightDownImageProgress);
                    // The tag lets the progress receiver check that broadcasts still belong to
                    // this message.
                    holder.rightDownImageProgress.setTag(msg);
                }

                holder.rightDownImageProgress.setVisibility(View.VISIBLE);
            }

            fileSet.add(msg);
    		((GifView)holder.rightGifView).setSelfOtherOrNoEffect(1);
            setGifView((GifView) holder.rightGifView, msg, null, holder.sendState, position, null);
        } else {
            holder.receiveState.setVisibility(View.GONE);
            holder.leftDownLoadImageProgress.setVisibility(View.GONE);
            holder.leftText.setVisibility(View.GONE);
            holder.leftAudioLayout.setVisibility(View.GONE);
            holder.lefCustomCardLayout.setVisibility(View.GONE);

            if (holder.leftGifView instanceof ViewStub) {
                holder.leftGifView = ((ViewStub) holder.leftGifView).inflate();
            }
            if (holder.leftDownLoadImageProgress instanceof ViewStub) {
                holder.leftDownLoadImageProgress = ((ViewStub) holder.leftDownLoadImageProgress).inflate();
                initProgressWheel((ProgressWheel) holder.leftDownLoadImageProgress);
                holder.leftDownLoadImageProgress.setTag(msg);
            }

            holder.leftGifView.setVisibility(View.VISIBLE);
            
    		fileSet.add(msg);
    		((GifView)holder.leftGifView).setSelfOtherOrNoEffect(0);
            setGifView((GifView) holder.leftGifView, msg, (ProgressWheel) holder.leftDownLoadImageProgress, holder.receiveState, position, null);
            
        }
    }

    /**
     * Repairs audio messages whose state says downloaded but whose local file, rootPath plus the
     * MD5 file name, is gone: the state goes back to init and a file task starts unless one is
     * already loading that content. Content already under rootPath is not checked.
     */
    private void checkAndInitAudioFile(YWMessage msg) {
		if (msg != null && msg.getMessageBody() instanceof YWAudioMessageBody) {
			YWAudioMessageBody audioMessageBody = (YWAudioMessageBody) msg.getMessageBody();
            if (audioMessageBody.getDownloadState() == YWMessageType.DownloadState.success) {
				String filePath = msg.getMessageBody().getContent();
				if(!TextUtils.isEmpty(filePath) && !filePath.startsWith(IMConstants.rootPath)){
					String value = WXUtil.getMD5FileName(filePath);
					filePath = IMConstants.rootPath + File.separator + value;
					File file = new File(filePath);
					if(!file.exists()){
						audioMessageBody = (YWAudioMessageBody) msg.getMessageBody();
						audioMessageBody.setHasDownload(YWMessageType.DownloadState.init);
						if(!AsyncLoadFileTask.isPathInLoading(msg.getMessageBody().getContent())){
							new AsyncLoadFileTask(ChatAdapter.this, (Message) msg).execute(msg.getMessageBody().getContent());
						}
					}
				}
            }
		}        
	}
	
	/**
	 * 作用:语音聊天item播放状态修正
	 * @param msg 当前播放信息; 
	 * @param vf 当前播放视图flip; 
	 * @param iv 当前播放图标;
	 */
	private void handleAudioView(YWMessage msg, ViewFlipper vf, ImageView iv) {
		if (msg == null || vf == null || iv == null) {
			return;
		}
		
		// Rows are recycled, so each bind decides from the message itself, not from the row,
		// whether to animate.
		boolean isPlaying = msg.equals(mCurrentPlayingMsg);
		if (isPlaying) {
            // The rebound views are the ones the end of the clip stops.
            currentViewFlipper = vf;
            currentImageView = iv;
            vf.setVisibility(View.VISIBLE);
            vf.setDisplayedChild(0);
            vf.startFlipping();
            iv.setVisibility(View.GONE);
        } else {
            vf.setDisplayedChild(0);
            vf.stopFlipping();
            vf.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
        }
	}
	
	
	/**
	 * Sizes and fills the audio bubble. The label shows the reported time in seconds, while the
	 * width uses the time capped at 60: scale × (54 + 1.6949 × t) + 0.5. With scale 2 and t 10
	 * that is 142 px; any t above 60 gives 311 px. The 30 dp height gives 60 px at scale 2.
	 */
	private void setAudioContent(SimpleViewHolder holder, YWMessage msg, boolean self, int position){
        final YWAudioMessageBody mm = (YWAudioMessageBody) msg.getMessageBody();
        int time = mm.getPlayTime();
        String timeDesc = time +"\"";
        if (time > 60) {
            time = 60;
        }
        
        int height = (int) (30 * scale + 0.5);
        int width = (int) (scale * (54.0 + 1.694915254237288 * time) + 0.5);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        
        // Runs before the state checks below, so a missing file is already back in init and shows
        // its progress bar.
        checkAndInitAudioFile(msg);
        
        if (self) {
            // The first bind inflates the audio stub and stores its parts in the holder; later
            // binds reuse them.
            if (holder.rightAudioLayout instanceof ViewStub) {
                holder.rightAudioLayout = ((ViewStub) holder.rightAudioLayout).inflate();
                holder.rightAudioTime = (TextView) holder.rightAudioLayout.findViewById(R.id.audio_right_time);
                holder.rightAudioViewFlipper = (ViewFlipper) holder.rightAudioLayout.findViewById(R.id.right_audio);
                holder.rightDownLoadAudioProgress = (ProgressBar) holder.rightAudioLayout.findViewById(R.id.download_right_audio_progress);
                holder.rightDownLoadAudioFail = (ImageView) holder.rightAudioLayout.findViewById(R.id.download_right_audio_fail);
                holder.rightAudioNotPlaying = (ImageView) holder.rightAudioLayout.findViewById(R.id.right_audio_notplaying); 
            }
            holder.rightAudioLayout.setLayoutParams(params);
            holder.rightAudioLayout.setVisibility(View.VISIBLE);
            holder.rightAudioTime.setVisibility(View.VISIBLE);
            holder.rightAudioTime.setText(timeDesc);
            holder.rightText.setVisibility(View.GONE);
            holder.rightDownImageProgress.setVisibility(View.GONE);
            holder.rightAudioViewFlipper.setTag(mm.getContent());
            holder.receiveState.setVisibility(View.GONE);
            holder.rightDownLoadAudioFail.setVisibility(View.GONE);
            holder.rightDownLoadAudioProgress.setVisibility(View.GONE);
            holder.rightAudioNotPlaying.setVisibility(View.GONE);
            holder.rightCustomCardLayout.setVisibility(View.GONE);

            // init means the file is not local yet: the message is queued for refreshFile and the
            // progress bar is shown.
            if (mm.getDownloadState() == YWMessageType.DownloadState.init) {
                fileSet.add(msg);
                holder.rightDownLoadAudioProgress.setVisibility(View.VISIBLE);
                holder.rightDownLoadAudioFail.setVisibility(View.GONE);
            } else if (mm.getDownloadState() == YWMessageType.DownloadState.fail) {
                holder.rightDownLoadAudioFail.setVisibility(View.VISIBLE);
            } else if (!isPlaying()) {
                holder.rightAudioNotPlaying.setVisibility(View.VISIBLE);
            }
            //根据播放状态更新动画
            handleAudioView(msg, holder.rightAudioViewFlipper, holder.rightAudioNotPlaying);
        } else {

            if (holder.leftAudioLayout instanceof ViewStub) {
                holder.leftAudioLayout = ((ViewStub) holder.leftAudioLayout).inflate();
                holder.leftDownLoadAudioProgress = (ProgressBar) holder.leftAudioLayout.findViewById(R.id.download_audio_progress);
                holder.leftDownLoadAudioFail = (ImageView) holder.leftAudioLayout.findViewById(R.id.download_audio_fail);

                holder.leftAudioNotPlaying = (ImageView) holder.leftAudioLayout.findViewById(R.id.left_audio_notplaying);
				holder.leftViewFlipper = (ViewFlipper)holder.leftAudioLayout.findViewById(R.id.left_audio);
				holder.leftAutoTime = (TextView) holder.leftAudioLayout.findViewById(R.id.audio_left_time);
			}
            
            holder.leftAudioLayout.setLayoutParams(params);
            holder.leftAudioLayout.setVisibility(View.VISIBLE);
            holder.leftAutoTime.setVisibility(View.VISIBLE);
            holder.leftDownLoadAudioProgress.setVisibility(View.GONE);
            holder.leftDownLoadAudioFail.setVisibility(View.GONE);
            holder.leftDownLoadImageProgress.setVisibility(View.GONE);
            holder.leftText.setVisibility(View.GONE);
            holder.leftAutoTime.setText(timeDesc);
            holder.lefCustomCardLayout.setVisibility(View.GONE);
            
            if (mm.getDownloadState() == YWMessageType.DownloadState.init) {
                holder.leftDownLoadAudioProgress.setVisibility(View.VISIBLE);
                holder.receiveState.setVisibility(View.GONE);
                fileSet.add(msg);

            } else if (mm.getDownloadState() == YWMessageType.DownloadState.fail) {
                holder.receiveState.setVisibility(View.VISIBLE);
                holder.leftDownLoadAudioFail.setVisibility(View.VISIBLE);
            } else {
                holder.receiveState.setVisibility(View.GONE);
                holder.leftAudioNotPlaying.setVisibility(View.VISIBLE);
                //对于未读语音消息，显示未读标志
                if (mm.getHasRead() !=  YWMessageType.ReadState.read) {
                	if (holder.leftAudioUnread instanceof ViewStub) {
                		holder.leftAudioUnread = ((ViewStub)holder.leftAudioUnread).inflate();
					}
					holder.leftAudioUnread.setVisibility(View.VISIBLE);
				}

                // The clip started by PlayNextNewAudio without a row view: its dot is hidden and
                // its read state stored, and the flag is cleared so this happens once.
                if (position == currentAudioPosition && needAudioAnimation) {
                	needAudioAnimation = false;
                	holder.leftAudioUnread.setVisibility(View.GONE);
                	//标记为已读并写入数据库
                	mm.setHasRead(YWMessageType.ReadState.read);
                	mConversation.getMessageLoader().updateMessageTODB(msg);
                }
            }
            //根据播放状态更新动画
            handleAudioView(msg, holder.leftViewFlipper, holder.leftAudioNotPlaying);
        }
    }
	
	/**
	 * Applies the optional bubble background, shows the image view and its wheel, and passes
	 * loading to setBitmapToImageView with downloadFail true, so the stored width and height
	 * decide the view size.
	 */
	private void setImageContent(SimpleViewHolder holder, YWMessage msg, boolean self, int position){
		if (chattingBubbleStyleHandler != null) {
			if (self && (chattingBubbleStyleHandler.getRightImageMsgBackgroundResId() > 0)) {
				holder.rightView.setBackgroundResource(chattingBubbleStyleHandler.getRightImageMsgBackgroundResId());
			} else if (chattingBubbleStyleHandler.getLeftImageMsgBackgroundResId() > 0) {
				holder.leftView.setBackgroundResource(chattingBubbleStyleHandler.getLeftImageMsgBackgroundResId());
			}
		}
        if (self) {
            
            if(holder.rightGifView instanceof ViewStub){
                holder.rightGifView = ((ViewStub)holder.rightGifView).inflate();
            }
            
            if(holder.rightDownImageProgress instanceof ViewStub) {
                holder.rightDownImageProgress = ((ViewStub)holder.rightDownImageProgress).inflate();

            }
            initProgressWheel((ProgressWheel) holder.rightDownImageProgress);
            holder.rightGifView.setTag(((YWImageMessageBody)msg.getMessageBody()).getOriContent());

            // The wheel shows only while sending; setBitmapToImageView then sets its progress from
            // the body.
            if (msg.getHasSend() == YWMessageType.SendState.sending) {
            	holder.rightDownImageProgress.setVisibility(View.VISIBLE);
            }
            holder.rightGifView.setVisibility(View.VISIBLE);
            holder.rightText.setVisibility(View.GONE);
            holder.rightAudioLayout.setVisibility(View.GONE);
            holder.rightCustomCardLayout.setVisibility(View.GONE);
            
            setBitmapToImageView(msg, (GifView) holder.rightGifView, (ProgressWheel) holder.rightDownImageProgress, holder.sendState, true, position, self);
        } else {
            
            if(holder.leftGifView instanceof ViewStub){
            	holder.leftGifView = ((ViewStub)holder.leftGifView).inflate();
            }
            if(holder.leftDownLoadImageProgress instanceof ViewStub) {
                holder.leftDownLoadImageProgress = ((ViewStub)holder.leftDownLoadImageProgress).inflate();

            }
            initProgressWheel((ProgressWheel) holder.leftDownLoadImageProgress);
            holder.leftDownLoadImageProgress.setTag(msg);
            // Hidden here and shown again by setBitmapToImageView once its size is set.
            holder.leftGifView.setVisibility(View.GONE);
            holder.leftGifView.setTag(((YWImageMessageBody)msg.getMessageBody()).getOriContent());
            holder.leftText.setVisibility(View.GONE);
            holder.leftAudioLayout.setVisibility(View.GONE);
            holder.receiveState.setVisibility(View.GONE);
            holder.leftDownLoadImageProgress.setVisibility(View.GONE);
            holder.lefCustomCardLayout.setVisibility(View.GONE);

        	((GifView)holder.leftGifView).setSelfOtherOrNoEffect(0);
            
            setBitmapToImageView(msg, (GifView) holder.leftGifView, (ProgressWheel) holder.leftDownLoadImageProgress, holder.receiveState, true, position, self);
        }
    }


	/**
	 * Picks the optional bubble background for text, then renders the text one of two ways.
	 */
	private void setTextContent(SimpleViewHolder holder, YWMessage msg, boolean self, int position){
		if (chattingBubbleStyleHandler != null) {
			if (self && (chattingBubbleStyleHandler.getRightTextMsgBackgroundResId() > 0)) {
				holder.rightView.setBackgroundResource(chattingBubbleStyleHandler.getRightTextMsgBackgroundResId());
			} else if (chattingBubbleStyleHandler.getLeftTextMsgBackgroundResId() > 0) {
				holder.leftView.setBackgroundResource(chattingBubbleStyleHandler.getLeftTextMsgBackgroundResId());
			}
		}
    	// Text containing http: or https: is shown by showUrlView, its links apart from the text.
    	if (!containUrlMessage(msg)) {
    		showTextSimpleView(holder, msg, self, position);
        } else {
    		showUrlView(holder, msg, self, position);
        }
    }

	/**
	 * Sets up sender side, avatar, name and send-state controls for a row. Returns true only for
	 * sub-types -1 and -3, which are drawn as centred system text and need no content setter.
	 */
	private boolean commonContentPretreatment(SimpleViewHolder holder, YWMessage msg, boolean self, int position){
	    boolean the = false;
	    switch (msg.getSubType()) {
            case -1 :
            case -3 :
                holder.sysMsgLayout.setVisibility(View.VISIBLE);
                // On success the whole list is refreshed on the UI thread so the row rebinds with
                // the text that has loaded.
                holder.sysMsgText.setText(TribeSystemMsgInfo.getMessageInfo(mTribeId,msg,new IWxCallback(){

                    @Override
                    public void onError(int arg0, String arg1) {
                    }

                    @Override
                    public void onProgress(int arg0) {
                    }

                    @Override
                    public void onSuccess(Object... arg0) {
						AlaConfig.postOnUiThread(new Runnable() {
							@Override
							public void run() {
								notifyDataSetChangedWithAsyncLoad();
							}
						});
                    }
                }));
                the = true;
                break;
            default :
                
                holder.receiveState.setTag(msg);
        		if (self) {
        		    holder.rightView.setTag(position);

            		holder.sendStateProgress.setVisibility(View.GONE);
            		holder.sendState.setVisibility(View.GONE);
        			// Messages not yet sent or failed get the resend control; messages in flight
        			// get the spinner.
        			if (msg.getHasSend() == YWMessageType.SendState.init || (msg.getHasSend() == YWMessageType.SendState.sending) || msg.getHasSend() == YWMessageType.SendState.failed) {
        				switch (msg.getHasSend()) {
        				case failed:
                        case init:
                            // The listener set in createSimpleConvertView went to the stub, so the
                            // inflated view gets its own here.
                            if(holder.sendState instanceof ViewStub){
                                holder.sendState = ((ViewStub)holder.sendState).inflate();
                                holder.sendState.setOnClickListener(reSendmsgClickListener);
                            }
                            holder.sendState.setVisibility(View.VISIBLE);
                            holder.sendState.setTag(msg);
                            
                            holder.sendStateProgress.setVisibility(View.GONE);
                            break;
                        case sending:
                            // A message marked sending that the conversation is not actually
                            // sending is sent again through the presenter.
                            if (((Conversation) mConversation).isSendingMessage(msg)) {
                            	//对于文件传输正在发送中，另外处理
                            	if(msg.getSubType() != 1 && msg.getSubType() != 4){
                                	holder.sendStateProgress.setVisibility(View.VISIBLE);
                            	}
                                holder.sendState.setVisibility(View.GONE);
                            } else {
                            	mPresenter.resendMsgInternal(msg);
                            }
                            break;
                        default:
                            break;

                    }
        			} else {
        				// For sent audio, gif or image messages whose download failed, the
        				// send-state control is shown and tagged with the message.
        				if ((msg.getSubType() == 2 || msg.getSubType() == 4 || msg.getSubType() == 1)
        						&& ((YWFileMessageBody) msg.getMessageBody()).getDownloadState() == YWMessageType.DownloadState.fail) {
        					holder.sendState.setVisibility(View.VISIBLE);
        					holder.sendState.setTag(msg);
        					holder.sendStateProgress.setVisibility(View.GONE);
        				}
        			}
        			holder.rightView.setVisibility(View.VISIBLE);
        			
        			
        			holder.rightHead.setVisibility(View.VISIBLE);
        			// The own avatar is looked up by selfId, not by the message's author field.
        			mHelper.setHeadView(holder.rightHead, selfId, msg.getAuthorAppkey(), true);
        			
        			holder.rightDownImageProgress.setVisibility(View.GONE);
        			holder.leftGifView.setVisibility(View.GONE);
        			holder.rightGifView.setVisibility(View.GONE);
        			holder.rightGeoLayout.setVisibility(View.GONE);
        			holder.rightDownImageProgress.setTag(msg);
                    
        		} else {
        		    holder.leftView.setTag(position);
        		    holder.leftView.setVisibility(View.VISIBLE);
        		    holder.leftHead.setVisibility(View.VISIBLE);

                    holder.sendStateProgress.setVisibility(View.GONE);
                    holder.sendState.setVisibility(View.GONE);
                    holder.leftGifView.setVisibility(View.GONE);
                    holder.leftGeoLayout.setVisibility(View.GONE);
                    String userId = msg.getAuthorUserId();
                    mHelper.setHeadView(holder.leftHead, userId, msg.getAuthorAppkey(), true);
                    holder.rightGifView.setVisibility(View.GONE);
                    
                    holder.rightDownImageProgress.setTag(msg);
        			// Sender names are shown only in conversations of type Tribe, HJTribe or SHOP.
        			if (mConversation!=null && (mConversation.getConversationType()==YWConversationType.Tribe || mConversation.getConversationType()==YWConversationType.HJTribe || mConversation.getConversationType()==YWConversationType.SHOP)) {
        			    String name = "";
        			    if(context instanceof ChatActivity){
        			        tribeMembers = ((ChatActivity)context).getTribeMembers();
        			    }
        				// With the nickname preference on, which is the default, the member-map
        				// name goes through IMUtility.getTribeShowName; with it off, name stays
        				// empty and the app name is shown.
        				if (IMPrefsTools.getBooleanPrefs(context, "showTribeMemberNick", true)) {
        					if (tribeMembers != null) {
								name = tribeMembers.get(msg.getAuthorId());
							}
        					name = IMUtility.getTribeShowName(msg, name);
        				} 
        				holder.leftName.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(name)) {
                            holder.leftName.setText(name);
                        } else {
                            holder.leftName.setText(context.getResources().getString(R.string.app_name));
                        }
        			}
        		}
                break;
            }
        
        return the;
	}

	/**
	 * Tags the row's views with the message or position so the shared click listeners can tell
	 * what was tapped, then hides the unread label and the send spinner until a later step shows
	 * them again.
	 */
	private void contentCommonInit(SimpleViewHolder holder, YWMessage msg, boolean self, int position){
		if (msg != null) {
            holder.receiveState.setTag(msg);
            holder.sendState.setTag(msg);
			holder.unReadCount.setTag(msg);
            if ("004".equals(isEssence)) {
                if (self) {
                    holder.rightEssencePraise.setTag(msg);
                    holder.rightEssenceComment.setTag(msg);
                } else {
                    holder.leftEssencePraise.setTag(msg);
                    holder.leftEssenceComment.setTag(msg);
                }
            }
		}

        holder.rightView.setTag(position);
        holder.leftView.setTag(position);
        holder.rightText.setTag(position);
        holder.leftText.setTag(position);
        holder.leftHead.setTag(msg.getAuthorUserId());
        holder.rightHead.setTag(msg.getAuthorUserId());

        holder.unReadCount.setVisibility(View.GONE);
        holder.sendStateProgress.setVisibility(View.GONE);
        
	}
	
	/**
	 * Set from the constructor's content touch listener and attached to both text views in
	 * createSimpleConvertView.
	 */
	private View.OnTouchListener touchListener;
	private final View.OnClickListener onCardClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
		}
	};

	/**
	 * The wheel shows only while a download is pending (state init) and below 100 percent;
	 * otherwise it is reset to 0 and hidden. A null wheel is ignored.
	 */
	private final void updateProgressBar(ProgressWheel progressBar, YWFileMessageBody mm){
        if (mm.getDownloadProgress() < 100 && mm.getDownloadState() == YWMessageType.DownloadState.init && progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(mm.getDownloadProgress());
        } else if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
        }
    }
	
	/**
	 * A non-null bubbleRoot marks an incoming row, but both callers pass null, so self stays
	 * true. The method tries decoded gif frames first, then a built-in frame resource for the URL.
	 * Otherwise it loads the URL as an image with downloadFail false, so missing dimensions fall
	 * back to the default gif size.
	 */
	private void setGifView(GifView movieView, YWMessage msg, ProgressWheel progressBar, View resendBtn, int position, View bubbleRoot) {
		if (movieView == null || msg==null) {
			return;
		}
		boolean self = true;
		if (bubbleRoot != null) {
			self = false;
			bubbleRoot.setVisibility(View.VISIBLE);
		}
		final YWImageMessageBody mm = (YWImageMessageBody) msg.getMessageBody();
		String gifString = mm.getOriContent();
		movieView.reset();
		movieView.setImageUrl(gifString);
		if (!TextUtils.isEmpty(gifString)) {
			// Decoded frames in the smiley cache mean the gif is already at hand, so it plays at
			// gif size and the body is marked downloaded.
			List<GifFrame> gifList = smilyManager.getGif(gifString);
			if (gifList != null) {
				movieView.getLayoutParams().width = gifWIDTH;
				movieView.getLayoutParams().height = gifHEIGHT;
				movieView.setVisibility(View.VISIBLE);
				movieView.setFrames(gifList);
				movieView.startPlay();
				mm.setHasDownload(YWMessageType.DownloadState.success);
			} else { 
				movieView.setVisibility(View.VISIBLE);
				
				// A non-zero value is a drawable resource id, shown at gif size.
				int frame = smilyManager.getGifFrame(gifString);
				if (frame != 0) {
					movieView.getLayoutParams().width = gifWIDTH;
					movieView.getLayoutParams().height = gifHEIGHT;
					movieView.setImageResource(frame);
					
                    YWMessageType.SendState sendState = msg.getHasSend();
                    // Download bookkeeping applies only once the message is neither init nor
                    // sending; the row is queued for loading unless the download failed.
                    if(sendState != YWMessageType.SendState.init && sendState != YWMessageType.SendState.sending){
                        YWMessageType.DownloadState state = mm.getDownloadState();
                        if (state == YWMessageType.DownloadState.init) {
                            fileSet.add(msg);
                            updateProgressBar(progressBar, mm);
                            if(resendBtn != null){
                                resendBtn.setVisibility(View.GONE);
							}
						} else if (state == YWMessageType.DownloadState.fail) {
							if(resendBtn != null){
								resendBtn.setVisibility(View.GONE);
								resendBtn.setTag(msg);
							}
							if(progressBar != null){
								progressBar.setVisibility(View.GONE);
							}
						} else {
                            fileSet.add(msg);
							if(progressBar != null){
								progressBar.setVisibility(View.GONE);
                            }
                            if(resendBtn != null && msg.getHasSend() != YWMessageType.SendState.init){
                                resendBtn.setVisibility(View.GONE);
                            }
                        }
                    }
				} else {
                	setBitmapToImageView(msg, movieView, progressBar, resendBtn, false, position, self);
				}
			}
		} else {
			movieView.setImageBitmap(defaultPhoto);
		}
	}

	/**
	 * Parses the body as JSON into CustomChatCardMsg and fills the card for the sender's side,
	 * hiding the normal bubble. An empty body leaves the row unchanged; a parse exception
	 * propagates to handleView, which discards it.
	 */
	private void showCardSimpleView(SimpleViewHolder holder, YWMessage msg, boolean self, int position) throws UnsupportedEncodingException {
        String content = msg.getMessageBody().getContent();
        if(!MiscUtils.isEmpty(content)){
            final CustomChatCardMsg customChatCardMsg = JSONObject.parseObject(content, CustomChatCardMsg.class);
            if(customChatCardMsg != null){
                
                holder.leftAudioLayout.setVisibility(View.GONE);
                holder.rightAudioLayout.setVisibility(View.GONE);
                // Both cards are hidden first so a recycled row never shows the card of the other
                // side.
                holder.lefCustomCardLayout.setVisibility(View.GONE);
                holder.rightCustomCardLayout.setVisibility(View.GONE);
                
                if (self) {
                    if (holder.rightCustomCardLayout instanceof ViewStub) {
                        holder.rightCustomCardLayout = ((ViewStub) holder.rightCustomCardLayout).inflate();
                        holder.rightCardLogo = (ImageView) holder.rightCustomCardLayout.findViewById(R.id.iv_right_logo);
                        holder.rightCardTag = (TextView) holder.rightCustomCardLayout.findViewById(R.id.tv_right_tag);
                        holder.rightCardName = (TextView) holder.rightCustomCardLayout.findViewById(R.id.tv_right_name);
                        holder.rightCardContent = (TextView) holder.rightCustomCardLayout.findViewById(R.id.tv_right_content);
                    }
                    holder.rightCustomCardLayout.setTag(customChatCardMsg);
                    holder.rightCustomCardLayout.setVisibility(View.VISIBLE);;
                    holder.rightView.setVisibility(View.GONE);  
                    
                    holder.rightCardName.setText(customChatCardMsg.getContent().getUserName());
                    holder.rightCardTag.setText(customChatCardMsg.getContent().getTitle());
                    holder.rightCardContent.setText(customChatCardMsg.getContent().getContent());
                    
                    ImageLoaderUtils.getImageLoader().displayImage(customChatCardMsg.getContent().getIconUrl(), holder.rightCardLogo, MyConfig.defaultAvatarOptions);

                } else {
                    if (holder.lefCustomCardLayout instanceof ViewStub) {
                        holder.lefCustomCardLayout = ((ViewStub) holder.lefCustomCardLayout).inflate();
                        holder.leftCardLogo = (ImageView) holder.lefCustomCardLayout.findViewById(R.id.iv_left_logo);
                        holder.leftCardName = (TextView) holder.lefCustomCardLayout.findViewById(R.id.tv_left_name);
                        holder.leftCardTag = (TextView) holder.lefCustomCardLayout.findViewById(R.id.tv_left_tag);
                        holder.leftCardContent = (TextView) holder.lefCustomCardLayout.findViewById(R.id.tv_left_content);
                    }
                    
                    holder.lefCustomCardLayout.setTag(customChatCardMsg);
                    holder.lefCustomCardLayout.setVisibility(View.VISIBLE);
                    holder.leftView.setVisibility(View.GONE);  
                    
                    holder.leftCardTag.setText(customChatCardMsg.getContent().getTitle());
                    holder.leftCardContent.setText(customChatCardMsg.getContent().getContent());
                    holder.leftCardName.setText(customChatCardMsg.getContent().getUserName());
                    ImageLoaderUtils.getImageLoader().displayImage(customChatCardMsg.getContent().getIconUrl(), holder.leftCardLogo, MyConfig.defaultAvatarOptions);
                }
                // Both layouts get the listener; each visible card carries its CustomChatCardMsg
                // as tag for the listener to read.
                if (onCardClickListener != null) {
                    holder.lefCustomCardLayout.setOnClickListener(onCardClickListener);
                    holder.rightCustomCardLayout.setOnClickListener(onCardClickListener);
                }
            }
        }
    }
	
	/**
	 * Renders text with smiley spans; sub-types 17 and 66 show the body's summary instead of its
	 * content. Own messages also get the @-mention read label when the SDK config enables that
	 * feature.
	 */
	private void showTextSimpleView(SimpleViewHolder holder, YWMessage msg, boolean self, int position){
		String text = msg.getMessageBody().getContent();
		String aliwxCustomMsg = msg.getMessageBody().getSummary();
		final int smily_width = (int) context.getResources().getDimension(ResourceLoader.getIdByName(context, "dimen", "aliwx_smily_column_width"));
		if (self) {
			
			if (smilyManager != null) {
				// A null span means the smiley cache returned nothing for this text, so the plain
				// string is shown.
				CharSequence smilySpan = smilyManager.getSmilySpan(context, text, smily_width, true);
				if (smilySpan == null) {
					if (msg.getSubType() == 17 || msg.getSubType() == 66) {
						holder.rightText.setText(aliwxCustomMsg);
					} else {
						holder.rightText.setText(text);
					}
				} else {
					if(msg.getSubType() == 17 || msg.getSubType() == 66){
						smilySpan = aliwxCustomMsg;
					}
					holder.rightText.setText(smilySpan);
				}
			} else {
				if (msg.getSubType() == 17 || msg.getSubType() == 66) {
					holder.rightText.setText(aliwxCustomMsg);
				} else {
					holder.rightText.setText(text);
				}
			}
			// Location messages show their address, replacing the text set above.
			if (msg.getSubType() == 8) {
				holder.rightText.setText(((YWGeoMessageBody)msg.getMessageBody()).getAddress());
			}
			
			holder.rightText.setTag(position);
			holder.rightText.setVisibility(View.VISIBLE);
			holder.rightAudioLayout.setVisibility(View.GONE);
			holder.rightCustomCardLayout.setVisibility(View.GONE);
			
			
			if(YWAPI.getYWSDKGlobalConfig().enableTheTribeAtRelatedCharacteristic()){
				boolean showAtMessage = false;
				boolean showATSomeoneMessage = false;
				// atFlag 1 with exactly one recipient counted is a single-person mention; atFlag
				// above 0 with no recipients counted leads to the 'see detail' label.
				if(msg.getAtFlag() == 1 && (msg.getReadCount()+msg.getUnreadCount() == 1)){
					showAtMessage = true;
				}
				if(msg.getAtFlag() > 0 && (msg.getReadCount()+msg.getUnreadCount() == 0)){
					showATSomeoneMessage = true;
				}
				
				if(msg.getAtFlag() > 0){
					// The label shows only when neither the resend control nor the send spinner is
					// visible.
					if(holder.sendState.getVisibility() != View.VISIBLE && holder.sendStateProgress.getVisibility() != View.VISIBLE){
						holder.unReadCount.setVisibility(View.VISIBLE);
					} else {
						holder.unReadCount.setVisibility(View.GONE);
					}
				} else {
					holder.unReadCount.setVisibility(View.GONE);
				}
				// Example: atFlag 2 with 3 unread gives the unread-count label with 3 filled in;
				// atFlag 1 with one recipient, still unread, gives the single-mention unread text.
				if(msg.getUnreadCount()>0){
					if(msg.getAtFlag()>0 && (!showAtMessage)){
						holder.unReadCount.setText(String.format(context.getResources().getString(ResourceLoader.getStringIdByName("aliwx_at_msg_unread_count")), msg.getUnreadCount()));
					} else if(showAtMessage) {
						holder.unReadCount.setText(context.getResources().getString(ResourceLoader.getStringIdByName("aliwx_send_at_message_unread")));
					}
				} else {
					if(msg.getAtFlag()>0 && (!showAtMessage)){
						holder.unReadCount.setText(context.getResources().getString(ResourceLoader.getStringIdByName("aliwx_send_at_all_message_read")));
					} else if(showAtMessage) {
						holder.unReadCount.setText(context.getResources().getString(ResourceLoader.getStringIdByName("aliwx_send_at_message_read")));
					}
					// Replaces the read labels when no recipient was counted.
					if(showATSomeoneMessage) {
						holder.unReadCount.setText(context.getResources().getString(ResourceLoader.getStringIdByName("aliwx_send_at_message_see_detail")));
					}
				}
				if(holder.unReadCount.getVisibility() == View.VISIBLE){
					// Labels longer than 4 characters are limited to 3 ems wide, shorter ones to
					// 2.
					int textLength = holder.unReadCount.getText().length();
					if(textLength>4){
						holder.unReadCount.setMaxEms(3);
					} else {
						holder.unReadCount.setMaxEms(2);
					}
				}
			} else {
				if(holder.unReadCount != null){
					holder.unReadCount.setVisibility(View.GONE);
				}
			}
		} else {
			
			if (smilyManager != null) {
				CharSequence smilySpan = smilyManager.getSmilySpan(context, text, smily_width, true);
				if (smilySpan == null) {
					if (msg.getSubType() == 17 || msg.getSubType() == 66) {
						holder.leftText.setText(aliwxCustomMsg);
					} else {
						holder.leftText.setText(text);
					}
				} else {
					if(msg.getSubType() == 17 || msg.getSubType() == 66){
						smilySpan = aliwxCustomMsg;
					}
					holder.leftText.setText(smilySpan);
				}
			} else {
				if (msg.getSubType() == 17 || msg.getSubType() == 66) {
					holder.leftText.setText(aliwxCustomMsg);
				} else {
					holder.leftText.setText(text);
				}
			}
			
			holder.leftText.setTag(position);
			holder.leftText.setVisibility(View.VISIBLE);
			holder.leftAudioLayout.setVisibility(View.GONE);
			holder.leftDownLoadImageProgress.setVisibility(View.GONE);
			holder.lefCustomCardLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Splits a message into text and link pieces: a newline is inserted before and after each
	 * URLSpan in the TextView's text, except at the very start or end, then the result is split on
	 * newlines and empty pieces are dropped. Text A, link L, text B gives A, L, B; existing
	 * newlines also split.
	 */
	private List<String> getSpiltMessage(YWMessage msg){
		String content = msg.getMessageBody().getContent();
	    TextView textView = new TextView(context);
        textView.setText(content);
        int end = content.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textView.getText());
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, end, URLSpan.class);
        URLSpan[] tempUrlSpans = urlSpans;
        int count = urlSpans.length;
        
      /* 在每个url前后插入换行，然后做split操作，并且把空的给筛选掉*/
        for (int i = 0; i < count; i++) {
        	URLSpan urlSpan = tempUrlSpans[i];
            // Span positions are read again for each span, because earlier inserts shift the spans
            // after them.
            int start = spannableStringBuilder.getSpanStart(urlSpan);
            if (start != -1 && start != 0) {
            	spannableStringBuilder.insert(start, "\n");
            }
            int urlEnd = spannableStringBuilder.getSpanEnd(urlSpan);
            if (urlEnd != -1 && urlEnd != spannableStringBuilder.length()) {
            	spannableStringBuilder.insert(urlEnd, "\n");
            }
        }
        String spiltContent = spannableStringBuilder.toString();
        String[] spiltContents = spiltContent.split("\n");
        List<String> messageList = new ArrayList<String>();
        if (spiltContents != null && spiltContents.length > 0) {
        	String[] tempContents = spiltContents;
        	count = spiltContents.length;
        	for (int i = 0; i < count; i++) {
        		String tempContent = tempContents[i];
        		if (!TextUtils.isEmpty(tempContent)) {
        			messageList.add(tempContent);
				}
			}
        }
        return messageList;
	}
	
	/**
	 * Makes an item link clickable through MyClickSpan and, when a cached thumbnail exists under
	 * the IMUtil.getSpecialItemUrl key, draws it over the link with an ImageSpan; on a cache miss
	 * that key is queued for later loading instead.
	 */
	private void showTBItemUrl(TextView tv, boolean securityFlag, boolean bSelf, String text, YWMessage msg) {
	    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tv.getText());
		if (text.contains("http:") || text.contains("https:")) {
			MyClickSpan mClickSpan = new MyClickSpan(text, securityFlag, msg);
			spannableStringBuilder.setSpan(mClickSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);			
		} 
		if (!TextUtils.isEmpty(text)) {
			Bitmap bitmap = bitmapCache.get(IMUtil.getSpecialItemUrl(text, bSelf));
			if (bitmap == null) {
				mTaobaoItems.add(IMUtil.getSpecialItemUrl(text, bSelf));
			} else { 
				ImageSpan imageSpan = new ImageSpan(context, bitmap);
				spannableStringBuilder.setSpan(imageSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			tv.setText(spannableStringBuilder);
		}	
	}
	
	/**
	 * Replaces the card container's children with one TextView per piece from getSpiltMessage.
	 * Pieces that are wholly a web URL become link views, item links through showTBItemUrl; other
	 * pieces get smiley spans with URL spans over any URLs inside. Text is white for own messages
	 * and black for incoming ones.
	 */
	private void showUrlView(SimpleViewHolder holder, YWMessage msg, boolean self, int position) {
		RelativeLayout rootView;
	    if (self) {
	        if (holder.rightCustomCardLayout instanceof ViewStub) {
	            holder.rightCustomCardLayout = ((ViewStub) holder.rightCustomCardLayout).inflate();
	        }
	        holder.rightCustomCardLayout.setVisibility(View.VISIBLE);
	    	holder.rightText.setVisibility(View.GONE);
	    	holder.rightAudioLayout.setVisibility(View.GONE);
	    	rootView = (RelativeLayout) holder.rightCustomCardLayout;
	    } else {
	    	if (holder.lefCustomCardLayout instanceof ViewStub) {
	    		holder.lefCustomCardLayout = ((ViewStub) holder.lefCustomCardLayout).inflate();
	    	}
	    	holder.lefCustomCardLayout.setVisibility(View.VISIBLE);
	    	holder.leftGifView.setVisibility(View.GONE);
	    	holder.leftText.setVisibility(View.GONE);
	    	holder.leftAudioLayout.setVisibility(View.GONE);
	    	holder.receiveState.setVisibility(View.GONE);
	    	holder.leftDownLoadImageProgress.setVisibility(View.GONE);
	    	rootView = (RelativeLayout) holder.lefCustomCardLayout;
	    }
	    // The container is reused across binds, so old pieces must be removed before new ones are
	    // added.
	    rootView.removeAllViews();
	    List<String> messageList = getSpiltMessage(msg);
	    Iterator<String> iterator = messageList.iterator();
        
        while (iterator.hasNext()) {
        	String temp = iterator.next(); 
        	matcher = webPattern.matcher(temp);
        	// matches needs the whole piece to be a URL; pieces with text around a URL take the
        	// else branch.
        	if (matcher.matches()) {  			
	    		boolean showImageView = false;
	    		if (AsyncLoadMessageTaobaoItemTask.mMatcher.isTaobaoItemUrl(temp)) {
	    			final TextView tv = new TextView(context);
	    			tv.setText(temp);
	    			showTBItemUrl(tv, self, self, temp, msg);
	    			rootView.addView(tv);
	    			tv.setOnClickListener(onCardClick);
	    			showImageView = true;
	    		}
	    		
	    		if (showImageView==false) {
	    			final TextView tv = new TextView(context);
	    			if (self) {
						tv.setTextColor(ResourceLoader.getColorByName("aliwx_white"));
					} else {
						tv.setTextColor(ResourceLoader.getColorByName("aliwx_black"));
					}
	    			urlSpan = new URLSpan(temp);
					spannableStringBuilder = new SpannableStringBuilder(temp);
					spannableStringBuilder.setSpan(urlSpan, 0, temp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					tv.setText(spannableStringBuilder);
					rootView.addView(tv);
					// Setting a listener makes the view clickable, so taps and long presses are
					// consumed by this view instead of reaching the row.
					tv.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});
					tv.setOnLongClickListener(new View.OnLongClickListener() {
						
						@Override
						public boolean onLongClick(View v) {
							return true;
						}
					});
	    		}
        	} else {
        		
        		TextView textView = new TextView(context);
        		
        		final int smily_width = (int) context.getResources().getDimension(ResourceLoader.getIdByName(context, "dimen", "aliwx_smily_column_width"));
        		if (smilyManager != null) {
        			CharSequence sequence = smilyManager.getSmilySpan(context, temp, smily_width, true);
        			URLSpan tempUrlSpan = null;
        			if (sequence == null) {
        				textView.setText(temp);
        			} else {
        				SpannableStringBuilder urlSpannableStringBuilder = new SpannableStringBuilder(sequence);
        				matcher = webPattern.matcher(sequence);
        				// Spans are set on the smiley-rendered sequence, so match offsets index
        				// that sequence, not the raw text.
        				while (matcher.find()) {
        					tempUrlSpan = new URLSpan(urlSpannableStringBuilder.subSequence(matcher.start(), matcher.end()).toString());
        					urlSpannableStringBuilder.setSpan(tempUrlSpan, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        				}
        				textView.setText(urlSpannableStringBuilder);
					}
        			String url = tempUrlSpan == null?null: tempUrlSpan.getURL();
        			StringBuilder stringBuilder = new StringBuilder();
        			if (url != null) {
						if (!url.startsWith("http://") && !url.startsWith("https://")) {
							stringBuilder.append("http://").append(url);
						}
					}
        			textView.setOnClickListener(new View.OnClickListener() {
        				
        				@Override
        				public void onClick(View v) {
        				}
        			});
        		}
                if(self){
                    textView.setTextColor(ResourceLoader.getColorByName("aliwx_white"));
                }else {
                    textView.setTextColor(ResourceLoader.getColorByName("aliwx_black"));
                }
        		rootView.addView(textView);
        	}  
        }
	}

	/**
	 * Click span for a link. The URL handler may take the click; otherwise, when isWXAccount holds
	 * and an item id can be extracted, the click ends if UITransGate.ToGoodsInfo returns true;
	 * failing that the URL opens with ACTION_VIEW, but only if some activity can handle it.
	 */
	private class MyClickSpan extends ClickableSpan {

		private String mUrl;
		private boolean mSecurityFlag;
		private YWMessage mMessage;

		public MyClickSpan(String url, boolean securityFlag, YWMessage msg) {
			mUrl = url;
			mSecurityFlag = securityFlag;
			mMessage = msg;
		}

		@Override
		public void onClick(View widget) {
		    if(chattingMsgUrlHandler == null || !chattingMsgUrlHandler.onInterceptClick(mUrl, mMessage, context)){
		        if (WXAPI.getInstance().isWXAccount()) {
		            String itemUrl = AsyncLoadMessageTaobaoItemTask.mMatcher.getItemIDFromUrl(mUrl);
		            if (!TextUtils.isEmpty(itemUrl)) {
		                if(UITransGate.ToGoodsInfo(context, "", itemUrl)){
		                    return;
		                }
		            }
		        }
		        Uri uri = Uri.parse(mUrl);  
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
		        if(IMMediaTools.hasIntentHandler(context, intent)){
		            context.startActivity(intent);  
		        }
		    }
		}

		/**
		 * Left empty so the span keeps the text's normal colour and draws no underline.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
		}
	}

	/**
	 * Shows the formatted time above a row when the message carries one. The first row gets a 12
	 * dp top margin and the others none; every shown time gets 14 dp below.
	 */
	private void showMsgTime(int position, TextView time, ImageView line) {
		YWMessage msg = list.get(position);
        String timeString = ((Message) msg).getMessageTimeVisable();
		if (TextUtils.isEmpty(timeString)) {
			time.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
		} else {
		    line.setVisibility(View.VISIBLE);
		    time.setVisibility(View.VISIBLE);
			time.setText(timeString);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(time.getLayoutParams());;
            if (position == 0) {
                params.topMargin = MiscUtils.getPxByDip(12);
                params.bottomMargin = MiscUtils.getPxByDip(14);
            } else {
                params.topMargin = 0;
                params.bottomMargin = MiscUtils.getPxByDip(14);
            }
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			time.setLayoutParams(params);
		}
        line.setVisibility(View.GONE);
	}
	
	/**
	 * Styles a wheel in the app's primary colour, with bar, rim, speed and text sizes converted
	 * from dp.
	 */
	private void initProgressWheel(ProgressWheel progressWheel) {
        progressWheel.setBarColor(context.getResources().getColor(R.color.primary_color));
        progressWheel.setBarLength(MiscUtils.getPxByDip(3));
        progressWheel.setBarWidth(MiscUtils.getPxByDip(4));
        progressWheel.setRimColor(context.getResources().getColor(ResourceLoader.getIdByName(context, "color", "aliwx_rim_color")));
        progressWheel.setRimWidth(MiscUtils.getPxByDip(5));
        progressWheel.setSpinSpeed(MiscUtils.getPxByDip(3));
        progressWheel.setText("Click\none of the\nbuttons");
        progressWheel.setTextColor(Color.parseColor("#ffffff"));
        progressWheel.setTextSize(MiscUtils.getPxByDip(14));
	}

	/**
	 * Inflates the simple row layout, stores its views in a SimpleViewHolder set as the view's
	 * tag, and attaches listeners once per row view. Several fields still hold ViewStubs at this
	 * point and are replaced when first used.
	 */
	private View createSimpleConvertView() {
		SimpleViewHolder holder = new SimpleViewHolder();
		View view = inflater.inflate(R.layout.ala_chat_detail_item, null, false);
		holder.line = (ImageView) view.findViewById(R.id.line);
		holder.time = (TextView) view.findViewById(R.id.show_time);
		holder.unReadCount = (TextView) view.findViewById(R.id.msg_unread_count);
		holder.leftHead = (ImageView) view.findViewById(R.id.left_head);
		holder.leftView = view.findViewById(R.id.left_content_layout);
		holder.leftName = (TextView) view.findViewById(R.id.left_name);
		holder.leftText = (TextView) view.findViewById(R.id.left_text);
		holder.leftAudioLayout = view.findViewById(R.id.left_audio_layout);
		holder.leftAudioUnread = view.findViewById(R.id.audio_unread);
		holder.leftGifView = view.findViewById(R.id.left_gif);
		holder.leftDownLoadImageProgress = view.findViewById(R.id.download_image_progress);
		holder.sysMsgLayout = view.findViewById(R.id.sysmsg);
		holder.sysMsgText = (TextView) view.findViewById(R.id.sysmsg_text);
		holder.leftFrom = (TextView) view.findViewById(R.id.left_from);
		holder.receiveState = view.findViewById(R.id.receive_state);
		holder.LeftLayoutEssence = view.findViewById(R.id.left_essence_layout);
		holder.leftEssenceComment = (ImageView) view.findViewById(R.id.iv_left_comment);
		holder.leftEssencePraise = (ImageView) view.findViewById(R.id.iv_left_praise);
		holder.lefCustomCardLayout = view.findViewById(R.id.left_custom_msg);
		holder.leftGeoLayout = view.findViewById(R.id.left_geo_msg);
		holder.rightHead = (ImageView) view.findViewById(R.id.right_head);
		holder.rightView = view.findViewById(R.id.right_content_layout);
		holder.rightText = (TextView) view.findViewById(R.id.right_text);
		holder.rightGifView = view.findViewById(R.id.right_gif);
		holder.rightAudioLayout = view.findViewById(R.id.right_audio_layout);
		holder.rightDownImageProgress = view.findViewById(R.id.right_image_progress);
		holder.rightDownImageProgress.setVisibility(View.GONE);
		holder.sendState = view.findViewById(R.id.send_state);
		holder.sendStateProgress = (RelativeLayout) view.findViewById(R.id.send_state_progress);
		holder.rightFrom = (TextView) view.findViewById(R.id.right_from);
		holder.rightLayoutEssence = view.findViewById(R.id.right_essence_layout);
		holder.rightEssenceComment = (ImageView) view.findViewById(R.id.iv_right_comment);
		holder.rightEssencePraise = (ImageView) view.findViewById(R.id.iv_right_praise);
		holder.rightCustomCardLayout = view.findViewById(R.id.right_custom_msg);
		holder.rightGeoLayout = view.findViewById(R.id.right_geo_msg);

		holder.leftView.setOnClickListener(contentClickListener);
		holder.leftView.setOnLongClickListener(contentLongClickListener);
		holder.leftHead.setOnClickListener(headClickListener);
		holder.leftText.setOnTouchListener(touchListener);
		holder.leftText.setOnLongClickListener(contentLongClickListener);
		// Listeners are attached only when supplied, so a null listener leaves the view's default
		// behaviour.
		if (msgRegetClickListener != null) {
			holder.receiveState.setOnClickListener(msgRegetClickListener);
		}
		holder.rightView.setOnClickListener(contentClickListener);
		holder.rightView.setOnLongClickListener(contentLongClickListener);
		holder.rightHead.setOnClickListener(headClickListener);
		holder.rightText.setOnTouchListener(touchListener);
		holder.rightText.setOnLongClickListener(contentLongClickListener);
		if (reSendmsgClickListener != null) {
			holder.sendState.setOnClickListener(reSendmsgClickListener);
		}
		if (unReadCountClickListener != null) {
			holder.unReadCount.setOnClickListener(unReadCountClickListener);
		}
		if ("004".equals(isEssence)) {
			holder.LeftLayoutEssence.setVisibility(View.VISIBLE);
			holder.rightLayoutEssence.setVisibility(View.VISIBLE);
			if (praiseClickListener != null) {
				holder.leftEssencePraise.setOnClickListener(praiseClickListener);
				holder.rightEssencePraise.setOnClickListener(praiseClickListener);
			}
			if (commentClickListener != null) {
				holder.leftEssenceComment.setOnClickListener(commentClickListener);
				holder.rightEssenceComment.setOnClickListener(commentClickListener);
			}
		} else {
			holder.LeftLayoutEssence.setVisibility(View.GONE);
			holder.rightLayoutEssence.setVisibility(View.GONE);
		}
		view.setTag(holder);
		return view;
	}

	/**
	 * Fields typed View may hold a ViewStub or the inflated view. Setters test for ViewStub and
	 * store the inflated view on first use, so after that bind the holder points at the real view.
	 */
	private class SimpleViewHolder {
		private TextView rightText;
		private TextView leftText;
		private View rightGifView;
		private View leftGifView;

        private ImageView rightGeoImage;
        private TextView rightGeoAddress;
        private TextView rightAudioTime;
        public View rightGeoLayout;

        private ImageView leftGeoImage;
        private TextView leftGeoAddress;
        private TextView leftAutoTime;
        public View leftGeoLayout;


		private View rightAudioLayout;
		private View leftAudioLayout;
        private View rightView;
        private View leftView;
		private ViewFlipper leftViewFlipper;
        private ViewFlipper rightAudioViewFlipper;
		private ImageView rightAudioNotPlaying;
        private ImageView leftAudioNotPlaying;
		private ImageView line;
		private ImageView rightDownLoadAudioFail;
		private ProgressBar rightDownLoadAudioProgress;
		private ImageView leftDownLoadAudioFail;
		private ProgressBar leftDownLoadAudioProgress;
		private ImageView rightHead;
		private ImageView leftHead;
		private View rightDownImageProgress;
		private View leftDownLoadImageProgress;
		private TextView time;
		private TextView leftName;
        private TextView leftFrom;
        private TextView rightFrom;
        private RelativeLayout sendStateProgress;
		private View sendState;
		private View leftAudioUnread;
		private View receiveState;
		private TextView unReadCount;
		private View sysMsgLayout;
        private TextView sysMsgText;
        public View LeftLayoutEssence;
        public View rightLayoutEssence;
        public ImageView leftEssencePraise;
        public ImageView rightEssencePraise;
        public ImageView leftEssenceComment;
        public ImageView rightEssenceComment;	
        public View lefCustomCardLayout;
        
        public ImageView leftCardLogo;
        public TextView leftCardName;
        public TextView leftCardTag;
        public TextView leftCardContent;
        
        public TextView rightCardName;
        public TextView rightCardTag;
        public TextView rightCardContent;
        public ImageView rightCardLogo;
        
        public View rightCustomCardLayout;
         
	}
	
	
	/**
	 * Routes image progress broadcasts to the wheel registered for the URL. Each branch checks
	 * that the wheel's tagged message still refers to that URL and drops the map entry otherwise,
	 * since the wheel may have been rebound to another row.
	 */
	private class PicProgressBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.alibaba.mobileim.contentLength".equals(intent.getAction())) {
				String url = intent.getStringExtra("url");
				// The length arrives as a string and is stored on the wheel for the count branch
				// to parse.
				String length = intent.getStringExtra("length");
				ProgressWheel progressBar = imageProgressMap.get(url);
				if (progressBar != null) {
					YWMessage msg = (YWMessage) progressBar.getTag();
					if (msg != null) {
					    String msgBodyUrl = msg.getMessageBody().getContent();
						if (url.equals(msgBodyUrl)) {
							progressBar.setLength(length);
						} else {
							imageProgressMap.remove(url);
						}
					}
				}
			} else if ("com.alibaba.mobileim.currentCount".equals(intent.getAction())) {
				String url = intent.getStringExtra("url");
				int count = intent.getIntExtra("count", -1);
				ProgressWheel progressBar = imageProgressMap.get(url);
				if (progressBar != null) {
					YWMessage msg = (YWMessage) progressBar.getTag();
					if (msg != null) {
					    String msgBodyUrl = msg.getMessageBody().getContent();
						if (url.equals(msgBodyUrl)) {
							Object length = progressBar.getLength();
							if (length instanceof String) {
								int len = Integer.valueOf((String)length);
								progressBar.setVisibility(View.VISIBLE);	
								// Percent of bytes so far, capped at 95 until the result broadcast
								// sets 100. Example: 512 of 1024 gives 50; 1000 of 1024 gives 97,
								// shown as 95.
								int progress = (int) (100.0 * count / len);
								if (progress >=95) {
									progress=95;
								}
								progressBar.setProgress(progress);
							}
						} else {
							imageProgressMap.remove(url);
						}
					}
				}
			} else if ("com.alibaba.mobileim.result".equals(intent.getAction())) {
				final String url = intent.getStringExtra("url");
				boolean result = intent.getBooleanExtra("result", false);
				final ProgressWheel progressBar = imageProgressMap.get(url);
				if (progressBar != null) {
					YWMessage msg = (YWMessage) progressBar.getTag();
					if (msg != null) {
                        YWMessageType.SendState stateShow = msg.getHasSend();
                        // Results are ignored while the message is still sending, so a send in
                        // progress keeps its wheel and map entry.
                        if(null != stateShow && stateShow == YWMessageType.SendState.sending) {
                            return;
                        }
                    }
					if (msg != null) {
					    String msgBodyUrl = msg.getMessageBody().getContent();
						if (url.equals(msgBodyUrl)) {
							// Success stores the downloaded state; failure stores fail only if the
							// download was still pending, so another state is left as it was.
							if (result) {
								progressBar.setProgress(100);
								if (msg != null) {
									((YWFileMessageBody)msg.getMessageBody()).setHasDownload(YWMessageType.DownloadState.success);
									mConversation.getMessageLoader().updateMessageTODB(msg);
								}
							} else {
                                if (msg != null && ((YWFileMessageBody)msg.getMessageBody()).getDownloadState() == YWMessageType.DownloadState.init) {
                                    ((YWFileMessageBody)msg.getMessageBody()).setHasDownload(YWMessageType.DownloadState.fail);
                                    mConversation.getMessageLoader().updateMessageTODB(msg);
                                }
							}
							imageProgressMap.remove(url);
						} else {
							imageProgressMap.remove(url);
						}
					}
					// The wheel is hidden 10 ms later, after the final progress has been set.
					progressBar.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							progressBar.setVisibility(View.GONE);
						}
					}, 10);					
				}
			} else if ("com.alibaba.mobileim.progress".equals(intent.getAction())) {
				// Upload progress carries the message id as well as the URL, and both must match
				// the wheel's message.
				String uploadUrl = intent.getStringExtra("upload_url");
				int progress = intent.getIntExtra("upload_progress", 0);
				long msgId = intent.getLongExtra("upload_msg_id", 0);
				ProgressWheel progressBar = imageProgressMap.get(uploadUrl);
				if (progressBar != null) {
					Object tag = progressBar.getTag();
					if (tag instanceof YWMessage) {
						YWMessage msg = (YWMessage) tag;
						if (msg != null && msg.getMsgId() == msgId) {
							String msgBodyUrl = msg.getMessageBody().getContent();
							if (uploadUrl.equals(msgBodyUrl)) {
								progressBar.setVisibility(View.VISIBLE);	
								Message msg2 = (Message) tag;
								// The progress is also stored on the message itself.
								msg2.setDownloadProgress(progress);
								progressBar.setProgress(progress);
							} else {
								imageProgressMap.remove(uploadUrl);
							}
						}
					}
				}
			} else if ("com.alibaba.mobileim.upload.result".equals(intent.getAction())) {
				String uploadUrl = intent.getStringExtra("upload_url");
				boolean result = intent.getBooleanExtra("upload_result", false);
				long msgId = intent.getLongExtra("upload_msg_id", 0);
				ProgressWheel progressBar = imageProgressMap.get(uploadUrl);
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);	
				}
				// A failed upload marks the matching message as download-failed and persists it;
				// the wheel is hidden either way.
				if (!result) {
                    if (progressBar != null) {
                        Object tag = progressBar.getTag();
                        if (tag instanceof Message) {
                            Message msg2 = (Message) tag;
                            if ( msg2 != null && msgId == msg2.getMsgId()) {
                                msg2.setHasDownload(YWMessageType.DownloadState.fail);
                                mConversation.getMessageLoader().updateMessageTODB(msg2);
                            }
                        }
                    }
				}
			}
		}
	}

	/**
	 * Starts deferred work for the rows just bound: queued files, avatars limited to the
	 * visible-row count, and template audio.
	 */
	@Override
	public void loadAsyncTask() {
		refreshFile();
		mHelper.setMaxVisible(maxVisibleItemCount);
		mHelper.loadAyncHead();
		if (mAudioViewManager != null){
			mAudioViewManager.refreshAudio();
		}
	}
	
	/**
	 * Trims the queue with IMUtil.removeLinkedHashSet against the visible-row count, then starts
	 * an AsyncLoadMessageTask for each message that has content and is not already loading.
	 * Rejected tasks are dropped and the set is cleared either way, so a message is queued again
	 * only when its row is bound again.
	 */
	private void refreshFile() {
		if (fileSet.size() > 0) {
			IMUtil.removeLinkedHashSet(fileSet, maxVisibleItemCount);
			Iterator<YWMessage> list = fileSet.iterator();
			
			while (list.hasNext()) {
				YWMessage msg = list.next();
				String url = null;
				if (msg != null) {
				    url = msg.getMessageBody().getContent();
				}
				if (msg != null && !TextUtils.isEmpty(url) && !AsyncLoadMessageTask.isMessageInLoading(msg)) {
					try{
						new AsyncLoadMessageTask(this).execute(msg);
					}catch(RejectedExecutionException e){
						
					}
				}
			}
			fileSet.clear();
		}
	}
	
	/**
	 * Sizes and loads an image row and sets its progress and resend controls. The wheel is
	 * registered under the image's original URL for the progress receiver. The memory cache is
	 * tried first under the MD5 of that URL; otherwise the view loads through imageLoader with
	 * placeholder and error images.
	 */
	private void setBitmapToImageView(YWMessage msg, final GifView imageView, final ProgressWheel progressBar, final View resendBtn, boolean downloadFail, int position, boolean self) {
		if(msg == null || imageView == null){
			return;
		}
		imageView.setEnable(true);
		final YWImageMessageBody mm = (YWImageMessageBody) msg.getMessageBody();
		String content = mm.getOriContent();
		imageView.setImageUrl(content);
		if (progressBar != null) {
			imageProgressMap.put(content, progressBar);
		}
		// The default gif size is used only when downloadFail is false and a stored dimension is
		// missing; every other case sizes from the stored dimensions via IMThumbnailUtils and
		// keeps the current size if the result is not positive.
		if (!downloadFail && (downloadFail || mm.getWidth() <= 0 || mm.getHeight() <= 0)) {
			if (!downloadFail) {//默认给起始像素
				imageView.getLayoutParams().width = gifWIDTH;
				imageView.getLayoutParams().height = gifHEIGHT;
			} 
		} else {
			int width = mm.getWidth();
			int height = mm.getHeight();
			int[] imageSize = IMThumbnailUtils.getResizedDimensionOfThumbnailForImageView(width, height);
			if (imageSize[0] > 0 && imageSize[1] > 0){
				imageView.getLayoutParams().width = imageSize[0];
				imageView.getLayoutParams().height = imageSize[1];
			}
		}
		imageView.setVisibility(View.VISIBLE);
		
		String path = content;
		if (!TextUtils.isEmpty(path)) {
			String url = WXUtil.getMD5Value(path);
			Bitmap bitmap = wxImageCache.getBitmapFromMemCache(url);
			if (bitmap != null) {
				// A cache hit on the last row asks the presenter to scroll the list.
				if(position == list.size() -1){
					mPresenter.scollListToPosition();
				}

				imageView.setImageBitmap(bitmap);
				YWMessageType.DownloadState downloadState = mm.getDownloadState();
				// A cached bitmap shows the image is present, so a stored fail state is changed to
				// success and persisted.
				if(downloadState == YWMessageType.DownloadState.fail){
					mm.setHasDownload(YWMessageType.DownloadState.success);
					mConversation.getMessageLoader().updateMessageTODB(msg);
				}
			} else {
				try{
					if (self) {
                        imageView.setDefaultImageResId(R.drawable.album__default_item_image);
                        imageView.setErrorImageResId(R.drawable.album__default_item_image);

					} else {
					    imageView.setDefaultImageResId(R.drawable.album__default_item_image);
                        imageView.setErrorImageResId(R.drawable.album__default_item_image);
					}
					imageView.setImageUrl(content, imageLoader);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			YWMessageType.DownloadState downloadState = mm.getDownloadState();
			YWMessageType.SendState sendState = msg.getHasSend();
			// For messages past sending, the controls follow the download state, and the resend
			// control shows only for a finished download whose send failed. A sending message
			// shows its wheel at the stored progress.
			if(sendState != YWMessageType.SendState.init && sendState != YWMessageType.SendState.sending){
				
				if (downloadState == YWMessageType.DownloadState.init) {
					if(resendBtn != null){
						resendBtn.setVisibility(View.GONE);
					}
				} else if (downloadState == YWMessageType.DownloadState.fail) {
					if(resendBtn != null){
						resendBtn.setVisibility(View.GONE);
						resendBtn.setTag(msg);
					}
					if(progressBar != null){
						progressBar.setVisibility(View.GONE);
					}
				} else {
					if(resendBtn != null){
						if (sendState == YWMessageType.SendState.failed) {
							resendBtn.setVisibility(View.VISIBLE);
						} else {
							resendBtn.setVisibility(View.GONE);
						}
					}
					if(progressBar != null){
						progressBar.setVisibility(View.GONE);
					}
				}
			} else if(sendState == YWMessageType.SendState.sending){
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(mm.getDownloadProgress());
				}
			} 
		} else {
			// An empty URL still goes through the loader, so the placeholder or error image shows,
			// and the wheel is hidden.
			imageView.setVisibility(View.VISIBLE);
			try{
				if (self) {
                    imageView.setDefaultImageResId(R.drawable.album__default_item_image);
                    imageView.setErrorImageResId(R.drawable.album__default_item_image);
				} else {
                    imageView.setDefaultImageResId(R.drawable.album__default_item_image);
                    imageView.setErrorImageResId(R.drawable.album__default_item_image);
				}
				imageView.setImageUrl(content, imageLoader);
			}catch(Exception e){
				e.printStackTrace();
			}
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}
}
