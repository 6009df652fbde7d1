/*
 * Builds a post from text, up to nine photos, an optional map location, a remind list and a hide
 * list, and publishes it. Photos from the camera or the album picker are kept as local paths in
 * selectPhotosFilePath, with the album share mirrored in selectPhotosList, and the thumbnail strip
 * is rebuilt from those paths after each change. Publishing shows a waiting dialog. With no photos
 * it calls addDynamic at once; otherwise the photos are compressed and uploaded, and the upload
 * callback stores the returned URLs before calling addDynamic. The publish callbacks dismiss the
 * dialog, and success finishes with result code 1002 while leaving by back uses 1001.
 */
package com.beldatia.im.activity.dynamic;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.beldatia.alaalbum.library.activity.SelectImageActivity;
import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.ImageUtils;
import com.beldatia.alacore.util.InfoUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.AlaCircleImageView;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.activity.MapActivity;
import com.beldatia.im.activity.friend.ContactsSelectActivity;
import com.beldatia.im.dialog.BottomSelectDialog.Builder;
import com.beldatia.im.dialog.BottomSelectDialog.OnSelectedListener;
import com.beldatia.im.dialog.BottomSelectDialog.SelectItem;
import com.beldatia.im.dialog.BottomSelectDialog.SelectType;
import com.beldatia.im.entity.ComparableContact;
import com.beldatia.im.libapi.pojo.DynamicUploadImageUrlList;
import com.beldatia.im.libapi.vo.dynami.AddDynamicParams;
import com.beldatia.im.libmanager.manager.impl.CommonManagerImpl;
import com.beldatia.im.libmanager.manager.impl.DynamicManagerImpl;
import com.beldatia.im.libmanager.uiinterface.CommonResultUI;
import com.beldatia.im.libmanager.uiinterface.UploadDynamicImagesUI;
import com.beldatia.im.util.Utils;
import com.beldatia.im.view.EmojiEditText;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Its two onSuccess and two onFailure overloads differ by parameter: the DynamicUploadImageUrlList
 * and no-argument pair answer the image upload, and the Boolean and Exception pair answer the
 * publish request.
 */
public class DynamicPublishActivity extends AlaBaseActivity implements
		OnClickListener, UploadDynamicImagesUI, CommonResultUI {

	private ImageButton imgBtnBack;
	private Button publishBtn;
	private ImageView btnAddImages;
	private LinearLayout imgContainer;
	private LinearLayout atLayout;
	private LinearLayout imgAtFriendsContainer;
	private LinearLayout forbidLayout;
	private HorizontalScrollView scrollLayoutAt;
	private HorizontalScrollView scrollLayoutForbid;
	private LinearLayout imgForbidContainer;
	private LinearLayout layoutLocation;
	private TextView tvLocation;
	private ImageButton imgBtnDelete;
	
	/**
	 * Each request code differs from the others so that onActivityResult can tell which screen
	 * returned.
	 */
	private static final int REQUEST_CODE_GALLERY = 1000;
	
	private static final int REQUEST_CODE_AT_FRIENDS = 105;
	
	private static final int REQUEST_CODE_TAKE_PHOTO = 103;

	private static final int REQUEST_CODE_SELECT_PHOTO = 104;

	private static final int REQUEST_CODE_HIDE_WHO = 106;
	
	private static final int RESULT_MAP_REQUEST_CODE = 107;
	
	private EditText etContent;
	
	private DynamicManagerImpl manager;
	
	/**
	 * Remote URLs returned by the upload; it stays empty for a text-only post, which addDynamic
	 * then joins to "".
	 */
	private List<String> selectImageUrl = new ArrayList<>();
	
	/**
	 * Contacts to remind, replaced as a whole by each picker result; addDynamic sends their user
	 * ids.
	 */
	private List<ComparableContact> atFriendsId = new ArrayList<>();
	
	/**
	 * Contacts the post is hidden from; when non-empty, addDynamic switches the view right and
	 * sends their ids.
	 */
	private List<ComparableContact> notSeeFriendsId = new ArrayList<>();
	
	/**
	 * Set just before the camera starts, because the camera writes to this file and the result
	 * intent is not read for the path.
	 */
	private String cameraImagePath;
	
	/**
	 * The album paths last returned by the picker; it stays null until the first album pick and is
	 * a subset of selectPhotosFilePath.
	 */
	private ArrayList<String> selectPhotosList;
	
	/**
	 * Every local photo path, in the order added; its size sets the picker limit and hides the add
	 * button at nine.
	 */
	private ArrayList<String> selectPhotosFilePath = new ArrayList<>();
	
	private ProgressDialog publishDialog;
	
	/**
	 * Limit sent to the album picker for how many photos it may return.
	 */
	private int maxNum;
	
	/**
	 * Compressed copies of the selected photos, cleared and rebuilt on every upload.
	 */
	private List<File> fileList = new ArrayList<>();
	
	/**
	 * Empty strings until a map result arrives; the delete button resets all three, so addDynamic
	 * then sends empty values.
	 */
	private String longitude = "";//经度
	private String latitude = "";//纬度
	private String address = "";//地址
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_dynamic_publish;
	}


	@TargetApi(16)
	@Override
	public void initViews() {
		super.initViews();
		
		imgBtnBack = (ImageButton) findViewById(R.id.imagebutton_publish_back);
		publishBtn = (Button) findViewById(R.id.button_publish);
		etContent = (EmojiEditText) findViewById(R.id.edittext_content);
		btnAddImages = (ImageView) findViewById(R.id.btn_add_images);
		imgContainer = (LinearLayout) findViewById(R.id.layout_image_container);
		atLayout = (LinearLayout) findViewById(R.id.layout_at_friend);
		scrollLayoutAt = (HorizontalScrollView) findViewById(R.id.layout_scroll_at);
		imgAtFriendsContainer = (LinearLayout) findViewById(R.id.image_at_friends_container);
		forbidLayout = (LinearLayout) findViewById(R.id.layout_fobid);
		scrollLayoutForbid = (HorizontalScrollView) findViewById(R.id.layout_scroll_forbid);
		imgForbidContainer = (LinearLayout) findViewById(R.id.image_forbid_container);
		tvLocation = (TextView) findViewById(R.id.tv_location);
		imgBtnDelete = (ImageButton) findViewById(R.id.img_btn_delete);
		layoutLocation = (LinearLayout) findViewById(R.id.layout_location_publish);
	}
	

	@Override
	public void initListeners() {
		
		super.initListeners();
		
		imgBtnBack.setOnClickListener(this);
		publishBtn.setOnClickListener(this);
		atLayout.setOnClickListener(this);
		forbidLayout.setOnClickListener(this);
		layoutLocation.setOnClickListener(this);
		imgBtnDelete.setOnClickListener(this);
		btnAddImages.setOnClickListener(this);
		etContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Publish stays enabled while there is any text or at least one thumbnail; ""+s
				// turns the CharSequence into a String for the emptiness check.
				if(!MiscUtils.isNotEmpty(""+s) && imgContainer.getChildCount() <= 0){
					publishBtn.setEnabled(false);
				}else{
					publishBtn.setEnabled(true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	
	private void updateAtFriendsImage(){
				
		// Rebuilds the remind strip from scratch, so avatars follow the order of atFriendsId; each
		// avatar is 39dp square with a 9dp left margin, and tapping one reopens the remind picker.
		int select_border_size = MiscUtils.getPxByDip(39);
		imgAtFriendsContainer.removeAllViews();
		for (final ComparableContact contact : atFriendsId) {
			AlaCircleImageView imageView = new AlaCircleImageView(
					DynamicPublishActivity.this);
			imageView.setFocusable(false);
			imageView.setClickable(false);
			LinearLayout.LayoutParams layoutParams = new LayoutParams(
					select_border_size, select_border_size);
			layoutParams.setMargins(MiscUtils.getPxByDip(9), 0, 0, 0);
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					atFriends();
				}
			});
			imgAtFriendsContainer.addView(imageView, layoutParams);
			ImageLoaderUtils.getImageLoader().displayImage(contact.getIcon(),
					imageView, MyConfig.defaultAvatarOptions);
		}
	}
	
	
	/**
	 * Same as the remind strip but built from notSeeFriendsId, and tapping an avatar reopens the
	 * hide picker.
	 */
	private void updateFrobidImage(){
		
		int select_border_size = MiscUtils.getPxByDip(39);
		imgForbidContainer.removeAllViews();
		for (final ComparableContact contact : notSeeFriendsId) {
			AlaCircleImageView imageView = new AlaCircleImageView(
					DynamicPublishActivity.this);
			imageView.setFocusable(false);
			imageView.setClickable(false);
			LinearLayout.LayoutParams layoutParams = new LayoutParams(
					select_border_size, select_border_size);
			layoutParams.setMargins(MiscUtils.getPxByDip(9), 0, 0, 0);
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					forbidFriends();
				}
			});
			imgForbidContainer.addView(imageView, layoutParams);
			ImageLoaderUtils.getImageLoader().displayImage(contact.getIcon(),
					imageView, MyConfig.defaultAvatarOptions);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.imagebutton_publish_back:
			// With no text and no photos the page closes without asking; otherwise the user must
			// confirm leaving.
			if(etContent.getText().length() <= 0 && selectPhotosFilePath.size() <= 0){
				backFrontPage(true);
				return;
			}
			new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("确定退出该页面吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					backFrontPage(true);
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create().show();
			break;

		case R.id.button_publish://发布
			// The dialog is kept in a field so that the upload and publish callbacks can dismiss
			// it.
			publishDialog = UIUtils.showWaiting(DynamicPublishActivity.this, "正在发布...");
			publishDialog.setCancelable(true);
			publishDialog.setCanceledOnTouchOutside(true);
			// With no local photos the upload step is skipped; otherwise publishing continues from
			// the upload callback.
			if(selectPhotosFilePath.size() == 0){
				addDynamic();
			}else{
				doUploadImagesAndAddDynamic();
			}
			break;

		case R.id.btn_add_images:
			addPhotos();
			break;

		case R.id.layout_location_publish:
			Intent intent = new Intent(this, MapActivity.class);
			startActivityForResult(intent, RESULT_MAP_REQUEST_CODE);
			break;
			
		// Clearing the location also hides this delete button until a new address is chosen.
		case R.id.img_btn_delete:
			address = "";
			latitude = "";
			longitude = "";
			tvLocation.setText("");
			imgBtnDelete.setVisibility(View.GONE);
			break;
		case R.id.layout_at_friend://提醒他人看
			atFriends();
			break;
		case R.id.layout_fobid://对他人不可见
			forbidFriends();
			break;
		}
	}


	private void forbidFriends() {
		Intent intent = new Intent(DynamicPublishActivity.this, ContactsSelectActivity.class);
		intent.putExtra("extra_top_bar_name", "不让ta看");
		// The current hide list goes in as the initial selection and the remind list as the hidden
		// contacts; atFriends does the reverse.
		intent.putExtra("extra_initial_selected_contacts", (Serializable) notSeeFriendsId); 
		intent.putExtra("extra_initial_hided_contacts", (Serializable) atFriendsId);
		startActivityForResult(intent, REQUEST_CODE_HIDE_WHO);
	}
	
	public void atFriends(){
		Intent intentAt = new Intent(DynamicPublishActivity.this, ContactsSelectActivity.class);
		intentAt.putExtra("extra_top_bar_name", "提醒ta看");
		intentAt.putExtra("extra_initial_selected_contacts", (Serializable) atFriendsId);
		intentAt.putExtra("extra_initial_hided_contacts", (Serializable) notSeeFriendsId);
		startActivityForResult(intentAt, REQUEST_CODE_AT_FRIENDS);
	}

	/**
	 * Two-option bottom sheet; the choice is dispatched by item value, "0" for the camera and "1"
	 * for the album, not by index.
	 */
	private void addPhotos() {
		List<SelectItem> selectItems = new ArrayList<>();
		SelectItem item1 = new SelectItem();
		item1.setText("拍照");
		item1.setValue("0");
		item1.setSelected(true);
		selectItems.add(item1);
		SelectItem item2 = new SelectItem();
		item2.setText("从相册选取");
		item2.setValue("1");
		selectItems.add(item2);
		Builder builder = new Builder(this)
				.setData(selectItems)
				.setSelectType(SelectType.SINGLE)
				.setOnSelectedListener(new OnSelectedListener() {

					@Override
					public void onItemSelected(int index, SelectItem item) {
						if(item.getValue().equals("0")){
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							File retFile = Utils
									.getCameraPhotoFile();
							// The path must be stored before the camera starts, because the
							// REQUEST_CODE_TAKE_PHOTO branch reads it on return.
							cameraImagePath = retFile.getPath();
							Uri uri = Uri.fromFile(retFile);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
							startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
						}else if(item.getValue().equals("1")){
		                    Intent intent = new Intent(DynamicPublishActivity.this, SelectImageActivity.class);
		                    int preselected = 0;
		                    if(MiscUtils.isNotEmpty(selectPhotosList)){
			                    intent.putStringArrayListExtra("image_selected", selectPhotosList);
			                    preselected = selectPhotosList.size();
		                    }
		                    // Album photos picked earlier are passed back as preselected and not
		                    // counted twice. The picker returns the whole album selection, which
		                    // replaces them on return; a cancel keeps them. For example, with 2
		                    // camera shots and 3 album photos, maxNum is 7 and the 3 preselected
		                    // fit inside it.
		                    maxNum = 9 - selectPhotosFilePath.size() + preselected;
		                    intent.putExtra("image_select_count", maxNum);
		                    startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
						}
					}

					@Override
					public void onMultipleSelected(List<SelectItem> items) {

					}
				});
		builder.create().show();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancelled screen leaves all state unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_TAKE_PHOTO:
				// Adds the shot only when a path was stored, then clears it so one capture is
				// never added twice.
				if(cameraImagePath != null){
					selectPhotosFilePath.add(cameraImagePath);
					updateImageContainer();
					cameraImagePath = null;
				}
				break;
			case REQUEST_CODE_SELECT_PHOTO:
				if (data != null) {
					ArrayList<String> picked = data.getStringArrayListExtra("image_selected");
					// An empty or null pick returns early and keeps the earlier album photos.
					if(!MiscUtils.isNotEmpty(picked)){
						return;
					}
					// The old album set is removed and the new one appended, so camera shots keep
					// their places: paths [c1, a1, a2] with old album [a1, a2] and new pick [a2,
					// a3] become [c1, a2, a3].
					if(MiscUtils.isNotEmpty(selectPhotosList)){
						selectPhotosFilePath.removeAll(selectPhotosList);
					}
					selectPhotosList = picked;
					selectPhotosFilePath.addAll(selectPhotosList);
					updateImageContainer();
				}
				break;
			case REQUEST_CODE_AT_FRIENDS://提醒好友
				// Replaces the remind list with the picker's full selection and redraws its
				// avatars.
				atFriendsId = (List<ComparableContact>) data.getSerializableExtra("extra_result_selected_contacts");
				updateAtFriendsImage();
				break;
			case REQUEST_CODE_HIDE_WHO://不想让他看
				notSeeFriendsId = (List<ComparableContact>) data.getSerializableExtra("extra_result_selected_contacts");
				updateFrobidImage();
				break;
			case RESULT_MAP_REQUEST_CODE://地图选取地址
				address = data.getStringExtra("map_address_result");
				// Coordinates come as doubles and are stored as strings; a missing extra gives
				// "0.0".
				latitude = data.getDoubleExtra("map_location_lat", 0.0) + "";
				longitude = data.getDoubleExtra("map_location_lng", 0.0) + "";
				if(MiscUtils.isNotEmpty(address)){
					tvLocation.setText(address);
					imgBtnDelete.setVisibility(View.VISIBLE);
				}else{
					tvLocation.setText("");
					imgBtnDelete.setVisibility(View.GONE);
				}
				break;
			case REQUEST_CODE_GALLERY://画廊
				// The gallery returns the paths that remain, and they are applied only when the
				// list shrank: with 4 paths, a result of 3 replaces them, while a result of 4 is
				// ignored.
				ArrayList<String> resultPhotos = data.getStringArrayListExtra("imageList");
				if (resultPhotos != null && selectPhotosFilePath.size() > resultPhotos.size()) {
					selectPhotosFilePath.clear();
					selectPhotosFilePath.addAll(resultPhotos);
					// When the gallery deleted every photo, the container is emptied, and publish
					// is disabled only if there is also no text.
					if(selectPhotosFilePath.size() == 0){
						imgContainer.removeAllViews();
						if(MiscUtils.isEmpty(""+etContent.getText())){
							publishBtn.setEnabled(false);
						}
					}else{
						updateImageContainer();	
					}
					// Drops album paths deleted in the gallery, so the next album pick preselects
					// only the survivors and maxNum stays right.
					if(MiscUtils.isNotEmpty(selectPhotosList)){
						selectPhotosList.retainAll(selectPhotosFilePath);
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 上传动态图片
	 */
	private void doUploadImagesAndAddDynamic(){
		// The work runs in a Runnable passed to AlaConfig.execute; any exception is caught and
		// printed. Paths whose compressed file does not exist are skipped, so fileList can be
		// shorter than the path list.
		AlaConfig.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if(MiscUtils.isNotEmpty(fileList)){
						fileList.clear();
					}
					for(String resPath : selectPhotosFilePath){
						File file = ImageUtils.getCompressFileFromResourc(resPath);
						if(file.exists()){
							fileList.add(file);	
						}
					}
					CommonManagerImpl manager = new CommonManagerImpl(DynamicPublishActivity.this);
					manager.uploadDynamicImages(fileList, DynamicPublishActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onSuccess(DynamicUploadImageUrlList avataUrl) {
		// Stores the uploaded URLs that addDynamic joins into the image field, then publishes.
		selectImageUrl = avataUrl.getUrlList();
		addDynamic();
	}
	
	@Override
	public void onFailure() {
		// Dismisses the waiting dialog only if it exists, then tells the user an image failed to
		// upload.
		if(publishDialog != null){
			publishDialog.dismiss();
		}
		UIUtils.showToast("有图片上传失败");
	}
	
	/**
	 * The intent serves only as result data: 1001 means the user backed out, with a slide
	 * animation, and 1002 means the post was published.
	 */
	private void backFrontPage(boolean isBack){
		Intent intent = new Intent(DynamicPublishActivity.this, DynamicActivity.class);
		if(isBack){
			setResult(1001, intent);
			finish();
			overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
		}else{
			setResult(1002, intent);
			finish();
		}
	}
	
	private void addDynamic(){
		
		// A new manager is made for each publish request; its result arrives in onSuccess(Boolean)
		// or onFailure(Exception).
		manager = new DynamicManagerImpl(DynamicPublishActivity.this);
		
		AddDynamicParams params = new AddDynamicParams();
		params.setContent(etContent.getText()+ "");
		params.setImageUrl(getOriginalUrls(selectImageUrl));
		// Each call takes a fresh key from InfoUtils.getRequestId.
		params.setDynamicKey(InfoUtils.getRequestId());
		params.setLng(longitude);
		params.setLat(latitude);
		params.setAddress(address);
		params.setAnonymousType("0");
		// A non-empty hide list sends view right "3" with the hidden user ids; otherwise it sends
		// "1" and no ids.
		if(notSeeFriendsId.size() != 0){
			params.setViewRight("3");
			params.setFriendIds(getUserIds(notSeeFriendsId));
		}else{
			params.setViewRight("1");
		}
		// Remind ids are set only when someone was chosen.
		if(atFriendsId.size() != 0){
			params.setAtFriendIds(getUserIds(atFriendsId));
		}
		manager.addDynamic(params, this);
	}


	@Override
	public void onSuccess(Boolean response) {
		// Cleared only once the post is published, so a failed publish is sent again with its
		// photos, hide list and remind list.
		selectPhotosFilePath.clear();
		selectImageUrl.clear();
		notSeeFriendsId.clear();
		atFriendsId.clear();
		publishDialog.dismiss();
		backFrontPage(false);
	}

	@Override
	public void onFailure(Exception ex) {
		publishDialog.dismiss();
		MiscUtils.showMessageToast("发布失败！");
	}
	
	/**
	 * 更新图片
	 */
	public void updateImageContainer(){
		
        // This view is inflated against imgContainer but not attached, only to borrow its layout
        // params; every thumbnail below shares that one LayoutParams object.
        View view = LayoutInflater.from(DynamicPublishActivity.this).inflate(R.layout.dynamic_scroll_image_item, imgContainer, false);
        
		//判断上传图片个数
		if(selectPhotosFilePath.size() >= 9){
			btnAddImages.setVisibility(View.GONE);
		}else{
			btnAddImages.setVisibility(View.VISIBLE);
		}
		
		imgContainer.removeAllViews();
		
		//先添加新加的图片
		for (int i = 0; i < selectPhotosFilePath.size(); i++) {
		    // Each photo is decoded to a small bitmap of about 180 by 180; a null bitmap is
		    // skipped, but the tag still uses i, so a tag always indexes selectPhotosFilePath.
		    Bitmap bitmap = ImageUtils.getSmallCompressBitmap(selectPhotosFilePath.get(i), 180, 180);
		    if (bitmap != null) {
		    	System.gc();
				ImageView imageView = new ImageView(DynamicPublishActivity.this);
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				imageView.setLayoutParams(layoutParams);
				imageView.setScaleType(ScaleType.CENTER_CROP);
				imageView.setPadding(MiscUtils.getPxByDip(2), 0, 0, 0);
				imageView.setImageBitmap(bitmap);
				// The tag lets the click handler open the gallery at this photo's position in the
				// full path list.
				imageView.setTag(i);
				imageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(DynamicPublishActivity.this, GalleryImagePathActivity.class);
						intent.putStringArrayListExtra("imageList", selectPhotosFilePath);
						intent.putExtra("position", (int)v.getTag());
						startActivityForResult(intent, REQUEST_CODE_GALLERY);
					}
				});
				imgContainer.addView(imageView);
			}
		}
		
		// Publish is enabled whenever at least one thumbnail was added.
		if(imgContainer.getChildCount() > 0){
			publishBtn.setEnabled(true);
		}else{
			publishBtn.setEnabled(false);
		}
	}
	
	/**
	 * Maps contacts to their user ids and joins them with commas; an empty list gives "".
	 */
	public String getUserIds(List<ComparableContact> list) {
		List<String> userIdList = new ArrayList<>();
		for (ComparableContact comparableContact : list) {
			userIdList.add(comparableContact.getUserId());
		}
		return collect2String(userIdList);
	}	
	
	/**
	 * Joins with commas and no trailing separator: ["a", "b", "c"] gives "a,b,c", ["a"] gives "a",
	 * and an empty list gives "".
	 */
	public String collect2String(List<String> collect) {

		if (collect.size() == 0)
			return "";

		String retStr = new String();
		int i;
		for (i = 0; i < collect.size() - 1; i++) {
			retStr += collect.get(i) + ",";
		}
		retStr += collect.get(i);
		return retStr;
	}
	
	/**
	 * 取原图URL
	 * 
	 * @param imageUrls
	 */
	private String getOriginalUrls(List<String> imageUrls) {
		// Copies the URLs unchanged and joins them; a null or empty list yields "".
		List<String> urls = new ArrayList<>();

		if (MiscUtils.isNotEmpty(imageUrls)) {
			for (int i = 0; i < imageUrls.size(); i++) { 
				urls.add(imageUrls.get(i));
			}
		}
		return collect2String(urls);
	}
	
	/**
	 * 取压缩URL
	 * 
	 * @param imageUrls
	 */
	private String getCompressUrls(List<String> imageUrls) {
		// Joins the URLs exactly as getOriginalUrls does, with a null or empty list giving "".
		List<String> urls = new ArrayList<>();

		if (MiscUtils.isNotEmpty(imageUrls)) {
			for (int i = 0; i < imageUrls.size(); i++) { 
				urls.add(imageUrls.get(i));
			}
		}
		return collect2String(urls);
	}
}
