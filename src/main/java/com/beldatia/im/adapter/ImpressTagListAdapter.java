/*
 * Backs a list of impression tags. Each row shows a tag's name and item count, an add tile, and a
 * one-row grid of that tag's impression items. Rows come from tagDataList, which update appends to
 * and clean empties. getView binds a row through the shared holder field and sizes its grid with
 * getChangGridView, then posts getGridView to attach the item adapter and grid listeners. Taps
 * open add, large-view or detail activities with a bundle shaped by impressTag. Long presses
 * confirm a deletion through manager, and the entry is removed locally only in onSuccess.
 */
package com.beldatia.im.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.activity.Mine.MineImpressAddItemActivity;
import com.beldatia.im.activity.Mine.MineImpressDaTuActivity;
import com.beldatia.im.activity.Mine.MineImpressDetailsActivity;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.pojo.ImpressItemTagEntity;
import com.beldatia.im.libapi.pojo.ImpressTagEntity;
import com.beldatia.im.libapi.vo.impress.ImpressDelTagOrItemParams;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.ImpressDelTagOrItemUI;
import com.beldatia.im.util.ImpressUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 印象标签列表简单适配器
 */
public class ImpressTagListAdapter extends BaseAdapter {
	private Context context;
	private List<ImpressTagEntity> tagDataList;
	/**
	 * Points at the holder of the row most recently bound; getChangGridView and getGridView read
	 * this field instead of taking a parameter, so it must refer to the intended row before either
	 * runs.
	 */
	private ViewHolder holder = null;
	private MineManagerImpl manager;
	private String nick; //一级标签列表的Nick
	private String mobile;//一级标签列表的mobile
	/**
	 * Overwritten by the add-tile click and the tag delete dialog, so it holds the id of whichever
	 * tag was acted on last, not one per row.
	 */
	private String tagId;//标签id
	/**
	 * Set by the impression delete dialog just before the delete request is built.
	 */
	private String itemId;//印象id
	private String userId;
	/**
	 * Filled from the tapped tag or item right before the permission check against userId.
	 */
	private String creator;
	private FriendEntity friendEntity;
	/**
	 * Screen width in pixels, read once in the constructor; every square tile and grid column is
	 * width / 3, so 1080 gives 360.
	 */
	private int width;
	private int impressTag = 1;  // 判断是我的印象= 1、聊天设置= 2、朋友TA的印象 = 3、堂主印象= 4、猜我喜欢=8
	public ImpressTagListAdapter(Context context, MineManagerImpl manager, 
			String nick, int impressTag, String mobile, FriendEntity friendEntity){
		this.context = context;
		this.manager = manager;
		this.impressTag=impressTag;
		this.nick = nick;
		this.mobile = mobile;
		this.friendEntity=friendEntity;
		this.tagDataList = new ArrayList<ImpressTagEntity>();
		// Empty string when no user id is stored; it is only compared with creator when deciding
		// whether a non-owner list may delete an entry.
		this.userId = MiscUtils.getSharepreferenceValue("__app_user_info", 
				"__app_user_id", "");
		WindowManager wm = (WindowManager) context.
				getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
	}

	@Override
	public int getCount() {
		// Guards against a null list, though the constructor always creates one.
		return tagDataList != null ? tagDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return tagDataList != null ? tagDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so they shift whenever entries are removed, appended or cleared.
		return position;
	}

	// 更新新的数据进bean
	public void update(List<ImpressTagEntity> newList) {
		// Appends rather than replaces; call clean first to show a fresh list. A null argument
		// makes addAll throw.
		tagDataList.addAll(newList);
		notifyDataSetChanged();
	}
	
	//清空数据
	public void clean(){
		// Notifies only when the list actually had entries, so clearing an empty adapter causes no
		// redraw.
		if (MiscUtils.isNotEmpty(tagDataList)) {
			tagDataList.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches the child views of item_mine_impress_listview; it is stored as the row view's tag so
	 * recycled rows skip findViewById.
	 */
	static class ViewHolder {
		private TextView tv_name;
		private TextView tv_chakannum;
		private RelativeLayout rl_biaoqian;
		private RelativeLayout rl_addImpress;
		private GridView gridView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImpressTagEntity data = (ImpressTagEntity) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_mine_impress_listview, parent, false);
			holder = new ViewHolder();
			
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_chakannum = (TextView) convertView.findViewById(R.id.tv_chakannum);
			holder.rl_biaoqian = (RelativeLayout) convertView.findViewById(R.id.rl_biaoqian);
			holder.rl_addImpress = (RelativeLayout) convertView.findViewById(R.id.add_impress);
			holder.gridView = (GridView) convertView.findViewById(R.id.impress_grid);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Alternates row styling by parity, so row 3 gets corner_view_imp2 and
		// corner_view_imp_rit2 while row 4 gets the plain drawables.
		if (position % 2 == 1) {
			holder.rl_biaoqian.setBackgroundResource(R.drawable.corner_view_imp2);
			holder.rl_addImpress.setBackgroundResource(R.drawable.corner_view_imp_rit2);
		}else{
			holder.rl_biaoqian.setBackgroundResource(R.drawable.corner_view_imp);
			holder.rl_addImpress.setBackgroundResource(R.drawable.corner_view_imp_rit);
		}
		
		if(data != null && MiscUtils.isNotEmpty(tagDataList)){
			final String name = data.getName();
			final int count = data.getItemCount();
			holder.tv_name.setText(name);
			// Concatenating with "" passes a String; setText(int) would treat the count as a
			// string resource id.
			holder.tv_chakannum.setText(count+"");
			
			// The cast requires the add tile's parent in the layout to be a LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.rl_addImpress.getLayoutParams(); 
			params.width = width / 3; 
			params.height = width / 3; 
			holder.rl_addImpress.setLayoutParams(params); 	
			holder.rl_addImpress.setTag(position);
			// A new listener is set on every bind because it captures this row's data; a recycled
			// view must not keep the previous row's tag.
			holder.rl_addImpress.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String hisId = data.getUserId() +"";
					
					
					//判断是否在黑名单里
					if (ImpressUtils.inBlacklistToast(hisId)) {
						return ;
					}
					
					// Assigns the shared field rather than a local, so the last tapped tag id
					// stays in tagId.
					tagId = data.getId() +"";

					if (MiscUtils.isNotEmpty(hisId) &&
							MiscUtils.isNotEmpty(tagId)) {
						
						Intent intent = new Intent(context, MineImpressAddItemActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("addItemTagOrDetails", 5);
						
						// Only values 1, 2, 3, 4 and 8 add an impressTag extra; 3 and 8 also
						// attach friendEntity and 4 attaches mobile. Any other value sends no
						// impressTag at all.
						if(impressTag == 1){
							bundle.putInt("impressTag", 1);
						}else if(impressTag == 2){
							bundle.putInt("impressTag", 2);
						}else if(impressTag == 3){
							bundle.putInt("impressTag", 3);
							bundle.putSerializable("FriendEntity", friendEntity);
						}else if(impressTag == 4){
							bundle.putInt("impressTag", 4);
							bundle.putString("mobile", mobile);
						}else if(impressTag == 8){
							bundle.putInt("impressTag", 8);
							bundle.putSerializable("FriendEntity", friendEntity);
						}
						bundle.putString("userId", hisId);
						bundle.putString("tagId", tagId);
						bundle.putString("name", name);
						bundle.putString("nick", nick);
						// With CLEAR_TOP, an instance of the target already in the task is brought
						// forward and the activities above it are finished.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			});
			
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.rl_biaoqian.getLayoutParams(); 
			linearParams.width = width / 3; 
			linearParams.height = width / 3; 
			holder.rl_biaoqian.setLayoutParams(linearParams); 	
			holder.rl_biaoqian.setTag(position);
			holder.rl_biaoqian.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String hisId = data.getUserId() +"";
					String tagId = data.getId() +"";
					// Tapping the tag tile opens the tag's large view with impressInteraction set
					// to 0.
					if (MiscUtils.isNotEmpty(tagId)) {
						Intent intent = new Intent(context, MineImpressDaTuActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("impressInteraction", 0);
						if(impressTag == 1){
							bundle.putInt("impressTag", 1);
						}else if(impressTag == 2){
							bundle.putInt("impressTag", 2);
						}else if(impressTag == 3){
							bundle.putInt("impressTag", 3);
							bundle.putSerializable("FriendEntity", friendEntity);
						}else if(impressTag == 4){
							bundle.putInt("impressTag", 4);
							bundle.putString("mobile", mobile);
						}else if(impressTag == 8){
							bundle.putInt("impressTag", 8);
							bundle.putSerializable("FriendEntity", friendEntity);
						}
						// Intent.putExtras copies the bundle at call time, so the second call is
						// what carries tagId, name, userId and nick into the intent.
						intent.putExtras(bundle);
						bundle.putString("tagId", tagId);
						bundle.putString("name", name);
						bundle.putString("userId", hisId);
						bundle.putString("nick",nick);
						intent.putExtras(bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						context.startActivity(intent);
					}
				}
			});
			
			holder.rl_biaoqian.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// The index to delete comes from the tag set at bind time, so it is the row's
					// position when the view was last bound.
					final int tag = (Integer) v.getTag();
					new AlertDialog.Builder(context).setTitle("提示").setMessage("是否删除该标签？")
		            .setPositiveButton("是", new DialogInterface.OnClickListener(){
	                public void onClick(DialogInterface dialog, int which) {
	                	creator = data.getCreator() +"";
	                	tagId = data.getId() +"";
	                	ImpressDelTagOrItemParams params = new ImpressDelTagOrItemParams();
	                	params.setId(tagId);
	        			// Tag deletions send type "1"; impression deletions in getGridView send
	        			// type "2".
	        			params.setType("1");
	                	// Under impressTag 1 the delete is always sent with optType "1". Elsewhere
	                	// it is sent with optType "2" only when the creator equals the current
	                	// user. For example, impressTag 3 with creator "42" and userId "42" sends
	                	// optType "2"; a different creator only gets a toast.
	                	if(impressTag == 1){
	                		params.setOptType("1");
	                		manager.impressDelTagOrItem(params, new ImpressDelTagOrItemUI() {
								@Override
								public void onSuccess() {
									MiscUtils.showMessageToast("删除成功");
                                	// tag is an int, so this is remove(int), which removes by
                                	// index rather than by value.
                                	tagDataList.remove(tag);
                              		notifyDataSetChanged();
								}
								@Override
								public void onFailure() {
									MiscUtils.showMessageToast("删除失败");
								}
							});
	                	}else if(userId.equals(creator)){
	                		params.setOptType("2");
	                		manager.impressDelTagOrItem(params, new ImpressDelTagOrItemUI() {
								@Override
								public void onSuccess() {
									MiscUtils.showMessageToast("删除成功");
		                            tagDataList.remove(tag);
		                        	notifyDataSetChanged();
								}
								@Override
								public void onFailure() {
									MiscUtils.showMessageToast("删除失败");
								}
							});
	                	}else{
	                		MiscUtils.showMessageToast("没权限删除该标签");
	                		return;
	                	}
	                }
	            }).setNegativeButton("否", new DialogInterface.OnClickListener(){
	                 public void onClick(DialogInterface dialog, int which) {
	                 
	                 }
	            }).create().show();
					// Returning true consumes the long press, so the normal click listener does
					// not also fire.
					return true;
				}
			});
			
			// 一级标签列表item中印象的GridView
			final List<ImpressItemTagEntity> tagItemsData = tagDataList.get(position).getTagItems();
			int size = width/3 ;
			// Sizing runs synchronously while holder still refers to this row, before the posted
			// task.
			getChangGridView(tagItemsData);
			
			// The item adapter and grid listeners are attached in a posted task, so they run after
			// getView has returned, on this row's holder.
			final ViewHolder rowHolder = holder;
			AlaConfig.postOnUiThread(new Runnable() {
				public void run() {
					holder = rowHolder;
					getGridView(tagItemsData, data, name, position, size);
				}	
			});
		}
		return convertView;
	}
	
	/**
	 * Lays the grid out as a single row with one width / 3 column per item. For 4 items at width
	 * 1080 that is 1440 by 360 pixels with 4 columns. An empty list gives zero width and zero
	 * columns, and a null list throws.
	 */
	private void getChangGridView(List<ImpressItemTagEntity> tagItemsData) {
		//这里取出每个条目的宽度
		int size = tagItemsData.size();
		int itemWidth = width/3;
		int gridviewWidth = size * itemWidth;
		//相当于查检和设置GridView中条目的宽度以及每列的总宽度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,itemWidth);
		holder.gridView.setLayoutParams(params);//设置GridView的总布局宽度（重要）
		holder.gridView.setColumnWidth(itemWidth);//设置GridView的列宽度
		// NO_STRETCH keeps every column at exactly itemWidth instead of spreading them over spare
		// space.
		holder.gridView.setStretchMode(GridView.NO_STRETCH);//设置GridView结构模式
		holder.gridView.setNumColumns(size);//设置GridView列条目的数量
	}
	
	//一级标签列表item中印象的GridView
	private void getGridView(final List<ImpressItemTagEntity> tagItemsData, final ImpressTagEntity data, 
			final String name, final int position, final int size) {
		// For an empty or null item list, no adapter or listeners are set here.
		if (MiscUtils.isNotEmpty(tagItemsData)) {
			//item中印象的GridView适配器
			ImpressTagItemsAdapter tagItemsAdapter =new ImpressTagItemsAdapter(context, tagItemsData, position, size);
			holder.gridView.setAdapter(tagItemsAdapter);
			
			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					
					// Positions 0 to 4 open that item's detail screen, and any later position
					// opens the tag's large view; pos 2 goes to details, pos 6 to the large view.
					if(pos < 5){
						//进入印象详情
						String itemId =tagItemsData.get(pos).getId()+"";
						String hisId =tagItemsData.get(pos).getUserId()+"";
						if (MiscUtils.isNotEmpty(itemId)) {
							Intent intent = new Intent(context, MineImpressDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("addItemTagOrDetails", 5);
							
							if(impressTag == 1){
								bundle.putInt("impressTag", 1);
							}else if(impressTag == 2){
								bundle.putInt("impressTag", 2);
							}else if(impressTag == 3){
								bundle.putInt("impressTag", 3);
								bundle.putSerializable("FriendEntity", friendEntity);
							}else if(impressTag == 4){
								bundle.putInt("impressTag", 4);
								bundle.putString("mobile", mobile);
							}else if(impressTag == 8){
								bundle.putInt("impressTag", 8);
								bundle.putSerializable("FriendEntity", friendEntity);
							}
							// The item id travels under the key "id", unlike the tag screens,
							// which use "tagId".
							bundle.putString("id", itemId);
							bundle.putString("userId", hisId);
							bundle.putString("nick", nick);
							intent.putExtras(bundle);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(intent);
						}
					}else{
						//进入印象标签大图
						String hisId = data.getUserId() +"";
						String tagId = data.getId() +"";
						if (MiscUtils.isNotEmpty(tagId)) {
							Intent intent = new Intent(context, MineImpressDaTuActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("impressInteraction", 0);
							if(impressTag == 1){
								bundle.putInt("impressTag", 1);
							}else if(impressTag == 2){
								bundle.putInt("impressTag", 2);
							}else if(impressTag == 3){
								bundle.putInt("impressTag", 3);
								bundle.putSerializable("FriendEntity", friendEntity);
							}else if(impressTag == 4){
								bundle.putInt("impressTag", 4);
								bundle.putString("mobile", mobile);
							}else if(impressTag == 8){
								bundle.putInt("impressTag", 8);
								bundle.putSerializable("FriendEntity", friendEntity);
							}
							intent.putExtras(bundle);
							bundle.putString("tagId", tagId);
							bundle.putString("name", name);
							bundle.putString("userId", hisId);
							bundle.putString("nick",nick);
							intent.putExtras(bundle);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(intent);
						}
					}
					
                
				}
			});
			
			holder.gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						final int posit, long id) {
					
					// Only the first five grid positions offer deletion; later positions still
					// return true and so swallow the long press.
					if(posit < 5){
						 new AlertDialog.Builder(context).setTitle("提示").setMessage("是否删除该印象？")
				            .setPositiveButton("是", new DialogInterface.OnClickListener(){
			                public void onClick(DialogInterface dialog, int which) {
			                	// Reads from the item list captured for this row, so the index
			                	// refers to that tag's impressions.
			                	itemId = tagItemsData.get(posit).getId()+"";
			                	creator = tagItemsData.get(posit).getCreator()+"";
			                	if (MiscUtils.isNotEmpty(itemId)) {
			                		ImpressDelTagOrItemParams params = new ImpressDelTagOrItemParams();
			                		params.setId(itemId);
		                			params.setType("2");
		                			
		                			//删除的印象是我的，走公用删除方法
		                			if(impressTag == 1){
		                				params.setOptType("1");
		                				manager.impressDelTagOrItem(params, new ImpressDelTagOrItemUI() {
											
											@Override
											public void onSuccess() {
												// Removes from the list held by the tag entity,
												// resizes the grid through the holder field, then
												// notifies so rows rebind with one fewer column.
												tagItemsData.remove(posit);
												getChangGridView(tagItemsData);
												notifyDataSetChanged();
												MiscUtils.showMessageToast("删除成功");
												
											}
			                				
											@Override
											public void onFailure() {
												MiscUtils.showMessageToast("删除失败");
												
											}
										});
		                			}else if(userId.equals(creator)){
		                				params.setOptType("2");
		                				manager.impressDelTagOrItem(params, new ImpressDelTagOrItemUI() {
											
											@Override
											public void onSuccess() {
												// Same local update as the owner branch: drop the
												// item, resize the grid, and rebind.
												tagItemsData.remove(posit);
												getChangGridView(tagItemsData);
												notifyDataSetChanged();
												MiscUtils.showMessageToast("删除成功");
												
											}
											@Override
											public void onFailure() {
												MiscUtils.showMessageToast("删除失败");
												
											}
										});
		                			}else{
		                				MiscUtils.showMessageToast("没权限删除该印象");
		                				return;
		                			}
			                	}
			                }
			            }).setNegativeButton("否", new DialogInterface.OnClickListener(){
			           
			                public void onClick(DialogInterface dialog, int which) {
			                
			                }
			            }).create().show();
					}
					// Consumed for every position, so a long press never falls through to an item
					// click.
					return true;
				}
			});
		}
	}
}
