/*
 * Shows a web page whose address arrives in the starting intent under
 * ConstantsUtils.ABOUT_DATA_URL, with JavaScript and DOM storage turned on and link taps kept
 * inside the same WebView.
 */
package com.pridatia.dealer.activity.mine;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.utils.ConstantsUtils;

public class WebSiteActivity extends BaseActivity {
    @BindView(R.id.wb_website)
    WebView wbWebsite;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_web_site;
    }

    @Override
    protected void initSomething() {
        setTitle("示例站点");
        WebSettings ws = wbWebsite.getSettings();
        ws.setJavaScriptEnabled(true);
        wbWebsite.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        wbWebsite.getSettings().setDomStorageEnabled(true);
        wbWebsite.setVerticalScrollbarOverlay(true);
        wbWebsite.loadUrl(getIntent().getStringExtra(ConstantsUtils.ABOUT_DATA_URL));
        wbWebsite.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 链接在当前WebView内打开
                view.loadUrl(url);
                // Returning true after loading the url here means the WebView handles the
                // navigation itself instead of handing it to another app.
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the superclass teardown runs.
        wbWebsite.destroy();
        super.onDestroy();
    }
}
