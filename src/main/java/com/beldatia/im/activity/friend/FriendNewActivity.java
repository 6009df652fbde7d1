/*
 * Lists stored incoming friend messages and lets the user accept or ignore each one. Click
 * callbacks from NewFriendListAdapter switch the row's views, mark the message done in
 * PushFriendMsgDb, and send a change-friend request carrying the user's stored nickname. The reply
 * handlers work on the shared fields entity and isAccept, which the per-request callback in
 * sendMessage sets back to its own request's values before delegating. On success the sender is
 * saved to FriendDb with a type matching the choice; on failure the message is reopened.
 */
package com.beldatia.im.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatia.alacore.api.context.ApiUtils;
import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarBackTitleAdapter;
import com.beldatia.im.R;
import com.beldatia.im.adapter.NewFriendListAdapter;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.vo.ChangeFriendParams;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.CommonResultUI;
import com.beldatia.im.push.db.PushFriendMsgDb;
import com.beldatia.im.push.db.PushFriendMsgEntity;

import java.util.List;

/**
 *
 * @Description: 新的朋友
 *
 */
public class FriendNewActivity extends AlaTopBarBaseActivity implements NewFriendListAdapter.Callback, CommonResultUI
{

	private TextView emptyTxt;
	private ListView listView;
	private NewFriendListAdapter mAdapter;
	private List<PushFriendMsgEntity> dataList;
	private MineManagerImpl manager;
	/**
	 * The message being answered and the choice made; both are overwritten by each click and by
	 * each reply callback.
	 */
	private PushFriendMsgEntity entity;
	private boolean isAccept;

	public static Intent startIntent(Context context)
	{
		Intent intent = new Intent(context, FriendNewActivity.class);
		return intent;
	}

	@Override
	public String getStatName()
	{
		return "新的好友";
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_friend_new;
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
	public void initViews()
	{
		super.initViews();
		emptyTxt = (TextView) findViewById(R.id.emptey_txt);
		listView = (ListView) mainContent.findViewById(R.id.list_view_line);
		mAdapter = new NewFriendListAdapter(this);
		listView.setAdapter(mAdapter);
		listView.setEmptyView(emptyTxt);
		mAdapter.registerCallback(this);
		manager = new MineManagerImpl(this);
		initData();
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
	}

	private void initData()
	{
		// Loaded once from initViews; when the list is empty only the empty text is shown and the
		// adapter is left untouched.
		dataList = PushFriendMsgDb.getInstance().getAllPushFriendMsg();
		if (dataList.isEmpty())
		{
			emptyTxt.setVisibility(View.VISIBLE);
		}
		else
		{
			mAdapter.update(dataList);
			emptyTxt.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAcceptClicked(NewFriendListAdapter.Holder holder)
	{
		// The row shows its final state before the server replies; onFailure later resets the
		// message to not done and refreshes the list.
		holder.radioIgnore.setVisibility(View.GONE);
		holder.radioAccept.setVisibility(View.GONE);
		holder.textIgnored.setVisibility(View.GONE);
		holder.textAccepted.setVisibility(View.VISIBLE);

		entity = holder.data;
		entity.setDone(true);
		entity.setIsAccept(true);
		PushFriendMsgDb.getInstance().insertMsg(entity);
		String receiverId = entity.getSenderId();
		// Falls back to "ala" when no nickname is stored.
		String userName = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_nick_name", "ala");
		sendMessage(receiverId, userName, true);
	}

	@Override
	public void onIgnoreClicked(NewFriendListAdapter.Holder holder)
	{
		holder.radioIgnore.setVisibility(View.GONE);
		holder.radioAccept.setVisibility(View.GONE);
		holder.textIgnored.setVisibility(View.VISIBLE);
		holder.textAccepted.setVisibility(View.GONE);

		entity = holder.data;
		entity.setDone(true);
		entity.setIsAccept(false);
		PushFriendMsgDb.getInstance().insertMsg(entity);
		String receiverId = entity.getSenderId();
		String userName = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_nick_name", "ala");
		sendMessage(receiverId, userName, false);
	}

	private void sendMessage(String receiverId, String nick, final boolean add)
	{
		ChangeFriendParams params = new ChangeFriendParams();
		isAccept = add;
		// Accept sends operate code "1", ignore sends "0".
		if (isAccept)
		{
			params.setOperateCode("1");
		}
		else
		{
			params.setOperateCode("0");
		}
		params.setNick(nick);
		params.setFriendId(receiverId);
		// Each reply is handled for the request it answers, so a second tap before the first
		// reply does not take the first request's place.
		final PushFriendMsgEntity sent = entity;
		manager.changeFriend(params, new CommonResultUI()
		{
			@Override
			public void onSuccess(Boolean response)
			{
				entity = sent;
				isAccept = add;
				FriendNewActivity.this.onSuccess(response);
			}

			@Override
			public void onFailure(Exception exception)
			{
				entity = sent;
				FriendNewActivity.this.onFailure(exception);
			}
		});
	}

	@Override
	public void onSuccess(Boolean resp)
	{
		if (entity != null)
		{
			FriendEntity friend = new FriendEntity();
			// The sender id must be numeric text, since Long.valueOf throws NumberFormatException
			// otherwise; friendType is 1 after accepting and 0 after ignoring.
			friend.setUserId(Long.valueOf(entity.getSenderId()));
			friend.setOpenimId(entity.getSenderOpenimId());
			if (isAccept)
			{
				friend.setFriendType(1);
			}
			else
			{
				friend.setFriendType(0);
			}
			friend.setIconUrl(entity.getSenderIconUrl());
			friend.setNick(entity.getSenderName());
			friend.setSignature(entity.getSenderSignature());
			FriendDb.getInstance().saveFriend(friend);
		}
	}

	/**
	 * The request is open again, stored and shown so, and the user is told.
	 */
	@Override
	public void onFailure(Exception error)
	{
		if (entity != null)
		{
			entity.setDone(false);
			PushFriendMsgDb.getInstance().insertMsg(entity);
			mAdapter.notifyDataSetChanged();
		}
		UIUtils.showToast("操作失败:" + ApiUtils.getMessage(error));
	}

}
