package com.beldatia.alacore.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldatia.alacore.R;

/**
 * 加载状态视图：加载中、网络错误、没有数据；clearLoad后隐藏自己
 */
public class LoadView extends FrameLayout {
	private ProgressBar progressBar;
	private TextView messageView;

	public LoadView(Context context) {
		super(context);
		init(context);
	}

	public LoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		progressBar = new ProgressBar(context);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		messageView = new TextView(context);
		messageView.setTextColor(getResources().getColor(R.color.ala_load_view_text_color));
		messageView.setGravity(Gravity.CENTER);
		addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		clearLoad();
	}

	public void showLoading() {
		setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.GONE);
	}

	public void showNetError() {
		showMessage("网络不给力，请稍后重试");
	}

	public void showNoData() {
		showMessage("暂无数据");
	}

	public void clearLoad() {
		setVisibility(View.GONE);
	}

	private void showMessage(String message) {
		setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
	}
}
