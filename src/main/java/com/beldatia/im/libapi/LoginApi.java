/*
 * Declares the phone, captcha, registration, password, login and logout calls. Each one throws
 * InternalException, ApiException or HttpException.
 */
package com.beldatia.im.libapi;

import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.im.libapi.pojo.LoginEntity;
import com.beldatia.im.libapi.pojo.RegisterEntity;
import com.beldatia.im.libapi.vo.LoginPost;

public interface LoginApi {
    /**
     * apiRegisterOrRestPassword, apiRegister and apiRestPassword all take phone, code, password
     * and inviteCode as four Strings in that order, so swapped arguments still compile. Only
     * apiRestPassword returns a Boolean instead of a RegisterEntity.
     */
    public RegisterEntity apiRegisterOrRestPassword(String phone, String code, String password, String inviteCode) throws InternalException, ApiException, HttpException;
    public Boolean apiCheckPhone(String phone, String checktype) throws InternalException, ApiException, HttpException;
    public Boolean apiSendCaptcha(String phone, String sendtype) throws InternalException, ApiException, HttpException;
    public RegisterEntity apiRegister(String phone,String code,String password,String inviteCode) throws InternalException, ApiException, HttpException;
    public Boolean apiRestPassword(String phone,String code,String password,String inviteCode) throws InternalException, ApiException, HttpException;
    public LoginEntity apiLogin(LoginPost loginPost) throws InternalException, ApiException, HttpException;
    /**
     * Takes no argument, unlike apiLogin, which needs a LoginPost.
     */
    public Boolean apiLoginOut() throws InternalException, ApiException, HttpException;
}
