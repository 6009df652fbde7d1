/*
 * Shows the device's images in a grid where the user can tick up to a limit, with a popup list of
 * albums that filters the grid, and returns the chosen file paths. onCreate reads the limit and
 * any preselected paths from the launching intent and wires the views. It then calls
 * loadMediaImage, which fills the album list and the grid off the UI thread. ThumbAdapter owns the
 * selection and reports to onCheck and onCheckComplete, which update the counter and show the
 * limit tip. Tapping a thumbnail opens FullImageActivity with the list and selection. Its result
 * either replaces the selection here or ends this screen with it.
 */
package com.beldatia.alaalbum.library.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldatia.alaalbum.R;
import com.beldatia.alaalbum.library.adapter.PhotoAlbumAdapter;
import com.beldatia.alaalbum.library.adapter.ThumbAdapter;
import com.beldatia.alaalbum.library.model.ImageData;
import com.beldatia.alaalbum.library.model.PhotoAlbum;
import com.beldatia.alaalbum.library.utils.MediaUtils;
import com.beldatia.alacore.AlaActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectImageActivity extends AlaActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, ThumbAdapter.OnCheckedImageListener {
    /**
     * Extra keys are shared with FullImageActivity. EXTRA_IMAGE_SELECTED carries plain path
     * strings to and from this activity's caller, but ImageData parcelables to and from
     * FullImageActivity.
     */
    public static final String EXTRA_IMAGES = "images";
    public static final String EXTRA_IMAGE_SELECTED = "image_selected";
    public static final String EXTRA_IMAGE_INDEX = "index";
    public static final String EXTRA_IMAGE_SELECT_COUNT = "image_select_count";

    private static final int REQUEST_CODE_IMAGE = 6996;
    private PopupWindow albumWindow;
    private PopupWindow tipWindow;
    private ImageButton btn_back;
    private Button btn_photo_album;
    private Button btn_determine;
    private TextView tv_title_count;
    private FrameLayout albumView;
    private GridView gridView;
    private ListView listView;
    private ThumbAdapter adapter;
    private PhotoAlbumAdapter photoAlbumAdapter;
    /**
     * Stays 1 when the launching intent has no EXTRA_IMAGE_SELECT_COUNT.
     */
    private int maxSelectSize = 1;
    /**
     * Number of tip showings whose 3-second hide is still pending.
     */
    private int showTipIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album__activity_select_image);
        gridView = (GridView) findViewById(R.id.gridview);
        // Inflated without a parent because it becomes the content of albumWindow. Its own click
        // listener closes the window when the dimmed area around the list is tapped.
        albumView = (FrameLayout) View.inflate(this, R.layout.album__view_photo_album, null);
        albumView.setOnClickListener(this);
        listView = (ListView) albumView.findViewById(R.id.list_view);
        btn_photo_album = (Button) findViewById(R.id.btn_photo_album);
        btn_photo_album.setOnClickListener(this);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        btn_determine = (Button) findViewById(R.id.btn_determine);
        btn_determine.setOnClickListener(this);
        tv_title_count = (TextView) findViewById(R.id.tv_title_count);


        maxSelectSize = getIntent().getIntExtra(EXTRA_IMAGE_SELECT_COUNT, maxSelectSize);
        List<String> selectList = getIntent().getStringArrayListExtra(EXTRA_IMAGE_SELECTED);

        adapter = new ThumbAdapter(this);
        adapter.setMaxSelectSize(maxSelectSize);
        // Preselected paths become ImageData with only the path set. This is enough because
        // ThumbAdapter matches selections by path alone.
        if (selectList != null) {
            adapter.setSelectImages(conversionImageData(selectList));
        }
        adapter.setOnCheckedImageListener(this);
        photoAlbumAdapter = new PhotoAlbumAdapter(this);
        gridView.setAdapter(adapter);
        listView.setAdapter(photoAlbumAdapter);


        gridView.setOnItemClickListener(this);
        listView.setOnItemClickListener(this);

        // Both windows must exist before onCheckComplete or onClick can use them.
        initAlbumWindow();
        initTopWindow(maxSelectSize);

        //初始化顶部信息
        tv_title_count.setText((selectList == null ? 0 : selectList.size()) + "/" + maxSelectSize);


        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The scroll flag is passed to the image loader for every cell bound while it is
                // set. Going idle clears it and rebinds the visible cells so they load with the
                // flag off. Touch scrolling leaves the flag as it was.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        //停止滚动
                        adapter.setScroll(false);
                        //滚动完成 刷新一次最后数据
                        adapter.notifyDataSetChanged();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:

                        break;
                    case SCROLL_STATE_FLING:
                        //快速滑动
                        adapter.setScroll(true);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Started last so both adapters are already attached when the loaded data arrives.
        loadMediaImage();
    }

    @Override
    public void onCheck(int selectCount) {
        tv_title_count.setText(selectCount + "/" + maxSelectSize);
    }

    @Override
    public void onCheckComplete() {
        showTipIndex++;
        tipWindow.showAsDropDown(btn_back);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                showTipIndex--;
                if (showTipIndex == 0 && tipWindow.isShowing()) {
                    tipWindow.dismiss();
                }
            }
        }, 3000);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == gridView) {
            Intent intent = new Intent(this, FullImageActivity.class);
            // The full current grid list and the index let the full-screen viewer page through the
            // same images, starting at the tapped one.
            intent.putParcelableArrayListExtra(EXTRA_IMAGES, adapter.getImages());
            intent.putExtra(EXTRA_IMAGE_INDEX, position);
            intent.putExtra(EXTRA_IMAGE_SELECT_COUNT, maxSelectSize);
            intent.putParcelableArrayListExtra(EXTRA_IMAGE_SELECTED, adapter.getSelectedList());
            startActivityForResult(intent, REQUEST_CODE_IMAGE);
        } else if (parent == listView) {
            PhotoAlbum photoAlbum = (PhotoAlbum) parent.getItemAtPosition(position);
            List<ImageData> datas;
            // Id -1 is the synthetic "All" entry built in loadMediaImage, so it reloads every
            // image instead of one bucket.
            if (photoAlbum.getId() == -1) {
                datas = MediaUtils.getAllMediaImages(this);
            } else {
                datas = MediaUtils.getMediaImages(this, photoAlbum.getBucketId());
            }
            // Only the grid data is replaced and the selection is kept. Images ticked in another
            // album stay selected and counted.
            adapter.resetListData(datas);
            albumWindow.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 200 from the viewer means keep browsing with its edited selection, so the
        // checks and counter are redrawn. 201 means finish with that selection, converted to
        // paths. Any other code leaves the selection unchanged.
        if (resultCode == 200) {
            ArrayList<ImageData> selectImages = data.getParcelableArrayListExtra(EXTRA_IMAGE_SELECTED);
            adapter.setSelectImages(selectImages);
            adapter.notifyDataSetChanged();
            tv_title_count.setText(selectImages.size() + "/" + maxSelectSize);
        } else if (resultCode == 201) {
            ArrayList<ImageData> selectImages = data.getParcelableArrayListExtra(EXTRA_IMAGE_SELECTED);
            Intent intent = new Intent();
            intent.putStringArrayListExtra(EXTRA_IMAGE_SELECTED, conversionImagePath(selectImages));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btn_photo_album) {
            // The window height is the screen height less the button's height. The upward offset
            // of a full screen height makes the window open over the grid instead of dropping
            // below the button.
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            albumWindow.setHeight(screenHeight - v.getHeight());
            albumWindow.showAsDropDown(v, 0, -screenHeight);
        } else if (v == btn_back) {
            finish();
        } else if (v == btn_determine) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra(EXTRA_IMAGE_SELECTED, conversionImagePath(adapter.getSelectedList()));
            setResult(RESULT_OK, intent);
            finish();
        } else if (v == albumView) {
            albumWindow.dismiss();
        }
    }

    private void loadMediaImage() {
        // Both media queries run on a background thread. Their results are applied in
        // runOnUiThread because the adapters and their views must only be changed on the UI
        // thread.
        new Thread() {
            @Override
            public void run() {
                final List<PhotoAlbum> list = MediaUtils.getMediaPhotoAlbum(SelectImageActivity.this);
                final List<ImageData> images = MediaUtils.getAllMediaImages(SelectImageActivity.this);
                // The "All" entry ("全部") gets id -1, which onItemClick matches. Its cover is the
                // first image's path, or the literal "All" when there are no images. Its count is
                // the total number of images, and inserting it at index 0 makes it the first row.
                PhotoAlbum photoAlbum = new PhotoAlbum(-1, "全部", 0L,
                        images.size() > 0 ? images.get(0).getPath() : "All");
                photoAlbum.setCount(images.size());
                list.add(0, photoAlbum);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        photoAlbumAdapter.addItem(list);
                        adapter.resetListData(images);
                    }
                });
            }
        }.start();
    }

    private void initAlbumWindow() {
        // Outside touch plus focus lets a tap outside the list or the back key close the window.
        // The half-transparent black background dims the screen behind it.
        albumWindow = new PopupWindow(this);
        albumWindow.setContentView(albumView);
        albumWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        albumWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        albumWindow.setTouchable(true);
        albumWindow.setOutsideTouchable(true);
        albumWindow.setFocusable(true);
        albumWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
    }

    @SuppressWarnings("deprecation")
    private void initTopWindow(int maxSelectSize) {
        tipWindow = new PopupWindow(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.parseColor("#FFF0CF"));
        TextView textView = new TextView(this);
        // The text says that at most maxSelectSize images are supported, for example "目前支持最多9张图片"
        // for a limit of 9.
        textView.setText("目前支持最多" + maxSelectSize + "张图片");
        textView.setTextColor(Color.parseColor("#AD9155"));
        textView.setGravity(Gravity.CENTER);
        Drawable drawable = getResources().getDrawable(R.drawable.album__select_window_tip);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        textView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.album__tip_padind));
        layout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                (int) getResources().getDimension(R.dimen.album__tip_height)));
        tipWindow.setContentView(layout);
        tipWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        tipWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        tipWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.destroy();
        photoAlbumAdapter.destroy();
        tipWindow.dismiss();
        albumWindow.dismiss();
    }

    /**
     * Only the path is real; every other field is zero.
     */
    private ArrayList<ImageData> conversionImageData(List<String> pathList) {
        ArrayList<ImageData> list = new ArrayList<>();
        for (String path : pathList) {
            list.add(new ImageData(0l, path, 0, 0, 0, 0l));
        }
        return list;
    }

    /**
     * Keeps list order, so the returned paths follow the order in which the images were selected.
     */
    private ArrayList<String> conversionImagePath(ArrayList<ImageData> list) {
        ArrayList<String> pathList = new ArrayList<>();
        for (ImageData data : list) {
            pathList.add(data.getPath());
        }
        return pathList;
    }

    @Override
    public String getStatName() {
        return "相册 查看相册图片";
    }
}
