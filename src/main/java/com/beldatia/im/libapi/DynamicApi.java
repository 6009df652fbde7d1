/*
 * Declares the remote calls for feed posts: paging a list of posts, paging one friend's posts,
 * fetching a single post, adding and deleting a post, and praising, recommending or removing a
 * recommendation. Calls that change state return a Boolean result, and the two listing calls
 * return a DynamicPageEntity. Each call may throw InternalException, ApiException or
 * HttpException.
 */
package com.beldatia.im.libapi;

import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.im.libapi.pojo.DynamicEntity;
import com.beldatia.im.libapi.pojo.DynamicPageEntity;
import com.beldatia.im.libapi.vo.dynami.AddDynamicParams;
import com.beldatia.im.libapi.vo.dynami.DynamicListPost;
import com.beldatia.im.libapi.vo.dynami.GetDynamicByIdParams;
import com.beldatia.im.libapi.vo.dynami.PraiseDynamicParams;
import com.beldatia.im.libapi.vo.dynami.RecommendDynamicParams;

public interface DynamicApi {

    public DynamicPageEntity apiRequestList(DynamicListPost friendsListPost) throws InternalException, ApiException, HttpException;

    public Boolean recommendDynamic(RecommendDynamicParams params) throws InternalException, ApiException, HttpException;

    public Boolean praiseDynamic(PraiseDynamicParams params) throws InternalException, ApiException, HttpException;

    public Boolean addDynamic(AddDynamicParams params) throws InternalException, ApiException, HttpException;

    /**
     * deleteDynamic, deleteRecommend and getDynamic take only the post id string, while the other
     * calls take a params object.
     */
    public Boolean deleteDynamic(String dynamicId) throws InternalException, ApiException, HttpException;

    public Boolean deleteRecommend(String dynamicId) throws InternalException, ApiException, HttpException;

    public DynamicEntity getDynamic(String dynamicId) throws InternalException, ApiException, HttpException;

    public DynamicPageEntity getFriendsDynamicByFriendId(GetDynamicByIdParams params) throws InternalException, ApiException, HttpException;
}
