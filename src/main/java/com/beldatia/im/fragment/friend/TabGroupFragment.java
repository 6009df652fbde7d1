/*
 * Shows the user's groups in three collapsible lists (created societies, joined societies,
 * temporary chats) and either opens a chat or toggles selection, depending on the show type given
 * to newInstance. For each category, loadData either runs a first full sync or reads groups
 * already stored in the local db. The first sync requests pages one by one through
 * FindManagerImpl, whose responses come back through the success callbacks. A SynchronizationDb
 * record per category (type 1 societies, type 2 temporary chats) stores the next timestamp, which
 * onResume sends to fetch changes. In select mode the host's OnSelectedModeAssist receives
 * selections and decides which groups are preselected.
 */
package com.beldatia.im.fragment.friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversationType;
import com.beldatia.alacore.api.fetch.FetchMoreResponse;
import com.beldatia.alacore.base.AlaBaseFragment;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.adapter.GroupsGeneralAdapter;
import com.beldatia.im.adapter.GroupsSocietyAdapter;
import com.beldatia.im.db.GroupGeneralDb;
import com.beldatia.im.db.GroupSocietyDb;
import com.beldatia.im.db.SynchronizationDb;
import com.beldatia.im.entity.ShareSelectedData;
import com.beldatia.im.entity.SynchronizationEntity;
import com.beldatia.im.libapi.pojo.GroupGeneralEntity;
import com.beldatia.im.libapi.pojo.GroupGeneralListEntity;
import com.beldatia.im.libapi.pojo.GroupSocietyEntity;
import com.beldatia.im.libapi.pojo.GroupSocietyListEntity;
import com.beldatia.im.libapi.vo.group.GroupGeneralPost;
import com.beldatia.im.libapi.vo.group.GroupSocietyPost;
import com.beldatia.im.libmanager.manager.impl.FindManagerImpl;
import com.beldatia.im.libmanager.uiinterface.SocietyGroupUI;
import com.beldatia.im.libmanager.uiinterface.friend.GroupListUI;
import com.beldatia.im.util.Utils;
import com.beldatia.im.view.ListViewInScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组列表:我创建的社群、我加入的社群、临时会话
 */
public class TabGroupFragment extends AlaBaseFragment implements SocietyGroupUI, GroupListUI {
	/**
	 * Values for the show type argument; SHOW_TYPE_SELECT makes every list toggle selection
	 * instead of opening a chat, as checked through getSelectedMode.
	 */
	public static final int SHOW_TYPE_CHAT = 0;
	public static final int SHOW_TYPE_SELECT = 1;
	private static final String ARG_SHOW_TYPE = "TabGroupFragment.ARG_SHOW_TYPE";
	/**
	 * The show type travels in the arguments bundle, and onCreate reads it back with
	 * SHOW_TYPE_CHAT as the default when the key is absent.
	 */
	public static TabGroupFragment newInstance(int showType) {
		TabGroupFragment fragment = new TabGroupFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_SHOW_TYPE, showType);
		fragment.setArguments(b);
		return fragment;
	}

	private View loadingView;
	private ViewGroup scrollView;
	/**
	 * Open IM id from shared preferences with an empty default; getGroupSocietyList sends no
	 * society request while it is empty.
	 */
	private String targetOpenImId;
	/**
	 * Compared with each society's master id to decide whether the group goes to the created list
	 * or the joined list.
	 */
	private String myUserId;
	private TextView groupCreateTitle;
	private TextView groupJoinTitle;
	private TextView groupGeneralTitle;
	// 我创建的社群
	private List<GroupSocietyEntity> groupSocietyCreateList = new ArrayList<GroupSocietyEntity>();
	// 我加入的社群
	private List<GroupSocietyEntity> groupSocietyJoinList = new ArrayList<GroupSocietyEntity>();
	// 临时会话
	private List<GroupGeneralEntity> groupGeneralList = new ArrayList<GroupGeneralEntity>();
	private GroupsGeneralAdapter groupGeneralAdapter;
	private GroupsSocietyAdapter groupCreateAdapter;
	private GroupsSocietyAdapter groupJoinAdapter;
	private ListViewInScrollView groupCreateListView;
	private ListViewInScrollView groupJoinListView;
	private ListViewInScrollView groupGeneralListView;
	private FindManagerImpl manager;
	/**
	 * Sync records for societies and temporary chats; a null record or time "0" means the first
	 * full sync has not finished. The success callbacks branch on this to choose between
	 * first-sync and incremental handling.
	 */
	private SynchronizationEntity societySyc;
	private SynchronizationEntity generalSyc;
	/**
	 * Society paging state from the last response; while currentPage is below totalPage the next
	 * request asks for currentPage + 1.
	 */
	private int currentPage;
	private int totalPage;
	/**
	 * Paging state for temporary-chat requests, handled the same way as the society pages.
	 */
	private int generalCurrentPage;
	private int generalTotalPage;
	private int showType = SHOW_TYPE_CHAT;
	/**
	 * Collapse flags flipped by title clicks in setGroupLayout; false means the list is visible.
	 */
	private boolean generalCollapsed = false;
	private boolean createCollapsed = false;
	private boolean joinCollapsed = false;
	/**
	 * Set true when a category's groups come from the db or its last first-sync page arrives; the
	 * save methods stop the loading animation only when both flags are true.
	 */
	private boolean groupSocietyLoadingFalg = false;
	private boolean groupGeneralLoadingFalg = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the fragment stays in chat mode.
		if (getArguments() != null) {
			showType = getArguments().getInt(ARG_SHOW_TYPE, SHOW_TYPE_CHAT);
		}
	}

	@Override
	public String getStatName() {
		return "好友-群组";
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_groups_tab_list;
	}

	/**
	 * Each adapter gets the selection mode when it is constructed, so showType has to be set
	 * before this runs; the scroll view is cast to ScrollView but stored as a ViewGroup.
	 */
	@Override
	public void initViews() {
		loadingView = contentView.findViewById(R.id.layout_loading);
		scrollView = (ScrollView) contentView.findViewById(R.id.scroll);
		groupCreateListView = (ListViewInScrollView) contentView.findViewById(R.id.group_create_list_view);
		groupCreateAdapter = new GroupsSocietyAdapter(getActivity(), getSelectedMode());
		groupCreateListView.setAdapter(groupCreateAdapter);
		groupJoinListView = (ListViewInScrollView) contentView.findViewById(R.id.group_join_listview);
		groupJoinAdapter = new GroupsSocietyAdapter(getActivity(), getSelectedMode());
		groupJoinListView.setAdapter(groupJoinAdapter);
		groupGeneralListView = (ListViewInScrollView) contentView.findViewById(R.id.general_list_view);
		groupGeneralAdapter = new GroupsGeneralAdapter(getActivity(), getSelectedMode());
		groupGeneralListView.setAdapter(groupGeneralAdapter);
		
		groupGeneralTitle = (TextView) contentView.findViewById(R.id.group_title_general);
		groupCreateTitle = (TextView) contentView.findViewById(R.id.group_create_title);
		groupJoinTitle = (TextView) contentView.findViewById(R.id.group_title_join);
	}

	@Override
	public void initListeners() {
		groupGeneralListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is taken from the adapter at the clicked position, so it is the same
				// object the adapter draws and toggling its flag changes what is shown.
				GroupGeneralEntity contact = (GroupGeneralEntity) parent.getAdapter().getItem(position);
				if (getSelectedMode()) {
					//选择模式,不进入群组
					contact.setSelected(!contact.isSelected());
					groupGeneralAdapter.notifyDataSetChanged();
					
					if(getOnSelectedModeAssist() != null){
						if(contact.isSelected()){
							getOnSelectedModeAssist().select(new ShareSelectedData(contact));
						} else {
							getOnSelectedModeAssist().remove(new ShareSelectedData(contact));
						}
					}
					
				} else {
					if (contact != null) {
						// Long.valueOf throws NumberFormatException when the open IM group id is
						// not numeric or is null, so every group id must be a decimal number.
						long tribeId = Long.valueOf(contact.getOpenimGroupId());
						Intent intent = new Intent(AlaConfig.getContext(), ChatActivity.class);
						intent.putExtra("conversationType",
								YWConversationType.Tribe.getValue()); // 当前会话为群聊类型
						String name = contact.getName();
						intent.putExtra("extraTribeId", tribeId);
						intent.putExtra("chat_top_bar_name",
								Utils.splitSuccessName(name));
						// Temporary chats send "001" as extra_chat_type, while both society
						// listeners below send "004", so ChatActivity can tell the group kinds
						// apart.
						intent.putExtra("extra_chat_type",
								"001");
						startActivity(intent);
					}
				}
			}
		});
		
		groupCreateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GroupSocietyEntity contact = (GroupSocietyEntity) parent.getAdapter().getItem(position);
				if (getSelectedMode()) {
					//选择模式,不进入群组
					contact.setSelected(!contact.isSelected());
					groupCreateAdapter.notifyDataSetChanged();
					
					if(getOnSelectedModeAssist() != null){
						if(contact.isSelected()){
							getOnSelectedModeAssist().select(new ShareSelectedData(contact));
						} else {
							getOnSelectedModeAssist().remove(new ShareSelectedData(contact));
						}
					}
					
					
				} else {
					// Same chat launch as for temporary chats, but with no null check on the
					// clicked item and the society chat type.
					long tribeId = Long.valueOf(contact.getOpenimGroupId());
					Intent intent = new Intent(AlaConfig.getContext(), ChatActivity.class);
					intent.putExtra("chat_top_bar_name",
							Utils.splitSuccessName(contact.getName()));
					intent.putExtra("conversationType",
							YWConversationType.Tribe.getValue()); // 当前会话为群聊类型
					intent.putExtra("extra_chat_type",
							"004");
					intent.putExtra("extraTribeId", tribeId);
					startActivity(intent);
				}
			}
		});
		
		groupJoinListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GroupSocietyEntity contact = (GroupSocietyEntity) parent.getAdapter().getItem(position);
				if (getSelectedMode()) {
					//选择模式,不进入群组
					contact.setSelected(!contact.isSelected());
					groupJoinAdapter.notifyDataSetChanged();
					
					if(getOnSelectedModeAssist() != null){
						if(contact.isSelected()){
							getOnSelectedModeAssist().select(new ShareSelectedData(contact));
						} else {
							getOnSelectedModeAssist().remove(new ShareSelectedData(contact));
						}
					}
					
				} else {
					// Opens the joined society exactly as a created one, with the same "004" chat
					// type.
					long tribeId = Long.valueOf(contact.getOpenimGroupId());
					Intent intent = new Intent(AlaConfig.getContext(), ChatActivity.class);
					String name = contact.getName();
					intent.putExtra("extraTribeId", tribeId);
					intent.putExtra("conversationType",
							YWConversationType.Tribe.getValue()); // 当前会话为群聊类型
					intent.putExtra("chat_top_bar_name",
							Utils.splitSuccessName(name));
					intent.putExtra("extra_chat_type",
							"004");
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void afterViews() {

		// Both ids default to an empty string when the preference is missing.
		this.targetOpenImId = MiscUtils.getSharepreferenceValue(
				"__app_user_info", "__app_open_im_id",
				"");
		this.myUserId = MiscUtils.getSharepreferenceValue(
				"__app_user_info", "__app_user_id", "");
		// The manager must exist before loadData runs, because both request helpers call it.
		manager = new FindManagerImpl(getActivity());
		this.setGroupLayout();
		
		// Only select mode loads data from this method.
		if(getSelectedMode()){
			this.loadData();
		}
	}

	/**
	 * The society and temporary-chat branches run independently, and each may start its own first
	 * sync.
	 */
	@Override
	public void loadData() {
		// 群组
		societySyc = SynchronizationDb.getInstance().getSynchronization(
				1L);
		// First sync: the flag stays false until the last page arrives, and page 1 is requested
		// with timestamp "0".
		if (societySyc == null || "0".equals(societySyc.getTime())) {
			groupSocietyLoadingFalg = false;
			Utils.startLoadingAnimation(loadingView);
			this.getGroupSocietyList(1, "0");
		} else {
			// 已同步
			groupSocietyLoadingFalg = true;
			// Already synced: both society lists are replaced with the groups stored in the db.
			groupSocietyJoinList = GroupSocietyDb.getInstance().getAllJoinSocietyGroup();
			groupSocietyCreateList = GroupSocietyDb.getInstance().getAllCreateSocietyGroup();
			 // Refreshes right away, so societies appear before the temporary-chat branch below
			 // has finished.
			 this.refreshAdapter();
			
		}

		// 普通群
		generalSyc = SynchronizationDb.getInstance().getSynchronization(
				2L);
		if (generalSyc == null || "0".equals(generalSyc.getTime())) {
			groupGeneralLoadingFalg = false;
			Utils.startLoadingAnimation(loadingView);
			this.getGroupGeneralList(1, "0");
		} else {
			// 已同步
			groupGeneralLoadingFalg = true;
			// The temporary-chat list is read from the db and shown without waiting for a network
			// response.
			groupGeneralList = GroupGeneralDb.getInstance().getAllGroupGeneralList();
			this.refreshAdapter();
		}
	}

	/**
	 * 获取一般群
	 * 
	 * @param nextPage
	 */
	private void getGroupGeneralList(int nextPage, String timestamp) {
		// "0" is sent for first-sync pages, while onResume sends the stored sync time to ask for
		// changes.
		GroupGeneralPost post = new GroupGeneralPost();
		post.setTimestamp(timestamp);
		post.setPageNo(nextPage);
		manager.getSocietyGroup(post, this);
	}

	/**
	 * 获取群组列表
	 * 
	 * @param nextPage
	 */
	private void getGroupSocietyList(int nextPage, String timestamp) {
		// When targetOpenImId is empty, no request is sent and so no society callback follows.
		if (MiscUtils.isNotEmpty(targetOpenImId)) {
			GroupSocietyPost post = new GroupSocietyPost();
			post.setTargetOpenimId(targetOpenImId);
			post.setTimestamp(timestamp);
			post.setPageNo(nextPage);
			manager.getSocietyList(post, this);
		}
	}

	/**
	 * Categories that have finished their first sync request page 1 with their stored timestamp;
	 * the callbacks then take the incremental path, saving or deleting groups and storing the new
	 * timestamp.
	 */
	@Override
	public void onResume() {
		super.onResume();
		societySyc = SynchronizationDb.getInstance().getSynchronization(
				1L);
		// Unsynced categories are skipped here because the first-sync path in loadData handles
		// them.
		if (!(societySyc == null || "0".equals(societySyc.getTime()))) {
			getGroupSocietyList(1, societySyc.getTime());
		}
		
		generalSyc = SynchronizationDb.getInstance().getSynchronization(
				2L);
		if (!(generalSyc == null || "0".equals(generalSyc.getTime()))) {
			getGroupGeneralList(1, generalSyc.getTime());
		}
	}

	/**
	 * Each title click toggles its list between VISIBLE and GONE, and GONE also frees the space
	 * the list took inside the scroll view.
	 */
	private void setGroupLayout() {
		groupGeneralTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (generalCollapsed) {
					groupGeneralListView.setVisibility(View.VISIBLE);
					generalCollapsed = false;
				} else {
					groupGeneralListView.setVisibility(View.GONE);
					generalCollapsed = true;
				}
			}
		});

		groupCreateTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (createCollapsed) {
					groupCreateListView.setVisibility(View.VISIBLE);
					createCollapsed = false;
				} else {
					groupCreateListView.setVisibility(View.GONE);
					createCollapsed = true;
				}
			}
		});

		groupJoinTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (joinCollapsed) {
					groupJoinListView.setVisibility(View.VISIBLE);
					joinCollapsed = false;
				} else {
					groupJoinListView.setVisibility(View.GONE);
					joinCollapsed = true;
				}
			}
		});
	}

	/**
	 * @return 是否为选择模式
	 */
	private boolean getSelectedMode() {
		// Every click listener, adapter and selection helper depends on this check.
		return this.showType == SHOW_TYPE_SELECT;
	}

	/**
	 * Example: a first sync with totalPage 3 gets pageNo 1 and asks for page 2 with "0"; when
	 * pageNo reaches 3, the flag is set and the timestamp saved.
	 */
	@Override
	public void onGroupGeneralSuccess(
			FetchMoreResponse<GroupGeneralListEntity> response) {
		// A null response or an empty group list only stops the loading animation.
		if (response != null
				&& MiscUtils.isNotEmpty(response.getData().getGroupList())) {
			if (generalSyc == null || "0".equals(generalSyc.getTime())) {
				// 未完成同步
				
				
				generalCurrentPage = response.getData().getPageNo();
				generalTotalPage = response.getData().getTotalPage();
				
				if (generalCurrentPage < generalTotalPage) {
					generalCurrentPage = generalCurrentPage + 1;
					this.getGroupGeneralList(generalCurrentPage, "0");
				} else {
					//最后一页,同步完成
					groupGeneralLoadingFalg = true;
					// This writes only the db record; generalSyc keeps its old value until
					// loadData or onResume reloads it, so the loop below still treats this page as
					// a first sync.
					this.saveGroupGeneralSyc(String.valueOf(response.getData()
							.getNextTimestamp()));
				}
				
			} else {
				// 已经完成同步
				this.saveGroupGeneralSyc(String.valueOf(response.getData()
						.getNextTimestamp()));
			}

			List<GroupGeneralEntity> list = response.getData().getGroupList();
			for (GroupGeneralEntity group : list) {
				
			    //判断是否可选
				if(this.getSelectedMode() && getOnSelectedModeAssist() != null){
					if(getOnSelectedModeAssist().canSelected(group.getOpenimGroupId())){
						// 默认选中,不能取消
						group.setSelected(true);
						group.setEnable(false);
					}
				}
				
				if ((generalSyc == null || "0".equals(generalSyc.getTime()))) {
					//首次同步
					groupGeneralList.add(group);
					GroupGeneralDb.getInstance().saveGroup(group);
					
					// With a single page, the list is replaced by the db contents after each saved
					// group; with more pages, the groups wait in memory for the next refresh.
					if(generalTotalPage == 1){
						 groupGeneralList = GroupGeneralDb.getInstance().getAllGroupGeneralList();
						 this.refreshAdapter();
					}
				}	else {
					//增量同步
					//是否删除群
					if (group.getIsDelete() != 1) {
						GroupGeneralDb.getInstance().saveGroup(group);

					} else {
						GroupGeneralDb.getInstance().deleteGroupGeneralByOpenImId(
								group.getOpenimGroupId());
					}
					// Reloading from the db after each group keeps deletions reflected in the
					// shown list.
					groupGeneralList = GroupGeneralDb.getInstance()
									.getAllGroupGeneralList();
					this.refreshAdapter();
				}
				
			}
		} else {
			// 没有获取到数据
			// 停止动画
			Utils.stopLoadingAnimation(loadingView);
		}
	}

	/**
	 * Appends every group to the list and the db with no deletion or selection handling, then
	 * requests the next page with "0" or finishes the sync on the last page.
	 */
	@Override
	public void loadGroupGeneralSuccessMore(
			FetchMoreResponse<GroupGeneralListEntity> response) {
		if (response != null
				&& MiscUtils.isNotEmpty(response.getData().getGroupList())) {
			// 未完成同步
			
			for (GroupGeneralEntity entity : response.getData().getGroupList()) {
				groupGeneralList.add(entity);
				GroupGeneralDb.getInstance().saveGroup(entity);
			}

			this.generalCurrentPage = response.getData().getPageNo();
			this.generalTotalPage = response.getData().getTotalPage();
			
			//分页参数
			if (generalCurrentPage  < generalTotalPage) {
				generalCurrentPage = generalCurrentPage + 1;
				this.getGroupGeneralList(generalCurrentPage, "0");
			} else {
				this.groupGeneralLoadingFalg = true;
				this.saveGroupGeneralSyc(String.valueOf(response.getData()
						.getNextTimestamp()));
			}

		} else {
			// 没有获取到数据
			// 停止动画
			Utils.stopLoadingAnimation(loadingView);
		}
	}

	/**
	 * 保存同步
	 * 
	 * @param time
	 */
	private void saveGroupGeneralSyc(String time) {

		// Example: if temporary chats finish while societies are still paging, the animation keeps
		// running until saveSocietySyc sees both flags true.
		if (groupGeneralLoadingFalg && groupSocietyLoadingFalg) {
			// 两个类型的同步都完成时才停止
			Utils.stopLoadingAnimation(loadingView);
		}

		this.refreshAdapter();

		// 保存同步表
		SynchronizationEntity entity = new SynchronizationEntity();
		entity.setTime(time);
		String accountId = MiscUtils.getSharepreferenceValue(
				"__app_user_info", "__app_user_id", "");
		entity.setAccountId(accountId);
		entity.setType(2L);
		SynchronizationDb.getInstance().saveSynchronization(entity);

	}

	/**
	 * Mirrors onGroupGeneralSuccess for societies but splits each group by master id into the
	 * created or joined list.
	 */
	@Override
	public void onSuccess(FetchMoreResponse<GroupSocietyListEntity> response) {
		if (response != null
				&& MiscUtils.isNotEmpty(response.getData().getSocietyInfoList())) {

			if (societySyc == null || "0".equals(societySyc.getTime())) {
				// 未完成同步
				//分页参数
				currentPage = response.getData().getPageNo();
				totalPage = response.getData().getTotalPage();
				
				if (currentPage < totalPage) {
					currentPage = currentPage + 1;
					
					this.getGroupSocietyList(currentPage, "0");
				} else {
					this.groupSocietyLoadingFalg = true;
					this.saveSocietySyc(String.valueOf(response.getData()
							.getNextTimestamp()));
				}
			} else {
				// 已经完成同步
				saveSocietySyc(String.valueOf(response.getData()
						.getNextTimestamp()));
			}

			List<GroupSocietyEntity> list = response.getData()
					.getSocietyInfoList();
			for (GroupSocietyEntity group : list) {
				//区分创建和加入社群
				if (myUserId.equals(String.valueOf(group.getMasterId()))) {
					if (societySyc == null || "0".equals(societySyc.getTime())) {
						//首次同步
						groupSocietyCreateList.add(group);
						GroupSocietyDb.getInstance().saveSocietyGroup(group);
						
						// With a single page, the in-memory list is replaced by the db contents
						// after each saved group. With several pages, each group is added to the
						// in-memory list and shown at the next refreshAdapter.
						if(totalPage == 1){
							 groupSocietyCreateList = GroupSocietyDb.getInstance().getAllCreateSocietyGroup();
							 this.refreshAdapter();
						}
					} else {
						//增量同步
						// 创建的群
						if (group.getIsDelete() != 1) {
							GroupSocietyDb.getInstance().saveSocietyGroup(group);
						} else {
							GroupSocietyDb.getInstance()
									.deleteGroupSocietyByOpenImId(
											group.getOpenimGroupId());
						}
						groupSocietyCreateList = GroupSocietyDb.getInstance()
								.getAllCreateSocietyGroup();
						this.refreshAdapter();
					}
					
				} else {
					// Groups whose master id differs from the user id are treated as joined, with
					// the same first-sync and incremental handling as created groups.
					if (societySyc == null || "0".equals(societySyc.getTime())) {
						//首次同步
						groupSocietyJoinList.add(group);
						GroupSocietyDb.getInstance().saveSocietyGroup(group);
						
						if(totalPage == 1){
							 groupSocietyJoinList = GroupSocietyDb.getInstance().getAllJoinSocietyGroup();
							 this.refreshAdapter();
						}
						
					}else {
						//增量同步
						if (group.getIsDelete() != 1) {
							// 加入群
							GroupSocietyDb.getInstance().saveSocietyGroup(group);
						} else {
							GroupSocietyDb.getInstance()
									.deleteGroupSocietyByOpenImId(
											group.getOpenimGroupId());
						}
						groupSocietyJoinList = GroupSocietyDb.getInstance()
								.getAllJoinSocietyGroup();
						this.refreshAdapter();
					}
				}
			}
		} else {
			// 没有获取到数据
			// 停止动画
			Utils.stopLoadingAnimation(loadingView);
		}
	}

	/**
	 * 保存社群同步
	 * 
	 * @param time
	 */
	private void saveSocietySyc(String time) {
		if (groupGeneralLoadingFalg && groupSocietyLoadingFalg) {
			// 两个类型的同步都完成时才停止
			Utils.stopLoadingAnimation(loadingView);
		}

		this.refreshAdapter();

		// 保存同步表
		SynchronizationEntity entity = new SynchronizationEntity();
		entity.setTime(time);
		String accountId = MiscUtils.getSharepreferenceValue(
				"__app_user_info", "__app_user_id", "");
		entity.setAccountId(accountId);
		entity.setType(1L);
		SynchronizationDb.getInstance().saveSynchronization(entity);
	}

	/**
	 * Selection marks are applied first so that the adapters draw preselected groups; each title
	 * shows its count, e.g. three created societies give "我创建的社群 [3]".
	 */
	private void refreshAdapter() {

		//设置已选择的群
		this.setSelectedGroup();
		
		// 我创建的社群
		groupCreateTitle.setText("我创建的社群" + " [" + groupSocietyCreateList.size()
				+ "]");
		groupCreateAdapter.setData(groupSocietyCreateList);
		groupCreateAdapter.notifyDataSetChanged();

		// 我加入的社群
		groupJoinTitle.setText("我加入的社群" + " [" + groupSocietyJoinList.size()
				+ "]");
		groupJoinAdapter.setData(groupSocietyJoinList);
		groupJoinAdapter.notifyDataSetChanged();

		// 临时会话
		groupGeneralAdapter.update(groupGeneralList);
		groupGeneralTitle.setText("临时会话" + " [" + groupGeneralList.size() + "]");

	}

	//对已选择的群做设置
	private void setSelectedGroup() {
		// Does nothing outside select mode or without an assist, and only ever sets flags, never
		// clears them.
		if (this.getSelectedMode()) {
			for (GroupSocietyEntity group : groupSocietyCreateList) {
				if (this.getSelectedMode() && getOnSelectedModeAssist() != null) {
					if (getOnSelectedModeAssist().canSelected(
							group.getOpenimGroupId())) {
						// 默认选中
						group.setSelected(true);
						// 不能取消
						group.setEnable(false);
					}
				}
			}

			for (GroupSocietyEntity group : groupSocietyJoinList) {
				if (this.getSelectedMode() && getOnSelectedModeAssist() != null) {
					if (getOnSelectedModeAssist().canSelected(
							group.getOpenimGroupId())) {
						// 默认选中
						group.setSelected(true);
						// 不能取消
						group.setEnable(false);
					}
				}
			}

			for (GroupGeneralEntity group : groupGeneralList) {
				if (this.getSelectedMode() && getOnSelectedModeAssist() != null) {
					if (getOnSelectedModeAssist().canSelected(
							group.getOpenimGroupId())) {
						// 默认选中
						group.setSelected(true);
						// 不能取消
						group.setEnable(false);
					}
				}
			}

		}
	}

	/**
	 * Sorts each society into the created or joined list by master id and saves it, then requests
	 * the next page with "0" or finishes the sync on the last page.
	 */
	@Override
	public void loadSuccessMore(FetchMoreResponse<GroupSocietyListEntity> response) {
		if (response != null
				&& MiscUtils.isNotEmpty(response.getData().getSocietyInfoList())) {

			List<GroupSocietyEntity> list = response.getData()
					.getSocietyInfoList();
			for (GroupSocietyEntity entity : list) {
				if (myUserId.equals(String.valueOf(entity.getMasterId()))) {
					// 创建群
					this.groupSocietyCreateList.add(entity);

				} else {
					this.groupSocietyJoinList.add(entity);
				}

				GroupSocietyDb.getInstance().saveSocietyGroup(entity);
			}

			//分页参数
			this.currentPage = response.getData().getPageNo();
			this.totalPage = response.getData().getTotalPage();
			if (currentPage < totalPage) {
				this.currentPage = currentPage + 1;
				this.getGroupSocietyList(currentPage, "0");
			} else {
				this.groupSocietyLoadingFalg = true;
				this.saveSocietySyc(String.valueOf(response.getData()
						.getNextTimestamp()));
			}
		} else {
			// 没有获取到数据
			// 停止动画
			Utils.stopLoadingAnimation(loadingView);
		}
	}

	/**
	 * Only stops the animation, leaving the flags and sync record unchanged, so the next loadData
	 * starts the first sync again.
	 */
	@Override
	public void onSocietyFailure() {
		// 停止动画
		Utils.stopLoadingAnimation(loadingView);
	}

	@Override
	public void onGroupGeneralFailure() {
		// 停止动画
		Utils.stopLoadingAnimation(loadingView);
	}
	
	/**
	 * The host receives selection changes through select and remove; canSelected returning true
	 * makes a group preselected and non-cancellable in this fragment.
	 */
	public interface OnSelectedModeAssist{
		void select(ShareSelectedData selectedData);
		void remove(ShareSelectedData selectedData);
		boolean canSelected(String openImId);
	}

	private OnSelectedModeAssist onSelectedModeAssist;

	public OnSelectedModeAssist getOnSelectedModeAssist() {
		return onSelectedModeAssist;
	}

	public void setOnSelectedModeAssist(
			OnSelectedModeAssist onSelectedModeAssist) {
		this.onSelectedModeAssist = onSelectedModeAssist;
	}

	/**
	 * Searches temporary chats, then created, then joined groups, and clears the selection of the
	 * first group whose open IM id matches; its enable flag is left unchanged, and with no match
	 * nothing happens.
	 */
	public void removeSelected(ShareSelectedData removeObject) {
		for(int i = 0; i < groupGeneralAdapter.getCount(); i++){
			GroupGeneralEntity group = (GroupGeneralEntity) groupGeneralAdapter.getItem(i);
			if(group.getOpenimGroupId().equals(removeObject.getOpenImId())){
				group.setSelected(false);
				groupGeneralAdapter.notifyDataSetChanged();
				return;
			}
		}
		
		for(int i = 0; i < groupCreateAdapter.getCount(); i++){
			GroupSocietyEntity group = (GroupSocietyEntity) groupCreateAdapter.getItem(i);
			if(group.getOpenimGroupId().equals(removeObject.getOpenImId())){
				group.setSelected(false);
				groupCreateAdapter.notifyDataSetChanged();
				return;
			}
		}
		
		for(int i = 0; i < groupJoinAdapter.getCount(); i++){
			GroupSocietyEntity group = (GroupSocietyEntity) groupJoinAdapter.getItem(i);
			if(group.getOpenimGroupId().equals(removeObject.getOpenImId())){
				group.setSelected(false);
				groupJoinAdapter.notifyDataSetChanged();
				return;
			}
		}
	}
}
