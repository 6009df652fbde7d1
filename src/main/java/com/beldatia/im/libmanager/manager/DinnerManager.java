/*
 * Declares requestDinner, member listing, starting, invitation replies and leaving for the 局
 * feature. Each method is void and answers through the callback it is given.
 */
package com.beldatia.im.libmanager.manager;

import com.beldatia.im.libapi.vo.DinnerPersonListPost;
import com.beldatia.im.libapi.vo.DinnerStartPost;
import com.beldatia.im.libapi.vo.society.ResponseSceneInvitePost;
import com.beldatia.im.libmanager.uiinterface.DinnerPersonListUI;
import com.beldatia.im.libmanager.uiinterface.DinnerStartUI;
import com.beldatia.im.libmanager.uiinterface.DinnerUI;
import com.beldatia.im.libmanager.uiinterface.ResponseSceneInviteUI;

//局
public interface DinnerManager {
    void requestDinner(DinnerPersonListPost dinnerPersonListPost, DinnerUI dinner);
    // 加群列表
    void requestListDinnerPerson(DinnerPersonListPost dinnerPersonListPost, DinnerPersonListUI dinnerPersonListUI);

    void requestStartDinner(DinnerStartPost dinnerStartPost, DinnerStartUI dinnerListUI);

    void responseSceneInvite(ResponseSceneInvitePost responseSceneInvitePost, ResponseSceneInviteUI responseSceneInviteUI);

    /**
     * leaveScene reuses DinnerPersonListPost as its request, the type also taken by requestDinner
     * and requestListDinnerPerson. Its callback is ResponseSceneInviteUI, the same type used by
     * responseSceneInvite.
     */
    void leaveScene(DinnerPersonListPost dinnerPersonListPost, ResponseSceneInviteUI responseSceneInviteUI);
}
