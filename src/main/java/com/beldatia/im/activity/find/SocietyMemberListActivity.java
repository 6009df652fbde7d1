/*
 * Shows a community's members in a grid and, for the owner, lets members be removed. initExtras
 * reads the community id, the role and an optional share card. afterViews then asks the manager
 * for the members, and onSuccess fills the adapter and puts the member count in the title. Grid
 * position 0 is a share cell, so member positions are shifted by one when reading the adapter.
 * Long press is registered only when role is 1; it confirms, sends a kick request and drops the
 * row on success.
 */
package com.beldatia.im.activity.find;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.activity.friend.ContactsSelectActivity;
import com.beldatia.im.adapter.SocietyMemberGridAdapter;
import com.beldatia.im.dialog.CardDialog;
import com.beldatia.im.entity.CustomChatCardEntity;
import com.beldatia.im.libapi.pojo.SocietyMemberEntity;
import com.beldatia.im.libapi.pojo.SocietyMemberListResponseEntity;
import com.beldatia.im.libapi.vo.society.KickSocietyMemberPost;
import com.beldatia.im.libmanager.manager.impl.FindManagerImpl;
import com.beldatia.im.libmanager.uiinterface.KickSocietyMemberUI;
import com.beldatia.im.libmanager.uiinterface.SocietyMemberListRespUI;
import com.beldatia.im.util.OnlyOnClick;

import java.util.List;

/**
 *
 * 社群成员列表
 *
 */
public class SocietyMemberListActivity extends AlaBaseActivity implements SocietyMemberListRespUI{

	private GridView gridView;
	private ImageView ivBack;
	private TextView tvTitle;

	private SocietyMemberGridAdapter adapter;
	private List<SocietyMemberEntity> list;
	private FindManagerImpl manager;

	private View loadingView;

	/**
	 * Read from EXTRAS_SOCIETY_ID; sent as a string both to load the members and as the group id
	 * when kicking.
	 */
	private long societyId; //社群ID


	public static final String EXTRAS_SOCIETY_ID = "society_member_list"; //社群ID
	private String name = "";
	/**
	 * Defaults to 0 when the extra is missing, so long-press removal stays off unless the caller
	 * passes 1.
	 */
	private int role;//0普通成员 1群主
	public static final String EXTRA_SOCIETY_ENTITY = "society_entity";
	/**
	 * Card shared from grid position 0; when it is null, tapping position 0 does nothing.
	 */
	private CustomChatCardEntity customChatCardEntity;

	@Override
	public String getStatName() {
		return "社群成员";
	}

	@Override
	public void initExtras(Bundle extras) {
		super.initExtras(extras);
		societyId = extras.getLong(EXTRAS_SOCIETY_ID);
		role = extras.getInt("role",0);
		customChatCardEntity = (CustomChatCardEntity) extras.getSerializable(EXTRA_SOCIETY_ENTITY);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_society_member_list;
	}

	@Override
	public void initViews() {
		super.initViews();
		ivBack = (ImageView) findViewById(R.id.iv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		loadingView = findViewById(R.id.layout_loading);
		gridView = (GridView) findViewById(R.id.grid_view);
		manager = new FindManagerImpl(SocietyMemberListActivity.this);

		adapter = new SocietyMemberGridAdapter(SocietyMemberListActivity.this);
		gridView.setAdapter(adapter);
	}

	@Override
	public void afterViews() {
		super.afterViews();
		manager.getSocietyMember("" + societyId, SocietyMemberListActivity.this);
		loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void initListeners() {
		super.initListeners();

		this.ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 with a card opens the contact picker carrying the card, titled as a
				// community card. A member at position p is adapter item p-1, so tapping position
				// 3 shows the card dialog for item 2.
				if (position == 0 && customChatCardEntity != null) {
					customChatCardEntity.setTitle("社群名片");
					Intent intent = new Intent(SocietyMemberListActivity.this, ContactsSelectActivity.class);
					intent.putExtra("extra_top_bar_name", "请选择分享的好友");
					intent.putExtra(EXTRA_SOCIETY_ENTITY, customChatCardEntity);
					startActivity(intent);
				} else if (position > 0 && !OnlyOnClick.isFastClickCustom(500)) {
					SocietyMemberEntity item = (SocietyMemberEntity) parent.getAdapter().getItem(position-1);
					new CardDialog(SocietyMemberListActivity.this, String.valueOf(item.getUserId()), 0).getDialog().show();
				}
			}
		});

		if (1 == role) {
			gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					final SocietyMemberEntity item = (SocietyMemberEntity) parent.getAdapter().getItem(position - 1);
					if (null != item) {
						new AlertDialog.Builder(SocietyMemberListActivity.this)
								.setMessage("确定移除该成员？")
								.setPositiveButton("确定移除", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										KickSocietyMemberPost post = new KickSocietyMemberPost();
										post.setOpenimGroupId("" + societyId);
										post.setMemberOpenimIdList(item.getUserOpenimId());
										manager.kickSocietyMember(post,new KickSocietyMemberUI() {
											@Override
											public void onSuccess() {
												// Removes the same position-1 index from the list
												// kept by onSuccess, then asks the adapter to
												// redraw.
												list.remove(position -1);
												adapter.notifyDataSetChanged();
												UIUtils.showToast("移除成功");
											}

											@Override
											public void onFailure() {
												UIUtils.showToast("移除失败");
											}
										});

									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}).create().show();
					}
					// Returning true consumes the long press, so the normal item click does not
					// also fire.
					return true;
				}
			});
		}
	}


	@Override
	public void onSuccess(SocietyMemberListResponseEntity response) {
		list = response.getMemberList();
		// When the member list is empty, the loading view stays visible and the title is left
		// unchanged.
		if(response != null && MiscUtils.isNotEmpty(list)) {
			adapter.update(list);
			loadingView.setVisibility(View.GONE);
			tvTitle.setText("社群成员["+list.size()+"]");
		}
	}

	@Override
	public void onFailure(String message) {
		// Failure hides the loader and shows a fixed message rather than the server's text.
		loadingView.setVisibility(View.GONE);
		UIUtils.showToast("加载失败");
	}
}
