/*
 * Lists photo albums as rows showing a cover, the album name and a formatted photo count. Albums
 * arrive through addItem, which appends them and refreshes the list. getView inflates a row or
 * reuses a recycled one, caching its three child views in a ViewHolder kept as the view's tag. It
 * then fills in the text and hands a cover ImageData to the adapter's single LocalImageLoader,
 * which the owner releases by calling destroy.
 */
package com.beldatia.alaalbum.library.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.alaalbum.R;
import com.beldatia.alaalbum.library.model.ImageData;
import com.beldatia.alaalbum.library.model.PhotoAlbum;
import com.beldatia.alaalbum.library.utils.LocalImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表：封面、相册名和图片张数
 */
public class PhotoAlbumAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<PhotoAlbum> albumList = new ArrayList<>();
    private LocalImageLoader imageLoader = new LocalImageLoader();

    public PhotoAlbumAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Appends rather than replaces, so passing the same albums twice lists them twice.
     */
    public void addItem(List<PhotoAlbum> albums) {
        albumList.addAll(albums);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albumList.size();
    }

    @Override
    public PhotoAlbum getItem(int position) {
        return albumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.album__item_photo_album, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row still shows the previous album's cover, so the placeholder is set
            // first and that cover never sits under the new name before the loader is asked for
            // this one.
            holder.cover.setImageResource(R.drawable.album__default_item_image);
        }
        PhotoAlbum album = albumList.get(position);
        holder.name.setText(album.getName());
        holder.count.setText(mActivity.getString(R.string.album__photo_count, album.getCount()));
        // The loader takes an ImageData, so a new one carrying only the cover path is built on
        // every bind.
        ImageData cover = new ImageData();
        cover.setPath(album.getPath());
        imageLoader.loader(false, cover, holder.cover);
        return convertView;
    }

    public void destroy() {
        imageLoader.destroy();
    }

    private static class ViewHolder {
        private ImageView cover;
        private TextView name;
        private TextView count;

        private ViewHolder(View convertView) {
            cover = (ImageView) convertView.findViewById(R.id.iv_album_cover);
            name = (TextView) convertView.findViewById(R.id.tv_album_name);
            count = (TextView) convertView.findViewById(R.id.tv_album_count);
        }
    }
}
