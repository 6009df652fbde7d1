/*
 * Builds request objects and a manager for the dynamics feature. Each get...Params helper copies
 * its arguments into a new parameter object. getDynamicManager creates a DynamicManagerImpl bound
 * to the given Activity. getOneDynamic uses such a manager to fetch one dynamic by id and hand it
 * to a DynamicAdapter.
 */
package com.beldatia.im.util;

import android.app.Activity;

import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.util.InfoUtils;
import com.beldatia.im.adapter.DynamicAdapter;
import com.beldatia.im.libapi.pojo.DynamicEntity;
import com.beldatia.im.libapi.vo.dynami.DynamicListPost;
import com.beldatia.im.libapi.vo.dynami.GetDynamicByIdParams;
import com.beldatia.im.libapi.vo.dynami.PraiseDynamicParams;
import com.beldatia.im.libapi.vo.dynami.RecommendDynamicParams;
import com.beldatia.im.libmanager.manager.impl.DynamicManagerImpl;
import com.beldatia.im.libmanager.uiinterface.GetDynamicUI;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态关于的工具类
 *
 */

public class DynamicUtils {
    /**
     * String codes sent as anonymousType: 1 for anonymous and 0 for real-name, as the parameter
     * doc of getAllDynamicParams states.
     */
    public static final String ANONYMOUS_TYPE = "1";//实名，匿名类型
    public static final String AUTONYM_TYPE = "0";
    public static final String TYPE_COMMENT = "0";

    /**
     * Distinct int codes for the all, mine, friends and detail views, compared by value.
     */
    public static final int DYNAMIC_ALL = 1;//动态全部
    public static final int DYNAMIC_MINE = 2;//我的动态
    public static final int DYNAMIC_FRIENDS = 3;//朋友动态
    public static final int DYNAMIC_DETAIL = 4;//动态详情

    public static final String TYPE_REPLY = "1";
    public static final String JUMP_TAG = "jumpTag";//跳转的tag

    /**
     * 创建动态管理器
     *
     * @return
     */
    public static DynamicManagerImpl getDynamicManager(Activity activity) {
        // Creates a new manager on every call; nothing is cached, so each caller owns its own
        // instance.
        DynamicManagerImpl dynamicManager = new DynamicManagerImpl(activity);
        return dynamicManager;
    }

    /**
     * 获取所有动态参数
     *
     * @param timeStamp     时间戳
     * @param currentPage   页码
     * @param anonymousType 动态类型 0代表实名，1代表匿名
     * @return
     */
    public static DynamicListPost getAllDynamicParams(String timeStamp, int currentPage, String anonymousType) {
        DynamicListPost dynamicListPost = new DynamicListPost();
        dynamicListPost.setTimestamp(timeStamp);
        dynamicListPost.setPageNo(currentPage);
        dynamicListPost.setAnonymousType(anonymousType);
        return dynamicListPost;
    }

    /**
     * 获取单个用户所有动态
     *
     * @param currentPage 页数
     * @param friendId    朋友的ID
     * @return
     */
    public static GetDynamicByIdParams getDynamicByIdParams(int currentPage, String friendId) {
        GetDynamicByIdParams getDynamicByIdParams = new GetDynamicByIdParams();
        int pageNo = currentPage + 1;
        getDynamicByIdParams.setPageNo(currentPage);
        getDynamicByIdParams.setFriendId(friendId);
        return getDynamicByIdParams;
    }

    /**
     * 获得一条动态
     *
     * @param activity         上下文
     * @param dynamicAdapter   动态适配器
     * @param dynamicStrKeyDef 动态ID
     */
    public static void getOneDynamic(Activity activity, final DynamicAdapter dynamicAdapter, String dynamicStrKeyDef) {
        // A fresh list per call, so updateAll receives a list holding only the fetched dynamic.
        final List<DynamicEntity> listInfo = new ArrayList<>();
        DynamicManagerImpl dynamicManager = getDynamicManager(activity);
        dynamicManager.getDynamic(dynamicStrKeyDef, new GetDynamicUI() {
            @Override
            public void onSuccess(DynamicEntity dynamicEntity) {
                listInfo.add(dynamicEntity);
                // Runs from the manager's success callback with the single fetched entity.
                dynamicAdapter.updateAll(listInfo, 1);
            }

            // Errors are ignored, so the adapter keeps whatever it showed before.
            @Override
            public void onFailure(ApiException error) {
            }
        });
    }

    /**
     * 推荐动态
     *
     * @param recommend      是否推荐
     * @param recommendType  推荐类型
     * @param anonymousType  是否匿名
     * @param dynamicId      动态ID
     * @param recommendWho   推荐对象
     * @return
     */
    public static RecommendDynamicParams getRecommendDynamicParams(String recommend, String recommendType, String anonymousType, String dynamicId, String recommendWho) {
        RecommendDynamicParams recommendDynamicParams = new RecommendDynamicParams();
        recommendDynamicParams.setType(recommendType);
        recommendDynamicParams.setRecommend(recommend);
        recommendDynamicParams.setDynamicId(dynamicId);
        recommendDynamicParams.setAnonymousType(anonymousType);
        // Each call asks InfoUtils for a request id and stores it as the dynamicKey.
        recommendDynamicParams.setDynamicKey(InfoUtils.getRequestId());
        recommendDynamicParams.setRecommendWho(recommendWho);
        return recommendDynamicParams;
    }

    /**
     * 点赞
     * @param type 类型
     * @param id 动态ID
     * @return
     */
    public static PraiseDynamicParams getPraiseDynamicParams(String type, String id) {
        PraiseDynamicParams praiseDynamicParams = new PraiseDynamicParams();
        // The type argument is stored as optType.
        praiseDynamicParams.setId(id);
        praiseDynamicParams.setOptType(type);
        return praiseDynamicParams;
    }
}
