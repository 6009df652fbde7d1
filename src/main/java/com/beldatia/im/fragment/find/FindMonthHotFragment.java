/*
 * Lists this month's popular societies and lets the user join one from its row. initViews builds
 * the list, adapter and manager, then afterViews fetches; the loading view is shown and hidden by
 * visibility rather than by an animation. A failed fetch only hides that view and shows no
 * message. A join click opens the chat for a group id that Utils reports as known, or the apply
 * screen for a society needing verification. Otherwise it sends a join request whose success
 * appends the id to a list in shared preferences.
 */
package com.beldatia.im.fragment.find;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.mobileim.conversation.YWConversationType;
import com.beldatia.alacore.base.AlaBaseFragment;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.activity.find.SocietyJoinApplyActivity;
import com.beldatia.im.adapter.SocietyHotListAdapter;
import com.beldatia.im.libapi.pojo.SocietyGetHotEntity;
import com.beldatia.im.libapi.pojo.SocietyHotEntity;
import com.beldatia.im.libapi.vo.society.GetHotSocietyPost;
import com.beldatia.im.libapi.vo.society.SocietyJoinPost;
import com.beldatia.im.libmanager.manager.impl.FindManagerImpl;
import com.beldatia.im.libmanager.uiinterface.GetSocietyRespUI;
import com.beldatia.im.libmanager.uiinterface.SocietyJoinRespUI;
import com.beldatia.im.util.Utils;

public class FindMonthHotFragment extends AlaBaseFragment implements GetSocietyRespUI,
																	SocietyHotListAdapter.Callback,
																	SocietyJoinRespUI{

	private View loadingView;
	private ListView mListView;
	private SocietyHotListAdapter adapter;
	private FindManagerImpl manager;
	/**
	 * Type 2 requests the monthly list.
	 */
	private int type = 2;
	private int pageNo = 1;
	/**
	 * Set on each direct join and reset by each reply before onJoinSuccess reads its id.
	 */
	private SocietyHotEntity societyData;

	@Override
	public String getStatName() {
		return "GroupsTab";
	}


	/**
	 * 获取本月热门数据
	 */
	public void getHotSociety(){

		// Needs the manager and loading view from initViews, so it must run after it.
		loadingView.setVisibility(View.VISIBLE);

		GetHotSocietyPost getHotSocietyPost = new GetHotSocietyPost();
		getHotSocietyPost.setMethod("getHotSociety");
		getHotSocietyPost.setType(String.valueOf(type));
		getHotSocietyPost.setPageNo(String.valueOf(pageNo));

		manager.getHotSociety(getHotSocietyPost, this);
	}

	@Override
	public void onJoinItemClicked(SocietyHotEntity data) {

		//先判断 需不需要特殊理由
		if (Utils.containGroupSocietyOpenImId(String.valueOf(data.getOpenimGroupId()))){ //已存在该如群组
			//跳转到聊天页面
			long tribeId = data.getOpenimGroupId();
			// Already a member: open its tribe chat directly, titled with the society's name.
			Intent intent = new Intent(AlaConfig.getContext(),ChatActivity.class);
			intent.putExtra("extra_chat_type",true);
			intent.putExtra("extraTribeId",tribeId);
			intent.putExtra("extra_chat_type","004");
			intent.putExtra("conversationType", YWConversationType.Tribe.getValue());
			intent.putExtra("chat_top_bar_name",Utils.splitSuccessName(data.getName()).toString());
			startActivity(intent);
		}else{
			// A needVerify of 1 sends the group id, as a string, to the apply screen; other values
			// join at once.
			if (data.getNeedVerify() == 1){
				Intent intent = new Intent(AlaConfig.getContext(),SocietyJoinApplyActivity.class);
				intent.putExtra("EXTRAS_GROUP_ID", "" + data.getOpenimGroupId());
				startActivity(intent);
			}else{
				SocietyJoinPost societyJoinPost = new SocietyJoinPost();
				societyJoinPost.setMethod("joinSociety");
				// Read back in onJoinSuccess. Each reply sets it back to its own society before
				// recording, so overlapping direct joins each record their own id.
				this.societyData = data;
				societyJoinPost.setOpenimGroupId("" + data.getOpenimGroupId());

				final SocietyHotEntity joinData = data;
				manager.joinSociety(societyJoinPost, new SocietyJoinRespUI() {
					@Override
					public void onJoinSuccess(Boolean response) {
						societyData = joinData;
						FindMonthHotFragment.this.onJoinSuccess(response);
					}

					@Override
					public void onJoinFailure(String message) {
						FindMonthHotFragment.this.onJoinFailure(message);
					}
				});
			}
		}
	}
	@Override
	public void onSuccess(SocietyGetHotEntity response) {

		loadingView.setVisibility(View.GONE);

		// An empty list leaves the current rows in place.
		if (MiscUtils.isNotEmpty(response.getHotList())){
			adapter.update(response.getHotList());
		}

	}

	@Override
	public void onFailure(String message) {
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public int getLayoutId() {
		return R.layout.find_hot_or_newfragment_item_list;
	}

	@Override
	public void initViews() {

		mListView = (ListView) contentView.findViewById(R.id.list_view_line);
		loadingView = (View) contentView.findViewById(R.id.layout_loading);

		adapter = new SocietyHotListAdapter(getActivity());
		adapter.registerCallback(this);
		mListView.setAdapter(adapter);

		manager = new FindManagerImpl(getActivity());

	}

	@Override
	public void initListeners() {

	}

	@Override
	public void afterViews() {
		getHotSociety();
	}

	@Override
	public void onJoinSuccess(Boolean response) {
		// Only a true reply shows the toast and records the id; false does nothing, and null
		// throws when unboxed.
		if (response){

			UIUtils.showToast("恭喜您加入该社群");
			//在全局配置里面把该社群的openImId追加上去
			String globalConfigContent = MiscUtils.getSharepreferenceValue("__remote_global_config_shared_per__","__remote_global_config_open_im_id__","");

			// Builds the new comma-separated list; for example, stored "101" plus 205 gives
			// "101,205", and empty storage gives "205".
			String newGlobalConfigContent = null;
			if (MiscUtils.isNotEmpty(globalConfigContent)){
				newGlobalConfigContent = globalConfigContent + "," + societyData.getOpenimGroupId();
			}else{
				newGlobalConfigContent = String.valueOf(societyData.getOpenimGroupId());
			}

			MiscUtils.setSharedPreferenceValue("__remote_global_config_shared_per__","__remote_global_config_open_im_id__",newGlobalConfigContent);

			// Refreshes the rows once the stored list holds the new id.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onJoinFailure(String message) {
		UIUtils.showToast(message);
	}
}
