/*
 * Relays a launch intent and then always finishes itself. When the EXTRA_NO_ACTIVITY flag is true
 * it only shows the EXTRA_NO_ACTIVITY_TITLE text as a toast. Otherwise it builds a fresh intent
 * from the EXTRA_TARGET_ACTION action, copies the EXTRA_TARGET_PARAMS bundle into it as extras,
 * and starts that activity.
 */
package com.beldatia.im.push.activity;

import android.content.Intent;
import android.os.Bundle;

import com.beldatia.alacore.AlaActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.MiscUtils;

/**
 * 推送信息的中转<br>
 * 目前只是用来跳转
 */
public class PushActivity extends AlaActivity {

	/**
	 * Extra keys read in onCreate; a sender must put its values under these exact strings.
	 */
	public static final String EXTRA_PUSH_ID = "__pid__";
	public static final String EXTRA_NO_ACTIVITY = "__no_activity__";
	public static final String EXTRA_NO_ACTIVITY_TITLE = "__no_activity_title__";
	public static final String EXTRA_JUPITER_STATUS = "__jupiter_status__";
	public static final String EXTRA_TARGET_ACTION = "__target_action__";
	public static final String EXTRA_TARGET_PARAMS = "__target_params__";

	@Override
	public String getStatName() {
		return "推送中转";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// AlaConfig gets the application only when it has no context yet, so an earlier setup is
		// left as it is.
		if (AlaConfig.getContext() == null) {
			AlaConfig.init(getApplication());
		}
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}

		// The block runs once; the break lets the toast branch skip the forwarding and still reach
		// finish().
		do {
			boolean noActivity = intent.getBooleanExtra(EXTRA_NO_ACTIVITY, false);
			if (noActivity) {
				String noActivityTitle = intent.getStringExtra(EXTRA_NO_ACTIVITY_TITLE);
				// A missing or empty title falls back to a fixed text.
				if (MiscUtils.isEmpty(noActivityTitle)) {
					noActivityTitle = "没有给标题？";
				}
				UIUtils.showToast(noActivityTitle);
				break;
			}

			intent.getStringExtra(EXTRA_PUSH_ID);
			intent.getStringExtra(EXTRA_JUPITER_STATUS);

			String targetAction = intent.getStringExtra(EXTRA_TARGET_ACTION);
			Bundle targetParams = intent.getBundleExtra(EXTRA_TARGET_PARAMS);
			// Extras of the incoming intent are not carried over; the target sees only the params
			// bundle, or no extras when it is null.
			intent = new Intent(targetAction);
			if (targetParams != null) {
				intent.putExtras(targetParams);
			}
			startActivity(intent);
		}
		while (false);

		finish();
	}
}
