/*
 * Pages through images full screen, one zoomable PhotoView per ImageData, decoding each bitmap on
 * a background executor and posting it back to the UI thread. Each view's tag records its state:
 * the image path while loading, true once a decoded bitmap is shown, and false once the page is
 * destroyed. The loader and destroyItem read this tag to skip decoding for pages already gone and
 * to recycle only bitmaps this adapter set. After destroy(), decoded bitmaps are no longer
 * delivered.
 */
package com.beldatia.alaalbum.library.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beldatia.alaalbum.library.model.ImageData;
import com.beldatia.alaalbum.library.utils.BitmapUtils;
import com.beldatia.alaalbum.library.utils.MediaUtils;
import com.beldatia.alacore.config.AlaConfig;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class FullImageAdapter extends PagerAdapter {
    private Activity mActivity;
    private int screenHeight;
    private List<ImageData> list = new ArrayList<>();
    private boolean isDestroy = false;

    public FullImageAdapter(Activity activity) {
        mActivity = activity;
        // Index 1 of the returned pair is the screen height. It is handed to BitmapUtils as the
        // decode size target.
        screenHeight = MediaUtils.getScreenWidthAndHeight(mActivity)[1];
    }

    public void destroy() {
        isDestroy = true;
    }

    public void setListData(List<ImageData> newListData) {
        // Swaps the reference without notifying the pager, so callers set data before the pager
        // reads it.
        list = newListData;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The old tag is read before it is overwritten with false, so a load still pending for
        // this page sees false and stops.
        PhotoView photoView = (PhotoView) object;
        Object tag = photoView.getTag();
        photoView.setTag(false);
        container.removeView(photoView);
        Drawable drawable = photoView.getDrawable();
        if (drawable != null) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // Only a bitmap the loader set (tag true) is recycled. A view still holding its path
            // tag had no decoded bitmap applied.
            if (tag == Boolean.TRUE) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    Log.e("ESA", " bitmap recycle");
                }
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(mActivity);
        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        photoView.setBackgroundColor(Color.BLACK);
        photoView.setAdjustViewBounds(true);
        ImageData data = list.get(position);
        // Width and height of -1 are MATCH_PARENT.
        container.addView(photoView, -1, -1);
        photoView.setTag(data.getPath());
        AlaConfig.execute(new LoadImageRunnable(data, photoView));
        return photoView;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    private class LoadImageRunnable implements Runnable {
        private ImageData data;
        private ImageView imageView;

        private LoadImageRunnable(ImageData data, ImageView imageView) {
            this.data = data;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            try {
                // The short delay lets a page that is swiped past quickly be destroyed first. Its
                // tag then reads false and the decode is skipped.
                Thread.sleep(100l);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (imageView.getTag() == Boolean.FALSE) {
                Log.e("ESA", "not need to load image");
                return;
            }

            final Bitmap bm = BitmapUtils.getBitmap(data, screenHeight);
            if (bm != null && isDestroy == false) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Applies the bitmap only if the view still carries this image's path. A
                        // destroyed page's tag is false, so its text no longer equals the path and
                        // the bitmap is dropped.
                        if (imageView != null && imageView.getTag().toString().equals(data.getPath())) {
                            imageView.setImageBitmap(bm);
                            imageView.setTag(true);
                        }
                    }
                });
            }
        }
    }
}
