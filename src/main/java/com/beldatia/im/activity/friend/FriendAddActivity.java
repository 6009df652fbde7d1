/*
 * Lets the user find other users by account number, then either open a chat with a friend or send
 * a friend request. A search starts from the search icon, or by itself once the typed text, with
 * spaces removed, is longer than ten characters. SearchUserManagerImpl answers through
 * onSuccess(SearchUserListEntity), which marks each hit as a friend or not from FriendDb and hands
 * the list to a drop-down popup backed by SearchAdapter. The row button either opens a chat via
 * setConversation or posts a change-friend request whose reply arrives in onSuccess(Boolean). The
 * QR panel with the user's own code is hidden while results show and shown again on typing or
 * tapping.
 */
package com.beldatia.im.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarBackTitleAdapter;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.activity.QRCaptureActivity;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.dialog.CardDialog;
import com.beldatia.im.libapi.impl.friend.params.SearchUserPost;
import com.beldatia.im.libapi.pojo.SearchUserEntity;
import com.beldatia.im.libapi.pojo.SearchUserListEntity;
import com.beldatia.im.libapi.vo.ChangeFriendParams;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.manager.impl.friend.SearchUserManagerImpl;
import com.beldatia.im.libmanager.uiinterface.CommonResultUI;
import com.beldatia.im.libmanager.uiinterface.friend.SearchUserUI;
import com.beldatia.im.util.OnlyOnClick;
import com.beldatia.im.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Description: 搜索好友 AlaTopBarBaseActivity
 *
 */
public class FriendAddActivity extends AlaTopBarBaseActivity implements SearchUserUI, CommonResultUI
{
	/**
	 * Rows read by SearchAdapter; showPopupWindow refills this same list in place, so the adapter
	 * never needs a new reference.
	 */
	private List<SearchUserEntity> mComparableContacts = new ArrayList<SearchUserEntity>();
	private AutoCompleteTextView friendAutoTextView;
	private ImageView ivSearch;
	private TextView noResultTextView;
	private ListView searchListView;
	private TextView tvUserNo;
	private String userNo;
	/**
	 * The popup, its view and the adapter are created on the first result and reused for every
	 * later search.
	 */
	private PopupWindow menuPopup = null;
	private SearchAdapter aAdapter = null;
	private ImageView qrCodeImg;
	private View qrLayout;
	private View menuView;
	/**
	 * A new manager is created for each search, and this field then points at it.
	 */
	private SearchUserManagerImpl manager;
	private MineManagerImpl mineManger;
	private String myUserId;
	private View btnQrScan;

	public static Intent startIntent(Context context)
	{
		Intent intent = new Intent(context, FriendAddActivity.class);
		return intent;
	}

	@Override
	public String getStatName()
	{
		return "添加好友";
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_friend_add_new;
	}

	@Override
	public void internalInitViews()
	{
		super.internalInitViews();
		topBarAdapter = new TopBarBackTitleAdapter();
		topBarAdapter.setCenterTextStr(getStatName());
		topBarView.setAdapter(topBarAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Scan results from the scanner started by btnQrScan through IntentIntegrator come back
		// here and are handed to Utils.qrScanResult.
		Utils.qrScanResult(this, requestCode, resultCode, data);
	}

	@Override
	public void initViews()
	{
		ivSearch = (ImageView) mainContent.findViewById(R.id.icon_search);
		friendAutoTextView = (AutoCompleteTextView) mainContent.findViewById(R.id.friend_autoTextView);
		tvUserNo = (TextView) mainContent.findViewById(R.id.shejiao_txt);
		qrCodeImg = (ImageView) mainContent.findViewById(R.id.img_qr_code);
		qrLayout = mainContent.findViewById(R.id.layout_qr_image);

		// Both values come from the same shared preferences file and default to an empty string;
		// myUserId is later compared with result ids to find the user's own row.
		userNo = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_no", "");
		tvUserNo.setText("我的社交号: " + userNo);

		myUserId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");

		// The code encodes the fixed prefix followed by the user id, drawn 240 dp square after
		// conversion to pixels.
		String qrString = "econ://app.example/" + myUserId;
		qrCodeImg.setImageBitmap(MiscUtils.generateQRCode(qrString, MiscUtils.getPxByDip(240), MiscUtils.getPxByDip(240)));

		btnQrScan = mainContent.findViewById(R.id.text_qr_scan);
	}

	@Override
	public void initListeners()
	{
		topBarAdapter.setOnLeftClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		ivSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The QR panel is shown again on every tap, even when the input turns out empty.
				qrLayout.setVisibility(View.VISIBLE);
				String accountNo = friendAutoTextView.getText().toString();
				if (MiscUtils.isEmpty(accountNo))
				{
					MiscUtils.showMessageToast("请输入要搜索的账号");
					return;
				}
				else
				{
					searchFriends(accountNo);
					MiscUtils.hideKeyBoard(v);
				}
			}
		});
		friendAutoTextView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				qrLayout.setVisibility(View.VISIBLE);
			}
		});
		friendAutoTextView.addTextChangedListener(new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Trims the input and removes inner spaces before measuring; for example "1234
				// 5678 901" becomes "12345678901", eleven characters.
				String searchNo = s.toString().trim().replace(" ", "");
				// Only eleven or more characters trigger a search, so "1234567890" (ten) does not;
				// every further keystroke past that length sends another search.
				if (searchNo.length() > 10)
				{
					searchFriends(searchNo);
				}
				qrLayout.setVisibility(View.VISIBLE);
			}
		});

		btnQrScan.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new IntentIntegrator(FriendAddActivity.this).setCaptureActivity(QRCaptureActivity.class).initiateScan();
			}
		});
	}

	private void showPopupWindow(List<SearchUserEntity> comparableContacts)
	{
		// The QR panel stays hidden while results are on screen; it returns on typing, tapping or
		// after a row button is used.
		qrLayout.setVisibility(View.GONE);
		// Clearing and refilling keeps the list object SearchAdapter reads from.
		mComparableContacts.clear();
		mComparableContacts.addAll(comparableContacts);

		if (aAdapter == null)
		{
			aAdapter = new SearchAdapter();
		}

		// menuView doubles as the marker that the popup and its child views exist; the popup
		// height is fixed at 58 dp.
		if (menuView == null)
		{
			menuView = LayoutInflater.from(FriendAddActivity.this).inflate(R.layout.search_popup_menu, null);
			menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, MiscUtils.getPxByDip(58));
			searchListView = (ListView) menuView.findViewById(R.id.search_listview);
			noResultTextView = (TextView) menuView.findViewById(R.id.search_no_result);
		}

		// 需要设置一下此参数，点击外边可消失
		menuPopup.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击menu以外其他地方以及按返回键才能消失
		menuPopup.setOutsideTouchable(true);
		// 设置为此模式，试图防止popupwindow遮盖住键盘
		menuPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		searchListView.setAdapter(aAdapter);
		menuPopup.setContentView(menuView);

		// An empty list, which onSuccess passes when the reply has no user list, shows the
		// no-result text instead of rows.
		if (mComparableContacts.isEmpty())
		{
			noResultTextView.setVisibility(View.VISIBLE);
		}
		else
		{
			noResultTextView.setVisibility(View.GONE);
		}

		aAdapter.notifyDataSetChanged();

		// The popup is shown once, 15 dp below the input; later searches only refresh its content
		// through notifyDataSetChanged.
		if (!menuPopup.isShowing())
		{
			menuPopup.showAsDropDown(friendAutoTextView, 0, MiscUtils.getPxByDip(15));
		}
	}

	private void searchFriends(String accountNo)
	{
		// Results arrive in onSuccess(SearchUserListEntity), since this activity is passed as the
		// UI callback.
		MiscUtils.hideKeyBoard(friendAutoTextView);
		manager = new SearchUserManagerImpl(this, this);
		SearchUserPost params = new SearchUserPost();
		params.setMethod("searchUser");
		params.setAccountNo(accountNo);
		manager.searchUser(params);
	}

	class SearchAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return mComparableContacts == null ? 0 : mComparableContacts.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mComparableContacts.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			if (convertView == null)
			{
				// Row views are recycled through the ViewHolder stored as the view's tag, so
				// findViewById runs only for new rows.
				convertView = LayoutInflater.from(FriendAddActivity.this).inflate(R.layout.car_city_item, null);
				viewHolder = new ViewHolder();
				viewHolder.searchItemLayout = (RelativeLayout) convertView.findViewById(R.id.search_item_layout);
				viewHolder.title = (TextView) convertView.findViewById(R.id.search_nick);
				viewHolder.img = (ImageView) convertView.findViewById(R.id.search_img);
				viewHolder.add = (TextView) convertView.findViewById(R.id.tv_add);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (mComparableContacts != null)
			{
				SearchUserEntity com = mComparableContacts.get(position);
				if (com != null)
				{
					viewHolder.title.setText(com.getNick());
					// The entity is stored on the image and the button so their click handlers
					// read the row they currently show rather than a captured position.
					viewHolder.img.setTag(com);
					viewHolder.add.setTag(com);
					ImageLoaderUtils.getImageLoader().displayImage(com.getIconUrl(), viewHolder.img, MyConfig.defaultAvatarOptions);

					// Friends get a chat button, others an add button; the user's own row, marked
					// as a friend in onSuccess, has its button hidden.
					if (com.isFriend())
					{
						viewHolder.add.setText("开始聊天");
						if (myUserId.equals(com.getUserId() + ""))
						{
							viewHolder.add.setVisibility(View.GONE);
						}
						else
						{
							viewHolder.add.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						viewHolder.add.setText("加为好友");
						viewHolder.add.setVisibility(View.VISIBLE);
					}

					viewHolder.add.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Friends go to setConversation; anyone else gets a change-friend
							// request through sendMessage.
							SearchUserEntity contact = (SearchUserEntity) v.getTag();
							if (contact.isFriend())
							{
								setConversation(contact.getOpenimId());
							}
							else
							{
								sendMessage(contact);
							}
							// Shows the QR panel again through AlaConfig on the UI thread after
							// the row action starts.
							AlaConfig.postOnUiThread(new Runnable()
							{

								@Override
								public void run()
								{
									qrLayout.setVisibility(View.VISIBLE);
								}
							});
						}
					});
				}

			}
			// The card dialog reads the row entity from the image tag; repeat taps inside 800 ms
			// are dropped by OnlyOnClick.
			viewHolder.img.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					SearchUserEntity com = (SearchUserEntity) v.getTag();
					if (com != null)
					{
						if (OnlyOnClick.isFastClickCustom(800))
						{
							return;
						}
						else
						{
							// 显示名片弹窗
							CardDialog mCardDialog = new CardDialog(FriendAddActivity.this, com.getUserId() + "", 0);
							mCardDialog.getDialog().show();
						}
					}
				}
			});
			return convertView;
		}

	}

	private class ViewHolder
	{
		ImageView img;
		TextView title;
		public TextView add;
		RelativeLayout searchItemLayout;
	}

	@Override
	public void onSuccess(SearchUserListEntity searchUserList)
	{
		// Each hit counts as a friend when FriendDb knows its openim id or when it is the user's
		// own id, compared as text.
		if (searchUserList != null && MiscUtils.isNotEmpty(searchUserList.getUserList()))
		{
			for (SearchUserEntity user : searchUserList.getUserList())
			{
				//搜索出来的数据本地是朋友就设置是朋友
				if (FriendDb.getInstance().isFriend(user.getOpenimId()) || myUserId.equals(user.getUserId() + ""))
				{
					user.setIsFriend(true);
				}
				else
					user.setIsFriend(false);
			}
		}
		// A null reply or null list still opens the popup, with an empty list.
		if (searchUserList != null && searchUserList.getUserList() != null)
		{
			showPopupWindow(searchUserList.getUserList());
		}
		else
		{
			showPopupWindow(new ArrayList<SearchUserEntity>());
		}
	}

	@Override
	public void onFailure()
	{

	}

	private void setConversation(String openimId)
	{
		YWConversation conversation = null;
		YWConversationManager conversationManager = WXAPI.getInstance().getConversationManager();
		// Looks up an existing conversation only when the manager exists and the openim id is not
		// empty, using the app key in the lookup.
		if (conversationManager != null && !TextUtils.isEmpty(openimId))
		{
			if (!TextUtils.isEmpty("YOUR_OPENIM_APP_KEY"))
			{
				conversation = conversationManager.getConversationByUserId(openimId, "YOUR_OPENIM_APP_KEY");
			}
			else
			{
				conversation = conversationManager.getConversationByUserId(openimId);
			}
		}
		// When no conversation exists yet, one is created for an app contact with the same id and
		// key.
		if (conversation == null && conversationManager != null && !TextUtils.isEmpty(openimId) && !TextUtils.isEmpty("YOUR_OPENIM_APP_KEY"))
		{
			IYWContact appContact = YWContactFactory.createAPPContact(openimId, "YOUR_OPENIM_APP_KEY");
			conversation = conversationManager.getConversationCreater().createConversationIfNotExist(appContact);
		}

		// With no conversation the method does nothing and the search screen stays open.
		if (conversation != null)
		{
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("extra_chat_type", "000");
			intent.putExtra("conversationId", conversation.getConversationId());
			startActivity(intent);
			// The search screen closes once the chat is opened.
			finish();
		}
	}

	private void sendMessage(SearchUserEntity searchUser)
	{
		// Sends operate code "8" with the user id; the reply comes back to onSuccess(Boolean)
		// below, as this activity is the callback.
		mineManger = new MineManagerImpl(this);
		ChangeFriendParams params = new ChangeFriendParams();
		params.setOperateCode("8");
		params.setFriendId(searchUser.getUserId());
		mineManger.changeFriend(params, this);
	}

	@Override
	public void onSuccess(Boolean resp)
	{
		// After one second the result popup is dismissed and the user is told the request was
		// sent.
		AlaConfig.postDelayOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				menuPopup.dismiss();
				UIUtils.showToast("添加好友请求已发送");
			}
		}, 1000);
	}

	@Override
	public void onFailure(Exception error)
	{

	}

}
