/*
 * Declares three remote calls: fetching another user's card info from HisCardParams, fetching tag
 * info for a tag string, and adding a tag or item from ImpressAddTagOrItemParams. Adding reports
 * its outcome as a boolean. Each call may throw InternalException, ApiException or HttpException,
 * and callers must handle all three.
 */
package com.beldatia.im.libapi;

import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.im.libapi.pojo.HisCardInfoEntity;
import com.beldatia.im.libapi.pojo.SocietyTagListEntity;
import com.beldatia.im.libapi.vo.HisCardParams;
import com.beldatia.im.libapi.vo.impress.ImpressAddTagOrItemParams;

public interface CardDialogApi {

    public HisCardInfoEntity apiHisCardInfo(HisCardParams hisCardParams) throws InternalException,
            ApiException, HttpException;

    public SocietyTagListEntity apiSocietyTagsInfo(String tag) throws InternalException, ApiException, HttpException;

    public boolean apiAddSocietyTagsInfo(ImpressAddTagOrItemParams params) throws InternalException, ApiException, HttpException;
}
