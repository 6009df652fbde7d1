/*
 * Callback pair through which an update-list request reports its outcome.
 */
package com.beldatia.alacore.ui;

import com.beldatia.alacore.entity.UpdateEntity;

public interface UpdateListUI {
	void onSuccess(UpdateEntity response);
	void onFailure();
}
