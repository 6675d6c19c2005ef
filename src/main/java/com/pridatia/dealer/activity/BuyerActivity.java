/*
 * Shows the dealer's shop preview page in a WebView, with the host chosen by
 * ConstantsUtils.ISDEBUG and the dealer id taken from SPUtil. Links stay inside the WebView,
 * except tel: links. Those need the CALL_PHONE permission (request code 1) and then a confirm
 * dialog before the app dials. The page starts sharing through the "app_recall_share" JS bridge,
 * which stores the link and builds the UMWeb and then checks storage permission (request code 2).
 * onRequestPermissionsResult resumes either flow from the stored fields. The back key and the left
 * bar button go back through WebView history before they finish the activity.
 */
package com.pridatia.dealer.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.qrcode.StoreQrActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.callback.OnDialogListener;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.DialogUtils;
import com.pridatia.dealer.utils.L;
import com.pridatia.dealer.utils.SPUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class BuyerActivity extends BaseActivity {

    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.wb_view)
    WebView wbView;
    /**
     * Last intercepted tel: link, kept so onRequestPermissionsResult can dial it once CALL_PHONE
     * is granted; null until one is clicked.
     */
    private String url;
    /**
     * Image source from the page, kept with shareUrl so the share dialog can reopen after the
     * storage permission result.
     */
    private String img;
    // 待分享的链接，存储权限授予后使用
    private String shareUrl;
    /**
     * Built in android_share and sent as the media of every platform ShareAction in shareDialog,
     * so it is null until the page has called android_share.
     */
    private UMWeb web;


    @Override
    protected int getContentViewID() {
        return R.layout.activity_buyer;
    }

    @Override
    protected void initSomething() {

        // This local holds the page address; the field of the same name is only set for tel:
        // links.
        String url;
        //正式服务器地址
        String uri = "http://pd.shop.example";
        //测试服务器地址
        String uri_test = "http://sb.shop.example";
        // For dealer id 42 the path ends in shop_id/42/shop_type/2.html; only the host differs
        // between the two branches.
        if (ConstantsUtils.ISDEBUG) {
            url = uri_test + "/shop/index/shop_preview/app_type/android/shop_id/" + SPUtil.getDealerId() + "/shop_type/2.html";
        } else {
            url = uri + "/shop/index/shop_preview/app_type/android/shop_id/" + SPUtil.getDealerId() + "/shop_type/2.html";
        }
        setTitleBarViewVisible(false);
        WebSettings webSettings = wbView.getSettings();
        webSettings.setUseWideViewPort(true);
        // Script must be enabled for the page to reach the JS bridge added at the end of this
        // method.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        wbView.loadUrl(url);
        wbView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                L.e(url);
                if (url.startsWith("tel:")) {
                    // Stored before the permission check so the asynchronous permission result can
                    // still dial it.
                    BuyerActivity.this.url = url;

                    //动态注册获取调用电话的权限
                    if (ContextCompat.checkSelfPermission(BuyerActivity.this, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Request code 1 is matched in onRequestPermissionsResult, which calls
                        // call(url) on grant.
                        ActivityCompat.requestPermissions(BuyerActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    }
                    else {
                        call(url);
                    }
                }
                else {
                    view.loadUrl(url);
                }
                return true;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // onReceivedTitle can fire before loading ends; setting the title again here
                // covers pages whose title arrives late or is unchanged.
                tvBarTitle.setText(view.getTitle());
            }
        });
        wbView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                tvBarTitle.setText(title);
            }
        });
        // 实例化的JS接口
        wbView.addJavascriptInterface(new JsInterface(), "app_recall_share");
    }

    public class JsInterface {
        @JavascriptInterface
        public void android_share(String link_url, String src) {
            // These fields are set before the UI-thread post so the code 2 permission result can
            // rebuild the share dialog from them.
            img = src;
            shareUrl = link_url;
            web = new UMWeb(link_url);
            web.setTitle(SPUtil.getDealerName());//标题
            web.setThumb(new UMImage(BuyerActivity.this, R.drawable.logo_share));  //缩略图
            web.setDescription("刚发现一家好店，好东西要一起分享，快来看看吧～");//描述

            // The page calls in on the WebView's bridge thread; the dialogs belong on the main one.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ContextCompat.checkSelfPermission(BuyerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 2; the result handler opens the share dialog whether the
                        // request is granted or not.
                        ActivityCompat.requestPermissions(BuyerActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    } else {
                        shareDialog(link_url, src);
                    }
                }
            });
        }

        @JavascriptInterface
        public void close_webview() {
            finish();
        }
    }

    @OnClick({R.id.btn_bar_left, R.id.btn_bar_close})
    public void OnClick(View view) {
        // The left button steps back through page history first, while the close button leaves at
        // once.
        switch (view.getId()) {
            case R.id.btn_bar_left:
                back();
                break;
            case R.id.btn_bar_close:
                finish();
                break;
        }
    }

    //电话拨打
    private void call(final String url) {

        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("提示");
        // substring(4) drops the "tel:" prefix, so "tel:12345" is shown as "12345"; the full URL
        // is still used for the call intent.
        String tel = url.substring(4, url.length());
        dialog.setMessage("是否要拨打" + tel);
        // An empty listener is enough because the dialog dismisses itself when a button is
        // clicked.
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent();
                // ACTION_CALL dials without the dialer's confirmation, which needs CALL_PHONE;
                // this is why the permission is checked before this dialog is shown.
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {

            // An empty results array means the request was interrupted, and it is treated like a
            // denial. Dialing also needs a stored tel: link.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (url != null) {
                    call(url);
                }
            }
            else {
                showToast("您已禁止拨打电话权限");
            }
        }
        else if (requestCode == 2) {
            // Denial only adds a warning toast; the share dialog opens in both branches, since
            // only some platforms need storage.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("程序存储权限已禁用，可能导致无法分享到某些平台");
                shareDialog(shareUrl, img);
            }
            else {
                shareDialog(shareUrl, img);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功！");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Chooses a label from the enum name by substring: WEIXIN_CIRCLE gives "微信", and QZONE
            // falls through to the third test because it does not contain "QQ". SINA leaves the
            // label empty. Every error, whatever its cause, is reported as a missing client.
            String name = "";
            if (platform.name().contains("QQ")) {
                name = "QQ";
            }
            else if (platform.name().contains("WEIXIN")) {
                name = "微信";
            }
            else if (platform.name().contains("QZONE")) {
                name = "QQ空间";
            }
            showToast("您还未安装" + name + "客户端");
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("取消分享！");
        }
    };

    /**
     * url is what the copy-link option puts on the clipboard. The five platform options send the
     * UMWeb built in android_share, so web must be set before this runs.
     */
    public void shareDialog(final String url, final String src) {
        new DialogUtils().selectShareDialog(this, new OnDialogListener() {
            @Override
            public void onCommit(String content) {
                // content is the label picked in the dialog, matched exactly; any other label does
                // nothing.
                if (content.equals("朋友圈")) {
                    new ShareAction(BuyerActivity.this).withText("示例商城邀请链接").withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).share();
                }
                else if (content.equals("微信好友")) {
                    new ShareAction(BuyerActivity.this).withText("示例商城邀请链接").withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
                }
                else if (content.equals("QQ好友")) {
                    new ShareAction(BuyerActivity.this).withText("示例商城邀请链接").withMedia(web).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener).share();
                }
                else if (content.equals("QQ空间")) {
                    new ShareAction(BuyerActivity.this).withText("示例商城邀请链接").withMedia(web).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener).share();
                }
                else if (content.equals("新浪微博")) {
                    new ShareAction(BuyerActivity.this).withText("示例商城邀请链接").withMedia(web).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener).share();
                }
                else if (content.equals("复制链接")) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setText(url);
                    showToast("复制成功");
                }
                else if (content.equals("店铺二维码")) {
                    Intent intent = new Intent(BuyerActivity.this, StoreQrActivity.class);
                    startActivity(intent);
                }

            }

            @Override
            public void onCancel() {
            }
        }, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results back to the share SDK so it can report the target app's outcome
        // to shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //返回
    private void back() {
        if (wbView.canGoBack()) {
            wbView.goBack();
        }
        else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it goes through back() and steps through page history first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy while the activity that owns it still
        // exists.
        wbView.destroy();
        super.onDestroy();
    }
}
