/*
 * Builds name/value requests for a card lookup, a society tag list and adding a tag or item, and
 * posts each one to ConstantApi.getApi() through methods inherited from MyBaseApi. The two lookups
 * pass a result class to httpPostData and return that typed entity. The add call reads the raw
 * httpPost response and reduces it to a boolean by comparing its code with CODE_SUCCESS.
 */
package com.beldatia.im.libapi.impl;

import com.beldatia.alacore.api.ApiResponse;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.alacore.http.AlaNameValuePair;
import com.beldatia.im.libapi.CardDialogApi;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.MyBaseApi;
import com.beldatia.im.libapi.pojo.HisCardInfoEntity;
import com.beldatia.im.libapi.pojo.SocietyTagListEntity;
import com.beldatia.im.libapi.vo.HisCardParams;
import com.beldatia.im.libapi.vo.impress.ImpressAddTagOrItemParams;

import java.util.ArrayList;
import java.util.List;

public class CardDialogApiImpl extends MyBaseApi implements CardDialogApi {

    private static final String METHOD_GET_HIS_CARD = "getHisCard";

    /**
     * This is the response code that counts as success, and any other code makes
     * apiAddSocietyTagsInfo return false.
     */
    private static final long CODE_SUCCESS = 1000L;

    @Override
    public HisCardInfoEntity apiHisCardInfo(HisCardParams hisCardParams) throws InternalException,
            ApiException, HttpException {
        // Every request starts with a method pair that names the server operation, followed by its
        // own arguments, and a null hisCardParams throws NullPointerException here before anything
        // is sent.
        List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
        nameValuePairs.add(new AlaNameValuePair("method", METHOD_GET_HIS_CARD));
        nameValuePairs.add(new AlaNameValuePair("hisId", hisCardParams.getHisId()));

        return httpPostData(ConstantApi.getApi(), nameValuePairs, HisCardInfoEntity.class);
    }

    @Override
    public SocietyTagListEntity apiSocietyTagsInfo(String orderType) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
        nameValuePairs.add(new AlaNameValuePair("method", "getSocietyTags"));
        nameValuePairs.add(new AlaNameValuePair("orderType",orderType));
        return httpPostData(ConstantApi.getApi(), nameValuePairs, SocietyTagListEntity.class);
    }

    /**
     * These are public order-type values, but apiSocietyTagsInfo forwards whatever orderType text
     * it receives without checking it against them.
     */
    public final static String ORDER_TYPE_NORMAL = "0";
    public final static String ORDER_TYPE_ALPHABET = "1";

    @Override
    public boolean apiAddSocietyTagsInfo(ImpressAddTagOrItemParams impressAddTagOrItemParams) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
        nameValuePairs.add(new AlaNameValuePair("method", "addTagOrItem"));
        // Concatenation with an empty string turns the type value into the text form the pair
        // holds.
        nameValuePairs.add(new AlaNameValuePair("type",""+impressAddTagOrItemParams.getType()));
        nameValuePairs.add(new AlaNameValuePair("toUserId",impressAddTagOrItemParams.getToUserId()));
        nameValuePairs.add(new AlaNameValuePair("tag",impressAddTagOrItemParams.getTag()));
        ApiResponse res = httpPost(ConstantApi.getApi(), nameValuePairs);
        // For example, a response code of 1000 returns true, while 1001 or any other code returns
        // false, and exceptions thrown by httpPost reach the caller instead.
        if(res.getCode() == CODE_SUCCESS){
            return true;
        }else{
            return false;
        }
    }
}
