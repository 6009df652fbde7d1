/*
 * Shows the comments on a post in two row layouts: a plain comment, and a reply that names both
 * the replying user and the user being replied to. The row kind comes from each entity's recommend
 * type, where 1 means reply and any other value means a plain comment. Avatar and nickname for
 * each user id are looked up through UserInfoHelper at bind time rather than read from the entity.
 * Tapping an avatar opens a CardDialog for the user id stored in the avatar's tag, and rapid
 * repeat taps are dropped.
 */
package com.beldatia.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.dialog.CardDialog;
import com.beldatia.im.helper.UserInfoHelper;
import com.beldatia.im.libapi.pojo.RecommendEntity;
import com.beldatia.im.util.OnlyOnClick;

import java.util.List;

public class DynamicCommentAdapter extends BaseAdapter implements
		View.OnClickListener {
	/**
	 * These values double as view type ids, so they must stay within 0 to getViewTypeCount() - 1.
	 */
	public static final int RECOMMENT_ITEM = 0;
	public static final int REPLAY_ITEM = 1;

	private Context context;
	private List<RecommendEntity> commentList;
	/**
	 * Holds the holder of the most recently bound row; getView reassigns it on every call, so its
	 * value only means something during that call.
	 */
	private RecommentViewHolder recommentHolder;
	private ReplayViewHolder replayHolder;

	public DynamicCommentAdapter(Context mContext,
			List<RecommendEntity> commentList) {
		this.commentList = commentList;
		this.context = mContext;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Type 1 maps to the reply layout; every other value, including unknown ones, falls back to
	 * the plain comment layout.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = commentList.get(position).getRecommendType();
		if (type == 1) {
			return REPLAY_ITEM;
		}
		return RECOMMENT_ITEM;
	}

	@Override
	public int getCount() {
		int visibleCount = 0;
		visibleCount += (null == commentList ? 0 : commentList.size());
		return visibleCount;
	}

	@Override
	public Object getItem(int position) {
		int visibleCount = 0;
		visibleCount += (null == commentList ? 0 : commentList.size());
		if (position < visibleCount) {
			return this.commentList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Clears and refills the list that was passed to the constructor in place, so the caller's
	 * list object changes as well.
	 */
	public void update(List<RecommendEntity> recommendlist) {

		if (MiscUtils.isNotEmpty(commentList)) {
			commentList.clear();
			notifyDataSetChanged();
		}
		commentList.addAll(recommendlist);
		notifyDataSetChanged();
	}
	/**
	 * Notifies only when there was something to remove.
	 */
	public void clean() {

		if (MiscUtils.isNotEmpty(commentList)) {
			commentList.clear();
			notifyDataSetChanged();
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		int type = getItemViewType(position);
		String recomment_id = commentList.get(position).getRecommendUser();
		String replay_id = commentList.get(position).getRecommendWho();
		switch (type) {
		// The list view recycles views per getItemViewType, so a convertView arriving here came
		// from the same layout and its tag holds the matching holder class.
		case RECOMMENT_ITEM:
			if (convertView == null) {
				recommentHolder = new RecommentViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.item_dynamic_comment_list, parent,false);

				recommentHolder.icon = (ImageView) view
						.findViewById(R.id.img_icon_commentlist);
				recommentHolder.nick = (TextView) view
						.findViewById(R.id.tv_nick_commentlist);
				recommentHolder.content = (TextView) view
						.findViewById(R.id.tv_content_commentlist);
				view.setTag(recommentHolder);
			} else {
				view = convertView;
				recommentHolder = (RecommentViewHolder) view.getTag();
			}
			ImageLoaderUtils.getImageLoader().displayImage(UserInfoHelper.getInstance().getIconUrlByUserId(recomment_id), recommentHolder.icon, MyConfig.defaultSmallAvatarOptions);
			recommentHolder.nick.setText(UserInfoHelper.getInstance().getNickByUserId(recomment_id));
			recommentHolder.content.setText(commentList.get(position)
					.getRecommend());
			// The commenting user's id is stored on the avatar view so that the shared onClick can
			// tell which user was tapped.
			recommentHolder.icon.setTag(recomment_id);
			recommentHolder.icon.setOnClickListener(this);
			break;

		case REPLAY_ITEM:
			if (convertView == null) {
				replayHolder = new ReplayViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.item_dynamic_replay_list, parent,false);

				replayHolder.replayIcon = (ImageView) view
						.findViewById(R.id.img_icon_replay);
				replayHolder.replayNick = (TextView) view
						.findViewById(R.id.tv_replay_nick);
				replayHolder.recommentNick = (TextView) view
						.findViewById(R.id.textview_recomment_nick);
				replayHolder.replayContent = (TextView) view
						.findViewById(R.id.tv_content_replay);
				view.setTag(replayHolder);
			} else {
				view = convertView;
				replayHolder = (ReplayViewHolder) view.getTag();
			}
			// In reply rows the avatar and first nickname belong to the user who wrote the reply,
			// and the second nickname belongs to the user being replied to.
			ImageLoaderUtils.getImageLoader().displayImage(UserInfoHelper.getInstance().getIconUrlByUserId(recomment_id), replayHolder.replayIcon, MyConfig.defaultSmallAvatarOptions);
			replayHolder.replayNick.setText(UserInfoHelper.getInstance().getNickByUserId(recomment_id));
			replayHolder.recommentNick.setText(UserInfoHelper.getInstance().getNickByUserId(replay_id));
			replayHolder.replayContent.setText(commentList.get(position)
					.getRecommend());
			replayHolder.replayIcon.setTag(recomment_id);
			replayHolder.replayIcon.setOnClickListener(this);
			break;
		}
		return view;

	}

	private class RecommentViewHolder {
		ImageView icon;
		TextView nick;
		TextView content;
	}

	private class ReplayViewHolder {
		ImageView replayIcon;
		TextView replayNick;
		TextView recommentNick;
		TextView replayContent;
	}

	@Override
	public void onClick(View v) {
		// When OnlyOnClick reports a fast click for the 800 interval, the tap is dropped and no
		// dialog opens.
		if (OnlyOnClick.isFastClickCustom(800)) {
		} else {
			// String concatenation turns the tag into text, so a missing tag becomes the string
			// "null" instead of throwing.
			new CardDialog(context, v.getTag() + "", 0).getDialog().show();
		}
	}
}
