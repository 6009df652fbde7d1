/*
 * Shows a swipeable full-screen gallery of local image paths passed in through the intent, lets
 * the user delete the visible image, and returns the remaining list as the activity result.
 * getLayoutId is also where the start position and the path list are read, so imageList has to be
 * filled before initViews checks it. The top-bar image, the Back key, deleting the last image and
 * onDestroy all go through setResultList. That method packs imageList under IMAGE_LIST with
 * RESULT_OK and finishes. currentIndex is shared by the page listener, the delete handler and
 * setViewPagerAdapter, which rebuilds the pager after each delete that leaves images.
 */
package com.beldatia.im.activity.dynamic;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.alaalbum.library.view.AlbumCircleProgressBar;
import com.beldatia.alaalbum.library.view.PhotoViewPager;
import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class GalleryImagePathActivity extends AlaBaseActivity {
	/**
	 * Paths of the images on screen; this same list is handed back as the result, so each delete
	 * shrinks what the caller receives.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();
	private ViewPager viewPager;
	private ViewPagerAdapter adapter;
	/**
	 * Zero-based index of the visible page: starts from the "position" extra, follows swipes, and
	 * is adjusted after deletes.
	 */
	private int currentIndex = 0;
	public static final String IMAGE_LIST = "imageList";
	private TextView tvIndex;
	private ImageView ivTopbarLeft;
	private ImageButton imgBtnDelete;
	/**
	 * Total shown after the slash in the counter; it holds the list size once initViews has read
	 * it.
	 */
	private int totalIndex = 1;

	@Override
	public int getLayoutId() {
		Intent intent = getIntent();
		if (intent != null) {
			currentIndex=intent.getIntExtra("position",
					0);
			ArrayList<String> list=intent.getStringArrayListExtra(
					GalleryImagePathActivity.IMAGE_LIST);
			// A missing or empty extra leaves imageList empty, which makes initViews finish the
			// activity.
			if (MiscUtils.isNotEmpty(list)) {
				imageList.addAll(list);
			}
		}

		return R.layout.activity_gallery;
	}

	@Override
	public void initViews() {
		super.initViews();
		viewPager = (PhotoViewPager) this.findViewById(R.id.viewpager);
		tvIndex = (TextView) this.findViewById(R.id.tv_index);
		ivTopbarLeft = (ImageView) findViewById(R.id.iv_topbar_left);
		imgBtnDelete = (ImageButton) findViewById(R.id.img_btn_trash);

		// With nothing to show, the activity finishes instead of building an adapter.
		if (MiscUtils.isNotEmpty(imageList)) {
			totalIndex = imageList.size();
			this.setViewPagerAdapter();
		} else {
			finish();
		}
	}

	@Override
	public void initListeners() {
		super.initListeners();
		ivTopbarLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResultList();
			}
		});

		imgBtnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (MiscUtils.isNotEmpty(imageList)) {
					if (imageList.size()>=currentIndex) {
						imageList.remove(currentIndex);
						// Example: with 3 images and currentIndex 2, removal leaves totalIndex 2,
						// so currentIndex falls to 1; with currentIndex 0 it stays 0 and now shows
						// the former second image.
						totalIndex=imageList.size();
						//如果删除的不是最后一个，则currentIndex不变
						if (totalIndex >0) {
							//防止最后一个
							currentIndex=totalIndex>currentIndex?currentIndex:totalIndex-1;
							setViewPagerAdapter();
						}else{
							// With no images left, the adapter is told its count is now zero
							// before the empty list is returned and the activity closes.
							adapter.notifyDataSetChanged();
							setResultList();
						}
					}
				}
			}
		});
	}

	/**
	 * Builds a fresh adapter over the current list, jumps to currentIndex and rewrites the
	 * counter. It is called from initViews and again after each delete that leaves images.
	 */
	private void setViewPagerAdapter() {
		adapter = new ViewPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentIndex);
		// The counter is one-based: currentIndex 0 of 4 images reads "1/4".
		tvIndex.setText(currentIndex + 1 + "/" + totalIndex);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps currentIndex in step with swipes so that delete removes the image the user
				// is looking at.
				currentIndex = position;
				tvIndex.setText(position + 1 + "/" + totalIndex);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		viewPager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setResultList();
	}

	/**
	 * Callers read the list under IMAGE_LIST; finish runs right after the result is set.
	 */
	private void setResultList() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra(IMAGE_LIST, imageList);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Pages are built straight from imageList, so getCount follows the list after removals.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		private ImageLoader imageLoader = ImageLoaderUtils.getImageLoader();

		public ViewPagerAdapter() {

		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated page view itself as the key, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the page and clears its bitmap so the decoded image can be released.
			View view = (View) object;
			container.removeView(view);
			try {
				PhotoView photoView = (PhotoView) view
						.findViewById(R.id.photo_view);
				photoView.setImageBitmap(null);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				System.gc();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String imgPath = imageList.get(position);
			View view = View.inflate(container.getContext(),
					R.layout.album__item_big_picture, null);
			try {
				AlbumCircleProgressBar progressBar = (AlbumCircleProgressBar) view
						.findViewById(R.id.progressBar);
				if (progressBar != null)
					progressBar.setVisibility(View.GONE);
				PhotoView photoView = (PhotoView) view
						.findViewById(R.id.photo_view);
				// The view is added before the load starts; if a later step throws, the same view
				// is still returned as the page key.
				container.addView(view);
				System.gc();
				imageLoader.displayImage("file://" + imgPath, photoView,
						MyConfig.defaultBigLoadingOptions);
			} catch (Exception ex) {
				System.gc();
				ex.printStackTrace();
			}
			return view;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the Back key so the result list is set before leaving, instead of the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			setResultList();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
