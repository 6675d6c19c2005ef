/*
 * Shows a web page in a WebView whose address comes from the launching intent's "url" extra, with
 * JavaScript turned on for that page.
 */
package com.pridatia.dealer.activity.mine;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;

/**
 * Shows the link of a system message; its URL arrives in the intent under "url".
 */
public class WebSysDetailActivity extends BaseActivity {
    @BindView(R.id.wb_website)
    WebView wbWebsite;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_web_site;
    }

    @Override
    protected void initSomething() {
        setTitle("消息详情");
        wbWebsite.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links open inside this WebView instead of going to another
        // browser app.
        wbWebsite.setWebViewClient(new WebViewClient());
        wbWebsite.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown, while the view is still
        // held here.
        wbWebsite.destroy();
        super.onDestroy();
    }
}
