/*
 * Lists the comments made on an impression tag, showing each commenter's avatar, nick, text and a
 * formatted creation time. update replaces the rows, updateAdd appends further rows, and
 * updateCount seeds a counter that is lowered after each deletion. Rows whose user id matches the
 * current user id stored in shared preferences get a long-press dialog; confirming it sends a
 * delete request through MineManagerImpl, and on success the row is removed and the remaining
 * count goes to the caller through CallBack.sendBiaoQian. Tapping any row opens a CardDialog for
 * the comment's creator, whose chat action opens or creates a conversation and starts
 * ChatActivity.
 */
package com.beldatia.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.AlaCircleImageView;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.activity.chat.ChatActivity;
import com.beldatia.im.dialog.CardDialog;
import com.beldatia.im.helper.LoginHelper;
import com.beldatia.im.libapi.pojo.CommentListEntity;
import com.beldatia.im.libapi.vo.impress.ImpressCancelRecommendTagItemParams;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.ImpressCancelRecommentTagItemUI;
import com.beldatia.im.util.OnlyOnClick;
import com.beldatia.im.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ImpressDetailsAdapter extends BaseAdapter {
	private Context context;
	private List<CommentListEntity> listData;
	private MineManagerImpl manager;
	private String id;
	private CallBack callBack;
	/**
	 * imageUrl, content, pingLunId and creator are scratch fields overwritten by each bind or
	 * click, not per-row state.
	 */
	private String imageUrl;
	private String  content;
	private String  pingLunId;
	private String creator;
	/**
	 * The counter starts at 0 until updateCount is called, so a deletion before that reports 0
	 * after clamping.
	 */
	private int recommendCount;
	private static final String ID = "4";
	/**
	 * The context must be an Activity, because the long-press handler casts it to build the
	 * dialog.
	 */
	public ImpressDetailsAdapter(Context context, MineManagerImpl manager, String id, CallBack callBack) {
		this.context = context;
		this.manager = manager;
		this.id =  id;
		this.callBack = callBack;
		this.listData = new ArrayList<CommentListEntity>();
	}
	
	
	@Override
	public int getCount() {
		return listData !=null ? listData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listData !=null ? listData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void update(List<CommentListEntity> newList) {
		
		if (MiscUtils.isNotEmpty(listData)) {
			listData.clear();
			notifyDataSetChanged();
        }
        listData.addAll(newList);
		notifyDataSetChanged();
    }
	/**
	 * New rows are appended after the existing ones without clearing, so paged results build up in
	 * order.
	 */
	public void updateAdd(List<CommentListEntity> newList) {
		if (MiscUtils.isNotEmpty(listData)) {
			notifyDataSetChanged();
        }
        listData.addAll(newList);
		notifyDataSetChanged();
    }
	/**
	 * Only the counter is stored; no refresh happens, and the value is used only when a deletion
	 * succeeds.
	 */
	public void updateCount(int count) {
		recommendCount=count;
	}
	public void clean() {
		
		if (MiscUtils.isNotEmpty(listData)) {
			listData.clear();
			notifyDataSetChanged();
        }
    }

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		final CommentListEntity data= (CommentListEntity) getItem(position);
		ViewHolder holder;
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mine_impress_details_listview, parent, false);
			holder = new ViewHolder();
			holder.imageView=view.findViewById(R.id.image_head);
			holder.text_name =  view.findViewById(R.id.tv_nick_comment);
			holder.text_signature =  view.findViewById(R.id.text_signature);
			holder.tv_time =   view.findViewById(R.id.tv_time);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		if (data!=null){

			imageUrl = data.getIcon();
			ImageLoaderUtils.getImageLoader().displayImage(imageUrl, holder.imageView,
					MyConfig.defaultAvatarOptions);
			String nick = data.getNick();
			if (MiscUtils.isNotEmpty(nick)) {
				 holder.text_name.setText(nick);
			}
			content=data.getContent();
			if (content!=null){
				holder.text_signature.setText(content);
			}else {
				holder.text_signature.setText("");
			}


			// The creation time is turned into a string by concatenation before
			// Utils.getStandardDate formats it.
			String date = Utils.getStandardDate(data.getGmtCreate()+"");
			holder.tv_time.setText(date);

			// The current user id is read with an empty default, and the comparison is done on
			// strings because the comment's user id is concatenated with "".
			String userId = MiscUtils.getSharepreferenceValue("__app_user_info","__app_user_id","");
			if (userId.equals(data.getUserId()+"")){
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						new WxAlertDialog.Builder((Activity) context)
								.setTitle("删除")
								.setMessage("确定删除此评论?")
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.cancel();
											}
										})
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												// position is captured when the row is bound and
												// used to pick the comment to delete.
												deleteComment(listData,position);
											}
										}).create().show();
						return true;//不往下执行
					}
				});
			} else {
				// recycled rows must not keep the delete action of another user's comment
				view.setOnLongClickListener(null);
				view.setLongClickable(false);
			}
			// A new click listener is set on every bind, replacing the one left by the row's
			// previous item.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					creator=data.getCreator()+"";
					// The card opens only when the creator text is non-empty and
					// OnlyOnClick.isFastClickCustom(500) returns false.
					if (MiscUtils.isNotEmpty(creator)&&!OnlyOnClick.isFastClickCustom(500)){
						CardDialog cardDialog = new CardDialog(context, creator, 0);
						cardDialog.getDialog().show();
						cardDialog.setOnListener(new CardDialog.OnItemListener() {
							@Override
							public void onChatClicked() {
								//单聊，比如A点击了B的头像，A就是self，B就是peer
								IYWContact contact = YWContactFactory.createAPPContact(creator, "YOUR_APP_KEY");//根据userId和appKey创建IYWContact
								// The conversation service of the logged-in IM kit supplies the
								// creator that returns an existing conversation with this contact
								// or makes a new one.
								YWConversationCreater conversationCreate= LoginHelper.getInstance().getIMKit().getConversationService().getConversationCreater();
								YWConversation conversation=conversationCreate.createConversationIfNotExist(contact);//开始与contact聊天
								Intent intent5 = new Intent(context, ChatActivity.class);
								// ChatActivity receives only the conversation id, under the
								// "conversationId" extra.
								intent5.putExtra("conversationId", conversation.getConversationId());
								context.startActivity(intent5);
							}
						});
					}				}
			});
		}
		return view;
	}
	private void deleteComment(final List<CommentListEntity> listData, final int position) {
		// The comment id and its tag item id are sent as strings in the cancel request.
		pingLunId = listData.get(position).getId()+"";
		ImpressCancelRecommendTagItemParams params = new ImpressCancelRecommendTagItemParams();
		params.setItemId(""+listData.get(position).getTagItemId());
		params.setId(pingLunId);
		params.setType("1");//评论数据
		manager.impressCancelRecommentTagItem(params, new ImpressCancelRecommentTagItemUI() {
			@Override
			public void onSuccess() {
				MiscUtils.showMessageToast("删除成功");
				// The row is removed by index only after the server reports success, and then the
				// list is redrawn.
				listData.remove(position);
				notifyDataSetChanged();
				recommendCount--;
				// Worked example: a count of 3 drops to 2 and 2 is sent; a count of 0 drops to -1,
				// is reset to 0, and 0 is sent.
				if (recommendCount<0){
					recommendCount=0;
					callBack.sendBiaoQian(recommendCount);
				}else {
					callBack.sendBiaoQian(recommendCount);
				}
			}
			@Override
			public void onFailure() {

			}
		});
	}
	/**
	 * The callback receives the remaining count after each successful deletion.
	 */
	public interface CallBack{
		void  sendBiaoQian(int flag);
	}
	private class ViewHolder{
		AlaCircleImageView imageView;
		TextView text_name,text_signature,tv_time;
	}


}
