/*
 * Hub screen with a back button and three images that each start another society screen: the hot
 * list, the location screen and the card screen. Views are looked up in initViews and used in
 * initListeners, so initViews must run first.
 */
package com.beldatia.im.activity.find;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.beldatia.alacore.base.AlaBaseActivity;
import com.beldatia.im.R;

public class SocietyActiveActivity extends AlaBaseActivity {
	private ImageView ivBack ;
	private ImageView ivHot ;
	private ImageView ivLocation ;
	private ImageView ivLet ;
	@Override
	public int getLayoutId() {
		return R.layout.activity_society_active;
	}

	@Override
	public String getStatName() {
		return "活动运营页面";
	}

	@Override
	public void initViews() {
		super.initViews();
		ivBack = (ImageView)findViewById(R.id.iv_back);
		ivHot = (ImageView)findViewById(R.id.iv_hot);
		ivLocation = (ImageView)findViewById(R.id.iv_location);
		ivLet = (ImageView)findViewById(R.id.iv_let);
	}

	@Override
	public void initListeners() {
		super.initListeners();
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivHot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started with plain startActivity, so nothing is returned to this screen.
				Intent intent = new Intent(SocietyActiveActivity.this,SocietyHotActivity.class);
				startActivity(intent);
			}
		});
		ivLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SocietyActiveActivity.this,SocietyLocationActivity.class);
				startActivity(intent);
			}
		});
		ivLet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The card screen gets a fixed group id, turned into a String, under the
				// "EXTRAS_GROUP_ID" key; nothing from this activity's own extras is passed on.
				Intent intentCard = new Intent(SocietyActiveActivity.this,SocietyCardActivity.class);
				intentCard.putExtra("EXTRAS_GROUP_ID",
						String.valueOf(1665294949));
				startActivity(intentCard);
			}
		});
	}


}
