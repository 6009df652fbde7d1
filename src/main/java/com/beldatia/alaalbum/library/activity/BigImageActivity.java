/*
 * Shows one or more images full screen in a swipeable pager with a "current/total" counter, and
 * offers to save an image once it has fully loaded. onCreate reads the extras through
 * initIntentData, which always leaves a non-empty list when an intent exists, then hands that list
 * to the inner adapter, which inflates one page per position and loads its image with Universal
 * Image Loader. The page-change listener keeps currentIndex and the counter in step with the
 * pager. The load listener stores the finished bitmap as the view's tag, and the long-press
 * handler later reads it from there.
 */
package com.beldatia.alaalbum.library.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.alaalbum.R;
import com.beldatia.alaalbum.library.model.ImageData;
import com.beldatia.alaalbum.library.utils.AlbumsUtils;
import com.beldatia.alaalbum.library.view.AlbumCircleProgressBar;
import com.beldatia.alaalbum.library.view.PhotoViewPager;
import com.beldatia.alacore.AlaActivity;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class BigImageActivity extends AlaActivity {

	public static final String EXTRA_IMAGE_DATA = "album__image_data";
	public static final String EXTRA_IMAGE_LIST = "album__image_list";
	
    private ImageView ivTopbarLeft;
    private PhotoViewPager viewPager;
    private TextView tvIndex;
    
    private ViewPagerAdapter adapter;
	private ImageData imageData;
	private ArrayList<ImageData> imageList;
	
	/**
	 * currentIndex is zero-based while the counter shows it one-based; totalIndex stays 1 when no
	 * list extra was supplied, matching the one-item list built in initIntentData.
	 */
	private int currentIndex = 0, totalIndex = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album__activity_big_picture);
		
		viewPager = (PhotoViewPager)findViewById(R.id.viewpager);
		tvIndex = (TextView)findViewById(R.id.tv_index);
		ivTopbarLeft = (ImageView)findViewById(R.id.iv_topbar_left);
		
		initIntentData();
		
		if (imageList != null) {
			adapter = new ViewPagerAdapter();
			viewPager.setAdapter(adapter);
			// The page listener is attached only after this jump, so the counter for the starting
			// page is written by hand on the next line.
			viewPager.setCurrentItem(currentIndex);
			tvIndex.setText((currentIndex + 1) + "/" + totalIndex);
			
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

				@Override
				public void onPageSelected(int position) {
					currentIndex = position;
					tvIndex.setText((position + 1) + "/" + totalIndex);
				}

				@Override
				public void onPageScrollStateChanged(int state) {}
				
			});
			
			viewPager.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    
				}
			});
		}
		else {
			finish();
		}
		
		ivTopbarLeft.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
	}

	/**
	 * Fills imageData, imageList, currentIndex and totalIndex from the launching intent. A missing
	 * image extra becomes an empty ImageData and the index stays 0. A missing or empty list is
	 * replaced by a list holding just imageData, with the index reset to 0, so a lone image shows
	 * as 1/1. With a list of 5 and an image whose getCurrentIndex() is 3, the pager opens on the
	 * fourth page, shown as 4/5.
	 */
	private void initIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			imageData = intent.getParcelableExtra(EXTRA_IMAGE_DATA);
			if (imageData != null) {
				currentIndex = imageData.getCurrentIndex();
			}
			else {
				imageData = new ImageData();
			}
			
			imageList = (ArrayList<ImageData>)intent.getSerializableExtra(EXTRA_IMAGE_LIST);
			if (MiscUtils.isNotEmpty(imageList)) {
				totalIndex = imageList.size();
			}
			else {
				imageList = new ArrayList<ImageData>();
				imageList.add(imageData);
				currentIndex = 0;
			}
		}
	}

	/**
	 * Builds each page on demand from imageList. Pages are returned as their own keys, which is
	 * why isViewFromObject compares identity.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		private ImageLoader imageLoader;
		
		public ViewPagerAdapter(){
			imageLoader = ImageLoaderUtils.getImageLoader();
		}
		
		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View)object;
			container.removeView(view);
			
			// Clearing the bitmap drops the discarded page's reference to the decoded image; a
			// failed lookup is only logged.
			try {
				((PhotoView) view.findViewById(R.id.photo_view)).setImageBitmap(null);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageData itemImage = imageList.get(position);
			
			View view = View.inflate(container.getContext(), R.layout.album__item_big_picture, null);
			final AlbumCircleProgressBar progressBar = (AlbumCircleProgressBar) view.findViewById(R.id.progressBar);
			try {
				PhotoView photoView = (PhotoView) view.findViewById(R.id.photo_view);
				photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener(){

					@Override
					public void onViewTap(View view, float x, float y) {
						
					}
					
				});
				// Long press offers a single save item only after the full image has finished
				// loading, because the bitmap is read from the tag set in onLoadingComplete. Until
				// then the tag is null and nothing happens. Returning false leaves the event
				// unconsumed.
				photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    
                    @Override
                    public boolean onLongClick(View v) {
                        System.gc();
                        final Bitmap bitmap = (Bitmap)v.getTag();
                        
                        if (bitmap != null) {
                            final String[] items = new String [] {"保存图片"};
                            AlertDialog.Builder dlg = new AlertDialog.Builder(BigImageActivity.this);
                            dlg.setTitle("提示");
                            dlg.setItems(items, new DialogInterface.OnClickListener() {
                                public void onClick(
                                    DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    AlbumsUtils.saveImageToAlbums(BigImageActivity.this, bitmap, AlbumsUtils.ScannerType.MEDIA);
                                }
                            });
                            dlg.create().show();
                        }
                        
                        return false;
                    }
                });
				container.addView(view);
				
				// Without a connection the progress bar is hidden before any loading starts.
				if (!MiscUtils.isConnectAvailable())
				    progressBar.setVisibility(View.GONE);
				
				// A non-null small path is displayed first as a preview; the full path is then
				// requested into the same view.
				if (itemImage.getSmallPath() != null)
				    imageLoader.displayImage(itemImage.getSmallPath(), photoView);
				
				imageLoader.displayImage(itemImage.getPath(), photoView, null, new ImageLoadingListener(){

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Storing the bitmap here is what enables the long-press save.
						view.setTag(loadedImage); // bitmap of image
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {}
					
				}, 
				new ImageLoadingProgressListener() {
				    // Highest percentage shown so far; smaller values are ignored, so the bar
				    // never moves backwards.
				    private int currentProgress;
                    @Override
                    public void onProgressUpdate(String imageUri, View view,
                            int current, int total) {
                        progressBar.setMaxProgress(100);
                        // Truncated percentage of bytes received: 512 of 2048 gives 25. Reaching
                        // 100 also hides the bar.
                        int p = (int)(current * 100d / total);
                        if (currentProgress < p) {
                            currentProgress = p;
                            progressBar.setProgress(p);
                        }
                        if (p == 100) progressBar.setVisibility(View.GONE);
                    }
                });
			}
			catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			
			return view;
		}
	}

	@Override
	public String getStatName() {
		return "图片";
	}
}
