/*
 * Shows one web page in a WebView under the shared top bar, taking the address from the intent
 * extra EXTRA_INIT_URL, and the top bar's left button closes the screen.
 */
package com.beldatia.im.activity;

import android.view.View;
import android.webkit.WebView;

import com.beldatia.alacore.base.AlaTopBarBaseActivity;
import com.beldatia.im.R;

/**
 * 网页：打开 EXTRA_INIT_URL 给出的地址（扫码结果不是应用的二维码时用它打开）。
 */
public class WebViewActivity extends AlaTopBarBaseActivity {

    /**
     * Key of the intent string extra read in initViews; when the extra is missing nothing is
     * loaded and the page stays blank.
     */
    public static final String EXTRA_INIT_URL = "WebViewActivity.EXTRA_INIT_URL";

    private WebView webView;

    @Override
    public String getStatName() {
        return "网页";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void internalInitViews() {
        super.internalInitViews();
        // The title is set on the adapter before the adapter is attached to the top bar view.
        topBarAdapter.setCenterTextStr(getStatName());
        topBarView.setAdapter(topBarAdapter);
    }

    @Override
    public void initViews() {
        super.initViews();
        webView = (WebView) mainContent.findViewById(R.id.web_view);
        String url = getIntent().getStringExtra(EXTRA_INIT_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The left button finishes the activity directly, so it closes the page rather than
        // stepping back through the WebView's history.
        topBarAdapter.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
