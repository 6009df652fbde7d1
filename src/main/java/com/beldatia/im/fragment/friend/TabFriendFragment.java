/*
 * Shows the user's friends as a sorted pull-to-refresh list with a letter index bar and a header
 * row for new-friend requests and contacts. Friends are first read from FriendDb.
 * FriendManagerImpl then asks for changes since the stored sync timestamp; the reply is merged
 * into FriendDb, the whole table is reread, rebuilt as sorted ComparableContact rows and handed to
 * TabFriendAdapter on the UI thread. A sync starts in onResume, on pull-down and after a
 * successful delete. Taps open a CardDialog that can start a chat, and long presses offer
 * deletion.
 */
package com.beldatia.im.fragment.friend;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshBase;
import com.alibaba.mobileim.fundamental.widget.refreshlist.PullToRefreshListView;
import com.beldatia.alacore.api.fetch.FetchMoreResponse;
import com.beldatia.alacore.base.AlaBaseFragment;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.activity.Mine.MineImpressActivity;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.activity.friend.ContactsActivity;
import com.beldatia.im.activity.friend.FriendNewActivity;
import com.beldatia.im.adapter.friendsTab.TabFriendAdapter;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.db.SynchronizationDb;
import com.beldatia.im.dialog.CardDialog;
import com.beldatia.im.entity.ComparableContact;
import com.beldatia.im.entity.SynchronizationEntity;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.pojo.FriendListEntity;
import com.beldatia.im.libapi.vo.ChangeFriendParams;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.manager.impl.friend.FriendManagerImpl;
import com.beldatia.im.libmanager.uiinterface.CommonResultUI;
import com.beldatia.im.libmanager.uiinterface.friend.FriendListUI;
import com.beldatia.im.push.PushDataMessageOpenReceiver;
import com.beldatia.im.push.db.PushFriendMsgDb;
import com.beldatia.im.push.db.PushFriendMsgEntity;
import com.beldatia.im.util.OnlyOnClick;
import com.beldatia.im.view.MyLetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as its own FriendListUI, so the results of getList arrive in onSuccess or onFailure; it
 * also receives list clicks, scroll events and adapter callbacks.
 */
public class TabFriendFragment extends AlaBaseFragment implements FriendListUI, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener, TabFriendAdapter.Callback {
	private FriendManagerImpl friendManager;
	private PullToRefreshListView pullRefreshListView;
	private ListView mListView;
	private TextView emptyTxt;
	private View newFriend;
	private View contact;
	private TextView mOverlay;
	private MyLetterListView mLetterView;
	private LetterIndexManager letterIndexerManager;
	/**
	 * Both lists are replaced with newly built ones on each load or sync, never edited in place.
	 */
	private List<ComparableContact> comparableContacts = new ArrayList<ComparableContact>();
	private List<FriendEntity> friendEntityList = new ArrayList<FriendEntity>();
	private List<PushFriendMsgEntity> pushFriendMsgList;
	private View headView;
	private MineManagerImpl mineManger;
	private TabFriendAdapter tabFriendAdapter;
	private ImageView iconNewFriend;
	/**
	 * Largest visibleItemCount seen so far, starting at 20; it is passed to the adapter and never
	 * shrinks.
	 */
	private int mMaxVisibleCount = 20;
	private boolean isFirstLoad = true;
	/**
	 * Makes sure the letter bar is set up once, by whichever of the database load or a sync first
	 * finds friends.
	 */
	private boolean isInitLetters = false;
    /**
     * Runs the delayed avatar-load and overlay-hide runnables of LetterIndexManager.
     */
    private Handler mHandler = new Handler();
	private float density;
    /**
     * Top offset in pixels passed to setSelectionFromTop when the letter bar moves the list.
     */
    private int headBarHeight;

	@Override
	public String getStatName() {
		return "好友-好友";
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_friends_tab_list;
	}

	@Override
	public void initViews() {
		// Inflated without a parent and added later with addHeaderView, so it scrolls with the
		// list as its first row.
		headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.frament_tab_friend_head, null);
		newFriend=headView.findViewById(R.id.layout_add_friend);
		contact=headView.findViewById(R.id.layout_contact);
		iconNewFriend = (ImageView)headView.findViewById(R.id.icon_new_friend);
		emptyTxt=(TextView)contentView.findViewById(R.id.empty_txt);
		density = getResources().getDisplayMetrics().density;
        headBarHeight = (int)(0 * density);
		// Must come after iconNewFriend is looked up above, since it sets that view's visibility.
		initNewFriendView();
		initChildListView();
		setFirstFragment(true);
	}

	private void initNewFriendView() {
		// Only the sender avatar of the first unread push message is shown; with none, the badge
		// is hidden. onResume calls this again so the badge follows the database.
		pushFriendMsgList = PushFriendMsgDb.getInstance().getUnreadPushFriendMsg();
		if(MiscUtils.isNotEmpty(pushFriendMsgList)) {
			ImageLoaderUtils.getImageLoader().displayImage(pushFriendMsgList.get(0).getSenderIconUrl(), iconNewFriend, MyConfig.defaultSmallAvatarOptions);
			iconNewFriend.setVisibility(View.VISIBLE);
		} else {
			iconNewFriend.setVisibility(View.GONE);
		}
	}

	private void initChildListView() {
		letterIndexerManager = new LetterIndexManager();
		pullRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.pull_to_refresh_list);
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		pullRefreshListView.setShowIndicator(false);
		pullRefreshListView.setDisableScrollingWhileRefreshing(false);
		pullRefreshListView.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing));
		pullRefreshListView.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		pullRefreshListView.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release));
		mListView = pullRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			mListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		}
		mListView.setOnScrollListener(this);
		// The header is added before setAdapter, which older Android versions require. The list's
		// adapter is then a header wrapper whose positions count the header row.
		mListView.addHeaderView(headView);
		tabFriendAdapter = new TabFriendAdapter(getActivity());
		// Lets rows report onImpressItemClicked back to this fragment.
		tabFriendAdapter.registerCallback(this);
		mListView.setAdapter(tabFriendAdapter);

	}

	@Override
	public void initListeners() {
		newFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PushDataMessageOpenReceiver.pushDataMessageClickedFirst(AlaConfig.getContext(),100);
				Intent intent = FriendNewActivity.startIntent(getActivity());
				startActivity(intent);
				// The badge is hidden at once because the request screen is being opened.
				iconNewFriend.setVisibility(View.GONE);
			}
		});
		contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = ContactsActivity.startIntent(getActivity());
				startActivity(intent);
			}
		});

		pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The sync is posted to the UI thread; onSuccess or onFailure then ends the
				// refresh animation.
				AlaConfig.postOnUiThread(new Runnable() {
					@Override
					public void run() {
						getChangeFriendList();
					}
				});
			}
		});
	}

	@Override
	public void afterViews() {
		// friendManager is needed by getChangeFriendList and mineManger by operationFriend.
		friendManager = new FriendManagerImpl(getActivity());
		mineManger=new MineManagerImpl(getActivity());
		//获取全部的本地好友
		AlaConfig.execute(new Runnable() {
			@Override
			public void run() {
				friendEntityList = FriendDb.getInstance().getFriendList();
				comparableContacts = getComparableContactList(friendEntityList);
				Collections.sort(comparableContacts);
				AlaConfig.postOnUiThread(new Runnable() {
					@Override
					public void run() {
						// With no local friends, the empty text shows and the letter bar stays
						// hidden until a sync finds friends.
						if(MiscUtils.isNotEmpty(friendEntityList)){
							emptyTxt.setVisibility(View.GONE);
							if (!isInitLetters) {
								isInitLetters = true;
								letterIndexerManager.initLetterView();
							}
							// onSuccess makes the same three adapter calls in the same order.
							tabFriendAdapter.update(comparableContacts);
							tabFriendAdapter.updateIndexer();
							tabFriendAdapter.notifyDataSetChanged();
						} else {
							emptyTxt.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});
	}
	@Override
	public void onResume(){
		super.onResume();
		getChangeFriendList();
		initNewFriendView();
	}
	private void getChangeFriendList(){
		//按上次同步的时间戳获取有变化的好友
		SynchronizationEntity synchronizationEntity = SynchronizationDb.getInstance().getSynchronization(0L);
		String timeStamp = "0";
		if(synchronizationEntity != null){
			timeStamp = synchronizationEntity.getTime();
		}
		friendManager.getList(timeStamp, "",TabFriendFragment.this);
	}
	/**
	 * Builds a new list on each call, so the database load and a sync running at the same time
	 * do not fill one list twice.
	 */
	private List<ComparableContact> getComparableContactList(List<FriendEntity> friendList){
		List<ComparableContact> comparableContacts = new ArrayList<ComparableContact>();
		for (FriendEntity item:friendList){
			// The display name prefers the remark over the nick; for example, remark "Work" with
			// nick "kai" gives "Work".
			String s = MiscUtils.isNotEmpty(item.getRemark()) ? item.getRemark() : item.getNick();
			ComparableContact tempContact = new ComparableContact(s, item.getNick(),
					item.getRemark(), item.getOpenimId(),item.getUserId()+"", item.getIconUrl(),item.getPubTag());
			// The spelling is generated for every contact before the list is sorted below.
			tempContact.generateSpell();
			comparableContacts.add(tempContact);
		}
		Collections.sort(comparableContacts);
		return comparableContacts;
	}
	@Override
	public void onSuccess(final FetchMoreResponse<FriendListEntity> response) {
		if (response != null && response.getData() != null) {
			final List<FriendEntity> changeFriendList = response.getData().getFriendList();
			AlaConfig.execute(new Runnable() {
				@Override
				public void run() {

					// Each changed friend flagged getIsDelete() == 1 is removed by user id, and
					// every other one is saved, so FriendDb holds the merged state before it is
					// reread.
					for (FriendEntity entity:changeFriendList){
						if(entity.getIsDelete() == 1){
							FriendDb.getInstance().deleteFriendByUserId(entity.getUserId());
						}else{
							FriendDb.getInstance().saveFriend(entity);
						}
					}
					// The whole table is reread instead of patching the in-memory list, so the
					// adapter shows what FriendDb holds.
					friendEntityList = FriendDb.getInstance().getFriendList();
					if(MiscUtils.isNotEmpty(friendEntityList)) {
						comparableContacts=getComparableContactList(friendEntityList);
						Collections.sort(comparableContacts);
						AlaConfig.postOnUiThread(new Runnable() {
							@Override
							public void run() {
								emptyTxt.setVisibility(View.GONE);
								if (!isInitLetters) {
									isInitLetters = true;
									letterIndexerManager.initLetterView();
								}
								tabFriendAdapter.update(comparableContacts);
								tabFriendAdapter.updateIndexer();
								tabFriendAdapter.notifyDataSetChanged();
							}
						});
					} else{
						// When no friends remain, for example after the last one is deleted, the
						// adapter is cleared and the empty text is shown.
						AlaConfig.postOnUiThread(new Runnable() {
							@Override
							public void run() {
								tabFriendAdapter.clear();
								emptyTxt.setVisibility(View.VISIBLE);
							}
						});

					}
					// The stored timestamp advances only when the reply carried changes, and only
					// after the database writes above; an empty reply keeps the old one.
					if (MiscUtils.isNotEmpty(changeFriendList)) {
						SynchronizationEntity sync = new SynchronizationEntity();
						sync.setType(0L);
						// The account id comes from shared preferences, with "" when it is unset.
						sync.setAccountId(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", ""));
						sync.setTime(String.valueOf(response.getData().getNextTimestamp()));
						SynchronizationDb.getInstance().saveSynchronization(sync);
					}
				}
			});
		}
		// The refresh animation ends at once with the success label, before the background merge
		// finishes. It also ends when the response or its data is null.
		if (pullRefreshListView != null) {
			pullRefreshListView.onRefreshComplete(Boolean.FALSE,true, R.string.pull_to_refresh_sync_success);
		}
	}

	@Override
	public void onFailure() {
		if (pullRefreshListView != null) {
			pullRefreshListView.onRefreshComplete(Boolean.FALSE,true, R.string.pull_to_refresh_sync_failed);
		}
	}

	@Override
	public void onImpressItemClicked(ComparableContact contact) {
		Intent intent = new Intent(getActivity(), MineImpressActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("impressTag", 2);
		String userId = contact.getUserId();
		bundle.putString("nick",MiscUtils.isEmpty(contact.getRemark())?contact.getNick():contact.getRemark());
		bundle.putString("hisId",userId);
		bundle.putSerializable("FriendEntity",FriendDb.getInstance().getFriendByUserId(userId));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For the header row the wrapper adapter returns null, because addHeaderView(View) stores
		// no data, so tapping the header does nothing here.
		ComparableContact contact = (ComparableContact) parent.getAdapter().getItem(position);
		if (contact != null) {
			final String openImId=contact.getOpenImId();
			// A tap that isFastClick reports as too quick opens no second dialog.
			if (!OnlyOnClick.isFastClick()) {
				final CardDialog cardDialog=new CardDialog(getActivity(), String.valueOf(contact.getUserId()), 0);
				cardDialog.getDialog().show();
				cardDialog.setOnListener(new CardDialog.OnItemListener() {
					@Override
					public void onChatClicked() {
						YWConversation conversation = null;

						// An existing conversation is looked up by openIM id, and if none is found
						// one is created for that contact; if there is still none, no chat opens
						// and the dialog is dismissed.
						YWConversationManager conversationManager = WXAPI.getInstance().getConversationManager();
						if (conversationManager != null) {
							if (!TextUtils.isEmpty(openImId)) {
								if (!TextUtils.isEmpty("YOUR_OPENIM_APP_KEY")) {
									conversation = conversationManager.getConversationByUserId(openImId, "YOUR_OPENIM_APP_KEY");
								} else {
									conversation = conversationManager.getConversationByUserId(openImId);
								}
							}
						}

						if (conversation == null && conversationManager != null && !TextUtils.isEmpty(openImId) && !TextUtils.isEmpty("YOUR_OPENIM_APP_KEY")) {
							IYWContact contact = YWContactFactory.createAPPContact(openImId, "YOUR_OPENIM_APP_KEY");
							conversation = conversationManager.getConversationCreater().createConversationIfNotExist(contact);

						}
						if (conversation != null) {
							Intent intent = new Intent(getActivity(), ChatActivity.class);
							intent.putExtra("conversationId", conversation.getConversationId());
							startActivity(intent);
						}else{
							cardDialog.getDialog().dismiss();
						}
					}
				});
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The same null check skips the header. Returning true consumes the long press, so no
		// click follows.
		ComparableContact friendEntity = (ComparableContact) parent.getAdapter().getItem(position);
		if (friendEntity != null) {
			handleOnUserLongClick(friendEntity);
		}
		return true;
	}

	/**
	 * 处理"Contacts"列表项被长按的事件
	 */
	public void handleOnUserLongClick(final ComparableContact contact) {
		final String[] items = {"删除好友"};
		WxAlertDialog.Builder builder = new WxAlertDialog.Builder(
				getActivity()).setTitle(contact.getNick());
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// There is one menu item, so any choice sends operation code "7" for this
				// contact's user id.
				if(items[0].equals("删除好友")){
					operationFriend("7",""+contact.getUserId());
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}
	/**
	 * 对好友执行操作（如删除），成功后刷新好友列表
	 */
	private void operationFriend(final String code,String userId) {
		ChangeFriendParams params=new ChangeFriendParams();
		params.setOperateCode(code);
		params.setFriendId(userId);
		mineManger.changeFriend(params, new CommonResultUI() {
			@Override
			public void onSuccess(Boolean item) {
				// A false result does nothing. A true one shows a toast and resyncs, so the list
				// refreshes from the server's changes through onSuccess.
				if (item) {
					UIUtils.showToast("删除成功");
					getChangeFriendList();
				}
			}
			@Override
			public void onFailure(Exception e) {
				UIUtils.showToast("操作失败");
			}
		});
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Avatar loading waits until the list stops scrolling.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && tabFriendAdapter != null) {
			tabFriendAdapter.loadAsyncTask();
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, with 20 stored, 12 visible rows keeps 20 and 25 visible rows raises it to
		// 25.
		mMaxVisibleCount = visibleItemCount <= mMaxVisibleCount ? mMaxVisibleCount : visibleItemCount;
		if(tabFriendAdapter != null) {
			tabFriendAdapter.setMaxVisibleCount(mMaxVisibleCount);
		}
	}
	/**
	 * An inner class, so it can reach the fragment's list, adapter and handler. Each runnable is
	 * one reused instance, so removeCallbacks can cancel its earlier posts.
	 */
	public class LetterIndexManager {
		private Runnable mOverlayGone = new Runnable()  {
			@Override
			public void run() {
				mOverlay.setVisibility(View.GONE);
			}
		};
		private Runnable mLoadAvatar = new Runnable() {
			@Override
			public void run() {
				tabFriendAdapter.loadAsyncTask();
			}
		};
		/**
		 * 初始化slide letter view
		 *
		 */
		private void initLetterView() {
			// mLetterView and mOverlay are assigned only here, so the overlay runnables depend on
			// this having run.
			mLetterView = (MyLetterListView) contentView.findViewById(R.id.letter);
			mLetterView.setVisibility(View.VISIBLE);
			mOverlay = (TextView) contentView.findViewById(R.id.tv_overlay);
			mLetterView.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
				@Override
				public void onTouchingLetterChanged(String s) {
					if (tabFriendAdapter != null) {
						// 该字母首次出现的位置
						if (TextUtils.isEmpty(s)) {
							// An empty letter scrolls the list back to the first row.
							mListView.setSelectionFromTop(0, headBarHeight);
						} else {

							// The letter maps to a section and then to that section's first
							// adapter position, and a negative result skips that step. Adding the
							// header count turns adapter position 5 into list row 6 when there is
							// one header.
							int section = tabFriendAdapter.getSectionForAlpha(s);
							if(section >= 0) {
								mListView.setSelection(section);
								int position = tabFriendAdapter.getPositionForSection(section);
								if(position >= 0) {
									mListView.setSelectionFromTop(position + mListView.getHeaderViewsCount(), headBarHeight);
								}
							}
						}
						// Each touch cancels the pending avatar load and posts a new one, so a
						// quick run of letters loads avatars once, 200 ms after the last letter.
						mHandler.removeCallbacks(mLoadAvatar);
						mHandler.postDelayed(mLoadAvatar, 200);
						if (TextUtils.isEmpty(s)) {
							mOverlay.setText(R.string.aliwx_friend_search);
						} else {
							mOverlay.setText(s);
						}
						mOverlay.setVisibility(View.VISIBLE);
						// The overlay shows the touched letter, or a search label for an empty
						// one, and hides 1500 ms after the last change.
						mHandler.removeCallbacks(mOverlayGone);
						mHandler.postDelayed(mOverlayGone, 1500);
					}
				}
			});
		}
	}
}
