/*
 * Holds the constants and factory helpers for the impression feature. Each get...Params method
 * fills a new request object from its arguments, and getImpressManager creates a MineManagerImpl
 * for the given Activity. inBlacklistToast checks the local friend record before an interaction
 * and shows a toast when the interaction must be refused. No state is kept between calls.
 */
package com.beldatia.im.util;

import android.app.Activity;

import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.im.db.FriendDb;
import com.beldatia.im.helper.UserInfoHelper;
import com.beldatia.im.libapi.pojo.FriendEntity;
import com.beldatia.im.libapi.vo.impress.ImpressAddTagOrItemParams;
import com.beldatia.im.libapi.vo.impress.ImpressCancelRecommendTagItemParams;
import com.beldatia.im.libapi.vo.impress.ImpressDelTagOrItemParams;
import com.beldatia.im.libapi.vo.impress.ImpressDetailParams;
import com.beldatia.im.libapi.vo.impress.ImpressGetSysTagGroupParams;
import com.beldatia.im.libapi.vo.impress.ImpressListParams;
import com.beldatia.im.libapi.vo.impress.ImpressRecommendTagItemParams;
import com.beldatia.im.libapi.vo.impress.TagListParams;
import com.beldatia.im.libmanager.manager.impl.MineManagerImpl;

/**
 * 印象的工具类
 *
 */
public class ImpressUtils {
    /**
     * Named int codes compared by value; by their names, 1 to 4 cover the viewer's relation to the
     * shown user, and 5 to 8 cover the detail and back-text cases.
     */
    public static final int IMPRESS_INTERACTION_NULL = 0;

    public static final int IMPRESS_MINE = 1;
    public static final int IMPRESS_FRIEND = 2;
    public static final int IMPRESS_NOT_FRIEND = 3;
    public static final int IMPRESS_NOT_REGISTER = 4;

    public static final int IMPRESS_DETAILS_BIG = 5;
    public static final int IMPRESS_DETAILS = 6;
    public static final int IMPRESS_INTERACTION_DETAILS = 7;
    public static final int BACK_TEXT = 8;
    public static final String ADD_ITEM_OR_DETAILS = "addItemTagOrDetails";
    public static final String IMPRESS_TAG = "impressTag";
    public static final String IMPRESS_INTERACTION = "impressInteraction";

    public static MineManagerImpl getImpressManager(Activity activity) {
        // Creates a new manager per call, bound to the passed Activity.
        MineManagerImpl mineManager = new MineManagerImpl(activity);
        return mineManager;
    }

    /**
     * 获取所有印象参数
     *
     * @param hisId
     * @param pageNo
     * @return
     */
    public static TagListParams getAllImpressParams(int pageNo, String hisId) {
        // The argument order is page first, then the other user's id, which is the reverse of the
        // parameter doc above.
        TagListParams tagListParams = new TagListParams();
        tagListParams.setPageNo(pageNo);
        tagListParams.setHisId(hisId);
        return tagListParams;
    }

    public static ImpressRecommendTagItemParams getImpressRecommendTagItemParams(String type, String itemId, String recomment) {
        // Copies the type, item id and recomment value unchanged into a new request.
        ImpressRecommendTagItemParams impressRecommendTagItemParams = new ImpressRecommendTagItemParams();
        impressRecommendTagItemParams.setType(type);
        impressRecommendTagItemParams.setItemId(itemId);
        impressRecommendTagItemParams.setRecomment(recomment);
        return impressRecommendTagItemParams;
    }

    public static ImpressListParams getImpressListParams(String tagId, int pageNo) {
        // Tag id plus page number, used for paging through one tag's impression list.
        ImpressListParams impressListParams = new ImpressListParams();
        impressListParams.setTagId(tagId);
        impressListParams.setPageNo(pageNo);
        return impressListParams;
    }

    public static ImpressGetSysTagGroupParams getImpressGetSysTagGroupParams(String source, String orderType) {
        ImpressGetSysTagGroupParams impressGetSysTagGroupParams = new ImpressGetSysTagGroupParams();
        impressGetSysTagGroupParams.setSource(source);
        impressGetSysTagGroupParams.setOrderType(orderType);
        return impressGetSysTagGroupParams;
    }

    public static ImpressDetailParams getImpressDetailParams(String id, int pageNo) {
        // Impression id plus page number, used for paging through its details.
        ImpressDetailParams impressDetailParams = new ImpressDetailParams();
        impressDetailParams.setId(id);
        impressDetailParams.setPageNo(pageNo);
        return impressDetailParams;
    }

    public static ImpressDelTagOrItemParams getImpressDelTagOrItemParams(String optType, String type, String id) {
        // optType comes first in the arguments, but each field is simply copied, so the order of
        // the setters does not matter.
        ImpressDelTagOrItemParams impressDelTagOrItemParams = new ImpressDelTagOrItemParams();
        impressDelTagOrItemParams.setId(id);
        impressDelTagOrItemParams.setType(type);
        impressDelTagOrItemParams.setOptType(optType);
        return impressDelTagOrItemParams;
    }

    public static ImpressCancelRecommendTagItemParams getImpressCancelRecommendTagItemParams(String type, String itemId, String id) {
        // itemId and id are separate fields; swapping them at the call site would not be caught
        // here.
        ImpressCancelRecommendTagItemParams impressCancelRecommendTagItemParams = new ImpressCancelRecommendTagItemParams();
        impressCancelRecommendTagItemParams.setId(id);
        impressCancelRecommendTagItemParams.setType(type);
        impressCancelRecommendTagItemParams.setItemId(itemId);
        return impressCancelRecommendTagItemParams;
    }

    public static ImpressAddTagOrItemParams getImpressAddTagOrItemParams(String toUserId, String type, String tag, String tagId, String itemIntro, String itemIcon) {
        // All six strings are copied unchecked, so null or empty values reach the request as they
        // are.
        ImpressAddTagOrItemParams impressAddTagOrItemParams = new ImpressAddTagOrItemParams();
        impressAddTagOrItemParams.setItemIcon(itemIcon);
        impressAddTagOrItemParams.setToUserId(toUserId);
        impressAddTagOrItemParams.setItemIntro(itemIntro);
        impressAddTagOrItemParams.setType(type);
        impressAddTagOrItemParams.setTag(tag);
        impressAddTagOrItemParams.setTagId(tagId);
        return impressAddTagOrItemParams;
    }

    /**
     * 判断是否在黑名单中
     *
     * @param toUserId
     * @return true 在黑名单中
     */
    public static boolean inBlacklistToast(String toUserId) {
        // No friend record means not blacklisted, so the method returns false with no toast.
        FriendEntity friendEntity = FriendDb.getInstance().getFriendByUserId(toUserId);
        if (friendEntity != null) {
            // 好友类型2表示已拉黑
            if (friendEntity.getFriendType() == 2) {
                // The nickname is fetched only on the blocked path, and the toast is shown before
                // returning true, so callers only need to stop the action.
                String nickName = UserInfoHelper.getInstance().getNickByUserId(toUserId);
                UIUtils.showToast("你已将" + nickName + "拉入黑名单,不能对其印象进行互动.");
                return true;
            }
        }
        return false;
    }
}
