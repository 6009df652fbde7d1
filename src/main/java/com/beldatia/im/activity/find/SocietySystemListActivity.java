/*
 * Shows community system notices built from two local push tables: join requests received, and
 * answers to the user's own requests. initData, started from initViews, reads both tables on a
 * background thread, maps each row into a SocietySystemItemEntity and posts the combined list to
 * the adapter. Accept and ignore taps come back through the adapter callback and send the answer
 * through FindManagerImpl. On success they mark the stored request as done and read, and switch
 * the row to its final label.
 */
package com.beldatia.im.activity.find;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.view.topbarview.TopBarBackTitleAdapter;
import com.beldatia.im.R;
import com.beldatia.im.adapter.SocietySystemListAdapter;
import com.beldatia.im.entity.SocietySystemItemEntity;
import com.beldatia.im.libapi.vo.society.SocietySystemPost;
import com.beldatia.im.libmanager.manager.impl.FindManagerImpl;
import com.beldatia.im.libmanager.uiinterface.CommonUI;
import com.beldatia.im.push.db.PushSocietyJoinMsgDb;
import com.beldatia.im.push.db.PushSocietyJoinMsgEntity;
import com.beldatia.im.push.db.PushSocietyJoinRespMsgDb;
import com.beldatia.im.push.db.PushSocietyJoinRespMsgEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 社群消息列表
 */
public class SocietySystemListActivity extends AlaTopBarBaseActivity implements SocietySystemListAdapter.Callback{

	/**
	 * Intent builder for callers; it adds no extras.
	 */
	public static Intent startIntent(Context activity) {
		Intent intent = new Intent(activity, SocietySystemListActivity.class);
		return intent;
	}

	private SocietySystemListAdapter mAdapter;
	private ListView listView;
	/**
	 * Filled by initData with requests first and then answers, each in the order the database
	 * returns them; it is never cleared, so a second initData call would append duplicates.
	 */
	private List<SocietySystemItemEntity> dataList =new ArrayList<>();
	private View loadingView;

	private List<PushSocietyJoinMsgEntity> joinDataList;
	private List<PushSocietyJoinRespMsgEntity> joinRespDataList;

	@Override
	public String getStatName() {
		return "系统通知列表";
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_society_system_list;
	}

	@Override
	public void internalInitViews() {
		super.internalInitViews();
		this.topBarAdapter  = new TopBarBackTitleAdapter();
		this.topBarAdapter.setCenterTextStr(getStatName());
		this.topBarView.setAdapter(this.topBarAdapter);
	}

	@Override
	public void initViews() {
		super.initViews();
		listView = (ListView) mainContent.findViewById(R.id.list_view_line);
		// Progress view shown while an accept or ignore request is in flight.
		loadingView = mainContent.findViewById(R.id.progress);
		mAdapter = new SocietySystemListAdapter(SocietySystemListActivity.this);
		listView.setAdapter(mAdapter);
		mAdapter.registerCallback(SocietySystemListActivity.this);
		initData();
	}

	private void initData() {

		// Both database reads run off the UI thread; only the adapter update is posted back.
		AlaConfig.execute(new Runnable() {
			@Override
			public void run() {

				joinDataList = PushSocietyJoinMsgDb.getInstance().getAllSocietyJoinMsg();
				SocietySystemItemEntity data;
				for (PushSocietyJoinMsgEntity joinEntity : joinDataList) {
					data = new SocietySystemItemEntity();
					data.setOpenimGroupId(joinEntity.getOpenimGroupId());
					data.setUserId(joinEntity.getUserId());
					data.setNick(joinEntity.getNick());
					data.setIcon(joinEntity.getIcon());
					data.setIsAgree(joinEntity.getIsAgree());

					data.setIsDone(joinEntity.getIsDone());
					data.setGroupName(joinEntity.getGroupName());
					// isJoinReq true marks rows for requests from others, and their time comes
					// from applyTime.
					data.setIsJoinReq(true);
					data.setTime(joinEntity.getApplyTime());

					dataList.add(data);
				}

				joinRespDataList = PushSocietyJoinRespMsgDb.getInstance().getAllSocietyJoinRespMsg();
				for (PushSocietyJoinRespMsgEntity respMsgEntity : joinRespDataList) {
					data = new SocietySystemItemEntity();
					data.setOpenimGroupId(respMsgEntity.getOpenimGroupId());
					data.setUserId(respMsgEntity.getUserId());
					data.setNick(respMsgEntity.getNick());
					data.setIcon(respMsgEntity.getIcon());
					// For answers, the answer type fills the isAgree slot, responseTime fills the
					// time and isJoinReq is false.
					data.setIsAgree(respMsgEntity.getType());
					data.setIsDone(respMsgEntity.getIsDone());
					data.setGroupName(respMsgEntity.getSocietyName());
					data.setIsJoinReq(false);
					data.setTime(respMsgEntity.getResponseTime());

					dataList.add(data);
				}
				AlaConfig.postOnUiThread(new Runnable() {
					@Override
					public void run() {
						mAdapter.update(dataList);
					}
				});
			}
		});

	}

	@Override
	public void initListeners() {
		this.topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onAcceptClicked(final SocietySystemListAdapter.Holder holder) {
		loadingView.setVisibility(View.VISIBLE);
		SocietySystemPost params = new SocietySystemPost();
		// "1" accepts the applicant; onIgnoreClicked sends "0" with the same group and member ids.
		params.setIsAgree("1");
		params.setOpenimGroupId(String.valueOf(holder.data.getOpenimGroupId()));
		params.setMemberId(String.valueOf(holder.data.getUserId()));
		new FindManagerImpl(SocietySystemListActivity.this).responseSocietyApply(params, new CommonUI() {
			@Override
			public void onCommonSuccess(Boolean response) {
				loadingView.setVisibility(View.GONE);
				// The stored request is found again by the row's time passed through
				// String.valueOf, so the row time must match the saved applyTime.
				PushSocietyJoinMsgEntity entity = PushSocietyJoinMsgDb.getInstance().getPushMsgByTime(String.valueOf(holder.data.getTime()));
				entity.setIsAgree(1);
				entity.setUnRead(0);
				// isDone 1 together with unRead 0 records the request as handled and read, and
				// isAgree keeps the choice.
				entity.setIsDone(1);
				PushSocietyJoinMsgDb.getInstance().save(entity);
				// Hides both buttons and shows only the accepted label, matching what was saved.
				holder.radioIgnore.setVisibility(View.GONE);
				holder.radioAccept.setVisibility(View.GONE);
				holder.textIgnored.setVisibility(View.GONE);
				holder.textAccepted.setVisibility(View.VISIBLE);
			}

			@Override
			public void onCommonFailure(String message) {
				loadingView.setVisibility(View.GONE);
				// On failure the stored request and the row are left as they were, so the user can
				// try again.
				UIUtils.showToast("哎呀，请求出错啦，稍后再试");
			}
		});
	}

	@Override
	public void onIgnoreClicked(final SocietySystemListAdapter.Holder holder) {
		loadingView.setVisibility(View.VISIBLE);
		SocietySystemPost params = new SocietySystemPost();
		params.setIsAgree("0");
		params.setOpenimGroupId(String.valueOf(holder.data.getOpenimGroupId()));
		params.setMemberId(String.valueOf(holder.data.getUserId()));
		new FindManagerImpl(SocietySystemListActivity.this).responseSocietyApply(params, new CommonUI() {
			@Override
			public void onCommonSuccess(Boolean response) {
				loadingView.setVisibility(View.GONE);
				PushSocietyJoinMsgEntity entity = PushSocietyJoinMsgDb.getInstance().getPushMsgByTime(String.valueOf(holder.data.getTime()));
				// Same update as accept, but with isAgree 0, after which only the ignored label is
				// shown.
				entity.setIsAgree(0);
				entity.setUnRead(0);
				entity.setIsDone(1);
				PushSocietyJoinMsgDb.getInstance().save(entity);
				holder.radioIgnore.setVisibility(View.GONE);
				holder.radioAccept.setVisibility(View.GONE);
				holder.textIgnored.setVisibility(View.VISIBLE);
				holder.textAccepted.setVisibility(View.GONE);
			}

			@Override
			public void onCommonFailure(String message) {
				loadingView.setVisibility(View.GONE);
				UIUtils.showToast("哎呀，请求出错啦，稍后再试");
			}
		});
	}


}
