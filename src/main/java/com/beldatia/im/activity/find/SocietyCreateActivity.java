/*
 * Drives the form for creating a community: the user sets a name, logo, tags, location and
 * description, then submits them in one request. Each field is filled by a sub-screen or picker
 * whose result comes back through onActivityResult. The logo goes from camera or gallery to
 * cropping, then to a background upload whose returned URL is kept in avatarUrl. The send button
 * checks that every field is filled, copies the fields into createSocietyPost and locks itself
 * before calling the manager with this activity as the callback. onSuccess appends the new group
 * id to a shared preference and shows a dialog, and onFailure unlocks the button.
 */
package com.beldatia.im.activity.find;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.ui.multi.lightservice.MultiPickGalleryActivity;
import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.location.LocationResult;
import com.beldatia.alacore.location.LocationUtils;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarBackTitleAdapter;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.activity.MapActivity;
import com.beldatia.im.dialog.BottomSelectDialog;
import com.beldatia.im.fragment.dialog.CommonTipDialogFragment;
import com.beldatia.im.libapi.pojo.ImageUrls;
import com.beldatia.im.libapi.pojo.SocietyCreateResponseEntity;
import com.beldatia.im.libapi.vo.society.CreateSocietyPost;
import com.beldatia.im.libmanager.manager.CommonManager;
import com.beldatia.im.libmanager.manager.impl.CommonManagerImpl;
import com.beldatia.im.libmanager.manager.impl.FindManagerImpl;
import com.beldatia.im.libmanager.uiinterface.SocietyCreateRespUI;
import com.beldatia.im.libmanager.uiinterface.UploadImageUI;
import com.beldatia.im.util.Utils;
import com.beldatia.im.view.FlowTagLayout;
import com.beldatia.im.view.customswitch.CustomSwitch;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SocietyCreateActivity extends AlaTopBarBaseActivity implements SocietyCreateRespUI {

	// //////////////////////////////////////////      常数  //////////////////////////////////////////////////////////
	public static final String EXTRAS_CREATE_TYPE = "EXTRAS_TYPE";

	/**
	 * Request codes tell results apart in onActivityResult, so each one must stay distinct from
	 * the others in this activity.
	 */
	private static final int REQUEST_CODE_TAKE_PHOTO = 1984;
	private static final int REQUEST_CODE_SELECT_PHOTO = 1986;

	private static final int REQUEST_CODE_TAG_SELECT = 255;

	//跳转到公告页面
	public static final int REQUEST_CODE_BILLBOARD_PUBLISH = 1005;

	/**
	 * Request code for the map picker, whose result supplies the address text, region fields and
	 * coordinates.
	 */
	private static final int RESULT_MAP_REQUEST_CODE = 0x21;

	// 裁剪结果
	private static final int REQUEST_CODE_CLIP = 10984;

	//////////////////////////////////// 数据Manager //////////////////////////////////
	private FindManagerImpl manager;

	//创建的类型
	private int type = 0;

	//////////////////////////////////// 选择的数据 //////////////////////////////////
	private CreateSocietyPost createSocietyPost;
	/**
	 * Both lists are replaced as a whole each time tag selection returns: names become the chips
	 * shown, ids are joined with commas into the submitted tags.
	 */
	private List<String> selectedTags;
	private List<String> selectedTagIds;
	/**
	 * Empty until an image upload succeeds. Both the send check and the back-button prompt look at
	 * it.
	 */
	private String avatarUrl;

	//位置信息
	private LocationResult locationResult;
	/**
	 * Stay 0 until the map picker returns. Send treats both being 0 as "no pick" and falls back to
	 * locationResult.
	 */
	private double lat;
	private double lng;

	// //////////////////////////////////// 各种UI  //////////////////////////////////
	//名字
	private EditText name;

	//标签
	private FlowTagLayout tagLayout;

	//logo
	private ImageView logo;
	/**
	 * layoutLogo opens the avatar source choice and layoutAttr opens tag selection.
	 */
	private View layoutLogo, layoutAttr;

	//位置
	private TextView location;

	//描述
	private TextView description;

	//开关
	private CustomSwitch switchVerify;

	//创建按钮
	private Button send;

	/**
	 * Camera output file, kept in the saved instance state so the camera result can still be found
	 * if the activity is recreated meanwhile.
	 */
	private File takePhotoFile; // 拍照图片存放
	/**
	 * Cropped image waiting for upload. doUpload clears it in its finally block, so each crop is
	 * uploaded at most once.
	 */
	private File avatarClipResult;


	@Override
	public String getStatName() {
		// Also used as the default top bar title.
		return "创建社群";
	}

	@Override
	public void initExtras(Bundle extras) {
		super.initExtras(extras);
		// Defaults to 0 when the extra is absent. Only 1 changes the title; the type sent to the
		// server is always "1" whatever this value is.
		type = extras.getInt(EXTRAS_CREATE_TYPE, 0);
	}

	@Override
	public void internalInitViews() {
		super.internalInitViews();

		// Created here because initListeners later attaches the back handler to this adapter.
		topBarAdapter = new TopBarBackTitleAdapter();
		if (type == 1) {
			topBarAdapter.setCenterTextStr("企业组织申请");
		} else {
			topBarAdapter.setCenterTextStr(getStatName());
		}
		topBarView.setAdapter(topBarAdapter);

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_society_create;
	}

	@Override
	public void initViews() {
		super.initViews();

		//全局资源
		name = (EditText) mainContent.findViewById(R.id.ed_name);
		layoutAttr = mainContent.findViewById(R.id.layout_attr);
		layoutLogo = mainContent.findViewById(R.id.layout_logo);
		tagLayout = (FlowTagLayout) mainContent.findViewById(R.id.tag_layout);
		logo = (ImageView) mainContent.findViewById(R.id.iv_logo);
		location = (TextView) mainContent.findViewById(R.id.ed_location);

		description = (TextView) mainContent.findViewById(R.id.ed_desc);
		send = (Button) mainContent.findViewById(R.id.btn_send);
		send.setClickable(true);
		// One manager per screen; this activity receives its create callbacks.
		manager = new FindManagerImpl(this);
		createSocietyPost = new CreateSocietyPost();

		//获取当前位置
		locationResult = LocationUtils.getCurrentLocation();
		// The request runs on a worker thread and overwrites locationResult when it returns, so
		// the field can still be null when the user presses send.
		if (locationResult == null) { // 还没有定位到,新起线程请求
			AlaConfig.execute(new Runnable() {
				@Override
				public void run() {
					locationResult = LocationUtils.requestLocation(1000L);
				}
			});
		}

		switchVerify = (CustomSwitch) mainContent.findViewById(R.id.switch_need_verify);
		// Verification starts off, which is sent as "0".
		switchVerify.setChecked(false);
	}

	@Override
	public void initListeners() {
		super.initListeners();

		//左侧点击事件
		topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {
			// Exits at once only when name, location, description and avatar URL are all empty;
			// chosen tags are not checked, so a tag-only form exits without asking.
			@Override
			public void onClick(View v) {
				//没有填写任何内容则直接退出
				if (!MiscUtils.isNotEmpty(name.getText().toString())
						&& !MiscUtils.isNotEmpty(location.getText().toString())
						&& !MiscUtils.isNotEmpty(description.getText().toString())
						&& !MiscUtils.isNotEmpty(avatarUrl)){

					finish();

				} else { // 需要提示一下
					new AlertDialog.Builder(SocietyCreateActivity.this)
							.setTitle("提示")
							.setMessage("确定退出创建社群么？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									//nothing
								}
							})
							.create()
							.show();
					return;
				}
			}
		});

		//标签点击页面
		layoutAttr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SocietyCreateActivity.this, SocietyTagSelectActivity.class);
				// The chosen tags come back under REQUEST_CODE_TAG_SELECT.
				startActivityForResult(intent, REQUEST_CODE_TAG_SELECT);
			}
		});
		//位置选择
		location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SocietyCreateActivity.this, MapActivity.class);
				startActivityForResult(intent, RESULT_MAP_REQUEST_CODE);
			}
		});

		//创建按钮的点击事件, 提交创建请求
		send.setOnClickListener(new View.OnClickListener() {
			// All five inputs are required. Tags are checked through collect2String, which gives
			// "" for a null or empty list.
			@Override
			public void onClick(View v) {
				//务必填写所有项目,
				if (MiscUtils.isEmpty(name.getText().toString())
						|| MiscUtils.isEmpty(location.getText().toString())
						|| MiscUtils.isEmpty(description.getText().toString())
						|| MiscUtils.isEmpty(avatarUrl)
						|| MiscUtils.isEmpty(collect2String(selectedTagIds))) {
					UIUtils.showToast("请填写信息");
				} else {
					// Stays locked until onFailure unlocks it, which prevents duplicate
					// submissions while the request is pending.
					send.setClickable(false);//锁定不可点击

					createSocietyPost.setType("1");
					//名字
					createSocietyPost.setName(name.getText().toString());
					//地址
					createSocietyPost.setAddress(location.getText().toString());
					//公告
					createSocietyPost.setBillboard(description.getText().toString());
					//地点
					if (lat == 0 && lng == 0) {
						// Example: with no map pick lat and lng are both 0, so both are copied
						// from the current location. A pick that really returns 0,0 is handled the
						// same way.
						lat = locationResult.getLatitude();
						lng = locationResult.getLongitude();
					}
					// Coordinates are sent as strings through concatenation, so 31.2 becomes
					// "31.2".
					createSocietyPost.setLat(lat + "");
					createSocietyPost.setLng(lng + "");
					//头像
					createSocietyPost.setIconUrl(avatarUrl);
					//公告
					createSocietyPost.setBillboard(description.getText().toString());
					//标签
					createSocietyPost.setTags(collect2String(selectedTagIds));
					createSocietyPost.setPositionStrong("0");
					//个性签名
					createSocietyPost.setSignature(description.getText().toString());
					//是否审核
					createSocietyPost.setNeedVerify(switchVerify.isChecked() ? "1" : "0");

					//发布信息
					manager.createSociety(createSocietyPost, SocietyCreateActivity.this);
				}
			}
		});

		//logo点击事件
		layoutLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editAvatar();
			}
		});

		//公告的点击事件, 跳转到公告编辑页面
		description.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SocietyCreateActivity.this, SocietyBillboardEditActivity.class);
				// The current text is passed so the editor opens prefilled. The edited text
				// returns under REQUEST_CODE_BILLBOARD_PUBLISH.
				intent.putExtra("SocietyBillboardPublishActivity.EXTRA_INIT_BILLBOARD", description.getText().toString());
				startActivityForResult(intent, REQUEST_CODE_BILLBOARD_PUBLISH);
			}
		});
	}

	/**
	 * 发布成功
	 */
	@Override
	public void onSuccess(SocietyCreateResponseEntity response) {
		// A null response does nothing: no dialog is shown and the send button stays locked.
		if (response != null) {
			// 持久化本次创建的群
			final String globalConfigContent
					= MiscUtils.getSharepreferenceValue(
					"__remote_global_config_shared_per__",
					"__remote_global_config_open_im_id__",
					"");

			String newGlobalConfigContent;
			// Ids are kept as a comma list. Example: stored "g1" and new id "g2" give "g1,g2"; the
			// first creation stores just "g2". Duplicates are not filtered.
			if (MiscUtils.isNotEmpty(globalConfigContent)) {
				newGlobalConfigContent = globalConfigContent + "," + response.getOpenimGroupId();
			} else {
				newGlobalConfigContent = response.getOpenimGroupId();
			}

			MiscUtils.setSharedPreferenceValue(
					"__remote_global_config_shared_per__",
					"__remote_global_config_open_im_id__",
					newGlobalConfigContent
			);

			// Only the positive button closes the screen; the negative callback does nothing.
			CommonTipDialogFragment dialog = CommonTipDialogFragment.newInstance(
					getString(R.string.dialog_content_create_society_success),
					null,
					"确定"
			);
			dialog.show(getFragmentManager(), "dialog_create_society_success"); // 打开对话框
			dialog.setOnClickListener(new CommonTipDialogFragment.OnClickListener() {
				@Override
				public void onClickNegativeButton() {
					//no need
				}

				@Override
				public void onClickPositiveButton() {
					finish();
				}
			});
		}
	}

	/**
	 * 发布失败
	 */
	@Override
	public void onFailure(String message) {
		UIUtils.showToast(message);
		// Unlocks the button so the user can retry after the error toast.
		send.setClickable(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the camera file path is saved here.
		if (null != takePhotoFile) {
			outState.putString("takePhotoFile", takePhotoFile.getPath());
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The path is null when nothing was saved, and takePhotoFile is then left unchanged.
		String path = savedInstanceState.getString("takePhotoFile");
		if (null != path) {
			takePhotoFile = new File(path);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case RESULT_MAP_REQUEST_CODE: {
				// A cancel or missing data leaves the previous location and region fields as they
				// were.
				if (resultCode == RESULT_OK && data != null) {
					try {
						String address = data.getStringExtra("map_address_result");
						String cityCode = data.getStringExtra("map_city_code_result");
						String city = data.getStringExtra("map_city_result");
						String province = data.getStringExtra("map_province_result");
						String street = data.getStringExtra("map_street_result");
						// Missing coordinates default to 0, which send treats as no map pick.
						lat = data.getDoubleExtra("map_location_lat", 0);
						lng = data.getDoubleExtra("map_location_lng", 0);

						// Province, city code, district and city are set only on this path.
						createSocietyPost.setProvince(province);
						createSocietyPost.setCityCode(cityCode);
						//区的名字
						createSocietyPost.setDistrict(street);
						//城市名字
						createSocietyPost.setCity(city);
						//地址
						location.setText(address);
					} catch (Exception e) {
						// Any exception while reading the result is shown to the user as toast
						// text.
						UIUtils.showToast(e.toString());
					}
				}
			}
			break;

			case REQUEST_CODE_TAG_SELECT: {
				if (resultCode == RESULT_OK && data != null) {
					selectedTags = data.getStringArrayListExtra("extra_selected_tags_name");
					selectedTagIds = data.getStringArrayListExtra("extra_selected_tags_id");

					// Old chips are removed first so that repeated selections do not pile up.
					tagLayout.removeAllViews();

					// An empty selection leaves the chip area cleared and the id list empty, so
					// send will ask for input again.
					if (!MiscUtils.isEmpty(selectedTags)) {
						for (int i = 0; i < selectedTags.size(); i++) {
							final String tag = selectedTags.get(i);
							TextView textView = new TextView(this);
							textView.setText(tag);
							textView.setTextColor(0xffffffff);
							textView.setTextSize(13);
							// Each chip uses white 13sp text, is 20dp high, has 5dp top and right
							// margins and 10dp side padding, all converted to pixels by
							// getPxByDip.
							textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_tag_gray_radios));
							ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									MiscUtils.getPxByDip(20));
							lp.setMargins(0, MiscUtils.getPxByDip(5), MiscUtils.getPxByDip(5), 0);
							textView.setLayoutParams(lp);
							textView.setPadding(MiscUtils.getPxByDip(10), 0, MiscUtils.getPxByDip(10), 0);
							tagLayout.addView(textView);
						}
					}
				}
			}
			break;

			case REQUEST_CODE_TAKE_PHOTO:
				// 拍摄头像照片,然后去裁剪
				if (resultCode == RESULT_OK && takePhotoFile != null) {
					Utils.startClipActivity(this, takePhotoFile);
				}
				break;

			case REQUEST_CODE_SELECT_PHOTO:
				// 从相册选取照片,然后去裁剪
				if (data != null) {
					List<String> photos = data.getStringArrayListExtra("result_list");
					if (MiscUtils.isNotEmpty(photos)) {
						String url = photos.get(0);
						Utils.startClipActivity(this, new File(url));
					}
				}
				break;

			//公告改变
			case REQUEST_CODE_BILLBOARD_PUBLISH: {
				if (resultCode == RESULT_OK && null != data) {
					String newBillboard = data.getStringExtra("SocietyBillboardPublishActivity.EXTRA_RESULT_NEW_BILLBOARD");
					description.setText(newBillboard);
				}
			}
			break;

			// 拍照和选择裁剪都会转到这里
			case REQUEST_CODE_CLIP: {
				// The cropped image path comes from the data URI. A null URI shows a toast and
				// skips the upload.
				if (data != null) {
					Uri uri = data.getData();
					if (uri == null) {
						UIUtils.showToast("选取失败");
						return;
					}
					String path = uri.getPath();
					File file = new File(path);
					// Stored in the field because doUpload reads it on a worker thread.
					avatarClipResult = file;
					// 上传回调
					doUpload(logo);
				}
			}
			break;
		}
	}

	private void editAvatar() {
		// Two options: value "0" means camera (preselected) and "1" means gallery. The listener
		// chooses by value, not by position.
		List<BottomSelectDialog.SelectItem> selectItems = new ArrayList<>();
		BottomSelectDialog.SelectItem selectItem = new BottomSelectDialog.SelectItem();
		selectItem.setText("拍照");
		selectItem.setValue("0");
		selectItem.setSelected(true);
		selectItems.add(selectItem);
		selectItem = new BottomSelectDialog.SelectItem();
		selectItem.setText("从相册选取");
		selectItem.setValue("1");
		selectItems.add(selectItem);
		BottomSelectDialog.Builder builder = new BottomSelectDialog.Builder(this)
				.setData(selectItems)
				.setSelectType(BottomSelectDialog.SelectType.SINGLE)
				.setOnSelectedListener(new BottomSelectDialog.OnSelectedListener() {
					@Override
					public void onItemSelected(int position, BottomSelectDialog.SelectItem selectItem) {
						if (selectItem.getValue().equals("0")) {
							Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The file is stored after the launch call but before any result,
							// since results are delivered later on the main thread.
							File f = Utils.genOutFile("jpg");
							Uri outFile = Uri.fromFile(f);
							camera.putExtra(MediaStore.EXTRA_OUTPUT, outFile);
							startActivityForResult(camera, REQUEST_CODE_TAKE_PHOTO);
							takePhotoFile = f;
						} else if (selectItem.getValue().equals("1")) {
							Intent intent = new Intent(SocietyCreateActivity.this, MultiPickGalleryActivity.class);
							intent.putExtra("maxCount", 1);
							intent.putExtra("max_toast", "最多选择1张图片");
							startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
						}
					}

					@Override
					public void onMultipleSelected(List<BottomSelectDialog.SelectItem> selectItems) {

					}
				});
		builder.create().show();
	}

	private void doUpload(final ImageView imageView) {
		// The dialog is shown before the worker starts and is always closed through
		// dismissWaiting.
		final ProgressDialog progressDialog = UIUtils.showWaiting(SocietyCreateActivity.this, "正在上传...");
		AlaConfig.execute(new Runnable() {
			@Override
			public void run() {
				// Tells whether the upload callbacks have taken over closing the dialog; if not,
				// the finally block closes it.
				boolean uploading = false;
				try {
					if (avatarClipResult == null) {
						return;
					}
					if (avatarClipResult.exists()) {
						CommonManager commonManager = new CommonManagerImpl(SocietyCreateActivity.this);
						commonManager.uploadImage(avatarClipResult, new UploadImageUI() {
							@Override
							public void onSuccess(ImageUrls imageUrls) {
								// avatarUrl is set before displaying, and the image display and
								// dialog close are posted to the UI thread.
								avatarUrl = imageUrls.getUrl();

								// 上传成功,显示
								AlaConfig.postOnUiThread(new Runnable() {
									@Override
									public void run() {

										ImageLoaderUtils.getImageLoader().displayImage(avatarUrl, imageView, MyConfig.defaultAvatarOptions);
										dismissWaiting(progressDialog);
									}
								});
							}

							@Override
							public void onFailure() {
								// On failure avatarUrl keeps its previous value, so an earlier
								// successful upload still satisfies the send check.
								UIUtils.showToast("上传头像失败");
								dismissWaiting(progressDialog);
							}
						});
						uploading = true;
					} else {
						UIUtils.showToast("找不到要上传的头像");
					}

				} catch (Exception e) {
					e.printStackTrace();
					UIUtils.showToast("上传图像失败");
				} finally {
					// Cleared whether the upload starts or not, so a later crop is required for
					// another upload.
					avatarClipResult = null;
					if (!uploading) {
						dismissWaiting(progressDialog);
					}
				}
			}
		});
	}


	private void dismissWaiting(final ProgressDialog progressDialog) {
		// Tolerates null, and posts to the UI thread so it can be called from worker threads.
		if (progressDialog == null) {
			return;
		}
		AlaConfig.postOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * 拼接字符串
	 */
	public String collect2String(List<String> collect) {
		// Joins with commas and no trailing comma. Example: ["3","7","9"]: the loop adds "3," and
		// "7,", then i is 2 and "9" is added, giving "3,7,9". A single item skips the loop.
		if (MiscUtils.isEmpty(collect)) {
			return "";
		} else {
			String retStr = new String();
			int i = 0;
			for (; i < collect.size() - 1; i++) {
				retStr += collect.get(i) + ",";
			}
			retStr += collect.get(i);
			return retStr;
		}
	}
}
