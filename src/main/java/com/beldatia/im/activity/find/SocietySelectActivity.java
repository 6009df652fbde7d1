/*
 * First step of creating a community. Each of two images opens SocietyCreateActivity with an
 * EXTRAS_TYPE of 0 or 1 and then closes this screen, so going back from the create screen skips
 * this one.
 */
package com.beldatia.im.activity.find;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.view.topbarview.TopBarBackTitleAdapter;
import com.beldatia.im.R;

/**
 * 创建社群选择类型
 */
public class SocietySelectActivity extends AlaTopBarBaseActivity{

	private ImageView ivPerson;
	private ImageView ivCompany;
	@Override
	public String getStatName() {
		return "创建社群";
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_society_select;
	}

	@Override
	public void internalInitViews() {
		super.internalInitViews();
		this.topBarAdapter  = new TopBarBackTitleAdapter();
		this.topBarAdapter.setCenterTextStr(getStatName());
		this.topBarView.setAdapter(this.topBarAdapter);
	}

	@Override
	public void initViews() {
		super.initViews();
		ivPerson = (ImageView) mainContent.findViewById(R.id.iv_person);
		ivCompany = (ImageView) mainContent.findViewById(R.id.iv_company);
	}

	@Override
	public void initListeners() {
		super.initListeners();
		this.topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivPerson.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(SocietySelectActivity.this,SocietyCreateActivity.class);
				// The iv_person image sends type 0; the iv_company image below sends 1.
				intent.putExtra("EXTRAS_TYPE", 0);
				startActivity(intent);
				finish();
			}
		});

		ivCompany.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				Intent intent = new Intent(SocietySelectActivity.this,SocietyCreateActivity.class);
				intent.putExtra("EXTRAS_TYPE", 1);
				startActivity(intent);
				finish();
			}
		});
	}
}
