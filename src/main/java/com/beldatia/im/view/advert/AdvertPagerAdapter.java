/*
 * Shows one full-size image per advert entry in a recycling pager and passes taps back to a weakly
 * held listener with the entry that was tapped. getView maps each pager position to a list index
 * through getPosition and stores that index in the view's holder. The shared click processor reads
 * the index back from the view tag to find the entry. With infinite loop on, getCount reports
 * Integer.MAX_VALUE, so the pages wrap around the list.
 */
package com.beldatia.im.view.advert;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 广告栏
 */
public class AdvertPagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<AdvertEntity> mList;
    private int size;
    private boolean isInfiniteLoop;
    /**
     * Held weakly, so the adapter does not keep the listener alive; once it is collected, taps are
     * ignored.
     */
    private WeakReference<AdvertPagerAdapter.OnItemClickedListener> mListenerRef;

    /**
     * 点击后的数据处理
     */
    private View.OnClickListener mClickProcessor = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListenerRef != null) {
                AdvertPagerAdapter.OnItemClickedListener listener = mListenerRef.get();
                if (listener != null) {
                    Object tag = v.getTag();
                    // Only views built by getView carry a ViewHolder tag, and its mData is already
                    // a real list index.
                    if (tag != null && tag instanceof ViewHolder) {
                        int position = ((ViewHolder) tag).mData;
                        AdvertEntity advertEntity = mList.get(position);
                        listener.onAdvertViewClicked(advertEntity);
                    }
                }
            }
        }
    };

    /**
     * Replaces any listener registered before; only one is kept.
     */
    public void registerItemClickedListener(AdvertPagerAdapter.OnItemClickedListener listener) {
        mListenerRef = new WeakReference<>(listener);
    }

    public AdvertPagerAdapter(Context context, List<AdvertEntity> list) {
        this.context = context;
        this.mList = list;
        // The size is fixed here, so getPosition always wraps by the list length at construction
        // time, and an empty list makes it divide by zero.
        this.size = list.size();
        isInfiniteLoop = false;
    }

    @Override
    public int getCount() {
        return isInfiniteLoop ? Integer.MAX_VALUE : mList.size();
    }

    /**
     * get the real position in the list
     */
    public int getPosition(int position) {
        // Wraps a pager position into the list, e.g. size 3 and position 7 give index 1.
        return position % size;
    }

    private static class ViewHolder {

        private ImageView imageView;
        private int mData;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // The ImageView is the page view itself, and the holder rides on it as its tag.
            view =
                    holder.imageView = new ImageView(context);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String imageUrl = mList.get(getPosition(position)).mImageUrl;
        int imageId = mList.get(getPosition(position)).imageRid;
        if (imageUrl == null)
            imageUrl = "";
        // A drawable resource is used only when the URL is null or empty and imageRid is positive;
        // otherwise the URL, even an empty one, goes to the image loader.
        if (MiscUtils.isEmpty(imageUrl) && imageId>0)
            holder.imageView.setImageResource(imageId);
        else
            ImageLoaderUtils.getImageLoader().displayImage(imageUrl, holder.imageView);

        // Stores the wrapped index, not the pager position, so clicks read the right entry in
        // infinite-loop mode.
        holder.mData = getPosition(position);
        holder.imageView.setOnClickListener(mClickProcessor);

        return view;
    }

    /**
     * @return true if the adapter is in infinite loop mode
     */
    public boolean isInfiniteLoop() {
        return this.isInfiniteLoop;
    }

    public AdvertPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }


    public interface OnItemClickedListener{
        void onAdvertViewClicked(AdvertEntity advertEntity);
    }
}
