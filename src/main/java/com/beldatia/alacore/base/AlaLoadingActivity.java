/*
 * Implements LoadingUI for activities: the inline state methods pass through to a LoadView when
 * one is set and do nothing otherwise, and the dialog methods manage a single ProgressDialog.
 */
package com.beldatia.alacore.base;

import android.app.ProgressDialog;

abstract public class AlaLoadingActivity extends AlaBaseActivity implements LoadingUI {

    private ProgressDialog loadingProgressDialog;

    private LoadView loadView;

    @Override
    public void showLoadingUI() {
        if (loadView != null) {
            loadView.showLoading();
        }
    }

    @Override
    public void showNetErrorUI() {
        if (loadView != null) {
            loadView.showNetError();
        }
    }

    @Override
    public void showNoDataUI() {
        if (loadView != null) {
            loadView.showNoData();
        }
    }

    @Override
    public void clearLoadUI() {
        if (loadView != null) {
            loadView.clearLoad();
        }
    }

    @Override
    public void showContentUI() {

    }

    @Override
    public void hideContentUI() {

    }

	@Override
	public void showLoadingDialog() {
		showLoadingDialog("请稍候...");
	}

	@Override
	public void showLoadingDialog(String messagesource) {
		// The dialog is created on first use and reused; each later call only updates the message
		// and shows it again.
		if (loadingProgressDialog == null) {
			loadingProgressDialog = new ProgressDialog(this);
			// Back-press cannot close it, so dismissLoadingDialog must be called.
			loadingProgressDialog.setCancelable(false);
		}
		loadingProgressDialog.setMessage(messagesource);
		loadingProgressDialog.show();
	}

	@Override
	public void dismissLoadingDialog() {
		// Dismissing before any show does nothing, as no dialog exists yet.
		if (loadingProgressDialog != null) {
			loadingProgressDialog.dismiss();
		}
	}
}
