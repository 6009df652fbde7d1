/*
 * Lets the user add an impression tag or item for another user, with typed text and an optional
 * cropped photo. Extras supply a mode code (impressTag), the target user id, a nickname and the
 * tag. Submitting either sends the request at once through MineManagerImpl, or first compresses
 * and uploads the photo through CommonManagerImpl and then sends it with the returned URL. The
 * fields itemIcon (local crop path), url (uploaded icon) and type carry state between the photo
 * picker, the crop result, the upload and the final request. On success it reopens
 * MineImpressActivity with the same mode extras and finishes.
 */
package com.beldatia.im.activity.Mine;

import android.app.ProgressDialog;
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
 * @类描述：我的印象添加标签或条目
 */
public class MineImpressAddTagOrItemActivity extends AlaBaseActivity implements View.OnClickListener{
    private ImageView ivBack;
    private Button btnRight;
    private TextView tvTitle;
    private EditText wenBen;
    private TextView share;
    /**
     * Tag label from the extras; it is shown as the title and sent with the request, and
     * addImpressTag does nothing unless both it and hisId are non-empty.
     */
    private String tag;
    /**
     * Remote icon URL, set only by a successful upload; addImpressTag adds it to the request only
     * when it is non-empty.
     */
    private String url;
    /**
     * Waiting dialog for the upload; the upload callbacks dismiss it, or the finally block does
     * when no upload was started.
     */
    private ProgressDialog dialog;
    private File avatarClipResult;

    private ImageView impressPhoto;
    private RelativeLayout relativeLayout;
    private LinearLayout linearLayout;
    private ImageView imageView;
    private String nick;
    private String hisId;
    /**
     * Request type, set to "1" or "3" just before addImpressTag reads it.
     */
    private String type;
    /**
     * Local path of the cropped photo; when it is non-empty, submit takes the upload route and the
     * submit button stays enabled with empty text.
     */
    private String itemIcon;
    private Button btnImage;
    private static final int REQUEST_CODE_SELECT_PHOTO = 104; //相册选取的请求标识
    private static final int REQUEST_CODE_TAKE_PHOTO = 103;// 拍照的请求标识
    /**
     * The camera writes into the file passed as EXTRA_OUTPUT, so the result handler reads this
     * field instead of the returned Intent.
     */
    private File imageTempFile; //临时照片文件

    private static final String METHOD_NAME = "addTagOrItem";
    private static final int REQUEST_CODE_GALLERY = 1000;
    private static final int MAX_IMAGE_SELECT = 1;
    private List<String> selectPhotos = new ArrayList<String>();
    private MineManagerImpl manager;
    private List<File> fileList = new ArrayList<File>();
    private String mobile;
    /**
     * Mode code from the extras; it decides which extras are read here and which are passed back
     * to MineImpressActivity on success.
     */
    private int impressTag = 1;
    private FriendEntity friendEntity = new FriendEntity();

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_impress_input;
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        // Bundle.getInt returns 0 when the key is absent, which matches no branch, so no
        // mode-specific extra is read.
        impressTag = extras.getInt("impressTag");
        // Modes 1 and 2 carry nothing extra; 3 and 8 carry a FriendEntity and 4 carries a mobile
        // string.
        if (impressTag == 1) {

        } else if (impressTag == 2) {

        } else if (impressTag == 3) {
            friendEntity = (FriendEntity) extras.getSerializable("FriendEntity");

        } else if (impressTag == 4) {
            mobile = extras.getString("mobile");

        } else if (impressTag == 8) {
            friendEntity = (FriendEntity) extras.getSerializable("FriendEntity");

        }

        // Read for every mode and passed on again after a successful add.
        nick = extras.getString("nick");
        hisId = extras.getString("hisId");
        tag = extras.getString("tag");

    }


    @Override
    public void initViews() {
        super.initViews();
        ivBack = (ImageView) this.findViewById(R.id.iv_left);
        btnRight = (Button) this.findViewById(R.id.btn_right);
        tvTitle = (TextView) this.findViewById(R.id.tv_title);
        impressPhoto = (ImageView) findViewById(R.id.iv_impress);
        wenBen = (EditText)findViewById(R.id.tv_wenben);
        wenBen.requestFocus();
        wenBen.addTextChangedListener(new MyTextWatcher());
        relativeLayout = (RelativeLayout)findViewById(R.id.relativeLayout);
        linearLayout = (LinearLayout)findViewById(R.id.layout_reply_bar);
        imageView = (ImageView)findViewById(R.id.iv_back);
        btnImage = (Button) findViewById(R.id.btn_add_image);
        // Without a tag, the title keeps whatever the layout sets.
        if (MiscUtils.isNotEmpty(tag)){
            tvTitle.setText(tag);
        }

        // Created here because addImpressTag uses it, so views must be set up before any submit.
        manager =new MineManagerImpl(this);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation only when text has been typed; an attached photo alone
                // does not trigger the prompt.
                if (wenBen.getText().length()>0){
                    new AlertDialog.Builder(MineImpressAddTagOrItemActivity.this).setTitle("提示")
                            .setMessage("确定退出该页面吗?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    hideWindow();
                                    backFront();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create().show();
                }else {
                    backFront();
                }

            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so repeated taps cannot send twice; the failure callbacks
                // enable it again.
                btnRight.setEnabled(false);
                hideWindow();
                // Route table: no photo with text gives type "3" sent directly; no photo and no
                // text gives type "1"; photo with text gives type "3" after the upload; photo
                // without text only shows a toast.
                if (MiscUtils.isEmpty(itemIcon)){
                    if (MiscUtils.isNotEmpty(wenBen.getText().toString())) {
                        type = "3";
                        addImpressTag();
                    }else {
                        type = "1";
                        addImpressTag();
                    }
                }else {
                    if (MiscUtils.isNotEmpty(wenBen.getText().toString())) {
                        type = "3";
                        doUploadImagesAndAddImpress();
                    }else {
                        MiscUtils.showMessageToast("既然来了就说点什么吧");
                    }
                }


            }
        });

        btnImage.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_image:
                addPhotos();
                break;
        }
    }

    /**
     * Offers a single-choice sheet with camera (value "0") or gallery (value "1"), each started
     * for a result handled in onActivityResult.
     */
    private void addPhotos() {
        List<BottomSelectDialog.SelectItem> selectItems = new ArrayList<>();

        BottomSelectDialog.SelectItem item1 = new BottomSelectDialog.SelectItem();
        item1.setText("拍照");
        item1.setValue("0");
        item1.setSelected(true);
        selectItems.add(item1);

        BottomSelectDialog.SelectItem item2 = new BottomSelectDialog.SelectItem();
        item2.setText("从相册选取");
        item2.setValue("1");
        selectItems.add(item2);

        BottomSelectDialog.Builder builder = new BottomSelectDialog.Builder(this)
                .setData(selectItems)
                .setSelectType(BottomSelectDialog.SelectType.SINGLE)
                .setOnSelectedListener(new BottomSelectDialog.OnSelectedListener() {
                    @Override
                    public void onItemSelected(int position, BottomSelectDialog.SelectItem item) {
                        if (item.getValue().equals("0")) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The target file is created before launch and kept in imageTempFile,
                            // which is set before any result can arrive.
                            File retFile = Utils.getCameraPhotoFile();
                            Uri uri = Uri.fromFile(retFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
                            imageTempFile = retFile;
                        } else if (item.getValue().equals("1")) {
                            Intent intent = new Intent(MineImpressAddTagOrItemActivity.this, SelectImageActivity.class);
                            // Only one image is requested, so the result handler reads index 0
                            // alone.
                            intent.putExtra("image_select_count", 1);
                            startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);

                        }
                    }

            @Override
            public void onMultipleSelected(List<BottomSelectDialog.SelectItem> items) {

            }
        });
        builder.create().show();
    }

    /**
     * 隐藏软键盘
     */
    private void hideWindow() {
        MiscUtils.hideKeyBoard(wenBen);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the current photo and text stay as they are.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_TAKE_PHOTO) { //拍照回调
                if (imageTempFile != null) {
                    // Both the camera and gallery routes lead to the crop screen, and only its
                    // result sets itemIcon.
                    Utils.startImpressClipActivity(this, imageTempFile);
                }
            } else if (requestCode == REQUEST_CODE_SELECT_PHOTO) {//相册回调
                if (data != null) {
                    List<String> selectedImages = data.getStringArrayListExtra("image_selected");
                    if (MiscUtils.isNotEmpty(selectedImages)) {
                        String image = selectedImages.get(0);
                        Utils.startImpressClipActivity(this, new File(image));
                    }
                }
            } else if (requestCode == 10984) {//剪切后结果
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri == null) {
                        UIUtils.showToast("选取失败");
                        return;
                    }
                    // The Uri's path is used as a local file path, both for the preview and later
                    // for the upload.
                    itemIcon = uri.getPath();
                    updateImageContainer(itemIcon);
                }
            }
        }
    }

    /**
     * Shows the photo preview and makes the text and hint white to stand out over it. It enables
     * submit even with empty text, so the photo-without-text case reaches the toast in the submit
     * handler; an empty path changes nothing.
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
     *
     */
    public static Bitmap getLocalBitmap(String url) {
        Bitmap bitmap = null;
        try {
            File imgFile = new  File(url);
            if (imgFile.exists()) {
                bitmap = BitmapFactory.decodeFile(url);
                return bitmap;
            }
        } catch (Exception e) {
            return null;
        }
        return bitmap;
    }



    /**
     * Runs on AlaConfig.execute: builds the file from itemIcon, compresses it, uploads it, and on
     * success stores url and calls addImpressTag, with type already set to "3" by the caller.
     */
    private void doUploadImagesAndAddImpress(){
        AlaConfig.execute(new Runnable() {
            @Override
            public void run() {
                // Becomes true once the upload is handed off, so the finally block leaves the
                // dialog for the upload callbacks to dismiss.
                boolean uploading = false;
                try {
                    dialog = UIUtils.showWaiting(MineImpressAddTagOrItemActivity.this, "正在上传...");
                    if (MiscUtils.isNotEmpty(itemIcon)){
                        avatarClipResult = new File(itemIcon);
                    }
                    if (avatarClipResult != null) {
                        // A crop path whose file has vanished stops here, before any compression
                        // or network call.
                        if (!avatarClipResult.exists()) {
                            dialog.dismiss();
                            UIUtils.showToast("找不到要上传的图片");
                            return;
                        }
                        if (avatarClipResult!=null){

                            // The compressed copy is uploaded, not the crop file itself.
                            File taskFile = ImageUtils.getCompressFileFromResourc(avatarClipResult.getPath());

                            final CommonManagerImpl managerImpl = new CommonManagerImpl(MineImpressAddTagOrItemActivity.this);
                            managerImpl.uploadTagImage(taskFile, new UploadTagImageUI() {
                                @Override
                                public void onSuccess(ImpressUploadTagUrl impressUploadTagUrl) {
                                    // Stored before addImpressTag runs because that method reads
                                    // the url field rather than taking a parameter.
                                    url = impressUploadTagUrl.getTagUrl();
                                    dialog.dismiss();
                                    addImpressTag();
                                }

                                @Override
                                public void onFailure() {
                                    dialog.dismiss();
                                    UIUtils.showToast("上传图片失败");
                                    // Enables the button again so the user can retry after an
                                    // upload failure.
                                    btnRight.setEnabled(true);
                                }
                            });
                            uploading = true;

                        }else {
                            UIUtils.showToast("找不到要上传的图片");
                        }
                    } else {
                        UIUtils.showToast("找不到要上传的图片");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Covers the early returns and exceptions, where no callback would dismiss the
                    // dialog.
                    if (!uploading && dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * 添加印象标签
     */
    void addImpressTag() {
        // The text is sent as the intro even when empty, which is the case for type "1".
        String itemIntro = wenBen.getText().toString();
        // If hisId or tag is empty, no request is sent and no callback runs, so the submit button
        // stays disabled.
        if (MiscUtils.isNotEmpty(hisId)&& MiscUtils.isNotEmpty(tag)){
            ImpressAddTagOrItemParams impressAddTagOrItemParams = new ImpressAddTagOrItemParams();
            if (!MiscUtils.isEmpty(url)){
                impressAddTagOrItemParams.setItemIcon(url);
            }

            impressAddTagOrItemParams.setToUserId(hisId);
            impressAddTagOrItemParams.setType(type);
            impressAddTagOrItemParams.setTag(tag);
            impressAddTagOrItemParams.setItemIntro(itemIntro);
            manager.impressAddTagOrItem(impressAddTagOrItemParams, new ImpressAddTagOrItemUI() {
                @Override
                public void onSuccess() {
                    MiscUtils.showMessageToast("添加成功");
                    Intent intent = new Intent(MineImpressAddTagOrItemActivity.this,MineImpressActivity.class);
                    Bundle bundle = new Bundle();

                    // Passes back the same mode extras it received; for example, impressTag 4
                    // forwards "mobile", while 3 and 8 forward the FriendEntity.
                    if (impressTag==1){
                        bundle.putInt("impressTag", 1);
                    }else if (impressTag == 2){
                        bundle.putInt("impressTag", 2);

                    }else if (impressTag == 3){
                        bundle.putInt("impressTag", 3);
                        bundle.putSerializable("FriendEntity",friendEntity);
                    }else if (impressTag == 4){
                        bundle.putInt("impressTag", 4);
                        bundle.putString("mobile",mobile);
                    }else if (impressTag == 8){
                        bundle.putInt("impressTag", 8);
                        bundle.putSerializable("FriendEntity",friendEntity);
                    }



                    bundle.putString("nick", nick);
                    bundle.putString("hisId", hisId);

                    intent.putExtras(bundle);
                    // With CLEAR_TOP, an existing MineImpressActivity in the task is brought
                    // forward and the activities above it are cleared.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
                    finish();

                }
                @Override
                public void onFailure() {
                    MiscUtils.showMessageToast("你所创建的标签失败，再试试吧～");
                    // Enables the button again so the same input can be resubmitted.
                    btnRight.setEnabled(true);
                }
            });
        }
    }

    /**
     * Applies the backward slide animation, the reverse of the one used on success, then closes
     * the screen without saving anything.
     */
    public void backFront() {
        overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
        finish();
    }


    /**
     * Keeps the submit button in step with the input: any text enables it, and empty text disables
     * it unless a photo path is set.
     */
    private class MyTextWatcher implements TextWatcher {
        private boolean firstTimeChange = true;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int previousLength = 0;
            if (MiscUtils.isNotEmpty(mCurrentText)){
                previousLength = mCurrentText.length();
            }
            // Keeps the latest text in mCurrentText for the next change.
            mCurrentText = s.toString();

            // For example, typing "a" enables submit; deleting back to empty disables it again
            // only when itemIcon is empty.
            if (s.length() > 0) {//有文字时可提交
                btnRight.setEnabled(true);
            } else { //没有文字时判断是否有图片，没有图片则不可提交

                if (MiscUtils.isEmpty(itemIcon)){
                    btnRight.setEnabled(false);
                }
            }
        }

    }

    /**
     * Last text seen by the watcher; null until the first change.
     */
    private String mCurrentText;




}
