/*
 * Screen for adding one text item, with an optional photo, under an impression tag for a target
 * user. Extras decide the tag, the user and which screen to return to. A photo comes from the
 * camera or the album, goes through a crop screen, and ends up as a local path in itemIcon.
 * Submitting with a photo compresses and uploads it first, keeps the returned URL, and then calls
 * addImpressTag. Without a photo, addImpressTag is called directly. On success the return screen
 * is started with CLEAR_TOP and this one finishes. The submit button is disabled while a request
 * runs and is enabled again on failure.
 */
package com.beldatia.im.activity.Mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldatia.alaalbum.library.activity.SelectImageActivity;
import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.ImageUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.R;
import com.beldatia.im.dialog.BottomSelectDialog;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.pojo.ImpressUploadTagUrl;
import com.beldatia.im.libapi.vo.impress.ImpressAddTagOrItemParams;
import com.beldatia.im.libmanager.manager.impl.CommonManagerImpl;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.ImpressAddTagOrItemUI;
import com.beldatia.im.libmanager.uiinterface.UploadTagImageUI;
import com.beldatia.im.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加文本的页面
 */
public class MineImpressAddItemActivity extends AlaBaseActivity {

    private ImageView ivBack;
    private Button btnRight;
    private EditText wenBen;
    private String mCurrentText;
    /**
     * Camera output file, recorded when the camera is launched so that the result with code 103
     * can pass it to the crop screen.
     */
    private File imageTempFile;
    private File avatarClipResult;
    private static final String METHOD_NAME = "addTagOrItem";
    private MineManagerImpl manager;
    private ProgressDialog dialog;
    /**
     * Field with the same name as onActivityResult's parameter. Inside that method the parameter
     * shadows it.
     */
    private int requestCode = 1;
    private static final int MAX_IMAGE_SELECT = 1;
    /**
     * Selects the variant: 1, 2, 3, 4 or 8. It decides which extras are read and which are
     * forwarded on return. Any other value forwards no impressTag.
     */
    private int impressTag = 1;
    /**
     * Destination after a successful add: 5 returns to MineImpressActivity, 6 returns to
     * MineImpressDaTuActivity, and any other value stays on this screen.
     */
    private int addItemOrDetails = 1;
    private String tagId;
    private String toUserId;
    private String nick;
    private FriendEntity friendEntity = new FriendEntity();
    private String mobile;
    private String tagName;
    /**
     * Local path of the cropped image. When non-empty, submit takes the upload path and an empty
     * text field does not disable the button.
     */
    private String itemIcon;
    private ImageView impressPhoto;
    /**
     * Server URL returned by the image upload. addImpressTag sends it as the item icon when it is
     * set.
     */
    private String url;
    private RelativeLayout relativeLayout;
    private LinearLayout linearLayout;
    private Button btnImage;
    private TextView tvTitle;
    /**
     * Read from extras and passed through unchanged to MineImpressDaTuActivity.
     */
    private int impressInteraction;

    public static Intent startIntent(Context context) {
        // Carries no extras, so initExtras reads the default of 0 for impressTag and
        // addItemOrDetails. After an add, such a screen stays open.
        Intent intent = new Intent(context, MineImpressAddItemActivity.class);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_impress_input;
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        // Missing int keys read as 0, which matches no branch below.
        impressTag = extras.getInt("impressTag");
        addItemOrDetails = extras.getInt("addItemTagOrDetails");
        impressInteraction = extras.getInt("impressInteraction");

        if (impressTag == 1) {

        } else if (impressTag == 2) {

        } else if (impressTag == 3) {
            // Only variants 3 and 8 carry a FriendEntity, and only variant 4 carries a mobile
            // number. The same split is used when extras are forwarded after a successful add.
            friendEntity = (FriendEntity) extras.getSerializable("FriendEntity");
        } else if (impressTag == 4) {

            mobile = extras.getString("mobile");
        } else if (impressTag == 8) {
            friendEntity = (FriendEntity) extras.getSerializable("FriendEntity");
        }
        nick = extras.getString("nick");
        // The target user arrives under the key "userId". Together with tagId, it must be
        // non-empty or addImpressTag sends nothing.
        toUserId = extras.getString("userId");
        tagName = extras.getString("name");
        tagId = extras.getString("tagId");
    }

    @Override
    public void initViews() {
        super.initViews();
        ivBack = (ImageView) findViewById(R.id.iv_left);
        btnRight = (Button) findViewById(R.id.btn_right);
        // Stays disabled until text is typed or a cropped image is shown.
        btnRight.setEnabled(false);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        wenBen = (EditText) findViewById(R.id.tv_wenben);
        //让获取焦点，显示光标
        wenBen.requestFocus();
        wenBen.addTextChangedListener(new MyTextWatcherTwo());

        impressPhoto = (ImageView) findViewById(R.id.iv_impress);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        linearLayout = (LinearLayout) findViewById(R.id.layout_reply_bar);
        btnImage = (Button) findViewById(R.id.btn_add_image);

        // The tag name replaces the layout's title only when it was supplied.
        if (MiscUtils.isNotEmpty(tagName)) {
            tvTitle.setText(tagName);
        }
        manager = new MineManagerImpl(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
        if (resultCode == RESULT_OK) {
            // 103 matches REQUEST_CODE_TAKE_PHOTO. The camera wrote to imageTempFile, which is
            // handed to the crop screen.
            if (requestCode == 103) {
                //拍照的回调
                if (imageTempFile != null) {
                    //1.裁剪
                    Utils.startImpressClipActivity(this, imageTempFile);
                }
            } else if (requestCode == 104) {
                if (imageReturnIntent != null) {
                    // 选择一张图片之后的回调
                    List<String> photos = imageReturnIntent.getStringArrayListExtra("image_selected");
                    // The album is limited to one image, so only the first returned path is used.
                    if (MiscUtils.isNotEmpty(photos)) {
                        String url = photos.get(0);
                        Utils.startImpressClipActivity(this, new File(url));
                    }
                }
            } else if (requestCode == 10984) {
                // 获取裁剪后的图片路径
                if (imageReturnIntent != null) {
                    Uri uri = imageReturnIntent.getData();
                    if (uri == null) {
                        UIUtils.showToast("选取失败");
                        return;
                    }
                    itemIcon = uri.getPath();
                    updateImageContainer(itemIcon);
                }
            }
        }

    }

    /**
     * Empty paths are ignored. Otherwise the image is shown behind the text, text and hint turn
     * white for contrast, and submit is enabled even with no text typed.
     */
    public void updateImageContainer(String filePaths) {
        if (MiscUtils.isNotEmpty(filePaths)) {
            impressPhoto.setVisibility(View.VISIBLE);
            impressPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            impressPhoto.setImageBitmap(getLocalBitmap(filePaths));
            wenBen.setTextColor(Color.WHITE);
            btnRight.setEnabled(true);
            wenBen.setHintTextColor(Color.WHITE);
        }
    }

    /**
     * 加载本地图片
     */
    public static Bitmap getLocalBitmap(String url) {
        Bitmap bitmap = null;

        try {
            File file = new File(url);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(url);
            }
        } catch (Exception e) {
        }

        return bitmap;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 点击返回箭头，判断是否编辑过，否则，不提示
                if (wenBen.getText().length() > 0) {
                    //点击返回箭头，弹出提示框

                    new AlertDialog.Builder(MineImpressAddItemActivity.this).setTitle("提示").setMessage("确定退出该页面吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hideWindow();
                            backFront();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();

                } else {
                    backFront();

                }
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加文本
                btnRight.setEnabled(false);
                hideWindow();
                if (MiscUtils.isNotEmpty(wenBen.getText().toString())) {
                    //有文本
                    if (MiscUtils.isEmpty(itemIcon)) {
                        //没有选择图片|拍照，则不用上传服务器
                        addImpressTag();
                    } else {
                        //上传服务器
                        dialog = UIUtils.showWaiting(MineImpressAddItemActivity.this, "正在上传...");
                        doUploadImagesAndAddImpress(itemIcon);
                    }
                } else {
                    // 没有文本
                    MiscUtils.showMessageToast("既然来了就说点什么吧");
                }

            }
        });

        // Returning false leaves touch events unconsumed, so the layout's children still receive
        // them.
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加图片
                addPhotos();
            }
        });
    }

    /**
     * Offers a choice of camera (value "0", preselected) or album (value "1"). Both start
     * activities whose results arrive in onActivityResult under codes 103 and 104.
     */
    private void addPhotos() {
        List<BottomSelectDialog.SelectItem> selectItems = new ArrayList<>();

        BottomSelectDialog.SelectItem selectItem = new BottomSelectDialog.SelectItem();
        selectItem.setText("拍照");
        selectItem.setValue("0");
        selectItem.setSelected(true);
        selectItems.add(selectItem);

        BottomSelectDialog.SelectItem selectItem1 = new BottomSelectDialog.SelectItem();
        selectItem1.setText("从相册选取");
        selectItem1.setValue("1");
        selectItems.add(selectItem1);

        BottomSelectDialog.Builder builder = new BottomSelectDialog.Builder(this).setData(selectItems).setSelectType(BottomSelectDialog.SelectType.SINGLE).setOnSelectedListener(new BottomSelectDialog.OnSelectedListener() {
            @Override
            public void onItemSelected(int position, BottomSelectDialog.SelectItem selectItem) {
                if ("0".equals(selectItem.getValue())) {
                    // 拍照获取照片
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File retFile = Utils.getCameraPhotoFile();
                    // Passing the file Uri as EXTRA_OUTPUT makes the camera write the full image
                    // there rather than return a thumbnail.
                    Uri uri = Uri.fromFile(retFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
                    // Remembered so that the result with code 103 can find the photo after the
                    // camera returns.
                    imageTempFile = retFile;
                } else if ("1".equals(selectItem.getValue())) {
                    // 从相册选择照片
                    Intent intent = new Intent(MineImpressAddItemActivity.this, SelectImageActivity.class);
                    // Caps the album picker at a single image, which matches onActivityResult
                    // reading only the first path.
                    intent.putExtra("image_select_count", MAX_IMAGE_SELECT);
                    startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
                }
            }

            @Override
            public void onMultipleSelected(List<BottomSelectDialog.SelectItem> selectItems) {

            }
        });
        builder.create().show();
    }

    private void hideWindow() {
        //隐藏键盘
        MiscUtils.hideKeyBoard(wenBen);
    }

    /**
     * Runs through AlaConfig.execute. The cropped file is compressed, then uploaded. On success
     * the returned URL is stored and the item is added. The upload's callbacks dismiss the dialog;
     * the finally block does on every other path.
     */
    private void doUploadImagesAndAddImpress(final String itemIcon) {
        AlaConfig.execute(new Runnable() {
            @Override
            public void run() {
                boolean uploading = false;
                try {
                    // 处理裁剪后的图片文件
                    if (MiscUtils.isNotEmpty(itemIcon)) {
                        avatarClipResult = new File(itemIcon);
                        if (avatarClipResult == null) {
                            UIUtils.showToast("找不到要上传的图片");

                            return;
                        }

                        if (avatarClipResult.exists()) {
                            if (avatarClipResult != null) {
                                // The compressed copy, not the cropped original, is what gets
                                // uploaded.
                                File compressFile = ImageUtils.getCompressFileFromResourc(avatarClipResult.getPath());
                                CommonManagerImpl manager = new CommonManagerImpl(MineImpressAddItemActivity.this);
                                manager.uploadTagImage(compressFile, new UploadTagImageUI() {
                                    @Override
                                    public void onSuccess(ImpressUploadTagUrl impressUploadTagUrl) {
                                        // Stored before the call below so that addImpressTag sends
                                        // the uploaded URL as the item icon.
                                        url = impressUploadTagUrl.getTagUrl();
                                        dialog.dismiss();
                                        addImpressTag();
                                    }

                                    @Override
                                    public void onFailure() {
                                        dialog.dismiss();
                                        UIUtils.showToast("上传图片失败");
                                        btnRight.setEnabled(true);
                                    }
                                });
                                // Set only after the upload call has been made. The upload's
                                // callbacks now own the dialog.
                                uploading = true;
                            } else {
                                UIUtils.showToast("找不到要上传的图片");
                            }
                        } else {
                            dialog.dismiss();
                            UIUtils.showToast("找不到要上传的图片");
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (!uploading) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Sends nothing unless the text, toUserId and tagId are all non-empty. Type "2" is sent
     * together with the tag id, the text as intro and the uploaded URL when one exists.
     */
    void addImpressTag() {
        String text = wenBen.getText().toString();

        if (MiscUtils.isNotEmpty(text) && MiscUtils.isNotEmpty(toUserId) && MiscUtils.isNotEmpty(tagId)) {
            ImpressAddTagOrItemParams param = new ImpressAddTagOrItemParams();

            if (!MiscUtils.isEmpty(url)) {
                param.setItemIcon(url);
            }
            param.setToUserId(toUserId);
            param.setType("2");
            param.setTagId(tagId);
            param.setItemIntro(text);

            manager.impressAddTagOrItem(param, new ImpressAddTagOrItemUI() {
                @Override
                public void onSuccess() {
                    MiscUtils.showMessageToast("添加成功");
                    // 添加成功回到MineImpressActivity页面上
                    if (addItemOrDetails == 5) {
                        Intent intent = new Intent(MineImpressAddItemActivity.this, MineImpressActivity.class);
                        Bundle bundle = new Bundle();
                        if (impressTag == 1) {
                            bundle.putInt("impressTag", 1);
                        } else if (impressTag == 2) {
                            bundle.putInt("impressTag", 2);
                            bundle.putString("nick", nick);
                            bundle.putString("hisId", toUserId);
                        } else if (impressTag == 3) {
                            bundle.putInt("impressTag", 3);
                            bundle.putString("nick", nick);
                            bundle.putString("hisId", toUserId);
                            bundle.putSerializable("FriendEntity", friendEntity);
                        } else if (impressTag == 4) {
                            bundle.putInt("impressTag", 4);
                            bundle.putString("nick", nick);
                            bundle.putString("hisId", toUserId);
                            bundle.putString("mobile", mobile);
                        } else if (impressTag == 8) {
                            bundle.putInt("impressTag", 8);
                            bundle.putString("nick", nick);
                            bundle.putString("hisId", toUserId);
                            bundle.putSerializable("FriendEntity", friendEntity);
                        }
                        intent.putExtras(bundle);
                        // CLEAR_TOP closes the activities above an existing instance of the
                        // target, so the user lands on it instead of a duplicate.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
                        finish();
                    } else if (addItemOrDetails == 6) {
                        // 回到MineImpressDaTuActivity页面
                        Intent intent = new Intent(MineImpressAddItemActivity.this, MineImpressDaTuActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("impressInteraction", impressInteraction);
                        if (impressTag == 1) {
                            bundle.putInt("impressTag", 1);
                        } else if (impressTag == 2) {
                            bundle.putInt("impressTag", 2);
                        } else if (impressTag == 3) {
                            bundle.putInt("impressTag", 3);
                            bundle.putSerializable("FriendEntity", friendEntity);
                        } else if (impressTag == 4) {
                            bundle.putInt("impressTag", 4);
                            bundle.putString("mobile", mobile);
                        } else if (impressTag == 8) {
                            bundle.putInt("impressTag", 8);
                            bundle.putSerializable("FriendEntity", friendEntity);
                        }
                        bundle.putString("tagId", tagId);
                        bundle.putString("name", tagName);
                        bundle.putString("userId", toUserId);
                        bundle.putString("nick", nick);

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
                        finish();
                    }
                }

                @Override
                public void onFailure() {
                    MiscUtils.showMessageToast("添加失败");
                    // The button is enabled again so the same text and icon can be submitted once
                    // more.
                    btnRight.setEnabled(true);
                }
            });
        }
    }

    /**
     * Hides the keyboard before finishing so it does not stay on screen during the slide-out
     * animation.
     */
    public void backFront() {
        MiscUtils.hideKeyBoard(wenBen);
        overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
        finish();
    }

    /**
     * Watcher that keeps the submit button in step with the text and the image state.
     */
    private class MyTextWatcherTwo implements TextWatcher {

        private boolean firstTimeChange = true;


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length;
            if (MiscUtils.isNotEmpty(mCurrentText)) {
                // 获取到当前文本，有内容
                length = mCurrentText.length();

            }
            // Keeps the latest text in a field so it is available outside this watcher.
            mCurrentText = s.toString();
            // Any text enables submit. Empty text disables it only when no image is set, so a
            // photo alone can still be submitted.
            if (s.length()>0) {
                btnRight.setEnabled(true);
            }else if (MiscUtils.isEmpty(itemIcon)) {
                btnRight.setEnabled(false);
            }
        }
    }

    /**
     * Used when launching the camera and checked as the literal 103 in onActivityResult.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 103;// 照相
    private static final int REQUEST_CODE_GALLERY = 1000;// 相册
    /**
     * Used when launching the album picker and checked as the literal 104 in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_PHOTO = 104;// 选择照片
}
