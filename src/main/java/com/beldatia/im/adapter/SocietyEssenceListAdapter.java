/*
 * Feeds an Android list view with message entries; each row shows the sender's avatar, nickname,
 * time, praise and comment counts, and a body that is text, an image or a voice icon depending on
 * the message type. Data enters through setData or appendData with no automatic refresh, while
 * clean empties the list and notifies. Rows are recycled through a Holder kept as the view tag.
 * Image rows open the full-size image screen when tapped. A Callback can be registered and is kept
 * in mCallback.
 */
package com.beldatia.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.alaalbum.library.activity.BigImageActivity;
import com.beldatia.alaalbum.library.model.ImageData;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.libapi.pojo.SocietyEssenceListItemEntity;
import com.beldatia.im.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SocietyEssenceListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * 数据源
	 */
	private List<SocietyEssenceListItemEntity> list = new ArrayList<SocietyEssenceListItemEntity>();

	/**
	 * Set by registerCallback and null until then.
	 */
	private Callback mCallback;

	public SocietyEssenceListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		int count = 0;
		count += list == null ? 0 : list.size();

		return count;
	}

	/**
	 * Replaces any earlier callback; passing null clears it.
	 */
	public void registerCallback(Callback callback) {
		mCallback = callback;
	}

	@Override
	public Object getItem(int position) {
		int size = list == null ? 0 : list.size();
		// Positions at or past the end give null instead of throwing.
		if (position < size) {
			return list.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取数据
	 *
	 * @return
	 */
	public List<SocietyEssenceListItemEntity> getData() {
		return list;
	}

	/**
	 * 设置数据
	 *
	 * @param list
	 */
	public void setData(List<SocietyEssenceListItemEntity> list) {
		// Keeps the caller's list by reference and does not notify the view.
		this.list = list;
	}

	/**
	 * 追加数据
	 *
	 * @param list
	 */
	public void appendData(List<SocietyEssenceListItemEntity> list) {
		// Appends the incoming items in order; call notifyDataSetChanged afterwards.
		this.list.addAll(new ArrayList(list));
	}

	/**
	 * 清空数据
	 */
	public void clean() {
		// Notifies only when items were actually removed.
		if (MiscUtils.isNotEmpty(this.list)) {
			this.list.clear();
			this.notifyDataSetChanged();
		}
	}	

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SocietyEssenceListItemEntity data = (SocietyEssenceListItemEntity) getItem(position);
		Holder holder = null;
		// A null convertView means no recycled row: inflate one and cache its child views in a new
		// Holder.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_society_essence_list, parent, false);
			holder.leftHead = convertView.findViewById(R.id.iv_left);
			holder.name = convertView.findViewById(R.id.tv_name);
			holder.time = convertView.findViewById(R.id.tv_time);
			holder.content = convertView.findViewById(R.id.tv_content);
			holder.voice = convertView.findViewById(R.id.iv_content_voice);
			holder.image = convertView.findViewById(R.id.iv_content_image);
			holder.praise = convertView.findViewById(R.id.iv_zan);
			holder.praiseCount = convertView.findViewById(R.id.tv_parse_count);
			holder.comment = convertView.findViewById(R.id.iv_comment);
			holder.commentCount = convertView.findViewById(R.id.tv_comment_count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}


		ImageLoaderUtils.getImageLoader().displayImage(data.getMessageUicon(), holder.leftHead, MyConfig.defaultAvatarOptions);

		holder.name.setText(data.getMessageUnick());
		// 消息类型: 2 图片, 3 语音, 1 文本
		if (data.getMessageType() == 2) {
			// Each branch sets all three body views because a recycled row may still show another
			// type's view; for example, a row reused from a text item, with content visible, is
			// switched for type 2 by hiding content and showing the image.
			holder.image.setVisibility(View.VISIBLE);
			ImageLoaderUtils.getImageLoader().displayImage(data.getMessage(), holder.image, MyConfig.defaultBigLoadingOptions);
			holder.voice.setVisibility(View.GONE);
			holder.content.setVisibility(View.GONE);
		} else if (data.getMessageType() == 3) {
			holder.image.setVisibility(View.GONE);
			holder.voice.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.GONE);
		} else if (data.getMessageType() == 1) {
			holder.image.setVisibility(View.GONE);
			holder.voice.setVisibility(View.GONE);
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(data.getMessage());
		}

		holder.time.setText(Utils.timeStamp2Date(String.valueOf(data.getMessageTime()), ""));

		// The counts are joined with an empty string so setText gets a CharSequence; an int on its
		// own would be taken as a string resource id.
		holder.praiseCount.setText(data.getPraiseCount() + "");
		holder.commentCount.setText(data.getRecommentCount() + "");


		// The image listener is set or cleared on every bind so an image view recycled into a
		// non-image row stops opening the earlier row's picture.
		if (data.getMessageType() == 2) {
			holder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, BigImageActivity.class);
					ImageData imageData = new ImageData();
					// Index 0 with one path makes the screen show only this message's image.
					imageData.setCurrentIndex(0);
					//大图地址
					imageData.setPath(data.getMessage());
					intent.putExtra("album__image_data", imageData);
					// NEW_TASK is needed to start an activity from a context that is not an
					// Activity, and the adapter's context is not guaranteed to be one.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		}else{
			holder.image.setOnClickListener(null);
		}


		return convertView;
	}

	/**
	 * Contract for praise taps on a row; an implementation is stored through registerCallback.
	 */
	public interface Callback {

		void onPraiseItemClicked(SocietyEssenceListItemEntity data);
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	private final class Holder {

		public ImageView leftHead;
		public TextView name;
		public TextView time;
		public TextView content;

		public ImageView voice;
		public ImageView image;

		public ImageView praise;
		public TextView praiseCount;
		public ImageView comment;
		public TextView commentCount;
	}

}
