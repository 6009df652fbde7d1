/*
 * Declares the remote calls for a group scene: fetching scene info, fetching its member list,
 * starting one, answering an invite, and leaving. The answer and leave calls report their outcome
 * as a Boolean object rather than a primitive. Every call may throw InternalException,
 * ApiException or HttpException.
 */
package com.beldatia.im.libapi;

import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.im.libapi.pojo.DinnerStartResponseEntity;
import com.beldatia.im.libapi.pojo.GroupMemberInfoListResponseEntity;
import com.beldatia.im.libapi.pojo.SceneInfoResponseEntity;
import com.beldatia.im.libapi.vo.DinnerPersonListPost;
import com.beldatia.im.libapi.vo.DinnerStartPost;
import com.beldatia.im.libapi.vo.society.ResponseSceneInvitePost;

public interface DinnerApi {

    public SceneInfoResponseEntity apiDinner(DinnerPersonListPost dinnerPersonListPost) throws InternalException, ApiException, HttpException;

    public GroupMemberInfoListResponseEntity apiDinnerPersonList(DinnerPersonListPost dinnerPersonListPost) throws InternalException, ApiException, HttpException;

    public DinnerStartResponseEntity apiStartDinner(DinnerStartPost dinnerStartPost) throws InternalException, ApiException, HttpException;

    public Boolean apiResponseSceneInvite(ResponseSceneInvitePost responseSceneInvitePost) throws InternalException, ApiException, HttpException;

    /**
     * Takes the same DinnerPersonListPost type as apiDinner and apiDinnerPersonList, so one
     * request object shape serves fetching, listing and leaving.
     */
    public Boolean apiResponseLeaveScene(DinnerPersonListPost dinnerPersonListPost)throws InternalException, ApiException, HttpException;

}
