/*
 * Declares requests for listing, adding, deleting, fetching, praising and recommending dynamic
 * posts, including listing one friend's posts. Every method is void and reports through its
 * callback argument.
 */
package com.beldatia.im.libmanager.manager;

import com.beldatia.im.libapi.vo.dynami.AddDynamicParams;
import com.beldatia.im.libapi.vo.dynami.DynamicListPost;
import com.beldatia.im.libapi.vo.dynami.GetDynamicByIdParams;
import com.beldatia.im.libapi.vo.dynami.PraiseDynamicParams;
import com.beldatia.im.libapi.vo.dynami.RecommendDynamicParams;
import com.beldatia.im.libmanager.uiinterface.CommonResultUI;
import com.beldatia.im.libmanager.uiinterface.DynamicListUI;
import com.beldatia.im.libmanager.uiinterface.GetDynamicUI;

public interface DynamicManager {
    void requestList(DynamicListPost dynamicListPost, DynamicListUI dynamicListUI);
    void addDynamic(AddDynamicParams params ,CommonResultUI addDynamicUI);
    /**
     * deleteDynamic and deleteRecommend have identical parameter types, String and CommonResultUI,
     * so calling one in place of the other still compiles. addDynamic, praiseDynamic and
     * recommendDynamic also share CommonResultUI.
     */
    void deleteDynamic(String id ,CommonResultUI deleteDynamicUI);
    void getDynamic(String id , GetDynamicUI getDynamicDetailUI);
    void deleteRecommend(String id , CommonResultUI commonResultUI);
    void praiseDynamic(PraiseDynamicParams params , CommonResultUI commonResultUI);
    void getFriendsDynamicByFriendId(GetDynamicByIdParams params, DynamicListUI dynamicListUI);
    void recommendDynamic(RecommendDynamicParams params, CommonResultUI commonResultUI);
}
