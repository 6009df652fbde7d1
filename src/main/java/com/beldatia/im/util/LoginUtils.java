/*
 * Login helpers: input checks for the mobile number and password, live formatting of the phone
 * field, and building the LoginPost sent on login. They also manage one shared countdown for the
 * verification-code button. getCountDown keeps that countdown in a static field, so each new
 * request stops the previous one.
 */
package com.beldatia.im.util;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.beldatia.alacore.util.Digests;
import com.beldatia.alacore.util.InfoUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.helper.CountDownHelper;
import com.beldatia.im.libapi.vo.LoginPost;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录的工具类
 *
 */
public class LoginUtils {

    private static CountDownHelper countDownButtonHelper;
    private static final String regularUserID = "^[a-zA-Z][a-z0-9]{5,}$";

    /**
     * 获取验证码的倒计时对象
     * @return
     */
    public static CountDownHelper getCountDown(Button btnRefresh) {
        // Stopping the old helper first keeps two countdowns from driving the button at the same
        // time.
        if (countDownButtonHelper != null) {
            countDownButtonHelper.stop();
        }
        //验证码按钮文字及初始化
        countDownButtonHelper = new CountDownHelper(btnRefresh, "获取验证码", 60, 1);
        countDownButtonHelper.setOnFinishListener(new CountDownHelper.OnFinishListener() {
            @Override
            public void finish() {

            }
        });
        return countDownButtonHelper;
    }

    /**
     * 格式化手机号码
     *
     * @param s
     * @param count
     */
    public static void formatMobile(CharSequence s, int count, EditText etInput, ImageButton deleteBtn) {
        int length = s.toString().length();
        if (length > 0) {
            deleteBtn.setVisibility(View.VISIBLE);
            // Spaces are added only when one character was just typed. After three digits 138
            // becomes "138 ", and at length 8 ("138 1234") a second space is added; deletions and
            // pastes are left alone. The cursor then moves to the end.
            if (count == 1 && (length == 3 || length == 8)) {//输入单个字符且长度为3或8时在末尾补空格
                etInput.setText(s + " ");
                etInput.setSelection(etInput.getText().toString().length());
            }
        } else {
            deleteBtn.setVisibility(View.GONE);
        }

    }

    /**
     * 正则表达式验证手机号码
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {
        if (MiscUtils.isEmpty(mobiles)) {
            return false;
        }
        // Eleven digits starting with 1. The spaces added by formatMobile would make this fail, so
        // they must be removed first.
        Pattern p = Pattern.compile("^1[0-9]{10}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 正则表达式验证登录密码
     *
     * @param password
     * @return
     */
    public static boolean checkPassword(String password) {
        // Accepts 8 to 20 ASCII letters or digits; a null password throws from Pattern.matcher.
        Pattern p = Pattern.compile("^[a-zA-Z0-9]{8,20}$");
        Matcher m = p.matcher(password);
        return m.matches();
    }

    /**
     * 登录参数封装
     *
     * @param account  账号
     * @param password 密码
     * @param captcha  验证码
     * @return
     */
    public static LoginPost getLoginPost(String account, String password, String captcha) {
        LoginPost loginPost = new LoginPost();
        loginPost.setMethod("userLogin");
        loginPost.setUuid(InfoUtils.getDeviceId());
        loginPost.setAppVersion(InfoUtils.getVersionCode());
        loginPost.setBulidVersion(InfoUtils.getVersionCode());
        loginPost.setSystemVersion(InfoUtils.getSystem());
        loginPost.setDeviceType(InfoUtils.getDeviceType());
        // An account that starts with a letter followed by at least five lowercase letters or
        // digits, such as ab12cd, goes in socialNo. Anything else, such as 13800000000, is sent as
        // the mobile number.
        if(MiscUtils.checkKeyWordsByRegular(account, regularUserID)) {
            loginPost.setSocialNo(account);
        }else {
            loginPost.setMobile(account);
        }
        loginPost.setCaptcha(captcha);
        if (MiscUtils.isNotEmpty(password)) {
            // Only the MD5 of a non-empty password is sent; an empty or null password becomes an
            // empty string.
            loginPost.setPassword(Digests.md5(password));
        } else {
            loginPost.setPassword("");
        }
        return loginPost;
    }

    /**
     * 截取异常信息中第一个"("之前的部分
     *
     * @param msg
     * @return
     */
    private String getCutExceptionMsg(String msg) {
        if (MiscUtils.isEmpty(msg)) {
            return "";
        }
        String postMsg = null;
        int i = msg.indexOf("(");
        if (i != -1) {
            postMsg = msg.substring(0, i);
        } else {
            postMsg = msg;
        }
        return postMsg;
    }
}
