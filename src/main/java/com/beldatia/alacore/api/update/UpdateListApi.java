/*
 * Asks for the newest app version, sending an UpdateListPost and returning an UpdateEntity or
 * throwing an internal, API or HTTP exception.
 */
package com.beldatia.alacore.api.update;

import com.beldatia.alacore.api.exception.ApiException;
import com.beldatia.alacore.api.exception.HttpException;
import com.beldatia.alacore.api.exception.InternalException;
import com.beldatia.alacore.entity.UpdateEntity;
import com.beldatia.alacore.entity.UpdateListPost;

public interface UpdateListApi {
	public abstract UpdateEntity apiRequestList(UpdateListPost updateListPost)
			throws InternalException, ApiException, HttpException;
}
