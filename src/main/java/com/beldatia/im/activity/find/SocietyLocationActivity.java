/*
 * Lists nearby communities and lets the user open or join one. afterViews settles a position: the
 * cached location from initViews, or else a location requested on a background thread, falling
 * back to the 30/120 defaults. requestFindNearby then sends that position to the manager, and its
 * onSuccess fills the adapter. Row clicks come back through onJoinItemClicked, which opens the
 * group chat, opens the apply screen or sends a join request. A successful join appends the group
 * id to a list in shared preferences and redraws the rows.
 */
package com.beldatia.im.activity.find;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversationType;
import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.location.LocationResult;
import com.beldatia.alacore.location.LocationUtils;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarBackTitleAdapter;
import com.beldatia.im.R;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.adapter.SocietyLocationListAdapter;
import com.beldatia.im.libapi.pojo.SocietyGetLocationEntity;
import com.beldatia.im.libapi.pojo.SocietyLocationEntity;
import com.beldatia.im.libapi.vo.society.SocietyJoinPost;
import com.beldatia.im.libapi.vo.society.SocietyLocationPost;
import com.beldatia.im.libmanager.manager.impl.FindManagerImpl;
import com.beldatia.im.libmanager.uiinterface.GetSocietyLocationRespUI;
import com.beldatia.im.libmanager.uiinterface.SocietyJoinRespUI;
import com.beldatia.im.util.Utils;

/**
 * 附近社群
 */
public class SocietyLocationActivity extends AlaTopBarBaseActivity implements GetSocietyLocationRespUI, SocietyLocationListAdapter.Callback,
		SocietyJoinRespUI{

	private ListView listView;
	private SocietyLocationListAdapter adapter;
	private TextView topBarTitle;
	private ImageView topBarLeft;

	private int pageNo = 1; //分页数

	/**
	 * Defaults used for the search when no location can be obtained; only a non-null location
	 * result overwrites them.
	 */
	private double lat = 30; //定位的经纬度
	private double lng = 120;
	/**
	 * Read in initViews from LocationUtils.getCurrentLocation(); a null value there makes
	 * afterViews request a fresh location.
	 */
	private LocationResult locationResult; //定位结果

	private FindManagerImpl manager;
	private View loadingView;

	/**
	 * Entry whose join answer is being handled; onJoinSuccess reads its group id, so it must be
	 * set before that method runs.
	 */
	private SocietyLocationEntity societyData;

	@Override
	public String getStatName() {
		return "附近社群";
	}

	@Override
	public void internalInitViews() {
		super.internalInitViews();
		this.topBarAdapter = new TopBarBackTitleAdapter();
		this.topBarAdapter.setCenterTextStr(getStatName());
		this.topBarView.setAdapter(this.topBarAdapter);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_society_location;
	}

	@Override
	public void initViews() {
		super.initViews();
		listView = (ListView) mainContent.findViewById(R.id.list_view_line);
		adapter = new SocietyLocationListAdapter(SocietyLocationActivity.this);
		adapter.registerCallback(this);
		listView.setAdapter(adapter);
		manager = new FindManagerImpl(SocietyLocationActivity.this);

		locationResult = LocationUtils.getCurrentLocation();

		loadingView = mainContent.findViewById(R.id.layout_loading);
	}

	@Override
	public void initListeners() {
		super.initListeners();
		this.topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void afterViews() {
		super.afterViews();
		// With no cached location, the request runs on AlaConfig's executor and the search is
		// posted back to the UI thread. This is needed because requestFindNearby leads, through
		// its callbacks, to the adapter and the loading view. The loading animation is stopped in
		// onSuccess or onFailure.
		if (locationResult == null) {
			Utils.startLoadingAnimation(loadingView);
			AlaConfig.execute(new Runnable() {
				@Override
				public void run() {
					locationResult = LocationUtils.requestLocation(5000l);
					// A null result leaves lat and lng unchanged, so the search still runs, using
					// the defaults on first load.
					if(locationResult != null){
						lat = locationResult.getLatitude();
						lng = locationResult.getLongitude();
					}
					AlaConfig.postOnUiThread(new Runnable() {
						@Override
						public void run() {
							requestFindNearby(lat,lng);
						}
					});

				}
			});
		} else {
			lat = locationResult.getLatitude();
			lng = locationResult.getLongitude();
			requestFindNearby(lat,lng);
		}

	}

	/**
	 * 查询附近的社群
	 * @param latitude 纬度
	 * @param longitude 经度
	 */
	private void requestFindNearby(double latitude, double longitude) {
		// Page and coordinates are sent as strings; for example the default latitude 30 becomes
		// "30.0" and pageNo 1 becomes "1".
		SocietyLocationPost societyLocationPost = new SocietyLocationPost();
		societyLocationPost.setMethod("findNearby");
		societyLocationPost.setPageNo(String.valueOf(pageNo));
		societyLocationPost.setLat(""+latitude);
		societyLocationPost.setLng(""+longitude);
		manager.getLocationSociety(societyLocationPost, SocietyLocationActivity.this);
	}

	@Override
	public void onSuccess(SocietyGetLocationEntity response) {
		Utils.stopLoadingAnimation(loadingView);
		// An empty or missing near list leaves the adapter's previous rows in place, though the
		// loader is still stopped.
		if (MiscUtils.isNotEmpty(response.getNearList())) {
			adapter.update(response.getNearList());
		}
	}

	@Override
	public void onFailure(String message) {
		Utils.stopLoadingAnimation(loadingView);
		UIUtils.showToast(message);
	}

	@Override
	public void onJoinSuccess(Boolean response) {
		// societyData is set back to the entry of the join that answers, so each join records
		// its own group.
		if (response) {
			UIUtils.showToast("恭喜您加入该社群");
			//保存数据到本地
			String globalConfigContent = MiscUtils.getSharepreferenceValue(
					"__remote_global_config_shared_per__", "__remote_global_config_open_im_id__", "");
			// Joined group ids are kept as one comma-separated string. With "11,22" stored,
			// joining group 33 gives "11,22,33"; with nothing stored the value is just "33".
			String newGlobalConfigContent;
			if (MiscUtils.isNotEmpty(globalConfigContent)) {
				newGlobalConfigContent = globalConfigContent + "," + societyData.getOpenimGroupId();
			} else {
				newGlobalConfigContent = String.valueOf(societyData.getOpenimGroupId());
			}
			MiscUtils.setSharedPreferenceValue("__remote_global_config_shared_per__", "__remote_global_config_open_im_id__", newGlobalConfigContent);

			// Redraws the rows after the stored id list has changed.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onJoinFailure(String message) {
		UIUtils.showToast(message);
	}

	@Override
	public void onJoinItemClicked(SocietyLocationEntity data) {
		// A group already found in the stored id list opens its tribe chat directly instead of
		// joining again.
		if (Utils.containGroupSocietyOpenImId(String.valueOf(data.getOpenimGroupId()))) {
			long tribeId =  data.getOpenimGroupId();
			Intent chatActivityIntent = new Intent(AlaConfig.getContext(), ChatActivity.class);
			chatActivityIntent.putExtra("extra_chat_type", true);
			chatActivityIntent.putExtra("extraTribeId", tribeId);
			chatActivityIntent.putExtra("extra_chat_type", "004");
			chatActivityIntent.putExtra("conversationType", YWConversationType.Tribe.getValue());
			chatActivityIntent.putExtra("chat_top_bar_name", Utils.splitSuccessName(data.getName()).toString());
			startActivity(chatActivityIntent);
		} else {
			// A needVerify of 1 hands off to SocietyJoinApplyActivity with the id as a string; any
			// other value joins at once.
			if (data.getNeedVerify() == 1) { //需要审核
				//跳转到审核页面
				Intent joinApplyActivityIntent = new Intent(AlaConfig.getContext(), SocietyJoinApplyActivity.class);
				joinApplyActivityIntent.putExtra("EXTRAS_GROUP_ID", "" + data.getOpenimGroupId());
				startActivity(joinApplyActivityIntent);
			} else {
				SocietyJoinPost societyJoinPost = new SocietyJoinPost();
				societyJoinPost.setMethod("joinSociety");
				societyData = data;
				societyJoinPost.setOpenimGroupId("" + data.getOpenimGroupId());
				// The final copy lets the callback reset societyData to this entry before it
				// delegates to the activity's own join handlers, even if another join has replaced
				// the field since.
				final SocietyLocationEntity joinData = data;
				manager.joinSociety(societyJoinPost, new SocietyJoinRespUI() {
					@Override
					public void onJoinSuccess(Boolean response) {
						societyData = joinData;
						SocietyLocationActivity.this.onJoinSuccess(response);
					}

					@Override
					public void onJoinFailure(String message) {
						SocietyLocationActivity.this.onJoinFailure(message);
					}
				});
			}
		}
	}
}
