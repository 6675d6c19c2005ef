/*
 * Shows the user agreement in one of two ways, chosen by the is_regist extra: as HTML text in a
 * scroll view, or as a web page in a WebView. The same ABOUT_DATA_URL extra carries either the
 * HTML or the URL, and only the matching container is made visible.
 */
package com.pridatia.dealer.activity.mine;

import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.utils.ConstantsUtils;

/**
 * 用户使用协议
 */
public class UserRuleActivity extends BaseActivity {
    @BindView(R.id.webview)
    WebView wbWebsite;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.tv_content)
    TextView tvContent;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_user_rule;
    }

    @Override
    protected void initSomething() {
        setTitle("用户协议");
        boolean isRegist = getIntent().getBooleanExtra("is_regist", false);
        String content = getIntent().getStringExtra(ConstantsUtils.ABOUT_DATA_URL);
        if (isRegist) {
            tvContent.setText(Html.fromHtml(content));
            scrollView.setVisibility(View.VISIBLE);
        } else {
            wbWebsite.setVisibility(View.VISIBLE);
            WebSettings settings = wbWebsite.getSettings();   //这个方法能够获取到一个 webSettings 的对象
            //接下来我们来设置一下它的属性
            settings.setJavaScriptEnabled(true);   //websettings设置为 JavaScript 可生效
            // DOM storage is turned on for pages that rely on web storage, and caching follows the
            // default policy.
            wbWebsite.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            wbWebsite.getSettings().setDomStorageEnabled(true);
            wbWebsite.setVerticalScrollbarOverlay(true);// 滚动条
            wbWebsite.loadUrl(content);
            // 跳转时调用的是自己的webView,而不是系统的webView
            wbWebsite.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loading the url in the same view and returning true keeps link taps inside
                    // this screen.
                    view.loadUrl(url);
                    return true;
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown, even when it stayed hidden
        // in HTML mode.
        wbWebsite.destroy();
        super.onDestroy();
    }
}
