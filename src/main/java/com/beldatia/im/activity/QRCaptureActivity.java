/*
 * Runs a QR scanner screen. In initViews a zxing-embedded CaptureManager is bound to the layout's
 * CompoundBarcodeView and starts decoding, and each lifecycle callback after that forwards to it,
 * so capture must exist before onResume. The top bar's back action closes the screen with a slide
 * animation. When the viewfinder is a CustomViewFinderView, tapping it builds a QR code from the
 * saved user id and shows it in a dialog, with a waiting dialog up until that is done.
 */
package com.beldatia.im.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;
import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.ui.UIUtils;
import com.beldatia.alacore.util.MiscUtils;
import com.beldatia.alacore.view.topbarview.TopBarView;
import com.beldatia.im.R;
import com.beldatia.im.adapter.TopBarCommonBackAdapter;
import com.beldatia.im.fragment.dialog.QRCodeDialogFragment;
import com.beldatia.im.view.qrview.CustomViewFinderView;

public class QRCaptureActivity extends AlaTopBarBaseActivity {

    private CompoundBarcodeView barcodeScannerView;
    private CaptureManager capture;

    @Override
    public String getStatName() {
        return "扫描二维码";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_capture;
    }

    @Override
    public void initViews() {
        super.initViews();
        setTopBarAdapter();
        barcodeScannerView = (CompoundBarcodeView) findViewById(R.id.zxing_barcode_scanner);

        ViewfinderView viewFinder = barcodeScannerView.getViewFinder();
        // Only the custom viewfinder offers this click hook, so with any other viewfinder the
        // user's own code cannot be shown from here.
        if (viewFinder instanceof CustomViewFinderView) {
            ((CustomViewFinderView) viewFinder).setOnClickListener(new CustomViewFinderView.OnClickListener() {
                @Override
                public void onClick() {
                    showQRCode();
                }
            });
        }

        // Scan options are read from the launching intent; null is passed as the saved state, so
        // nothing from an earlier instance is restored.
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), null);
        capture.decode();
    }

    public void setTopBarAdapter(){
        topBarAdapter = new TopBarCommonBackAdapter();
        topBarAdapter.setCenterTextStr(getStatName());

        topBarView = (TopBarView) findViewById(R.id.top_bar_view);
        topBarView.setAdapter(topBarAdapter);
        topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called after finish so the closing uses the left-in and right-out slide instead
                // of the default transition.
                overridePendingTransition(R.anim.leftin_translate, R.anim.rightout_translate);
            }
        });
    }

    @Override
    public void initListeners() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view sees each key first; the activity's normal handling, such as back, runs
        // only when the view does not consume it.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * 显示二维码图片
     */
    private void showQRCode() {

        // Kept open across the work below and dismissed at the end of the runnable, after the QR
        // dialog is shown.
        final ProgressDialog progressDialog = UIUtils.showWaiting(this, "正在生成二维码...");

        AlaConfig.execute(new Runnable() {
            @Override
            public void run() {

                String userId = MiscUtils.getSharepreferenceValue("__app_user_info", "__app_user_id", "");
                // The code's payload is a fixed prefix followed by the user id stored in shared
                // preferences.
                String qrString = "econ://app.example/" + userId;

                // 225 dip is converted to pixels for both sides, so the bitmap is square at that
                // on-screen size on any density.
                QRCodeDialogFragment dialog = QRCodeDialogFragment.newInstance(MiscUtils.generateQRCode(qrString, MiscUtils.getPxByDip(225), MiscUtils.getPxByDip(225)));
                dialog.show(getFragmentManager(), "dialog_qr_code");

                progressDialog.dismiss();

            }
        });
    }

}
