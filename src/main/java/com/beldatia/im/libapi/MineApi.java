/*
 * Declares the calls around the user's own profile, tags, settings and impress items. Most take a
 * dedicated params object, while a few take nothing, an int or a String. Each returns either a
 * boxed Boolean or an entity type. Every method declares InternalException, ApiException and
 * HttpException, so callers handle or rethrow the same three failures throughout.
 */
package com.beldatia.im.libapi;

import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.im.libapi.pojo.HisCardInfoEntity;
import com.beldatia.im.libapi.pojo.ImpressDetailEntity;
import com.beldatia.im.libapi.pojo.ImpressListEntity;
import com.beldatia.im.libapi.pojo.ImpressSysTagGroupEntity;
import com.beldatia.im.libapi.pojo.ImpressTagListEntity;
import com.beldatia.im.libapi.pojo.MineDynamicCountEntity;
import com.beldatia.im.libapi.pojo.SocietyTagListEntity;
import com.beldatia.im.libapi.pojo.UserInfoEntity;
import com.beldatia.im.libapi.vo.ChangeFriendParams;
import com.beldatia.im.libapi.vo.ChangePassOrMobileParams;
import com.beldatia.im.libapi.vo.HisCardParams;
import com.beldatia.im.libapi.vo.ReportUserParams;
import com.beldatia.im.libapi.vo.SetViewRoleParams;
import com.beldatia.im.libapi.vo.UpdateUserConfigParams;
import com.beldatia.im.libapi.vo.UserInfoPost;
import com.beldatia.im.libapi.vo.impress.ImpressAddTagOrItemParams;
import com.beldatia.im.libapi.vo.impress.ImpressCancelRecommendTagItemParams;
import com.beldatia.im.libapi.vo.impress.ImpressDelTagOrItemParams;
import com.beldatia.im.libapi.vo.impress.ImpressDetailParams;
import com.beldatia.im.libapi.vo.impress.ImpressGetSysTagGroupParams;
import com.beldatia.im.libapi.vo.impress.ImpressInviteNewUserParams;
import com.beldatia.im.libapi.vo.impress.ImpressListParams;
import com.beldatia.im.libapi.vo.impress.ImpressRecommendTagItemParams;
import com.beldatia.im.libapi.vo.impress.TagListParams;

public interface MineApi {
        /**
         * No argument identifies a user, so any identity this call needs must come from the
         * implementation rather than the caller.
         */
        public UserInfoEntity getMyUserInfo() throws InternalException, ApiException, HttpException;

        public MineDynamicCountEntity getMineDynamicCount() throws InternalException, ApiException, HttpException;

        public Boolean updateMyUserInfo(UserInfoPost userInfoPost) throws InternalException, ApiException, HttpException;

        public Boolean reportUser(ReportUserParams reportUserParams) throws InternalException, ApiException, HttpException;

        /**
         * type is a raw int with no range expressed in the signature, so any check on its value
         * rests with the implementation.
         */
        public SocietyTagListEntity getSocietyTags(int type) throws InternalException, ApiException, HttpException;

        public HisCardInfoEntity apiHisCardInfo(HisCardParams hisCardParams) throws InternalException, ApiException, HttpException;

        public Boolean setViewRole(SetViewRoleParams setViewRoleParams) throws InternalException, ApiException, HttpException;

        public Boolean changePassOrMobile(ChangePassOrMobileParams params) throws InternalException, ApiException, HttpException;

        public Boolean changeFriend(ChangeFriendParams params) throws InternalException, ApiException, HttpException;

        /**
         * Takes the feedback as a plain String, and nothing in the signature bounds its length or
         * rejects null.
         */
        public Boolean addUserFeedback(String content) throws InternalException, ApiException, HttpException;

        public Boolean updateUserConfig(UpdateUserConfigParams updateUserConfigParams) throws InternalException, ApiException, HttpException;

        public Boolean apiInviteNewUser(ImpressInviteNewUserParams impressInviteNewUserParams) throws InternalException, ApiException, HttpException;

        /**
         * apiImpressList is overloaded: given ImpressListParams the compiler binds this version,
         * which returns ImpressListEntity. Given ImpressGetSysTagGroupParams, it binds the later
         * version, which returns ImpressSysTagGroupEntity.
         */
        public ImpressListEntity apiImpressList(ImpressListParams impressListParams) throws InternalException, ApiException, HttpException;

        /**
         * apiRequestList takes TagListParams and returns an ImpressTagListEntity, the type used
         * alongside the impress calls around it.
         */
        public ImpressTagListEntity apiRequestList(TagListParams tagListParams) throws InternalException, ApiException, HttpException;

        public ImpressDetailEntity apiImpressDetail(ImpressDetailParams impressDetailParams ) throws InternalException, ApiException, HttpException;

        public ImpressSysTagGroupEntity apiImpressList(ImpressGetSysTagGroupParams impressGetSysTagGroupParams) throws InternalException, ApiException, HttpException;

        /**
         * Add and delete take separate params types, ImpressAddTagOrItemParams and
         * ImpressDelTagOrItemParams, so one object cannot be passed to both. Each reports through
         * a boxed Boolean.
         */
        public Boolean apiImpressAddTagOrItem(ImpressAddTagOrItemParams impressAddTagOrItemParams) throws InternalException, ApiException, HttpException;

        public Boolean apiImpressDelTagOrItem(ImpressDelTagOrItemParams impressDelTagOrItemParams) throws InternalException, ApiException, HttpException;

        /**
         * This method and the next form a pair with their own params types,
         * ImpressRecommendTagItemParams and ImpressCancelRecommendTagItemParams. Both return boxed
         * Booleans that a caller must not unbox blindly.
         */
        public Boolean apiImpressreCommendTagItem(ImpressRecommendTagItemParams impressRecommendTagItemParams) throws InternalException, ApiException, HttpException;

        public Boolean apiImpressreCancelCommendTagItem(ImpressCancelRecommendTagItemParams impressCancelRecommendTagItemParams) throws InternalException, ApiException, HttpException;
}
