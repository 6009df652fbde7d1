/*
 * Shows the signed-in user's profile and lets the user edit it. initViews loads every field from
 * the "__app_user_info" shared preferences into the working UserInfoEntity and renders it with
 * updateUI. Each row click opens a dialog. The dialog's callback writes the new value into both
 * the row's TextView and mUserInfo, sets the dirty flag (which enables the save button) and
 * recomputes the completion ring. Saving sends mUserInfo as a UserInfoPost through MineManager,
 * and only on success writes the fields back to preferences. Avatar changes go camera or gallery →
 * clip activity → background upload, and leaving with unsaved changes prompts first.
 */
package com.beldatia.im.activity.Mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.mobileim.ui.multi.lightservice.MultiPickGalleryActivity;
import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.entity.AreaData;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.CityDbUtils;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.AlaCircleImageView;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.dialog.BottomSelectDialog;
import com.beldatia.im.fragment.dialog.CommonEditDialogFragment;
import com.beldatia.im.fragment.dialog.CommonTipDialogFragment;
import com.beldatia.im.fragment.dialog.DatePickerDialogFragment;
import com.beldatia.im.fragment.dialog.ProvinceCityDialogFragment;
import com.beldatia.im.fragment.dialog.QRCodeDialogFragment;
import com.beldatia.im.fragment.dialog.WheelDialogFragment;
import com.beldatia.im.fragment.dialog.WheelDoubleDialogFragment;
import com.beldatia.im.libapi.pojo.AvataUrl;
import com.beldatia.im.libapi.pojo.UserInfoEntity;
import com.beldatia.im.libapi.vo.UserInfoPost;
import com.beldatia.im.libmanager.manager.CommonManager;
import com.beldatia.im.libmanager.manager.MineManager;
import com.beldatia.im.libmanager.manager.impl.CommonManagerImpl;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.UpdateMyUserInfoUI;
import com.beldatia.im.libmanager.uiinterface.UploadAvataImageUI;
import com.beldatia.im.util.Utils;
import com.beldatia.im.view.CirclePercentView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for every profile row, which onClick dispatches by view id. The
 * back and save buttons get their own anonymous listeners in initListeners.
 */
public class MineInfoActivity extends AlaBaseActivity implements View.OnClickListener {

    private View btnBack, btnSave;
    /**
     * Tags under which each dialog fragment is shown on the FragmentManager.
     */
    private static final String DIALOG_QR_CODE = "userinfo_qr_code";    // 二维码
    private static final String DIALOG_NICK = "userInfo_nick";
    private static final String DIALOG_TRADE = "userInfo_trade";        // 行业
    private static final String DIALOG_TRADE_EXPERIENCE = "userInfo_trade_experience";   // 行业经验
    private static final String DIALOG_BIRTHDAY = "userInfo_birthday";
    private static final String DIALOG_SIGN = "userInfo_signature";
    private static final String DIALOG_HOMETOWN = "userInfo_hometown";
    private static final String DIALOG_SCHOOL = "userInfo_school";
    /**
     * Request codes passed to startActivityForResult in editAvatar and matched again in
     * onActivityResult. The clip activity's result is matched there by a literal code instead.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 1984;
    private static final int REQUEST_CODE_SELECT_PHOTO = 1986;
    private static final int REQUEST_CODE_SELECT_CITY = 1983;

    private CirclePercentView mPercentView;
    private AlaCircleImageView ivAvatar;

    /**
     * Pixel width and height of the small QR bitmap drawn into the row in initViews. clickQRCode
     * sizes its larger bitmap from 225 dip instead.
     */
    public static final int SMALL_QR_WIDTH = 120;
    public static final int BIG_QR_WIDTH = 900;
    /**
     * Sent to the gallery picker as "maxCount", so onActivityResult only ever needs the first
     * returned path.
     */
    private static final int MAX_IMAGE_SELECT = 1;

    private ImageView mImageQrCode, mImageEditInfo, mImageGender;
    private TextView mTextName, mTextBirthday, mTextSignature, mTextTrade, mTextHometown, mTextSchool, mTextTradeExperience;
    /**
     * Labels from R.array.array_trade_experience. The saved trade experience is an index into this
     * array, and the same index is kept as the tag of mTextTradeExperience.
     */
    private String mTradeExperiences[];
    private View mItemBirthday, mItemHometown, mItemQrCode, mItemSignature, mItemTrade, mItemSchool, mItemTradeExperience;

    /**
     * Top-level trade names. mTradeArray holds, at the same position, that trade's list of
     * vocations, so one trade index addresses both lists.
     */
    private List<String> mTrade = new ArrayList<>();
    private List<List<String>> mTradeArray = new ArrayList<List<String>>();

    /**
     * Indexes into mTrade and into the chosen inner list of mTradeArray; -1 means nothing chosen,
     * which is what string2int yields for an unparsable stored value.
     */
    private int mTradeSelected = -1;
    private int mVocationSelected = -1;
    /**
     * 0 shows the male icon; any other value shows the female icon.
     */
    private int mGender = 0;

    // 完善资料,基础资料占40%
    private int mPercentInfo = 40;
    /**
     * Clipped avatar file taken from the clip result's Uri in onActivityResult. doUpload consumes
     * it and resets it to null in its finally block.
     */
    private File avatarClipResult;
    /**
     * Output file handed to the camera app. It is kept in the instance state so the photo can
     * still be found if the activity is recreated while the camera is open.
     */
    private File takePhotoFile;
    /**
     * URL returned by a successful avatar upload. It is copied into mUserInfo, so it reaches the
     * server only when the profile is saved.
     */
    private String avatarUrl;
    private String constellation;
    private String userId;
    /**
     * Birthday string as loaded or last picked. clickBirthday compares each new pick against it to
     * decide whether anything changed.
     */
    private String stringDate;
    /**
     * Area codes resolved through CityDbUtils into display names; clickHometown derives
     * provinceCode from the chosen city's parent area.
     */
    private String provinceCode;
    private String cityCode;

    /**
     * Maximum lengths handed to CommonEditDialogFragment and also written into each dialog's hint
     * text.
     */
    private static final int LIMIT_LENGTH_NICK_NAME = 8;
    private static final int LIMIT_LENGTH_SIGNATURE = 40;
    private static final int LIMIT_LENGTH_SCHOOL = 15;

    /**
     * Dirty flag for unsaved edits. It is written only through setUserInfoChanged so the save
     * button's enabled state always matches it.
     */
    private boolean isUserInfoChanged ;
    /**
     * Reads each field with an empty-string or 0 default, so a fresh install renders blank rows
     * rather than failing. It must run after initTradeList and the mTradeExperiences load, because
     * updateUI indexes into both.
     */
    private void getUserInfoFromLocal(){
        mUserInfo.setUserId(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", ""));
        mUserInfo.setIconUrl(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_icon_url", ""));
        mUserInfo.setGender(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_gender", 0));
        mUserInfo.setNick(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_nick_name", ""));
        mUserInfo.setBirthday(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_birthday", ""));
        mUserInfo.setSignature(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_signature", ""));
        mUserInfo.setCity(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_city_code", ""));
        mUserInfo.setProvince(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_province_code", ""));
        mUserInfo.setSchool(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_school", ""));
        mUserInfo.setTrade(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_trade", ""));
        // Stored as an int index into mTradeExperiences, not as label text.
        mUserInfo.setTradeExperience(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_experience", 0));
        mUserInfo.setVocation(MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_vocation", ""));

        // Clears the flag before rendering, which also disables the save button; btnSave must
        // already be bound when this runs.
        setUserInfoChanged(false);
        updateUI(mUserInfo);
    }

    /**
     * Writes the same keys getUserInfoFromLocal reads. It is called only from updateUserInfo's
     * success callback, so preferences hold what the server last accepted.
     */
    private void setUserInfo2Local(){
        MiscUtils.setSharedPreferenceValue("__app_user_info","__app_user_id",mUserInfo.getUserId());
        MiscUtils.setSharedPreferenceValue("__app_user_info","__app_user_icon_url",mUserInfo.getIconUrl());
        MiscUtils.setSharedPreferenceValue("__app_user_info","__app_user_gender",mUserInfo.getGender());
        MiscUtils.setSharedPreferenceValue("__app_user_info","__app_user_nick_name",mUserInfo.getNick());
        MiscUtils.setSharedPreferenceValue("__app_user_info","__app_user_birthday",mUserInfo.getBirthday());
        MiscUtils.setSharedPreferenceValue("__app_user_info","__app_user_signature",mUserInfo.getSignature());
        MiscUtils.setSharedPreferenceValue("__app_user_info","__app_user_province_code",mUserInfo.getProvince());
        MiscUtils.setSharedPreferenceValue("__app_user_info","__app_user_city_code",mUserInfo.getCity());
        MiscUtils.setSharedPreferenceValue("__app_user_info","__app_user_school",mUserInfo.getSchool());
        MiscUtils.setSharedPreferenceValue("__app_user_info","__app_user_trade",mUserInfo.getTrade());
        MiscUtils.setSharedPreferenceValue("__app_user_info","__app_user_experience",mUserInfo.getTradeExperience());
        MiscUtils.setSharedPreferenceValue("__app_user_info","__app_user_vocation",mUserInfo.getVocation());

    }

    /**
     * Working copy that every edit callback updates and updateUserInfo sends. As a field
     * initializer it exists before initViews calls getUserInfoFromLocal.
     */
    private UserInfoEntity mUserInfo = new UserInfoEntity();


    @Override
    public String getStatName() {
        return "我的资料";
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_myinfo;
    }


    /**
     * Binds the views, labels the shared row layouts and draws the small QR code. It then builds
     * the trade lists and experience labels before loading the profile, because rendering depends
     * on them.
     */
    @Override
    public void initViews() {
        super.initViews();
        btnBack = findViewById(R.id.image_back);
        btnSave = findViewById(R.id.text_save);
        ivAvatar = (AlaCircleImageView) findViewById(R.id.iv_avatar);
        mPercentView = (CirclePercentView) findViewById(R.id.circle_percent);
        mItemQrCode = findViewById(R.id.item_qr_code);
        mImageQrCode = (ImageView) findViewById(R.id.image_qr_code);

        // Read straight from preferences because mUserInfo has not been loaded yet at this point;
        // this local shadows the userId field.
        String userId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
        // The QR payload is a fixed URI prefix followed by the user id, the same format
        // clickQRCode uses. An empty id leaves only the prefix.
        String qrString = "econ://app.sample.example/" + userId;
        mImageQrCode.setImageBitmap(MiscUtils.generateQRCode(qrString, SMALL_QR_WIDTH, SMALL_QR_WIDTH));

        // Each row is an included layout with an item_name label and an item_describe value view.
        // The label is set here and only the value view is kept.
        mItemBirthday = findViewById(R.id.item_birthday);
        ((TextView) mItemBirthday.findViewById(R.id.item_name)).setText("生日");
        mTextBirthday = (TextView) mItemBirthday.findViewById(R.id.item_describe);

        mItemSignature = findViewById(R.id.item_signature);
        ((TextView) mItemSignature.findViewById(R.id.item_name)).setText("个人签名");
        mTextSignature = (TextView) mItemSignature.findViewById(R.id.item_describe);

        mItemHometown = findViewById(R.id.item_hometown);
        ((TextView) mItemHometown.findViewById(R.id.item_name)).setText("家乡");
        mTextHometown = (TextView) mItemHometown.findViewById(R.id.item_describe);

        mItemSchool = findViewById(R.id.item_school);
        ((TextView) mItemSchool.findViewById(R.id.item_name)).setText("学校");
        mTextSchool = (TextView) mItemSchool.findViewById(R.id.item_describe);

        mItemTrade = findViewById(R.id.item_trade);
        ((TextView) mItemTrade.findViewById(R.id.item_name)).setText("行业");
        mTextTrade = (TextView) mItemTrade.findViewById(R.id.item_describe);

        mItemTradeExperience = findViewById(R.id.item_trade_experience);
        ((TextView) mItemTradeExperience.findViewById(R.id.item_name)).setText("行业经验(年)");
        mTextTradeExperience = (TextView) mItemTradeExperience.findViewById(R.id.item_describe);

        mImageGender = (ImageView) findViewById(R.id.image_gender);
        mImageEditInfo = (ImageView) findViewById(R.id.image_edit_name);
        mTextName = (TextView) findViewById(R.id.tv_nick_comment);

        // Must come before getUserInfoFromLocal, since updateUI looks up the stored experience
        // index in this array.
        mTradeExperiences = getResources().getStringArray(R.array.array_trade_experience);

        initTradeList();

        getUserInfoFromLocal();
    }

    /**
     * Appends nine trades and their vocation arrays in matching order. Saved trade and vocation
     * values are positions in these lists, so reordering entries changes what stored profiles
     * display. The lists are only appended to, so this must run once per instance.
     */
    private void initTradeList() {
        mTrade.add(getResources().getString(R.string.trade_it));
        mTrade.add(getResources().getString(R.string.trade_finance));
        mTrade.add(getResources().getString(R.string.trade_business));
        mTrade.add(getResources().getString(R.string.trade_engineering_manufacture));
        mTrade.add(getResources().getString(R.string.trade_transportation));
        mTrade.add(getResources().getString(R.string.trade_culture_media));
        mTrade.add(getResources().getString(R.string.trade_entertainment_sport));
        mTrade.add(getResources().getString(R.string.trade_public_utilities));
        mTrade.add(getResources().getString(R.string.trade_student));

        mTradeArray.add(Arrays.asList(getResources().getStringArray(R.array.array_trade_it)));
        mTradeArray.add(Arrays.asList(getResources().getStringArray(R.array.array_trade_finance)));
        mTradeArray.add(Arrays.asList(getResources().getStringArray(R.array.array_trade_business)));
        mTradeArray.add(Arrays.asList(getResources().getStringArray(R.array.array_trade_engineering_manufacture)));
        mTradeArray.add(Arrays.asList(getResources().getStringArray(R.array.array_trade_transportation)));
        mTradeArray.add(Arrays.asList(getResources().getStringArray(R.array.array_trade_culture_media)));
        mTradeArray.add(Arrays.asList(getResources().getStringArray(R.array.array_trade_entertainment_sport)));
        mTradeArray.add(Arrays.asList(getResources().getStringArray(R.array.array_trade_public_utilities)));
        mTradeArray.add(Arrays.asList(getResources().getStringArray(R.array.array_trade_student)));
    }

    /**
     * Row views and the nickname text and edit icon all route through onClick.
     */
    @Override
    public void initListeners() {
        mTextName.setOnClickListener(this);
        mItemQrCode.setOnClickListener(this);
        mItemBirthday.setOnClickListener(this);
        mItemSignature.setOnClickListener(this);
        mItemHometown.setOnClickListener(this);
        mItemSchool.setOnClickListener(this);
        mItemTrade.setOnClickListener(this);
        mItemTradeExperience.setOnClickListener(this);
        mImageEditInfo.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Goes through the unsaved-changes check instead of finishing directly.
                checkSaveChanges();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false keeps the page open after a successful save.
                updateUserInfo(false);
            }
        });
    }

    /**
     * With unsaved edits it asks before leaving. "取消" discards the edits and finishes, and "保存"
     * calls updateUserInfo(true), which finishes only if the save succeeds. Without edits it
     * finishes at once with the same slide-out animation.
     */
    private void checkSaveChanges(){
        if(getUserInfoChanged()){
            final CommonTipDialogFragment tipDialog =CommonTipDialogFragment.newInstance("您的资料有改动，是否保存?","取消","保存");
            tipDialog.show(getFragmentManager(), "tip_dialog");
            tipDialog.setOnClickListener(new CommonTipDialogFragment.OnClickListener() {
                @Override
                public void onClickNegativeButton() {
                    tipDialog.dismiss();
                    MineInfoActivity.this.finish();
                    MineInfoActivity.this.overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
                }

                @Override
                public void onClickPositiveButton() {
                    tipDialog.dismiss();
                    // If the save fails the page stays open and the flag remains set, so the user
                    // can retry.
                    updateUserInfo(true);
                }
            });
        }else{
            MineInfoActivity.this.finish();
            MineInfoActivity.this.overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
        }
    }
    /**
     * Builds a single-select bottom sheet with value "0" for the camera and "1" for the gallery.
     * Both choices end in onActivityResult, which hands the image to the clip activity.
     */
    private void editAvatar() {
        List<BottomSelectDialog.SelectItem> selectItems = new ArrayList<BottomSelectDialog.SelectItem>();
        BottomSelectDialog.SelectItem selectItem = new BottomSelectDialog.SelectItem();
        selectItem.setText("拍照");
        selectItem.setValue("0");
        selectItem.setSelected(true);
        selectItems.add(selectItem);

        selectItem = new BottomSelectDialog.SelectItem();
        selectItem.setText("从相册选取");
        selectItem.setValue("1");
        selectItems.add(selectItem);

        BottomSelectDialog.Builder builder =new BottomSelectDialog.Builder(this)
                .setData(selectItems)
                .setSelectType(BottomSelectDialog.SelectType.SINGLE)
                .setOnSelectedListener(new BottomSelectDialog.OnSelectedListener() {
                    @Override
                    public void onItemSelected(int which,BottomSelectDialog.SelectItem bottomSelectItem) {
                        if (bottomSelectItem.getValue().equals("0")) {
                            // The camera writes to a freshly generated jpg passed as EXTRA_OUTPUT.
                            // The file is remembered in takePhotoFile because onActivityResult
                            // locates the photo through that field, not through the result intent.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File retFile  = Utils.genOutFile("jpg");
                            Uri uri = Uri.fromFile(retFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
                            takePhotoFile = retFile;
                        } else if (bottomSelectItem.getValue().equals("1")) {
                            // The gallery picker returns chosen paths in the "result_list" extra;
                            // it is capped at one image through maxCount.
                            Intent intent = new Intent(MineInfoActivity.this, MultiPickGalleryActivity.class);
                            intent.putExtra("maxCount",MAX_IMAGE_SELECT);
                            intent.putExtra("max_toast","最多选择1张图片");
                            startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
                        }
                    }

                    @Override
                    public void onMultipleSelected(List<BottomSelectDialog.SelectItem> bottomSelectItems) {

                    }
                });
        builder.create().show();
    }
    @Override
    public void afterViews() {
        super.afterViews();
    }

    /**  根据用户信息更新所有UI*/
    private void updateUI(UserInfoEntity userInfo){
        // Gender drives only the small icon next to the name.
        mGender = userInfo.getGender();
        if (mGender == 0) {
            mImageGender.setImageResource(R.drawable.icon_man_xiao);
        } else {
            mImageGender.setImageResource(R.drawable.icon_woman_xiao);
        }

        // The default avatar options are used for the image load.
        ImageLoaderUtils.getImageLoader().displayImage(userInfo.getIconUrl(), ivAvatar, MyConfig.defaultAvatarOptions);
        mTextSchool.setText(userInfo.getSchool());

        String trade = userInfo.getTrade();
        String vocatinon = userInfo.getVocation();
        // Trade and vocation are stored as decimal strings. For example, "2" and "0" show
        // mTrade[2] plus a space plus mTradeArray[2][0], while an empty string parses to -1 and
        // leaves the row blank.
        mTradeSelected = string2int(trade);
        mVocationSelected = string2int(vocatinon);
        if (mTradeSelected >= 0 && mVocationSelected >= 0) {
            mTextTrade.setText(mTrade.get(mTradeSelected) + " " + mTradeArray.get(mTradeSelected).get(mVocationSelected));
        }else {
            mTextTrade.setText("");
        }

        int tradeIndex = userInfo.getTradeExperience();
        // An index past the end falls back to the first label. For example, a stored 9 with five
        // labels shows label 0.
        if(tradeIndex>=mTradeExperiences.length)tradeIndex=0;
        mTextTradeExperience.setText(mTradeExperiences[tradeIndex]);
        // The tag carries the index so clickTradeExperience can preselect it in the wheel.
        mTextTradeExperience.setTag(tradeIndex);

        // The stored birthday is parsed as yyyy-MM-dd and displayed as the formatted date plus its
        // constellation, separated by a space.
        Date birDate = MiscUtils.parseDate(userInfo.getBirthday(), "yyyy-MM-dd");
        stringDate = userInfo.getBirthday();
        String birthday = Utils.getBirthday(birDate) + " " + Utils.getConstellation(birDate);
        mTextBirthday.setText(birthday);
        mTextSignature.setText(userInfo.getSignature());
        mTextName.setText(userInfo.getNick());
        userId = userInfo.getUserId();

        provinceCode = userInfo.getProvince();
        cityCode = userInfo.getCity();
        // The hometown is filled only when both codes are present. A municipality shows its own
        // name alone; otherwise the text is province name, space, city name, and it is left
        // unchanged when the province lookup returns null.
        if (!MiscUtils.isEmpty(provinceCode) && !MiscUtils.isEmpty(cityCode)) {
            AreaData cityArea = CityDbUtils.getAreaByCode(cityCode);
            if(cityArea.isMunicipality()) {
                // 直辖市
                mTextHometown.setText(cityArea.getName());
            }else {
                AreaData provinceArea = CityDbUtils.getAreaByCode(provinceCode);
                if (provinceArea != null) {
                    mTextHometown.setText(provinceArea.getName() + " " + cityArea.getName());
                }
            }
        }
        // Runs last because updatePercent reads the row texts just set above.
        updatePercent();
    }

    /**
     * Completion starts at 40 and adds 10 for each non-empty text among signature, birthday,
     * hometown, school, trade and trade experience, up to 100. For example, a filled signature and
     * school with the other four blank gives 60. Nickname and avatar are not counted, and the
     * values are read from the views, not from mUserInfo.
     */
    private void updatePercent(){

        int percentInfo = 40;

        if(!MiscUtils.isEmpty(mTextSignature.getText().toString())) percentInfo+=10;
        if(!MiscUtils.isEmpty(mTextBirthday.getText().toString())) percentInfo+=10;
        if(!MiscUtils.isEmpty(mTextHometown.getText().toString())) percentInfo+=10;
        if(!MiscUtils.isEmpty(mTextSchool.getText().toString())) percentInfo+=10;
        if(!MiscUtils.isEmpty(mTextTrade.getText().toString())) percentInfo+=10;
        if(!MiscUtils.isEmpty(mTextTradeExperience.getText().toString())) percentInfo+=10;

        if (percentInfo!=mPercentInfo) mPercentView.setPercent(percentInfo);

    }
    @Override
    public void onClick(View v) {
        // The avatar image opens the photo source sheet, and the edit icon and nickname text both
        // open the nickname dialog.
        switch (v.getId()) {
            case R.id.iv_avatar:
                editAvatar();
                break;
            case R.id.image_edit_name:
            case R.id.tv_nick_comment:
                clickNickName();
                break;
            case R.id.item_qr_code:
                clickQRCode();
                break;
            case R.id.item_birthday:
                clickBirthday();
                break;
            case R.id.item_signature:
                clickSignature();
                break;
            case R.id.item_hometown:
                clickHometown();
                break;
            case R.id.item_school:
                clickSchool();
                break;
            case R.id.item_trade:
                clickTrade();
                break;
            case R.id.item_trade_experience:
                clickTradeExperience();
                break;
            default:
                break;
        }
    }

    /* 二维码点击事件 */
    private void clickQRCode() {
        // The waiting dialog is shown on the UI thread. The QR bitmap, 225 dip converted to
        // pixels, is generated on the AlaConfig executor, and showing the dialog and dismissing
        // the waiting dialog are posted back to the UI thread.
        final ProgressDialog progressDialog = UIUtils.showWaiting(MineInfoActivity.this, "正在生成二维码...");
        AlaConfig.execute(new Runnable() {
            @Override
            public void run() {

                String personpage_url = "econ://app.sample.example/" + userId;
                final QRCodeDialogFragment mQRCodeDialog = QRCodeDialogFragment.newInstance(MiscUtils.generateQRCode(personpage_url, MiscUtils.getPxByDip(225), MiscUtils.getPxByDip(225)));
                AlaConfig.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mQRCodeDialog.show(getFragmentManager(), DIALOG_QR_CODE);
                        progressDialog.dismiss();
                    }
                });

            }
        });
    }

    /* (昵称或者编辑)点击事件 */
    private void clickNickName() {
        // Empty input is ignored, so the nickname can't be cleared. An unchanged value is ignored
        // too, and the completion percent isn't recomputed because the nickname doesn't count
        // toward it.
        final CommonEditDialogFragment mEditNicknameDialog = CommonEditDialogFragment.newInstance("昵称",
                "请输入昵称,不超过" + LIMIT_LENGTH_NICK_NAME + "个字", mTextName.getText().toString(), LIMIT_LENGTH_NICK_NAME, new CommonEditDialogFragment.IUpdateCallback() {
                    @Override
                    public void update(String content) {
                        if (MiscUtils.isEmpty(content)) return;
                        if (!content.equals(mTextName.getText().toString())) {
                            setUserInfoChanged(true);
                            mTextName.setText(content);
                            mUserInfo.setNick(content);
                        }
                    }
                });
        mEditNicknameDialog.show(getFragmentManager(), DIALOG_NICK);
    }

    /* 行业经验点击事件 */
    private void clickTradeExperience() {
        // Preselects the index held in the row's tag, which updateUI sets on load. The callback
        // compares label text and stores the chosen position as the trade experience.
        WheelDialogFragment mWheelDialogView = WheelDialogFragment.newInstance("行业经验",
                Arrays.asList(mTradeExperiences), (Integer) mTextTradeExperience.getTag(), new WheelDialogFragment.IUpdateCallback() {
                    @Override
                    public void update(int selectedPosition, String content) {
                        if (!content.equals(mTextTradeExperience.getText().toString())) {
                            setUserInfoChanged(true);
                            mTextTradeExperience.setText(content);
                            mTextTradeExperience.setTag(selectedPosition);
                            mUserInfo.setTradeExperience(selectedPosition);
                            updatePercent();
                        }
                    }
                });
        mWheelDialogView.show(getFragmentManager(), DIALOG_TRADE_EXPERIENCE);
    }

    /* 行业点击事件 */
    private void clickTrade() {
        // Opens a two-level wheel at the current trade and vocation indexes, -1 when none. A
        // change in either index updates both. They are saved as decimal strings, matching what
        // string2int parses in updateUI, and are also tagged on the row under key_trade and
        // key_vocation.
        WheelDoubleDialogFragment mWheelDoubleDialogView = WheelDoubleDialogFragment.newInstance("行业", mTrade,
                mTradeArray, mTradeSelected, mVocationSelected, new WheelDoubleDialogFragment.IUpdateCallback() {
                    @Override
                    public void update(int trade, int vocation) {
                        if (mTradeSelected != trade || mVocationSelected != vocation) {
                            setUserInfoChanged(true);
                            mTradeSelected = trade;
                            mVocationSelected = vocation;
                            mTextTrade.setText(mTrade.get(mTradeSelected) + " " + mTradeArray.get(mTradeSelected).get(mVocationSelected));
                            mTextTrade.setTag(R.id.key_trade, mTradeSelected);
                            mTextTrade.setTag(R.id.key_vocation, mVocationSelected);
                            mUserInfo.setTrade(Integer.toString(mTradeSelected));
                            mUserInfo.setVocation(Integer.toString(mVocationSelected));
                            updatePercent();
                        }
                    }
                });
        mWheelDoubleDialogView.show(getFragmentManager(), DIALOG_TRADE);
    }

    /* 学校点击事件 */
    private void clickSchool() {
        // Unlike the nickname, an empty school is accepted, and clearing it lowers the completion
        // percent.
        CommonEditDialogFragment mEditSchoolDialog = CommonEditDialogFragment.newInstance("学校",
                "请输入学校,不超过" + LIMIT_LENGTH_SCHOOL + "个字", mTextSchool.getText().toString(), LIMIT_LENGTH_SCHOOL, new CommonEditDialogFragment.IUpdateCallback() {
                    @Override
                    public void update(String content) {
                        if (!content.equals(mTextSchool.getText().toString())) {
                            setUserInfoChanged(true);
                            mTextSchool.setText(content);
                            mUserInfo.setSchool(content);
                            updatePercent();
                        }
                    }
                });
        mEditSchoolDialog.show(getFragmentManager(), DIALOG_SCHOOL);
    }

    /** 家乡点击事件 */
    private void clickHometown() {

        // Opens the picker at the current city code. A different city code replaces both codes,
        // with the province taken from the city's parent area, and the text is rebuilt in the same
        // municipality or province-plus-city form as updateUI.
        ProvinceCityDialogFragment pc = ProvinceCityDialogFragment.newInstance(cityCode, new ProvinceCityDialogFragment.IUpdateCallback() {
            @Override
            public void update(AreaData area) {
                if(!cityCode.equals(area.getCode())) {
                    setUserInfoChanged(true);
                    cityCode = area.getCode();
                    AreaData pArea = CityDbUtils.getParentAreaByCode(cityCode);
                    provinceCode = pArea.getCode();

                    if(area.isMunicipality()) {
                        mTextHometown.setText(CityDbUtils.getAreaByCode(cityCode).getName());
                    }else {
                        mTextHometown.setText(CityDbUtils.getAreaByCode(provinceCode).getName() + " " + CityDbUtils.getAreaByCode(cityCode).getName());
                    }
                    mUserInfo.setCity(cityCode);
                    mUserInfo.setProvince(provinceCode);
                    updatePercent();
                }
            }
        });
        pc.show(getFragmentManager(), DIALOG_HOMETOWN);

    }

    /* 个人签名点击事件 */
    private void clickSignature() {
        // An empty signature is accepted and lowers the completion percent, as with school.
        final CommonEditDialogFragment mEditSignatureDialog = CommonEditDialogFragment.newInstance("个人签名",
                "请输入个人签名,不超过" + LIMIT_LENGTH_SIGNATURE + "个字", mTextSignature.getText().toString(), LIMIT_LENGTH_SIGNATURE, new CommonEditDialogFragment.IUpdateCallback() {
                    @Override
                    public void update(String content) {
                        if (!content.equals(mTextSignature.getText().toString())) {
                            setUserInfoChanged(true);
                            mTextSignature.setText(content);
                            mUserInfo.setSignature(content);
                            updatePercent();
                        }
                    }
                });
        mEditSignatureDialog.show(getFragmentManager(), DIALOG_SIGN);
    }

    /**
     * Opens the date picker at the date parsed from the displayed birthday text. A pick is treated
     * as a change only when its formatted date differs from stringDate. The constellation is
     * computed from the picked date and stored in mUserInfo, so it is sent on the next save.
     */
    private void clickBirthday() {

        DatePickerDialogFragment mDateDialogFragment = DatePickerDialogFragment.newInstance(new DatePickerDialogFragment.IDateUpdateCallback() {
            @Override
            public void update(Date date) {

                if (!stringDate.equals(Utils.getBirthday(date))) {
                    stringDate = Utils.getBirthday(date);
                    setUserInfoChanged(true);
                    constellation = Utils.getConstellation(date);
                    String birthday = stringDate
                            + " " + Utils.getConstellation(date);
                    mTextBirthday.setText(birthday);
                    mUserInfo.setBirthday(stringDate);
                    mUserInfo.setConstellation(constellation);

                    updatePercent();
                }
            }
        }, MiscUtils.parseDate(mTextBirthday.getText().toString(), "yyyy-MM-dd"));

        mDateDialogFragment.show(getFragmentManager(), DIALOG_BIRTHDAY);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same unsaved-changes check as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkSaveChanges();
        }
        return false;
    }


    /**
     * Only the camera output path needs saving; without it a recreated activity would have a null
     * takePhotoFile and would skip the clip step.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != takePhotoFile) {
            outState.putString("takePhotoFile", takePhotoFile.getPath());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Absent when no photo was being taken, in which case takePhotoFile keeps its current
        // value.
        String path = savedInstanceState.getString("takePhotoFile");
        if (null != path) {
            takePhotoFile = new File(path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results fall through without any action.
        if(resultCode == RESULT_OK) {
            // The camera result's data isn't used; the photo is read from the file chosen in
            // editAvatar.
            if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                if(takePhotoFile != null) {
                   Utils.startClipActivity(this, takePhotoFile);
                }
                return;
            }

            if(requestCode == REQUEST_CODE_SELECT_PHOTO) {
                // Only the first picked path is clipped. An empty or missing list does nothing.
                List<String> res = data.getStringArrayListExtra("result_list");
                if(MiscUtils.isNotEmpty(res)) {
                    String fileName= res.get(0);
                    Utils.startClipActivity(this, new File(fileName));
                }
                return;
            }

            // 裁剪结果
            if (requestCode == 10984 && data != null) {
                // The clip activity returns the clipped image as a Uri. Its path becomes the file
                // to upload, and a null Uri shows a failure toast.
                final Uri uri = data.getData();
                if(uri == null){
                    UIUtils.showToast("选取失败");
                }else {
                    String path = uri.getPath();
                    avatarClipResult = new File(path);
                    doUpload(ivAvatar);
                }
            }
        }
    }

    /**
     * Runs on the AlaConfig executor. With no pending file it returns at once, and the finally
     * block still runs. When the file exists it starts the upload; the callbacks then dismiss the
     * waiting dialog, and success stores the new URL in mUserInfo, marks the profile changed and
     * loads the image into the view on the UI thread. A missing file shows a toast.
     */
    private void doUpload(final ImageView imageView) {
        AlaConfig.execute(new Runnable() {
            @Override
            public void run() {
                final ProgressDialog progressDialog = UIUtils.showWaiting(MineInfoActivity.this, "正在上传...");
                boolean uploading = false;
                try {
                    if (avatarClipResult == null) return;

                    if (avatarClipResult.exists()) {
                        CommonManager manager = new CommonManagerImpl(MineInfoActivity.this);
                        manager.uploadAvataImage(avatarClipResult, new UploadAvataImageUI() {
                            @Override
                            public void onSuccess(AvataUrl avataUrl) {
                                if (progressDialog != null) progressDialog.dismiss();
                                setUserInfoChanged(true);
                                avatarUrl = avataUrl.getAvataUrl();
                                mUserInfo.setIconUrl(avatarUrl);
                                AlaConfig.postOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImageLoaderUtils.getImageLoader().displayImage(avatarUrl, imageView, MyConfig.defaultAvatarOptions);
                                    }
                                });
                            }

                            @Override
                            public void onFailure() {
                                if (progressDialog != null) progressDialog.dismiss();
                                UIUtils.showToast("上传头像失败");
                            }
                        });
                        // Set only after uploadAvataImage returns without throwing, so the finally
                        // block leaves the dismissal of the waiting dialog to the callbacks.
                        uploading = true;
                    } else {
                        UIUtils.showToast("找不到要上传的头像");
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    UIUtils.showToast("上传图像失败");
                }finally {
                    // The file is cleared whether or not the upload started, so each clip result
                    // is uploaded at most once.
                    avatarClipResult = null;
                    if (!uploading && progressDialog != null) progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Single writer of the dirty flag, enabling the save button exactly while there are unsaved
     * edits.
     */
    private void setUserInfoChanged(Boolean isChanged) {
        isUserInfoChanged = isChanged;
        if (isChanged) {
            btnSave.setEnabled(true);
        }else {
            btnSave.setEnabled(false);
        }
    }

    private boolean getUserInfoChanged() {
        return isUserInfoChanged;
    }

    /**
     * Copies the editable fields from mUserInfo into a UserInfoPost with method "updateUserInfo".
     * isCheckChanged is true only when called from the leave prompt, and then a successful save
     * also closes the page.
     */
    private void updateUserInfo(final boolean isCheckChanged){
        UserInfoPost mUserInfoPost=new UserInfoPost();

        mUserInfoPost.setNick(mUserInfo.getNick());
        mUserInfoPost.setBirthday(mUserInfo.getBirthday());
        mUserInfoPost.setCity(mUserInfo.getCity());
        mUserInfoPost.setProvince(mUserInfo.getProvince());
        mUserInfoPost.setConstellation(mUserInfo.getConstellation());
        mUserInfoPost.setSchool(mUserInfo.getSchool());
        mUserInfoPost.setIconUrl(mUserInfo.getIconUrl());
        mUserInfoPost.setSignature(mUserInfo.getSignature());
        mUserInfoPost.setTrade(mUserInfo.getTrade());
        mUserInfoPost.setTradeExperience(mUserInfo.getTradeExperience());
        mUserInfoPost.setVocation(mUserInfo.getVocation());
        mUserInfoPost.setMethod("updateUserInfo");

        MineManager mMineManager = new MineManagerImpl(this);

        mMineManager.updateMyUserInfo(mUserInfoPost, new UpdateMyUserInfoUI() {
            @Override
            public void onSuccess() {
                // Local preferences are updated only after the server accepts the change, then the
                // flag is cleared.
                setUserInfo2Local();
                MiscUtils.showMessageToastLong("资料已更新");
                setUserInfoChanged(false);
                if(isCheckChanged) {
                    MineInfoActivity.this.finish();
                    MineInfoActivity.this.overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
                }
            }

            @Override
            public void onFailure() {
                // Keeps the save button enabled so the same edits can be resubmitted.
                setUserInfoChanged(true);
                MiscUtils.showMessageToastLong("资料更新失败");
            }
        });
    }

    /**
     * Parses a stored index, returning -1 on any NumberFormatException. For example, "3" gives 3,
     * while "abc", "" or null give -1, since Integer.valueOf reports a null string the same way.
     */
    private int string2int(String n){
        int result=-1;
        try{
            result=Integer.valueOf(n);
        }catch (NumberFormatException e){
            // 非数字时返回 -1
        }
        return result;
    }
}
