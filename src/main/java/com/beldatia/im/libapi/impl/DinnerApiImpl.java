/*
 * Sends scene requests to ConstantApi.getApi() for starting a dinner, listing its members, reading
 * its info, answering an invite and leaving. Every request takes its server method name from the
 * caller's post object, so the caller decides which operation runs. Lookups return a typed entity
 * through httpPostData. Invite and leave replies turn the raw response code into a Boolean by
 * comparing it with CODE_SUCCESS.
 */
package com.beldatia.im.libapi.impl;

import com.beldatia.alacore.api.ApiResponse;
import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.alacore.http.AlaNameValuePair;
import com.beldatia.im.libapi.ConstantApi;
import com.beldatia.im.libapi.DinnerApi;
import com.beldatia.im.libapi.MyBaseApi;
import com.beldatia.im.libapi.pojo.DinnerStartResponseEntity;
import com.beldatia.im.libapi.pojo.GroupMemberInfoListResponseEntity;
import com.beldatia.im.libapi.pojo.SceneInfoResponseEntity;
import com.beldatia.im.libapi.vo.DinnerPersonListPost;
import com.beldatia.im.libapi.vo.DinnerStartPost;
import com.beldatia.im.libapi.vo.society.ResponseSceneInvitePost;

import java.util.ArrayList;
import java.util.List;

public class DinnerApiImpl extends MyBaseApi implements DinnerApi {

    /**
     * Only this code makes the invite and leave calls return true, so a code of 1000 gives true
     * and 1001 or any other code gives false.
     */
    private static final long CODE_SUCCESS = 1000L;

    @Override
    public DinnerStartResponseEntity apiStartDinner(DinnerStartPost dinnerStartPost) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
        // All ten pairs are copied field by field from the post object, and each getter's value is
        // sent as given, with no check or default applied here.
        nameValuePairs.add(new AlaNameValuePair("method", dinnerStartPost.getMethod()));
        nameValuePairs.add(new AlaNameValuePair("sceneType", dinnerStartPost.getSceneType()));
        nameValuePairs.add(new AlaNameValuePair("name", dinnerStartPost.getName()));
        nameValuePairs.add(new AlaNameValuePair("total", dinnerStartPost.getTotal()));
        nameValuePairs.add(new AlaNameValuePair("payMode", dinnerStartPost.getPayMode()));
        nameValuePairs.add(new AlaNameValuePair("eventTime", dinnerStartPost.getEventTime()));
        nameValuePairs.add(new AlaNameValuePair("placeName", dinnerStartPost.getPlaceName()));
        nameValuePairs.add(new AlaNameValuePair("position", dinnerStartPost.getPosition()));
        nameValuePairs.add(new AlaNameValuePair("billboard", dinnerStartPost.getBillboard()));
        nameValuePairs.add(new AlaNameValuePair("autoDelete", dinnerStartPost.getAutoDelete()));

        return httpPostData(ConstantApi.getApi(), nameValuePairs, DinnerStartResponseEntity.class);
    }

    @Override
    public GroupMemberInfoListResponseEntity apiDinnerPersonList(DinnerPersonListPost dinnerPersonListPost) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
        // apiDinnerPersonList, apiDinner and apiResponseLeaveScene send the same method plus
        // groupId pairs. They differ only in the method text the caller puts in the post and in
        // how the reply is read.
        nameValuePairs.add(new AlaNameValuePair("method", dinnerPersonListPost.getMethod()));
        nameValuePairs.add(new AlaNameValuePair("groupId", dinnerPersonListPost.getGroupId()));

        return httpPostData(ConstantApi.getApi(), nameValuePairs, GroupMemberInfoListResponseEntity.class);
    }

    @Override
    public SceneInfoResponseEntity apiDinner(DinnerPersonListPost dinnerPersonListPost) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
        nameValuePairs.add(new AlaNameValuePair("method", dinnerPersonListPost.getMethod()));
        nameValuePairs.add(new AlaNameValuePair("groupId", dinnerPersonListPost.getGroupId()));

        // The request has the same shape as in apiDinnerPersonList, but the reply is mapped to
        // SceneInfoResponseEntity instead.
        return httpPostData(ConstantApi.getApi(), nameValuePairs, SceneInfoResponseEntity.class);
    }

    @Override
    public Boolean apiResponseSceneInvite(ResponseSceneInvitePost responseSceneInvitePost) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
        nameValuePairs.add(new AlaNameValuePair("method", responseSceneInvitePost.getMethod()));
        nameValuePairs.add(new AlaNameValuePair("groupId", responseSceneInvitePost.getGroupId()));
        // The raw response is used because only its code matters, and exceptions from httpPost
        // propagate to the caller rather than producing false.
        ApiResponse res = httpPost(ConstantApi.getApi(), nameValuePairs);
        if(res.getCode() == CODE_SUCCESS){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public Boolean apiResponseLeaveScene(DinnerPersonListPost dinnerPersonListPost) throws InternalException, ApiException, HttpException {
        List<AlaNameValuePair> nameValuePairs = new ArrayList<AlaNameValuePair>();
        nameValuePairs.add(new AlaNameValuePair("method", dinnerPersonListPost.getMethod()));
        nameValuePairs.add(new AlaNameValuePair("groupId", dinnerPersonListPost.getGroupId()));
        // Leaving reuses DinnerPersonListPost, so which server operation runs depends entirely on
        // the method text the caller sets in it.
        ApiResponse res = httpPost(ConstantApi.getApi(), nameValuePairs);
        if(res.getCode() == CODE_SUCCESS){
            return true;
        }else{
            return false;
        }
    }

}
