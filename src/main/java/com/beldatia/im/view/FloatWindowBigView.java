/*
 * Shows an expanded floating menu of five tab icons from view_float_window_big, each tagged with a
 * tab name. Tapping an icon collapses the menu through FloatWindowManager, switches the home tabs
 * to that icon's tag and shows the small floating button again. A click on the root view only
 * collapses it. setCurrentTab marks the active icon, and the manager calls it each time the menu
 * is shown.
 */
package com.beldatia.im.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beldatia.im.R;

public class FloatWindowBigView extends LinearLayout {

	private Context context;

	private FloatWindowManager windowManager;

	private ImageView imageScene;

	private ImageView imageFind;

	private ImageView imageCommunication;

	private ImageView imageFriend;

	private ImageView imageMine;

	private View rootView;

	public FloatWindowBigView(Context r_context,
			FloatWindowManager tabActivity) {
		super(r_context);
		this.context = r_context;
		windowManager = tabActivity;

		LayoutInflater.from(r_context).inflate(R.layout.view_float_window_big,
				this);
		rootView = findViewById(R.id.view_float_window);
		imageScene = (ImageView) findViewById(R.id.image_scene);
		imageFind = (ImageView) findViewById(R.id.image_find);
		imageCommunication = (ImageView) findViewById(R.id.image_communication);
		imageFriend = (ImageView) findViewById(R.id.image_friend);
		imageMine = (ImageView) findViewById(R.id.image_mine);

		// One listener serves all five icons, and the clicked view's tag picks the tab, so each
		// icon needs a tag in the layout.
		OnClickListener commonClickListen = new OnClickListener() {

			@Override
			public void onClick(View v) {

				click2Tab(v);
			}
		};

		imageFind.setOnClickListener(commonClickListen);
		imageCommunication.setOnClickListener(commonClickListen);
		imageFriend.setOnClickListener(commonClickListen);
		imageMine.setOnClickListener(commonClickListen);
		imageScene.setOnClickListener(commonClickListen);

		// A click that reaches the root view rather than an icon only swaps back to the small
		// window, without changing the tab.
		rootView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				windowManager.removeBigWindow();
				windowManager.showSmallWindow();
			}
		});
	}

	/**
	 * Order: hide the menu, switch the tab, then show the small window again.
	 */
	private void click2Tab(View v) {
		windowManager.removeBigWindow();
		windowManager.updateHomeTabView(v.getTag().toString());

		windowManager.showSmallWindow();
	}

	/**
	 * Clears every icon first, so only icons whose tag equals tabTag stay selected; a tag matching
	 * none leaves all cleared. Every icon must carry a tag, since getTag().toString() is called on
	 * each.
	 */
	public void setCurrentTab(String tabTag) {

		imageScene.setSelected(false);
		imageFind.setSelected(false);
		imageCommunication.setSelected(false);
		imageFriend.setSelected(false);
		imageMine.setSelected(false);

		if (tabTag.equals(imageScene.getTag().toString())) {
			imageScene.setSelected(true);
		}
		if (tabTag.equals(imageFind.getTag().toString())) {
			imageFind.setSelected(true);
		}
		if (tabTag.equals(imageCommunication.getTag().toString())) {
			imageCommunication.setSelected(true);
		}
		if (tabTag.equals(imageFriend.getTag().toString())) {
			imageFriend.setSelected(true);
		}
		if (tabTag.equals(imageMine.getTag().toString())) {
			imageMine.setSelected(true);
		}
	}

}
