/*
 * Sends login, logout, phone-check, captcha, registration and password-reset requests as form
 * name/value posts to the one endpoint from ConstantApi.getApi(), through the inherited httpPost
 * and httpPostData helpers. Each method builds a fresh parameter list whose "method" entry picks
 * the server operation, and most also send a fixed "userToken" of "ala". Calls that only report
 * success return a Boolean from the response code, while data calls return the parsed entity.
 * Login is the only method that touches shared state: it clears, then may refresh, the stored user
 * token in shared preferences.
 */
package com.beldatia.im.libapi.impl;

import com.beldatia.alacore.api.ApiResponse;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.alacore.http.AlaNameValuePair;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.LoginApi;
import com.beldatia.im.libapi.MyBaseApi;
import com.beldatia.im.libapi.pojo.LoginEntity;
import com.beldatia.im.libapi.pojo.RegisterEntity;
import com.beldatia.im.libapi.vo.LoginPost;

import java.util.ArrayList;
import java.util.List;

public class LoginApiImpl extends MyBaseApi implements LoginApi {

    /**
     * Sent as the "method" value by apiLoginOut.
     */
    public static final String METHOD_LOGIN_OUT = "userLogout";
    /**
     * Compared against the caller's method in apiRegisterOrRestPassword to choose both the captcha
     * parameter name and how the response is handled.
     */
    public static final String METHOD_RESET_PASSWORD = "resetPassword";

    @Override
    public Boolean apiLoginOut() throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> list = new ArrayList<>();
        list.add(new AlaNameValuePair("method", METHOD_LOGIN_OUT));
        ApiResponse<java.lang.Object> objectApiResponse = httpPost(ConstantApi.getApi(), list);
        // Only a response code of exactly 1000 yields true, and every other code yields false.
        return objectApiResponse.getCode() == 1000 ? true : false;
    }

    @Override
    public LoginEntity apiLogin(LoginPost loginPost) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> list = new ArrayList<>();
        // The fixed token "ala" is sent here, whereas the real token is written only after this
        // call succeeds.
        list.add(new AlaNameValuePair("userToken", "ala"));
        list.add(new AlaNameValuePair("method", loginPost.getMethod()));
        list.add(new AlaNameValuePair("uuid", loginPost.getUuid()));
        list.add(new AlaNameValuePair("appVersion", loginPost.getAppVersion()));
        list.add(new AlaNameValuePair("bulidVersion", loginPost.getBulidVersion()));
        list.add(new AlaNameValuePair("systemVersion", loginPost.getSystemVersion()));
        list.add(new AlaNameValuePair("deviceType", loginPost.getDeviceType()));
        list.add(new AlaNameValuePair("mobile", loginPost.getMobile()));
        list.add(new AlaNameValuePair("captcha", loginPost.getCaptcha()));
        list.add(new AlaNameValuePair("socialNo", loginPost.getSocialNo()));
        list.add(new AlaNameValuePair("password", loginPost.getPassword()));
        // The stored token is emptied before posting, so if the request throws or returns no user
        // info, no token from an earlier session is left behind.
        MiscUtils.setSharedPreferenceValue("__app_user_info", "__app_user_token", "");
        LoginEntity loginEntity = httpPostData(ConstantApi.getApi(), list, LoginEntity.class);
        // The token is saved only when both the entity and its user info are non-null; otherwise
        // it stays empty and the entity, possibly null, is still returned.
        if(loginEntity != null) {
            if(loginEntity.getUserInfo() != null) {
                MiscUtils.setSharedPreferenceValue("__app_user_info", "__app_user_token", loginEntity.getUserInfo().getUserToken());
            }
        }
        return loginEntity;
    }

    @Override
    public Boolean apiCheckPhone(String method, String mobile) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> list = new ArrayList<>();
        list.add(new AlaNameValuePair("userToken", "ala"));
        list.add(new AlaNameValuePair("method", method));
        list.add(new AlaNameValuePair("mobile", mobile));
        ApiResponse<java.lang.Object> objectApiResponse = httpPost(ConstantApi.getApi(), list);
        // As in apiLoginOut, true means the code was exactly 1000.
        return objectApiResponse.getCode() == 1000 ? true : false;
    }

    @Override
    public Boolean apiSendCaptcha(String sendMethod, String mobile) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> list = new ArrayList<>();
        list.add(new AlaNameValuePair("userToken", "ala"));
        list.add(new AlaNameValuePair("method", sendMethod));
        list.add(new AlaNameValuePair("mobile", mobile));
        ApiResponse<java.lang.Object> objectApiResponse = httpPost(ConstantApi.getApi(), list);
        // As in apiLoginOut, true means the code was exactly 1000.
        return objectApiResponse.getCode() == 1000 ? true : false;
    }

    @Override
    public RegisterEntity apiRegisterOrRestPassword(String method, String mobile, String smsCaptcha, String password) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> list = new ArrayList<>();
        list.add(new AlaNameValuePair("method", method));
        list.add(new AlaNameValuePair("mobile", mobile));
        // A reset sends the code as "captcha" and any other method sends it as "smsCaptcha",
        // matching apiRestPassword and apiRegister respectively. Unlike those two methods, this
        // one sends no "userToken".
        if(METHOD_RESET_PASSWORD.equals(method)) {
            list.add(new AlaNameValuePair("captcha", smsCaptcha));
        } else {
            list.add(new AlaNameValuePair("smsCaptcha", smsCaptcha));
        }
        list.add(new AlaNameValuePair("password", password));
        RegisterEntity registerEntity = null;
        // For a reset, the response body is not parsed, and the caller gets a freshly built, empty
        // RegisterEntity rather than server data, or null when the response code is not 1000.
        if(METHOD_RESET_PASSWORD.equals(method)) {
            ApiResponse<java.lang.Object> objectApiResponse = httpPost(ConstantApi.getApi(), list);
            if(objectApiResponse.getCode() == 1000) {
                registerEntity = new RegisterEntity();
            }
        } else {
            // Any method other than METHOD_RESET_PASSWORD, including unknown ones, has its
            // response body parsed into a RegisterEntity.
            registerEntity = httpPostData(ConstantApi.getApi(), list, RegisterEntity.class);
        }
        return registerEntity;
    }

    @Override
    public RegisterEntity apiRegister(String method, String mobile, String smsCaptcha, String password) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> list = new ArrayList<>();
        // This builds the same request as the non-reset branch of apiRegisterOrRestPassword, plus
        // the fixed "userToken".
        list.add(new AlaNameValuePair("userToken", "ala"));
        list.add(new AlaNameValuePair("method", method));
        list.add(new AlaNameValuePair("mobile", mobile));
        list.add(new AlaNameValuePair("smsCaptcha", smsCaptcha));
        list.add(new AlaNameValuePair("password", password));
        RegisterEntity registerEntity = httpPostData(ConstantApi.getApi(), list, RegisterEntity.class);
        return registerEntity;
    }

    @Override
    public Boolean apiRestPassword(String method, String mobile, String smsCaptcha, String password) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> list = new ArrayList<>();
        list.add(new AlaNameValuePair("userToken", "ala"));
        list.add(new AlaNameValuePair("method", method));
        list.add(new AlaNameValuePair("mobile", mobile));
        list.add(new AlaNameValuePair("captcha", smsCaptcha));
        list.add(new AlaNameValuePair("password", password));
        // This builds the same request as the reset branch of apiRegisterOrRestPassword, plus
        // "userToken". Success comes back as true instead of an empty entity.
        ApiResponse<java.lang.Object> objectApiResponse = httpPost(ConstantApi.getApi(), list);
        return objectApiResponse.getCode() == 1000 ? true : false;
    }
}
