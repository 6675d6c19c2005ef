/*
 * Loads one fixed explanatory page, IApiService.WHAT_BEAN_URL, into a WebView and destroys the
 * view when the activity goes; unlike the message detail screen it does not turn JavaScript on.
 */
package com.pridatia.dealer.activity.mine;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.http.IApiService;

/**
 * The page that explains the points ("魔豆").
 */
public class WhatMooBeanActivity extends BaseActivity {
    @BindView(R.id.wb_bean)
    WebView wbBean;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_what_moo_bean;
    }

    @Override
    protected void initSomething() {
        setTitle("什么是魔豆");
        // Without a WebViewClient, links on the page would leave this screen for a browser app.
        wbBean.setWebViewClient(new WebViewClient());
        wbBean.loadUrl(IApiService.WHAT_BEAN_URL);
    }

    @Override
    protected void onDestroy() {
        wbBean.destroy();
        super.onDestroy();
    }
}
