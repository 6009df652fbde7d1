/*
 * Shows the pushed-message list, held by a PushMessageFragment placed into the push__fragment
 * container, with a back button that finishes the screen and a clear button. Clearing asks for
 * confirmation first, then empties PushMessageDb and tells the fragment to reload so the list
 * shows the emptied store.
 */
package com.beldatia.im.push.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatia.alacore.AlaActivity;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.im.R;
import com.beldatia.im.push.db.PushMessageDb;
import com.beldatia.im.push.fragment.PushMessageFragment;

/**
 * 通知的消息列表页
 */
public class PushMessageActivity extends AlaActivity {

	private ImageView btnBack;
	private TextView btnClear;
	private PushMessageFragment fragment;

	@Override
	public String getStatName() {
		return "Push消息";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push__activity_message);

		btnBack = (ImageView) findViewById(R.id.btn_back);
		btnClear = (TextView) findViewById(R.id.btn_clear);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UIUtils.showConfirm(PushMessageActivity.this, "确定清空所有消息吗?", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// The store is emptied before loadMessage so the reload reads no rows;
						// fragment is assigned at the end of onCreate, before any click can run.
						PushMessageDb.getInstance().clearAll();
						fragment.loadMessage();
					}
				}, null);
			}
		});

		fragment = new PushMessageFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.push__fragment, fragment).commit();
	}

}
