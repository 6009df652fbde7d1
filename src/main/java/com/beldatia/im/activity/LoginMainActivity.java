/*
 * Runs a one-screen login and sign-up wizard in which a ViewFlipper holds one page per step
 * constant. setLoginStep shows the page whose index equals the step, rebinds the shared view
 * fields from that page and attaches text watchers that turn the main button on or off. Taps on
 * that button, or on the next-step bar shown above the soft keyboard, go through onClick, which
 * dispatches on currentStep to a phone check, captcha sending, registration, password reset, login
 * or a plain move to the next page. The manager answers through the UI interfaces this class
 * implements, and those callbacks pick the next step. A successful login continues into the IM kit
 * login, then binds the push account, then doNext either opens the home screen or starts the
 * profile pages, whose birthday, hometown, gender, nick and avatar values updateUserInfo sends at
 * the end.
 */
package com.beldatia.im.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.beldatia.alaalbum.library.activity.SelectImageActivity;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.entity.AreaData;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.CityDbUtils;
import com.beldatia.alacore.util.Digests;
import com.beldatia.alacore.util.ImageLoaderUtils;
import com.beldatia.alacore.util.InfoUtils;
import com.beldatia.alacore.util.LogUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.MyConfig;
import com.beldatia.im.R;
import com.beldatia.im.dialog.BottomSelectDialog;
import com.beldatia.im.helper.LoginHelper;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.pojo.AvataUrl;
import com.beldatia.im.libapi.pojo.LoginEntity;
import com.beldatia.im.libapi.pojo.RegisterEntity;
import com.beldatia.im.libapi.pojo.UserInfoEntity;
import com.beldatia.im.libapi.vo.UserInfoPost;
import com.beldatia.im.libmanager.manager.impl.CommonManagerImpl;
import com.beldatia.im.libmanager.manager.impl.LoginManagerImpl;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;
import com.beldatia.im.libmanager.uiinterface.CheckTelPhoneUI;
import com.beldatia.im.libmanager.uiinterface.LoginUI;
import com.beldatia.im.libmanager.uiinterface.ResetPasswordUI;
import com.beldatia.im.libmanager.uiinterface.SendCaptchaUI;
import com.beldatia.im.libmanager.uiinterface.UpdateMyUserInfoUI;
import com.beldatia.im.libmanager.uiinterface.UploadAvataImageUI;
import com.beldatia.im.libmanager.uiinterface.registerUI;
import com.beldatia.im.push.PushManager;
import com.beldatia.im.util.LoginUtils;
import com.beldatia.im.util.OnlyOnClick;
import com.beldatia.im.util.SoftKeyboardUtils;
import com.beldatia.im.util.Utils;
import com.beldatia.im.view.HomeTownWheelView;
import com.beldatia.im.view.pickerview.TimePopupWindow;
import com.beldatia.im.view.pickerview.lib.ScreenInfo;
import com.beldatia.im.view.pickerview.lib.WheelTime;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 登录主界面
 */

public class LoginMainActivity extends AlaBaseActivity implements View.OnClickListener, LoginUI, SendCaptchaUI, CheckTelPhoneUI, registerUI, ResetPasswordUI {

    private Context mContext = this;
    /**
     * Filled by the text watchers of whichever page is showing. account carries over between
     * pages, so the number typed on a phone page is the one that captcha sending, registration and
     * password reset use later.
     */
    private String account, password, captcha, nick;
    //标识是否是第一次进入此页面，若是则将SharedPreferences记录的手机号填入
    private boolean isFirstLogin = true;
    /**
     * Created in initViews before the first setLoginStep call, because some starting steps send a
     * captcha through it straight away.
     */
    private LoginManagerImpl manager;
    private View loadingView;
    /**
     * Intent extra that lets a caller open the wizard on a given page; initExtras reads it and
     * falls back to LOGIN_MAIN (0).
     */
    public static final String EXTRA_INTENT_STEP = "extra_intent_step";
    /**
     * Each step value is also the ViewFlipper child index passed to setDisplayedChild, and
     * handleBack steps back by subtracting one. Every value must therefore equal its page's
     * position in the layout, and pages of one flow must stay adjacent; for example CAPTCHA_LOGIN
     * (12) backs up to CAPTCHA_LOGIN_INPUT_PHONE (11).
     */
    public static final int LOGIN_MAIN = 0;
    public static final int REGISTER_FIRST_PHONENO = 1;
    public static final int REGISTER_SECOND_CAPTCHA = 2;
    public static final int REGISTER_THIRD_PASSWORD = 3;
    public static final int REGISTER_FOURTH_BIRTHDAY = 4;
    public static final int REGISTER_FIFTH_CITY = 5;
    public static final int REGISTER_SIXTH_SEX = 6;
    public static final int REGISTER_SEVENTH_NICK = 7;
    public static final int REGISTER_EIGHTH_ICON = 8;
    public static final int FORGET_PASSWORD_INPUT_PHONE = 9;
    public static final int FORGET_PASSWORD_TO_LOGIN = 10;
    public static final int CAPTCHA_LOGIN_INPUT_PHONE = 11;
    public static final int CAPTCHA_LOGIN = 12;
    /**
     * Current wizard page; onClick, the check callback and the back handling all branch on it.
     */
    private int currentStep = LOGIN_MAIN;
    private ViewFlipper viewFlipper;
    /**
     * Rebound on every step to the main input of the visible page, which is the account or phone
     * field, a captcha field or the nick field. imgBtnDelete therefore always clears the input of
     * the page being shown.
     */
    private EditText etPhone, etPassword;
    private Button getCaptchaBtn;
    private TextView sexNotify;
    //忘记密码按钮
    private TextView forgetPassword, captchaLogin;
    //跳转登录或注册按钮
    private TextView isRregistered, tvNextStep, tvConfirm, dividerCaptcha,
            dividerPassword, dividerNick, tvPassword, tvAccount, dividerPhone, tvTitle;
    /**
     * imgBtnDelete is rebound per page together with etPhone.
     */
    private ImageButton imgBtnBack, imgBtnDelete;
    //已阅读并同意注册协议
    private LinearLayout layoutNotify, layoutNext;
    private CheckBox passwordMonitor;
    private Button loginBtn;
    //注册第五步
    private int indexProvince;
    /**
     * Wheel positions worked out by initDate for the saved city and its province, used as the
     * first selection of the two wheels.
     */
    private int indexCity;
    /**
     * Date picker inflated from the birthday page's ViewStub; it is kept so the stub is inflated
     * only on the first visit.
     */
    private View timepickerview;
    /**
     * Holds the view inflated from the hometown page's stub, not the stub itself; once it is
     * non-null, later visits skip inflation.
     */
    private View viewStub;
    private WheelTime wheelTime;
    /**
     * Parallel lists: the names shown by each wheel come from the AreaData list at the same
     * positions, so a wheel index can be used to read back the matching area.
     */
    private List<AreaData> cityList, provinceList;
    private List<String> provinceNameList, cityNameList;
    private HomeTownWheelView wvr, wvl;
    /**
     * Last confirmed hometown codes. They seed initDate when the hometown page opens, and
     * updateUserInfo and storeUserInfo use them.
     */
    private String cityCode = "330100", provinceCode = "330000";
    private RadioGroup radioGroupSex;
    private RadioButton radioBtnMan, radioBtnWoman;
    //性别
    private int gender = -1;
    /**
     * Hint text color, read again on each step change and passed to Utils.setEditTextHint.
     */
    private int color;
    /**
     * Latest keyboard state reported by the SoftKeyboardUtils observer; softHight is the keyboard
     * height in pixels.
     */
    private boolean isSoftVisible;
    private int softHight;
    //第八步
    private String avatarUrl;
    /**
     * Avatar preview on the last profile page; doUpload shows the uploaded image in it.
     */
    private ImageView imgAddPhoto;
    //生日
    private String birthday;
    /**
     * Output file handed to the camera app. It is kept in instance state so it survives the
     * activity being recreated while the camera is in front.
     */
    private File takePhotoFile;
    /**
     * Request codes that onActivityResult uses to tell the camera result from the album result.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 0x67;
    private static final int REQUEST_CODE_SELECT_PHOTO = 0x68;
    /**
     * Cropped avatar waiting for upload; doUpload clears it whether or not the upload starts.
     */
    private File avatarClipResult;
    private static final String TAG = LoginMainActivity.class.getSimpleName();
    /**
     * True while a login request chain is in progress; it blocks repeated login taps and is
     * cleared on every failure path and in doNext.
     */
    private boolean isLogining = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_main;
    }

    @Override
    public void initExtras(Bundle extras) {
        super.initExtras(extras);
        // A missing extra gives 0, which is LOGIN_MAIN.
        currentStep = extras.getInt(EXTRA_INTENT_STEP, 0);
    }

    @Override
    public void initViews() {
        super.initViews();
        //推送初始化
        PushManager.getInstance().doInit();
        imgBtnBack = (ImageButton) findViewById(R.id.img_btn_back);
        isRregistered = (TextView) findViewById(R.id.tv_whether_has_account);
        loginBtn = (Button) findViewById(R.id.btn_login);
        tvNextStep = (TextView) findViewById(R.id.tv_next_step);
        layoutNext = (LinearLayout) findViewById(R.id.layout_next);
        loadingView = findViewById(R.id.layout_loading);
        viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
        layoutNotify = (LinearLayout) findViewById(R.id.layout_user_agreement);
        // The floating next-step bar gets its listener here because it lives outside the flipper
        // pages.
        tvNextStep.setOnClickListener(this);
        manager = new LoginManagerImpl(this);
        // Shows the starting page; view references and watchers exist only after this call binds
        // them.
        setLoginStep(currentStep);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        isRregistered.setOnClickListener(this);
        imgBtnBack.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        layoutNotify.setOnClickListener(this);
        // Keeps a copy of the next step button floating just above the soft keyboard, because the
        // main button can be hidden behind the keyboard.
        SoftKeyboardUtils.observeSoftKeyboard(this, new SoftKeyboardUtils
                .OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
                isSoftVisible = visible;
                softHight = softKeybardHeight;
                // Builds a 30dp-high bar aligned to the bottom of the parent and lifts it by the
                // keyboard height minus 26dp. For example, with an 800px keyboard and 3px per dp,
                // the bottom margin is 800 - 78 = 722px.
                if (isSoftVisible) {
                    RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams
                            (RelativeLayout.LayoutParams.MATCH_PARENT,MiscUtils.getPxByDip
                                    (30));
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                    int pxByDip = MiscUtils.getPxByDip(26);
                    String deviceType = InfoUtils.getDeviceType();
                    if (MiscUtils.isNotEmpty(deviceType)) {
                        deviceType = deviceType.replace(" ", "");
                        // For one specific device model, the navigation bar height is added to the
                        // amount taken off the margin, so the bar sits lower on that device.
                        if ("HTCD826w".equals(deviceType)) {
                            int navigationBarHeight = SoftKeyboardUtils.getNavigationBarHeight(LoginMainActivity.this);
                            pxByDip += navigationBarHeight;
                        }
                    }
                    layoutParams.setMargins(0,0,0,softHight-pxByDip);
                    layoutNext.setLayoutParams(layoutParams);
                    layoutNext.setVisibility(View.VISIBLE);
                    // Copies loginBtn's enabled state only at the moment the keyboard appears;
                    // later watcher changes touch loginBtn alone.
                    if (loginBtn.isEnabled()) {
                        tvNextStep.setEnabled(true);
                    } else {
                        tvNextStep.setEnabled(false);
                    }
                } else {
                    layoutNext.setVisibility(View.GONE);
                }
            }
        });
    }
    private void setLoginStep(final int step) {
        currentStep = step;
        // The page must be displayed before the lookups below, since every findViewById call
        // searches viewFlipper.getCurrentView().
        viewFlipper.setDisplayedChild(currentStep);
        color = mContext.getResources().getColor(R.color.tv_edit_hint);
        // Hides the keyboard on every page change, so the floating bar also goes away until the
        // next field gains focus.
        MiscUtils.hideKeyBoard(loginBtn);
        // The three entry pages offer a switch to registration and have no back arrow. All other
        // pages offer a way back to login, and every page except the birthday page shows the back
        // arrow.
        if (step == LOGIN_MAIN || step == FORGET_PASSWORD_INPUT_PHONE || step == CAPTCHA_LOGIN_INPUT_PHONE) {
            isRregistered.setText("没有账号?");
            imgBtnBack.setVisibility(View.GONE);
        } else {
            // The birthday page is where doNext sends users whose profile is incomplete, so it has
            // no earlier page to go back to; handleBack treats it as a return to login.
            if (step == REGISTER_FOURTH_BIRTHDAY) {
                imgBtnBack.setVisibility(View.GONE);
            } else {
                imgBtnBack.setVisibility(View.VISIBLE);
            }
            isRregistered.setText("已有账号?");
        }
        switch (step) {
            case LOGIN_MAIN:
                // On the login page the account field shares its view id with the captcha and
                // phone inputs of other pages; each lookup finds the copy on the current page
                // only.
                etPhone = (EditText) viewFlipper.getCurrentView().findViewById(R.id.et_captcha_register);
                imgBtnDelete = (ImageButton) viewFlipper.getCurrentView().findViewById(R.id.img_btn_delete);
                etPassword = (EditText) viewFlipper.getCurrentView().findViewById(R.id.et_password_login);
                passwordMonitor = (CheckBox) viewFlipper.getCurrentView().findViewById(R.id.checkbox_password_monitor);
                tvAccount = (TextView) viewFlipper.getCurrentView().findViewById(R.id.tv_divider_account);
                tvPassword = (TextView) viewFlipper.getCurrentView().findViewById(R.id.tv_divider_password);
                forgetPassword = (TextView) viewFlipper.getCurrentView().findViewById(R.id.tv_forget_password);
                captchaLogin = (TextView) viewFlipper.getCurrentView().findViewById(R.id.tv_captcha_login);
                Utils.setEditTextHint(etPhone, "请输入手机号/社交ID", 14, color);
                Utils.setEditTextHint(etPassword, "8-20位英文或数字", 14, color);
                // Attaches the login watchers and fills in the account, which may come from shared
                // preferences on the first visit.
                setLoginMainInfo(etPhone, etPassword);
                break;
            case REGISTER_FIRST_PHONENO:
                setPhoneInfo();
                break;
            case REGISTER_SECOND_CAPTCHA:
                setRegisterSecondCaptcha();
                break;
            case REGISTER_THIRD_PASSWORD:
                // Binds etPassword and passwordMonitor here so the visibility toggle after the
                // switch has views to act on.
                etPassword = (EditText) viewFlipper.getCurrentView().findViewById(R.id.et_password_register);
                passwordMonitor = (CheckBox) viewFlipper.getCurrentView().findViewById(R.id.checkbox_password_monitor);
                dividerPassword = (TextView) viewFlipper.getCurrentView().findViewById(R.id.tv_divider_password);
                setRegisterThirdPassword(etPassword);
                break;
            case REGISTER_FOURTH_BIRTHDAY:
                // The birthday and hometown pages take their confirm action from tv_confirm, which
                // onClick handles like the floating next-step bar.
                tvConfirm = (TextView) viewFlipper.getCurrentView().findViewById(R.id.tv_confirm);
                tvTitle = (TextView) viewFlipper.getCurrentView().findViewById(R.id.text_title);
                tvTitle.setText("选择生日");
                tvConfirm.setOnClickListener(this);
                setBirthdayInfo();
                break;
            case REGISTER_FIFTH_CITY:
                tvConfirm = (TextView) viewFlipper.getCurrentView().findViewById(R.id.tv_confirm);
                tvTitle = (TextView) viewFlipper.getCurrentView().findViewById(R.id.text_title);
                tvTitle.setText("选择家乡");
                tvConfirm.setOnClickListener(this);
                setHometownInfo();
                break;
            case REGISTER_SIXTH_SEX:
                // gender stays at -1 until a radio button is checked, and updateUserInfo rejects
                // -1.
                radioGroupSex = (RadioGroup) viewFlipper.getCurrentView().findViewById(R.id.radiogroup_sex);
                radioBtnMan = (RadioButton) viewFlipper.getCurrentView().findViewById(R.id.radio_btn_man);
                radioBtnWoman = (RadioButton) viewFlipper.getCurrentView().findViewById(R.id.radio_btn_woman);
                sexNotify = (TextView) viewFlipper.getCurrentView().findViewById(R.id.tv_sex_notify);
                setGenderInfo();
                break;
            case REGISTER_SEVENTH_NICK:
                dividerNick = (TextView) viewFlipper.getCurrentView().findViewById(R.id.tv_divider_nick);
                // The nick input is stored in etPhone so the shared delete button clears it.
                etPhone = (EditText) viewFlipper.getCurrentView().findViewById(R.id.et_nick_register);
                imgBtnDelete = (ImageButton) viewFlipper.getCurrentView().findViewById(R.id.img_btn_delete);
                imgBtnDelete.setOnClickListener(this);
                getNickInfo(etPhone);
                break;
            case REGISTER_EIGHTH_ICON:
                imgAddPhoto = (ImageView) viewFlipper.getCurrentView().findViewById(R.id.img_btn_add_photo);
                // Coming back to the avatar page after an upload keeps the button enabled, because
                // avatarUrl is already set.
                if (MiscUtils.isEmpty(avatarUrl)) {
                    enableLoginButton(false);
                } else {
                    enableLoginButton(true);
                }
                loginBtn.setText(mContext.getString(R.string.login_btn_complete));
                loginBtn.setVisibility(View.VISIBLE);
                imgAddPhoto.setOnClickListener(this);
                break;
            case FORGET_PASSWORD_INPUT_PHONE:
                setPhoneInfo();
                break;
            case FORGET_PASSWORD_TO_LOGIN:
                dividerCaptcha = (TextView) viewFlipper.getCurrentView().findViewById(R.id.tv_divider_captcha);
                dividerPassword = (TextView) viewFlipper.getCurrentView().findViewById(R.id.tv_divider_password);
                etPhone = (EditText) viewFlipper.getCurrentView().findViewById(R.id.et_captcha_register);
                // Entering this page sends a captcha to account at once and starts the countdown
                // on the captcha button.
                getCaptchaBtn = (Button) viewFlipper.getCurrentView().findViewById(R.id.img_btn_get_captcha);
                etPassword = (EditText) viewFlipper.getCurrentView().findViewById(R.id.et_password_login);
                passwordMonitor = (CheckBox) viewFlipper.getCurrentView().findViewById(R.id.checkbox_password_monitor);
                getCountDown(getCaptchaBtn, account);
                setForgetPasswordInfo(etPhone, etPassword);
                break;
            case CAPTCHA_LOGIN_INPUT_PHONE:
                setPhoneInfo();
                break;
            case CAPTCHA_LOGIN:
                setRegisterSecondCaptcha();
                break;
            default:
                break;
        }
        //密码显示/隐藏切换的监听方法
        if ((currentStep == REGISTER_THIRD_PASSWORD || currentStep == LOGIN_MAIN
                || currentStep == FORGET_PASSWORD_TO_LOGIN)) {
            // Only the three pages bound etPassword and passwordMonitor in their switch case
            // above, so this block is limited to them. The password always starts masked on
            // entering the page.
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordMonitor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A checked box shows the password as plain text; unchecking masks it again.
                    if (passwordMonitor.isChecked()) {
                        etPassword.setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                    } else {
                        etPassword.setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                    }
                    // Moves the cursor to the end after the transformation changes, and only when
                    // there is text to place it after.
                    if (MiscUtils.isNotEmpty(etPassword.getText() + "")) {
                        etPassword.setSelection(etPassword.getText().length());
                    }
                }
            });
        }
    }

    //重置密码第三步输入验证码和新密码
    private void setForgetPasswordInfo(EditText etPhone, EditText etPassword) {
        // The button stays off until the watchers see a captcha and a new password of at least 8
        // characters; both fields start empty.
        enableLoginButton(false);
        loginBtn.setText(mContext.getString(R.string.login_btn_to_enter));
        loginBtn.setVisibility(View.VISIBLE);
        etPhone.setText("");
        etPassword.setText("");
        etPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On this page etPhone is the captcha input, so its text goes into captcha, not
                // account.
                captcha = s + "";
                if (MiscUtils.isNotEmpty(captcha)) {
                    dividerCaptcha.setEnabled(true);
                } else {
                    dividerCaptcha.setEnabled(false);
                }
                // The check needs both fields, so it also reads the password field, which has its
                // own watcher.
                if ((MiscUtils.isNotEmpty(captcha)) && etPassword.getText().length() >= 8) {
                    enableLoginButton(true);
                } else {
                    enableLoginButton(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // password is the new password sent by resetPassword.
                password = s + "";
                if (MiscUtils.isNotEmpty(password)) {
                    dividerPassword.setEnabled(true);
                } else {
                    dividerPassword.setEnabled(false);
                }
                // This local named account holds the captcha field's text, because etPhone points
                // at the captcha input on this page; it does not replace the field account.
                String account = etPhone.getText().toString();
                if (password.length() >= 8 && MiscUtils.isNotEmpty(account)) {
                    enableLoginButton(true);
                } else {
                    enableLoginButton(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void resetPassword(String captchaCode, String password) {
        // The new password is MD5-hashed before sending, while the phone number comes from the
        // field account set on the earlier phone page.
        manager.resetPassword(this, "resetPassword", account, captchaCode, Digests.md5(password));
    }

    @Override
    public void ResetPasswordSuccess(Boolean response) {

        // On a true response the user goes back to the login page to sign in with the new
        // password; false leaves the page as it is.
        if (response) {
            setLoginStep(LOGIN_MAIN);
        }

    }

    @Override
    public void ResetPasswordFailure(ApiException exception) {

    }

    //注册第七步，昵称填写
    private void getNickInfo(EditText etNick) {
        // The nick field is cleared on each visit, and the button stays off until at least one
        // character is typed.
        enableLoginButton(false);
        loginBtn.setText(mContext.getString(R.string.login_btn_next_step));
        loginBtn.setVisibility(View.VISIBLE);
        etNick.setText("");
        etNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty nick enables the button and shows the delete button; clearing the
                // text hides it again.
                nick = s + "";
                if (MiscUtils.isNotEmpty(nick)) {
                    enableLoginButton(true);
                    dividerNick.setEnabled(true);
                    imgBtnDelete.setVisibility(View.VISIBLE);
                } else {
                    enableLoginButton(false);
                    dividerNick.setEnabled(false);
                    imgBtnDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    //注册第六步，性别选择
    private void setGenderInfo() {
        // If a gender was chosen earlier, the button keeps its state, so returning to this page
        // does not force a new choice.
        if (gender == -1) {
            enableLoginButton(false);
        }
        loginBtn.setText(mContext.getString(R.string.login_btn_next_step));
        loginBtn.setVisibility(View.VISIBLE);
        radioGroupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The man button maps to 0 and any other checked id maps to 1, and the other
                // button is unchecked each time.
                if (checkedId == R.id.radio_btn_man) {
                    radioBtnWoman.setChecked(false);
                    gender = 0;
                } else {
                    radioBtnMan.setChecked(false);
                    gender = 1;
                }
                // The button is enabled only after a real choice, which is why the -1 check is
                // needed above.
                sexNotify.setVisibility(View.VISIBLE);
                enableLoginButton(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before any click handling, so a page change never leaves it open.
        MiscUtils.hideKeyBoard(loginBtn);
        switch (v.getId()) {
            // Cases that return handle the click on their own. Only btn_login and, for most steps,
            // tv_next_step break out to the step dispatch below.
            case R.id.img_btn_delete:
                etPhone.setText("");
                return;
            case R.id.img_btn_back:
                // The back arrow leaves the activity only from the login page; on other pages it
                // goes back one step.
                if (currentStep != LOGIN_MAIN) {
                    handleBack();
                } else {
                    finish();
                }
                return;
            case R.id.btn_login:
                break;
            case R.id.tv_whether_has_account:
                // The same link either opens registration from the login page or returns to login
                // from any other page.
                if (currentStep == LOGIN_MAIN) {
                    setLoginStep(REGISTER_FIRST_PHONENO);
                } else {
                    setLoginStep(LOGIN_MAIN);
                }
                return;
            case R.id.layout_user_agreement:
                Intent intent = new Intent(LoginMainActivity.this, UserAgreementActivity
                        .class);
                startActivity(intent);
                overridePendingTransition(R.anim.rightin_translate, R.anim.leftout_translate);
                return;
            case R.id.tv_next_step:
                //生日和家乡两步保存选择后进入下一步，其他步骤与登录按钮走同样的逻辑
                if (currentStep == REGISTER_FOURTH_BIRTHDAY) {
                    // Records the picked date, then breaks to the dispatch below. There
                    // currentStep is already REGISTER_FIFTH_CITY, for which the chain has no
                    // branch, so nothing more runs.
                    birthday = wheelTime.getTime();
                    setLoginStep(REGISTER_FIFTH_CITY);
                } else if (currentStep == REGISTER_FIFTH_CITY) {
                    // The city wheel's selected index picks from cityList, and the province code
                    // is taken as the parent of the chosen city, not from the left wheel.
                    AreaData areaData = cityList.get(wvr.getSeletedIndex());
                    cityCode = areaData.getCode();
                    provinceCode = CityDbUtils.getParentAreaByCode(cityCode).getCode();
                    setLoginStep(REGISTER_SIXTH_SEX);
                    return;
                }
                // Every other step breaks, so the floating bar acts exactly like the main button.
                break;
            case R.id.img_btn_get_captcha:
                // Resends the captcha for the current account and restarts the countdown.
                getCountDown(getCaptchaBtn, account);
                return;
            case R.id.tv_forget_password:
                setLoginStep(FORGET_PASSWORD_INPUT_PHONE);
                return;
            case R.id.tv_captcha_login:
                setLoginStep(CAPTCHA_LOGIN_INPUT_PHONE);
                return;
            case R.id.img_btn_add_photo:
                //拍照或图库
                editAvatar();
                return;
            case R.id.tv_confirm:
                //ok的点击事件逻辑
                if (currentStep == REGISTER_FOURTH_BIRTHDAY) {
                    birthday = wheelTime.getTime();
                    setLoginStep(REGISTER_FIFTH_CITY);
                } else if (currentStep == REGISTER_FIFTH_CITY) {
                    AreaData areaData = cityList.get(wvr.getSeletedIndex());
                    cityCode = areaData.getCode();
                    provinceCode = CityDbUtils.getParentAreaByCode(cityCode).getCode();
                    setLoginStep(REGISTER_SIXTH_SEX);
                }
                return;
            default:
                return;
        }
        // Dispatch for the main button and the floating bar, chosen by the page currently shown.
        if (currentStep == LOGIN_MAIN) {
            // The flag and the loading view stop a second login request while one is running;
            // every failure path and doNext clear them.
            if (!isLogining) {
                //显示加载登录
                loadingView.setVisibility(View.VISIBLE);
                isLogining = true;
                manager.login(this, LoginUtils.getLoginPost(account, password, ""));
            }
        } else if (currentStep == REGISTER_FIRST_PHONENO) {
            // The button turns on at 11 characters, but the number is only submitted if
            // LoginUtils.isMobileNO accepts it; otherwise a toast explains the format.
            if (LoginUtils.isMobileNO(account)) {
                // A tap that isFastClickCustom(3000) reports as a fast click sends no request;
                // onCheckTelPhoneSuccess then moves the wizard on.
                if (!OnlyOnClick.isFastClickCustom(3000)) {
                    manager.checkPhone(this, "checkMobile", account);
                }
            } else {
                UIUtils.showToast(mContext.getString(R.string.login_phone_check));
            }
        } else if (currentStep == REGISTER_SECOND_CAPTCHA) {
            // The captcha is only kept here; it is checked by the server when doRegister sends it
            // with the password.
            setLoginStep(REGISTER_THIRD_PASSWORD);
        } else if (currentStep == REGISTER_THIRD_PASSWORD) {
            // Registration runs after the password page. registerSuccess then logs in, and doNext
            // sends a new user into the profile pages.
            doRegister();
        } else if (currentStep == REGISTER_SIXTH_SEX) {
            setLoginStep(REGISTER_SEVENTH_NICK);
        } else if (currentStep == REGISTER_SEVENTH_NICK) {
            setLoginStep(REGISTER_EIGHTH_ICON);
        } else if (currentStep == REGISTER_EIGHTH_ICON) {
            // The last profile page sends every collected field in one update.
            updateUserInfo();
        } else if (currentStep == FORGET_PASSWORD_INPUT_PHONE) {
            if (LoginUtils.isMobileNO(account)) {
                if (!OnlyOnClick.isFastClickCustom(3000)) {
                    manager.checkPhone(this, "checkMobile", account);
                }
            } else {
                UIUtils.showToast(mContext.getString(R.string.login_phone_check));
            }
        } else if (currentStep == FORGET_PASSWORD_TO_LOGIN) {
            // captcha and password were filled by the reset page's watchers, and the phone comes
            // from account.
            resetPassword(captcha, password);
        } else if (currentStep == CAPTCHA_LOGIN_INPUT_PHONE) {
            if (LoginUtils.isMobileNO(account)) {
                if (!OnlyOnClick.isFastClickCustom(3000)) {
                    manager.checkPhone(this, "checkMobile", account);
                }
            } else {
                UIUtils.showToast(mContext.getString(R.string.login_phone_check));
            }
        } else if (currentStep == CAPTCHA_LOGIN) {
            // Captcha login sends an empty password and the captcha instead.
            if (!isLogining) {
                //显示加载登录
                loadingView.setVisibility(View.VISIBLE);
                isLogining = true;
                manager.login(this, LoginUtils.getLoginPost(account, "", captcha));
            }
        }
    }

    //账号密码登录界面
    public void setLoginMainInfo(final EditText etPhone, final EditText etPassword) {
        // The button starts off and turns on only once the account has at least 6 characters and
        // the password at least 8.
        loginBtn.setText(mContext.getString(R.string.login_btn_enter));
        enableLoginButton(false);
        loginBtn.setVisibility(View.VISIBLE);
        forgetPassword.setOnClickListener(this);
        captchaLogin.setOnClickListener(this);
        imgBtnDelete.setOnClickListener(this);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                account = s + "";
                // Reads the other field directly, because a watcher only sees the text of its own
                // field.
                if (account.length() >= 6 && etPassword.getText().toString().length() >= 8) {
                    enableLoginButton(true);
                } else {
                    enableLoginButton(false);
                }
                // The delete button and the active divider follow whether the account field holds
                // any text.
                if (MiscUtils.isNotEmpty(account)) {
                    imgBtnDelete.setVisibility(View.VISIBLE);
                    tvAccount.setEnabled(true);
                } else {
                    imgBtnDelete.setVisibility(View.GONE);
                    tvAccount.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s + "";
                // Same rule as the account watcher, checked from the password side.
                if (password.length() >= 8 && etPhone.getText().toString().length() >= 6) {
                    enableLoginButton(true);
                } else {
                    enableLoginButton(false);
                }
                if (MiscUtils.isNotEmpty(password)) {
                    tvPassword.setEnabled(true);
                } else {
                    tvPassword.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //第一次登录时使用SharedPreference里保存的手机号码
        if (isFirstLogin) {
            // Only the first display of the login page reads the saved account. Later visits keep
            // whatever account held, so returning from another flow keeps the number typed there.
            String saveAccount = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_account", "");
            if (MiscUtils.isNotEmpty(saveAccount)) {
                account = saveAccount;
            }
            // Cleared even when nothing was saved, so preferences are read at most once per
            // activity.
            isFirstLogin = false;
        }
        // Setting the text runs the watcher above, which updates account, the delete button and
        // the button state.
        etPhone.setText(account);
    }

    //注册第一步和重置第一步
    public void setPhoneInfo() {
        //禁用登录按钮
        enableLoginButton(false);
        // Register, forgot-password and captcha-login all call this, and each page has its own
        // copy of these ids, so the lookups bind the current page's views.
        etPhone = (EditText) viewFlipper.getCurrentView().findViewById(R.id.et_captcha_register);
        imgBtnDelete = (ImageButton) viewFlipper.getCurrentView().findViewById(R.id.img_btn_delete);
        dividerPhone = (TextView) viewFlipper.getCurrentView().findViewById(R.id.tv_divider_register_first);
        Utils.setEditTextHint(etPhone, "请输入手机号码", 14, color);
        imgBtnDelete.setOnClickListener(this);
        loginBtn.setText(mContext.getString(R.string.login_btn_next_step));
        loginBtn.setVisibility(View.VISIBLE);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                account = s + "";
                // Enables the button at 11 or more characters; the real number check happens on
                // click.
                if (account.length() >= 11) {
                    enableLoginButton(true);
                } else {
                    enableLoginButton(false);
                }
                if (MiscUtils.isNotEmpty(account)) {
                    imgBtnDelete.setVisibility(View.VISIBLE);
                    dividerPhone.setEnabled(true);
                } else {
                    imgBtnDelete.setVisibility(View.GONE);
                    dividerPhone.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Prefills the number carried from an earlier page, and the watcher reacts as if it had
        // been typed.
        etPhone.setText(account);
    }

    @Override
    public void onCheckTelPhoneSuccess(Boolean response) {
        // A true response is treated as the number not being registered yet. Registration goes on
        // only on true, while password reset and captcha login go on only on false.
        switch (currentStep) {
            case REGISTER_FIRST_PHONENO:
                // Registration example: a number not yet in use gives true and the captcha page; a
                // used number shows the already-registered toast.
                if (response) {
                    setLoginStep(REGISTER_SECOND_CAPTCHA);
                } else {
                    UIUtils.showToast(mContext.getString(R.string.login_phone_registered));
                }
                break;
            case FORGET_PASSWORD_INPUT_PHONE:
                // Reset needs an existing account, so true stops here with a not-registered toast.
                if (response) {
                    UIUtils.showToast(mContext.getString(R.string.login_phone_unregistered));
                } else {
                    setLoginStep(FORGET_PASSWORD_TO_LOGIN);
                }
                break;
            case CAPTCHA_LOGIN_INPUT_PHONE:
                // Captcha login follows the same rule as password reset.
                if (response) {
                    UIUtils.showToast(mContext.getString(R.string.login_phone_unregistered));
                } else {
                    setLoginStep(CAPTCHA_LOGIN);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckTelPhoneFailure(Exception exception) {

    }

    //注册第二步，验证码输入
    private void setRegisterSecondCaptcha() {
        // Used by both the register captcha page and the captcha-login page; the button label
        // depends on which one is showing.
        enableLoginButton(false);
        etPhone = (EditText) viewFlipper.getCurrentView().findViewById(R.id.et_captcha_register);
        dividerCaptcha = (TextView) viewFlipper.getCurrentView().findViewById(R.id.tv_divider_captcha);
        getCaptchaBtn = (Button) viewFlipper.getCurrentView().findViewById(R.id.img_btn_get_captcha);
        // A captcha is sent as soon as the page opens.
        getCountDown(getCaptchaBtn, account);
        // Replaces the listener that getCountDown just set, so later taps go through onClick's
        // img_btn_get_captcha case, which calls getCountDown again.
        getCaptchaBtn.setOnClickListener(this);
        if (currentStep == REGISTER_SECOND_CAPTCHA) {
            loginBtn.setText(mContext.getString(R.string.login_btn_next_step));
        } else if (currentStep == CAPTCHA_LOGIN) {
            loginBtn.setText(mContext.getString(R.string.login_btn_enter));
        }
        loginBtn.setVisibility(View.VISIBLE);
        etPhone.setText("");
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                captcha = s + "";
                // At least 6 characters of captcha enable the button; the watcher does not check
                // the content.
                if (captcha.length() >= 6) {
                    enableLoginButton(true);
                    dividerCaptcha.setEnabled(true);
                } else {
                    enableLoginButton(false);
                    dividerCaptcha.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onSendCaptchaSuccess() {

    }

    @Override
    public void onSendCaptchaFailure(Exception exception) {

    }

    //注册第三步，密码输入
    private void setRegisterThirdPassword(EditText edPassword) {
        // The button turns on only for passwords of 8 to 20 characters.
        enableLoginButton(false);
        if (currentStep == REGISTER_SECOND_CAPTCHA) {
            loginBtn.setText(mContext.getString(R.string.login_btn_next_step));
        } else if (currentStep == FORGET_PASSWORD_TO_LOGIN) {
            loginBtn.setText(mContext.getString(R.string.login_btn_to_enter));
        }
        loginBtn.setVisibility(View.VISIBLE);
        edPassword.setText("");
        edPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s + "";
                // Example: 7 characters keep it off, 8 or 20 turn it on, and 21 turns it off
                // again.
                if (password.length() >= 8 && password.length() <= 20) {
                    enableLoginButton(true);
                } else {
                    enableLoginButton(false);
                }
                if (MiscUtils.isNotEmpty(password)) {
                    dividerPassword.setEnabled(true);
                } else {
                    dividerPassword.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    //注册第四步，选择生日
    private void setBirthdayInfo() {
        // This page hides the main button; confirming goes through tv_confirm or the floating bar.
        loginBtn.setVisibility(View.GONE);
        // A ViewStub can be inflated only once, so the inflated picker is cached and reused on
        // later visits.
        if (timepickerview == null) {
            ViewStub viewStub = (ViewStub) viewFlipper.getCurrentView().findViewById(R.id.view_stub_date_picker);
            timepickerview = viewStub.inflate();
        }
        // A new wheel is built on every visit, so the picker always starts from the current date,
        // not from an earlier pick.
        wheelTime = new WheelTime(timepickerview, TimePopupWindow.Type.YEAR_MONTH_DAY);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelTime.screenheight = screenInfo.getHeight();
        // Month comes from Calendar and is therefore zero-based; it is passed to setPicker
        // unchanged, together with hour and minute.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        wheelTime.setPicker(year, month, day, hours, minute);
    }

    //注册第五步，选择家乡
    private void setHometownInfo() {
        // Like the birthday page, the main button is hidden and tv_confirm takes its place.
        loginBtn.setVisibility(View.GONE);
        tvConfirm.setOnClickListener(this);
        // Lists are rebuilt on every visit so initDate fills fresh lists.
        provinceList = new ArrayList<AreaData>();
        cityList = new ArrayList<AreaData>();
        cityNameList = new ArrayList<String>();
        provinceNameList = new ArrayList<String>();
        // Same one-time inflation rule as the birthday picker.
        if (viewStub == null) {
            viewStub = ((ViewStub) viewFlipper.getCurrentView().findViewById(R.id.view_stub_wheel2)).inflate();
        }
        wvl = (HomeTownWheelView) viewStub.findViewById(R.id.wheel_view_wv_l);
        wvr = (HomeTownWheelView) viewStub.findViewById(R.id.wheel_view_wv_r);
        // Uses the last confirmed cityCode, so coming back shows the previous choice.
        initDate(cityCode);
        provinceNameList = getAreaNames(provinceList);
        cityNameList = getAreaNames(cityList);
        // 设置"省"的显示数据
        wvl.setItems(provinceNameList);
        // 初始化时显示的数据
        wvl.setSeletion(indexProvince);
        // 设置"市"的显示数据
        wvr.setItems(cityNameList);
        // 初始化时显示的数据
        wvr.setSeletion(indexCity);
        // Changing the province rebuilds the city wheel and resets it to the first city.
        wvl.setOnWheelViewListener(new HomeTownWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Resets the right wheel's item height before new items are set.
                wvr.setItemHeight(0);
                AreaData province = provinceList.get(selectedIndex);
                // A municipality has no separate cities here, so the list holds only the province
                // entry itself.
                if (!province.isMunicipality()) {
                    cityList.clear();
                    cityList.addAll(CityDbUtils.getCityListByProvinceCode(province.getCode()));
                } else {
                    cityList.clear();
                    cityList.add(province);
                }
                cityNameList.clear();
                // Name lists are rebuilt from cityList so names and areas keep the same positions.
                cityNameList = getAreaNames(cityList);
                wvr.setItems(cityNameList);
                // The first city is selected by default after a province change.
                wvr.setSeletion(0);
            }
        });
    }

    private void initDate(String cityCode) {
        // Positions are found by comparing names, not codes.
        provinceList = CityDbUtils.getProvinceList();
        try {
            //市级区域(直辖市与市区同级,但是市区可以直接通过地区Code得到父地区Code)
            AreaData city = CityDbUtils.getAreaByCode(cityCode);
            // A municipality is matched to the province list by name, and its city list holds only
            // itself, at index 0.
            if (city.isMunicipality()) {
                for (int i = 0; i < provinceList.size(); i++) {
                    AreaData area = provinceList.get(i);
                    if (area.getName().equals(city.getName())) {
                        indexProvince = i;
                        indexCity = 0;
                    }
                }
                cityList.add(city);
            } else {
                //省级区域(市级信息包含父级省份信息)
                AreaData province = CityDbUtils.getParentAreaByCode(cityCode);
                // If more than one province has the same name, the last match wins, because the
                // loop never breaks.
                for (int i = 0; i < provinceList.size(); i++) {
                    AreaData area = provinceList.get(i);
                    if (area.getName().equals(province.getName())) {
                        indexProvince = i;
                    }
                }
                // Loads the province's cities, then finds the saved city's index by name.
                cityList.addAll(CityDbUtils.getCityListByProvinceCode(province.getCode()));
                for (int i = 0; i < cityList.size(); i++) {
                    AreaData area = cityList.get(i);
                    if (area.getName().equals(city.getName())) {
                        indexCity = i;
                    }
                }
            }
        } catch (Exception e) {
            // Any lookup failure falls back to the first province, with that province itself as
            // the only city.
            indexProvince = 0;
            cityList.add(provinceList.get(indexProvince));
            indexCity = 0;
        }
    }

    private List<String> getAreaNames(List<AreaData> areaDates) {
        // Keeps input order, so names line up with the AreaData list they came from.
        List<String> nameList = new ArrayList<>();
        for (AreaData area : areaDates) {
            nameList.add(area.getName());
        }
        return nameList;
    }
    //数据的输入校验己经结束执行注册
    private void doRegister() {
        // The password is MD5-hashed for registration, and captcha is the value typed on the
        // captcha page.
        manager.register(this, "userRegister",account,captcha, Digests.md5(password));
    }

    /**
     * 自动登录
     */
    @Override
    public void registerSuccess(RegisterEntity response) {
        // Logs in at once with the same account and password. The login chain ends in doNext,
        // which sends the new user into the profile pages or home, depending on the returned
        // status.
        manager.login(this,LoginUtils.getLoginPost(account,password,""));
    }

    @Override
    public void registerFailure(ApiException exception) {
        // Re-enables the button so registration can be tried again.
        enableLoginButton(true);
    }


    /**
     * The manager's login result is only the first stage; the user counts as logged in only after
     * loginOpenImLogin and the push binding succeed.
     */
    @Override
    public void onSuccess(LoginEntity response) {
        //获取OpenIM用户信息
        loginOpenImLogin(response);
    }

    @Override
    public void onFailure(ApiException apiException) {
        // Clears the in-progress state so the user can tap login again.
        loadingView.setVisibility(View.GONE);
        isLogining = false;
    }



    private void loginOpenImLogin(LoginEntity response) {
        // Every missing piece, such as the response, the user info, the IM id or the kit, ends the
        // chain by clearing the loading view and the login flag.
        if (response != null) {
            final UserInfoEntity userInfo = response.getUserInfo();
            if (userInfo != null) {
                String openImId = userInfo.getOpenimId();
                if (MiscUtils.isNotEmpty(openImId)) {
                    // Sets up the IM kit for this user before asking it for the login service.
                    LoginHelper.getInstance().initIMKit(openImId, "YOUR_OPENIM_APP_KEY");
                    YWIMKit imKit = LoginHelper.getInstance().getIMKit();
                    if (imKit != null) {
                        IYWLoginService loginService = imKit.getLoginService();
                        // The IM login uses the server's openimId and openimValue.
                        final YWLoginParam Param = YWLoginParam.createLoginParam(openImId,
                                userInfo.getOpenimValue());
                        // IM login success goes on to push binding; an error ends the chain with
                        // the login flag cleared.
                        loginService.login(Param, new IWxCallback() {
                            @Override
                            public void onSuccess(Object... arg0) {
                                //将openIM账号绑定设备，以便云推送推送信息
                                cloudPushBindAccount(userInfo);
                            }
                            @Override
                            public void onProgress(int arg0) {
                                LogUtils.d(TAG, "" + arg0);
                            }
                            @Override
                            public void onError(int errCode, String description) {
                                // The server login already succeeded, but the chain stops, so the
                                // user stays on the current page.
                                isLogining = false;
                                loadingView.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        isLogining = false;
                        loadingView.setVisibility(View.GONE);
                    }
                } else {
                    isLogining = false;
                    loadingView.setVisibility(View.GONE);
                }
            } else {
                isLogining = false;
                loadingView.setVisibility(View.GONE);
            }
        } else {
            isLogining = false;
            loadingView.setVisibility(View.GONE);
        }
    }

    private void cloudPushBindAccount(final UserInfoEntity userInfo) {
        // Without the push service, login stops here, and doNext never runs.
        final CloudPushService pushService = AlibabaSDK.getService(CloudPushService.class);
        if (pushService == null) {
            isLogining = false;
            loadingView.setVisibility(View.GONE);
            LogUtils.d(TAG, "pushService is null");
            return;
        }
        // Read only for the log messages below.
        final String deviceId = pushService.getDeviceId();
        // Removes any earlier binding before this user's IM id is bound to the device.
        pushService.unbindAccount();
        pushService.bindAccount(userInfo.getOpenimId(), new CommonCallback() {
            @Override
            public void onSuccess() {
                LogUtils.d(TAG, "bind account success;deviceId=" + deviceId);
                doNext(userInfo);
            }

            @Override
            public void onFailed(String s, String s1) {
                // A failed binding is tried once more with the same id; a second failure ends the
                // chain.
                pushService.bindAccount(userInfo.getOpenimId(), new CommonCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtils.d(TAG, "bind account success again;deviceId=" + deviceId);
                        doNext(userInfo);
                    }

                    @Override
                    public void onFailed(String s, String s1) {
                        isLogining = false;
                        loadingView.setVisibility(View.GONE);
                        LogUtils.d(TAG, "bind account failed;deviceId=" + deviceId);
                    }
                });
            }
        });
    }

    private void doNext(UserInfoEntity userInfo) {
        // Clears the in-progress state first, because both branches below leave the login page.
        isLogining = false;
        loadingView.setVisibility(View.GONE);
        //根据接口判断下一步是进入home页面还是进入完善用户信息
        ConstantApi.setUserInfo2Local(userInfo);
        // Reports the sign-in to analytics using the user id.
        MobclickAgent.onProfileSignIn(userInfo.getUserId());
        // Stores the account and password in LoginHelper and broadcasts the binding.
        LoginHelper.getInstance().setLoginUserInfo(account, password);
        LoginHelper.getInstance().broadcastBindAccount();
        String status = userInfo.getStatus();
        String tag = userInfo.getPubTag();
        // A non-empty status other than 1 starts profile completion at the birthday page; 1 or an
        // empty status opens home. For example, "0" leads to the birthday page and "1" to home.
        if (MiscUtils.isNotEmpty(status) && Integer.valueOf(status) != 1) {
            setLoginStep(REGISTER_FOURTH_BIRTHDAY);
        } else {
            // Home receives the pubTag from the user info, and this activity finishes so back does
            // not return to login.
            Intent intent = new Intent(LoginMainActivity.this, HomeTabsFragmentActivity.class);
            intent.putExtra("pubTag",tag);
            startActivity(intent);
            finish();
        }
    }
    private void updateUserInfo() {
        MiscUtils.hideKeyBoard(loginBtn);
        // Checks in order, avatar first and gender second; the first missing one is reported.
        if (MiscUtils.isEmpty(avatarUrl)) {
            UIUtils.showToast("请上传图像");
        } else if (gender == -1) {
            UIUtils.showToast("请选择性别");
        } else {
            // Birthday, city, nick and avatar come from the earlier profile pages.
            UserInfoPost userInfoPost = new UserInfoPost();
            userInfoPost.setBirthday(birthday);
            userInfoPost.setCity(cityCode);
            userInfoPost.setProvince(provinceCode);
            userInfoPost.setGender(gender);
            userInfoPost.setNick(nick);
            userInfoPost.setIconUrl(avatarUrl);
            userInfoPost.setMethod("updateUserInfo");
            // A separate manager is used for the profile update; failure leaves the user on this
            // page.
            MineManagerImpl mineManager = new MineManagerImpl(this);
            mineManager.updateMyUserInfo(userInfoPost, new UpdateMyUserInfoUI() {
                @Override
                public void onSuccess() {
                    /**
                     * 存储最新的用户信息
                     */
                    storeUserInfo();
                    // Saves the same values locally before opening home and finishing.
                    Intent intent = new Intent(LoginMainActivity.this, HomeTabsFragmentActivity.class);
                    startActivity(intent);
                    finish();

                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves through the wizard and leaves the activity only from the login page.
        if (currentStep != LOGIN_MAIN) {
            handleBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here directly and always reported as consumed; other keys go to
        // the default handling.
        boolean isOnKeyDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isOnKeyDown = true;
            // Same rule as onBackPressed: finish on the login page, step back elsewhere.
            if (currentStep == LOGIN_MAIN) {
                finish();
            } else {
                handleBack();
            }
        } else {
            isOnKeyDown = super.onKeyDown(keyCode, event);
        }
        return isOnKeyDown;
    }

    //返回上一步；生日、忘记密码和验证码登录的第一步直接回到登录主界面
    private void handleBack() {
        // These pages start their own flows after login, so back returns straight to the login
        // page.
        if (currentStep == REGISTER_FOURTH_BIRTHDAY
                ||currentStep == CAPTCHA_LOGIN_INPUT_PHONE || currentStep == FORGET_PASSWORD_INPUT_PHONE) {
            currentStep = LOGIN_MAIN;
        } else {
            // Any other page goes to the previous index, which relies on each flow's pages being
            // adjacent in the flipper; for example FORGET_PASSWORD_TO_LOGIN (10) returns to
            // FORGET_PASSWORD_INPUT_PHONE (9).
            currentStep--;
        }
        setLoginStep(currentStep);
    }


    //进行登录按钮是否可以点击的判断
    private void enableLoginButton(boolean enable) {
        // Only loginBtn changes; the floating next-step button copies this state when the keyboard
        // appears.
        if (enable) {
            loginBtn.setEnabled(true);
        } else {
            loginBtn.setEnabled(false);
        }
    }

    //实现点击发送验证码将按钮变灰功能
    private void getCountDown(final Button btnRefresh, final String phoneNo) {
        // Each call sends a captcha at once for phoneNo and starts the countdown on the button.
        LoginUtils.getCountDown(btnRefresh).start();
        // phoneNo is fixed when this method runs, so a later resend through this listener targets
        // the same number.
        manager.sendCaptcha(this, "sendSMSCaptcha", phoneNo);
        // Resends through this listener, unless a caller sets its own listener afterwards, as
        // setRegisterSecondCaptcha does.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUtils.getCountDown(btnRefresh).start();
                manager.sendCaptcha(LoginMainActivity.this, "sendSMSCaptcha", phoneNo);
            }
        });
    }

    private void editAvatar() {
        // Offers two single-select choices whose values "0" and "1" are matched in onItemSelected
        // below.
        List<BottomSelectDialog.SelectItem> selectItems = new ArrayList<>();
        BottomSelectDialog.SelectItem selectItem = new BottomSelectDialog.SelectItem();
        selectItem.setText("拍照");
        selectItem.setValue("0");
        // The camera option starts out selected.
        selectItem.setSelected(true);
        selectItems.add(selectItem);
        selectItem = new BottomSelectDialog.SelectItem();
        selectItem.setText("从相册选取");
        selectItem.setValue("1");
        selectItems.add(selectItem);
        BottomSelectDialog.Builder builder = new BottomSelectDialog.Builder(this).setData(selectItems)
                .setSelectType(BottomSelectDialog.SelectType.SINGLE)
                .setOnSelectedListener(new BottomSelectDialog.OnSelectedListener() {
                    @Override
                    public void onMultipleSelected(List<BottomSelectDialog.SelectItem> selectItems) {

                    }

                    @Override
                    public void onItemSelected(int position, BottomSelectDialog.SelectItem item) {
                        // "0" opens the camera and "1" opens the album picker, each with its own
                        // request code.
                        if (item.getValue().equals("0")) {
                            //拍照
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes its picture into a new file whose location is
                            // passed as a file Uri.
                            File retFile = Utils.genOutFile("jpg");
                            Uri uri = Uri.fromFile(retFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            LoginMainActivity.this.startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
                            // Remembered so onActivityResult can crop the picture after the camera
                            // returns.
                            LoginMainActivity.this.takePhotoFile = retFile;
                        } else if (item.getValue().equals("1")) {
                            //从相册选取
                            Intent intent = new Intent(LoginMainActivity.this, SelectImageActivity.class);
                            // Limits the album picker to a single image.
                            intent.putExtra("image_select_count", 1);
                            LoginMainActivity.this.startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
                        }
                    }
                });
        builder.create().show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera file path is saved; the other wizard fields are not put in the bundle.
        if (null != takePhotoFile) {
            outState.putString("takePhotoFile", takePhotoFile.getPath());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key leaves takePhotoFile as it was.
        String path = savedInstanceState.getString("takePhotoFile");
        if (null != path) {
            takePhotoFile = new File(path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results do nothing; the three OK cases lead photo to crop to upload.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                // A camera result starts cropping only if the output file is still known.
                if (takePhotoFile != null) {
                    Utils.startClipActivity(this, takePhotoFile);
                }
            } else if (requestCode == REQUEST_CODE_SELECT_PHOTO) {
                if (data != null) {
                    // Only the first selected path is cropped, since the picker was limited to one
                    // image.
                    List<String> photos = data.getStringArrayListExtra("image_selected");
                    if (MiscUtils.isNotEmpty(photos)) {
                        String url = photos.get(0);
                        Utils.startClipActivity(this, new File(url));
                    }
                }
            }else if (requestCode ==10984) {
                //裁剪结果
                Uri uri = data.getData();
                // Request code 10984 is handled as the crop result; its data Uri's path becomes
                // the file to upload.
                if (uri == null) {
                    UIUtils.showToast("选取失败");
                } else {
                    String path = uri.getPath();
                    avatarClipResult = new File(path);
                    // The preview view is passed in so the uploaded image can be shown there.
                    doUpload(imgAddPhoto);
                }
            }
        }
    }
    private void doUpload(final ImageView imageView) {
        // The work is handed to AlaConfig.execute, and the image display goes back through
        // AlaConfig.postOnUiThread.
        AlaConfig.execute(new Runnable() {
            @Override
            public void run() {
                final ProgressDialog dialog = UIUtils.showWaiting(LoginMainActivity.this, "正在上传...");
                // Becomes true only after uploadAvataImage returns without throwing. From then on
                // the upload callbacks own the dialog, and finally dismisses it only when no
                // upload started.
                boolean uploading = false;
                try {
                    // Returns without an upload when there is no cropped file; finally still
                    // dismisses the dialog.
                    if (avatarClipResult == null) {
                        return;
                    }
                    if (!avatarClipResult.exists()) {
                        UIUtils.showToast("找不到要上传的头像");
                        return;
                    }
                    CommonManagerImpl manager = new CommonManagerImpl(LoginMainActivity.this);
                    // On success the avatar URL enables the finish button, is saved in preferences
                    // and is shown in the preview.
                    manager.uploadAvataImage(avatarClipResult, new UploadAvataImageUI() {
                        @Override
                        public void onSuccess(AvataUrl avataUrl) {
                            if (dialog != null) dialog.dismiss();
                            // An empty URL is ignored, so the button stays as it was.
                            if (avataUrl != null && MiscUtils.isNotEmpty(avataUrl.getAvataUrl())) {
                                enableLoginButton(true);
                                avatarUrl = avataUrl.getAvataUrl();
                                MiscUtils.setSharedPreferenceValue("__app_user_info", "__app_user_icon_url", avatarUrl);

                                // The display call is posted so it does not run inside the upload
                                // callback.
                                AlaConfig.postOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImageLoaderUtils.getImageLoader().displayImage(avatarUrl, imageView, MyConfig.defaultAvatarOptions);
                                    }
                                });
                            }
                        }
                        @Override
                        public void onFailure() {
                            if (dialog != null) dialog.dismiss();
                            UIUtils.showToast("图像上传失败");
                        }
                    });
                    // Reached only if starting the upload threw nothing.
                    uploading = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    UIUtils.showToast("图像上传失败");
                } finally {
                    // The cropped file reference is cleared in every case, so each crop is
                    // uploaded at most once.
                    avatarClipResult = null;
                    if (!uploading && dialog != null) dialog.dismiss();
                }
            }
        });
    }
    /***
     * 保存用户信息到sharedPerference
     */
    private void storeUserInfo() {
        // Mirrors the fields just sent in updateUserInfo into the same preference file where the
        // login page reads the saved account.
        MiscUtils.setSharedPreferenceValue("__app_user_info", "__app_user_birthday", birthday);
        MiscUtils.setSharedPreferenceValue("__app_user_info", "__app_user_city_code", cityCode);
        MiscUtils.setSharedPreferenceValue("__app_user_info", "__app_user_province_code", provinceCode);
        MiscUtils.setSharedPreferenceValue("__app_user_info", "__app_user_gender", gender);
        MiscUtils.setSharedPreferenceValue("__app_user_info", "__app_user_nick_name", nick);
        MiscUtils.setSharedPreferenceValue("__app_user_info", "__app_user_icon_url", avatarUrl);
    }
}
