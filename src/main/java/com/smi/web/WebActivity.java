/*
 * Loads the URL passed in the intent into a WebView inside the shared base screen. The back button
 * finishes the screen, and the title bar follows the page's own title. There is no presenter, and
 * all setup happens in findViews.
 */
package com.smi.web;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evtaro.andqsy.R;
import com.hskj.commonmodel.mvpImp.BaseActivityTemp;
import com.smi.commonlib.mvp.presenter.PresenterTemplate;

/**
 * Shows a web page under the title bar.
 */
public class WebActivity extends BaseActivityTemp {

    /**
     * The extra key "url" is the one findViews reads when it loads the page.
     */
    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web;
    }

    @Override
    protected PresenterTemplate createPresenter() {
        return null;
    }

    @Override
    protected void findViews() {
        TextView title = findViewById(R.id.common_title);
        WebView webView = findViewById(R.id.web_view);
        findViewById(R.id.common_back).setOnClickListener(v -> finish());
        // A plain WebViewClient keeps navigation to other links inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                // Each title the page reports replaces the title bar text.
                title.setText(text);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void setupView() {
    }

    @Override
    protected void setListeners() {
    }
}
