/*
 * Adapts BaseApi by supplying the endpoint from ConstantApi and the user token and id stored in
 * shared preferences. Both values are re-read on every call and pushed into the superclass before
 * being returned. The three HTTP helpers pass straight through to the superclass.
 */
package com.beldatia.im.libapi;

import com.beldatia.alacore.api.ApiResponse;
import com.beldatia.alacore.api.BaseApi;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.alacore.api.fetch.FetchMoreResponse;
import com.beldatia.alacore.http.AlaNameValuePair;
import com.beldatia.alacore.util.MiscUtils;

import java.util.List;

public class MyBaseApi extends BaseApi {
    /**
     * Reads the token on each call, so a value written to that preference later is picked up next
     * time. setBaseApiUserToken keeps the superclass copy equal to what is returned.
     */
    @Override
    protected String getUserToken() {
        String __app_user_token = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_token", "");
        super.setBaseApiUserToken(__app_user_token);
        return __app_user_token;
    }

    @Override
    protected String getApi() {
        return ConstantApi.getApi();
    }

    /**
     * Mirrors getUserToken for the user id, updating the superclass through setBaseApiUserId
     * before returning the same value.
     */
    @Override
    protected String getApiUserId() {
        String __app_user_id = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
        super.setBaseApiUserId(__app_user_id);
        return __app_user_id;
    }

    @Override
    protected ApiResponse httpPost(String url, List<AlaNameValuePair> paramList) throws ApiException, HttpException, InternalException {
        return super.httpPost(url, paramList);
    }

    /**
     * Declared public here, so code outside the BaseApi hierarchy can call it on a MyBaseApi
     * instance. The body only delegates.
     */
    @Override
    public  <T> T httpPostData(String url, List<AlaNameValuePair> paramList, Class<T> clazz) throws InternalException, ApiException, HttpException {
        return super.httpPostData(url, paramList, clazz);
    }

    @Override
    protected <T> FetchMoreResponse<T> httpPostFetchMoreResponse(String url, List<AlaNameValuePair> paramList, Class<T> clazz) throws InternalException, ApiException, HttpException {
        return super.httpPostFetchMoreResponse(url, paramList, clazz);
    }
}
