/*
 * Backs the thumbnail grid, holding both the displayed images and the selected ones, with one
 * checkbox per cell. Selection is matched by path, not by object. Entries built from bare paths or
 * loaded from another album therefore still show as checked. Checkbox changes enforce
 * maxSelectSize and are reported through OnCheckedImageListener. Thumbnails load through
 * LocalImageLoader using the scroll flag the activity sets. resetListData swaps only the displayed
 * images, so the selection survives album changes.
 */
package com.beldatia.alaalbum.library.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.beldatia.alaalbum.R;
import com.beldatia.alaalbum.library.model.ImageData;
import com.beldatia.alaalbum.library.utils.LocalImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ThumbAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<ImageData> imageList = new ArrayList<>();
    private ArrayList<ImageData> selectedList = new ArrayList<>();
    private LocalImageLoader imageLoader = new LocalImageLoader();
    /**
     * Zero until setMaxSelectSize is called, and with zero every check is refused.
     */
    private int maxSelectSize;

    private boolean scroll;
    private OnCheckedImageListener listener;

    public ThumbAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Refills the existing list rather than replacing it, so a reference from getImages keeps
     * tracking the grid. The selection is left untouched.
     */
    public void resetListData(List<ImageData> newListData) {
        imageList.clear();
        imageList.addAll(newListData);
        notifyDataSetChanged();
    }

    public void setMaxSelectSize(int maxSelectSize) {
        this.maxSelectSize = maxSelectSize;
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    /**
     * These getters return the adapter's live lists.
     */
    public ArrayList<ImageData> getImages() {
        return imageList;
    }

    public ArrayList<ImageData> getSelectedList() {
        return selectedList;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public ImageData getItem(int position) {
        return imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.album__item_image, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // The old listener is removed before setChecked below. Otherwise restoring the new
            // position's state would fire the previous position's listener and change the
            // selection. The image is reset to the placeholder until the loader fills it.
            holder.defaultData();
        }
        final ImageData image = imageList.get(position);
        boolean isCheck = isChecked(image);
        holder.checkBox.setChecked(isCheck);

        if (isCheck) holder.bgView.setBackgroundColor(parent.getContext().getResources().getColor(R.color.album__transparent_50_white));
        else holder.bgView.setBackgroundColor(Color.TRANSPARENT);

        final ViewHolder holder1 = holder;
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With a limit of 3 and 3 selected, a fourth tick unchecks itself and calls
                // onCheckComplete. That setChecked(false) fires this listener again with isChecked
                // false. removeSelect finds no matching path, so onCheck reports the unchanged 3.
                if (isChecked && selectedList.size() >= maxSelectSize) {
                    buttonView.setChecked(false);
                    if (listener != null) listener.onCheckComplete();
                } else {
                    if (isChecked) {
                        selectedList.add(image);
                        holder1.bgView.setBackgroundColor(mActivity.getResources().getColor(R.color.album__transparent_50_white));
                    } else {
                        removeSelect(image);
                        holder1.bgView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    if (listener != null) listener.onCheck(selectedList.size());
                }
            }
        });
        imageLoader.loader(scroll, image, holder.imageView);
        return convertView;
    }

    /**
     * Replaces the contents in place. Callers redraw with notifyDataSetChanged to show the new
     * checks.
     */
    public void setSelectImages(List<ImageData> selectImages) {
        selectedList.clear();
        selectedList.addAll(selectImages);
    }

    /**
     * Removes the first entry with the same path and returns whether one was found. The break ends
     * the loop right after removal, before the iterator could step over the changed list.
     */
    public boolean removeSelect(ImageData imageData) {
        boolean remove = false;
        for (ImageData data : selectedList) {
            if (data.getPath().equals(imageData.getPath())) {
                selectedList.remove(data);
                remove = true;
                break;
            }
        }
        return remove;
    }

    public void setOnCheckedImageListener(OnCheckedImageListener listener) {
        this.listener = listener;
    }

    private boolean isChecked(ImageData data) {
        boolean isCheck = false;
        for (ImageData image : selectedList) {
            if (image.getPath().equals(data.getPath())) {
                isCheck = true;
                break;
            }
        }
        return isCheck;
    }

    private class ViewHolder {
        public CheckBox checkBox;
        public View bgView;
        public ImageView imageView;

        private ViewHolder(View convertView) {
            checkBox = (CheckBox) convertView.findViewById(R.id.check);
            bgView = convertView.findViewById(R.id.view_bg);
            imageView = (ImageView) convertView.findViewById(R.id.imageview);
        }

        public void defaultData() {
            checkBox.setOnCheckedChangeListener(null);
            bgView.setBackgroundColor(Color.TRANSPARENT);
            imageView.setImageResource(R.drawable.album__default_item_image);
        }
    }

    /**
     * onCheck gets the new count after an accepted change, and onCheckComplete fires when a check
     * is refused at the limit.
     */
    public interface OnCheckedImageListener {
        void onCheck(int selectCount);
        void onCheckComplete();
    }

    /**
     * Releases the thumbnail loader, and is called from the owning activity's onDestroy.
     */
    public void destroy() {
        imageLoader.destroy();
    }


}
