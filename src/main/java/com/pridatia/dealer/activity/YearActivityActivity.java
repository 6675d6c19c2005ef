/*
 * Shows a web page whose address comes from an intent extra, and lets that page start sharing
 * through a JavaScript bridge. initSomething configures the WebView and loads the page. It also
 * sends non-web links to other apps, mirrors the title and load progress in the bar, and asks
 * before geolocation and downloads. When the page calls android_share, the link is stored and
 * storage permission is requested with code 13. The library's answer reaches granted, denied or
 * nonRationale through the generated proxy, and granted builds the share content and opens a
 * platform picker. Back navigation walks the web history before the activity closes.
 */
package com.pridatia.dealer.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsNonRationale;
import com.joker.api.Permissions4M;
import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.callback.OnDialogListener;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.DialogUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class YearActivityActivity extends BaseActivity {

    /**
     * Bound from the layout and set to null in onDestroy, so nothing may use it after the activity
     * is destroyed.
     */
    @BindView(R.id.wb_activity)
    WebView wbActivity;
    /**
     * Link the page asked to share. It is written only by the JavaScript bridge and read by
     * granted, and it is not the address loaded at start.
     */
    private String url;
    /**
     * Share content built in granted and reused by every platform branch of shareDialog; it is
     * null until the first grant.
     */
    private UMWeb web;
    private String telurl;

    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_year_activity;
    }

    /**
     * Reads the start address into a local variable that is separate from the url field. It then
     * configures and loads the view, and afterwards attaches the clients, the bridge and the
     * download listener.
     */
    @Override
    protected void initSomething() {
        setTitleBarViewVisible(false);
        String url=getIntent().getStringExtra(ConstantsUtils.ACTIVITY_URL);
        WebSettings setting = wbActivity.getSettings();
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setJavaScriptEnabled(true);
        //开启 DOM storage API 功能
        setting.setDomStorageEnabled(true);
        //支持 viewport 宽度
        setting.setUseWideViewPort(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //自适应屏幕
        setting.setLoadWithOverviewMode(true);
        setting.setAllowFileAccess(true);
        setting.setAllowContentAccess(true);
        setting.setDatabaseEnabled(true);
        // Geolocation data the WebView keeps goes to an app-private directory named database.
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        setting.setGeolocationDatabasePath(dir);
        setting.setGeolocationEnabled(true);
        //开启 DOM storage API 功能
        setting.setDomStorageEnabled(true);
        wbActivity.loadUrl(url);
        wbActivity.setWebViewClient(new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any scheme other than http or https, for example a tel: or app link, is handed
                // to another app. Clearing the component and selector leaves the intent to resolve
                // by its data alone. Returning true stops the WebView from loading it, and a
                // missing handler is only logged.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    // Web links load in this same view rather than in a browser.
                    view.loadUrl(url);
                    return false;
                }
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                tvBarTitle.setText(view.getTitle());
            }
        });
        // The page reaches JsInterface as the global app_recall_share object, so a call like
        // app_recall_share.android_share(link) starts the share flow.
        wbActivity.addJavascriptInterface(new JsInterface(),"app_recall_share");
        wbActivity.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tvBarTitle.setText(title);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Skipped when the bar is not bound. At 100 the bar hides, and any lower value,
                // such as 40, shows it at that fill.
                if (progressBar != null) {
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
            }
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // The user answers for each origin, and the answer is not kept.
                new AlertDialog.Builder(YearActivityActivity.this).setMessage(origin + " 请求获取您的位置")
                        .setPositiveButton("允许", (dialog, which) -> callback.invoke(origin, true, false))
                        .setNegativeButton("拒绝", (dialog, which) -> callback.invoke(origin, false, false))
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        // Each download the page starts is first confirmed in a dialog. Cancel does nothing, and
        // Download passes the link to startDownload. The user agent, disposition, type and length
        // are not used.
        wbActivity.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimetype, contentLength) -> {
            AlertDialog alertDialog = new AlertDialog.Builder(YearActivityActivity.this).create();
            alertDialog.setTitle("提示");
            alertDialog.setMessage("是否要下载");
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "下载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startDownload(downloadUrl);
                }
            });
            alertDialog.show();
        });
    }
    private void startDownload(String url) {
        showToast("后台下载中...");
        String fileName = url.substring(url.lastIndexOf("/"), url.length());
        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The type is set to an Android package whatever the server reports.
        request.setMimeType("application/vnd.android.package-archive");

        //设置下载路径和文件名
        request.setVisibleInDownloadsUi(true);
        // The file is saved under this app's external files Downloads folder with the derived
        // name.
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, fileName);
        //下载过程中和下载完成后均显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //start downloading
        dm.enqueue(request);
    }
    /**
     * The left button steps back through the web history, while close finishes the activity at
     * once.
     */
    @OnClick({R.id.btn_bar_left, R.id.btn_bar_close})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bar_left:
                back();
                break;
            case R.id.btn_bar_close:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity's clients before the view is destroyed, then drops the reference.
        wbActivity.setWebViewClient(null);
        wbActivity.setWebChromeClient(null);
        wbActivity.destroy();
        wbActivity = null;
        super.onDestroy();
    }
    /**
     * Shared by every platform branch of shareDialog; each outcome is reported only as a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            showToast("分享页面加载中...");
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
            // Names the missing client from the platform name: WEIXIN_CIRCLE contains WEIXIN and
            // so reads as WeChat. A platform matching none of the three, such as SINA, leaves the
            // label empty.
            String name = platform.name();
            String desc="";
            if (name.contains("QQ")){
                desc="QQ";
            }else if (name.contains("WEIXIN")){
                desc="微信";
            }else if (name.contains("QZONE")){
                desc="QQ空间";
            }
            showToast("您还未安装"+desc+"客户端");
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
     * Reached through the proxy once storage permission is granted for code 13. It relies on the
     * url field that android_share stored before making the request. The title, thumbnail and
     * description are fixed, and only the link varies.
     */
    @PermissionsGranted(13)
    public void granted(int code) {
        web = new UMWeb(url);
        web.setTitle("登录赢豪礼");//标题
        web.setThumb(new UMImage(this, R.drawable.logo));  //缩略图
        web.setDescription("活动期间首次登录开摩邦网即可领取优惠券大礼包，每人限领一次，先到先得，赶快登录~！！");//描述
        shareDialog(url);
    }

    @PermissionsDenied(13)
    public void denied(int code) {
        showToast("您已禁止存储权限");
    }

    /**
     * Reached when permission is refused and the system will not ask again. The library's intent
     * is opened only if the user confirms the dialog.
     */
    @PermissionsNonRationale(13)
    public void nonRationale(int code, Intent settings) {
        showOpenPermissionDialog("存储权限申请：\n我们需要您开启存储权限",settings);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to Permissions4M, which dispatches code 13 through the proxy to granted
        // or denied.
        Permissions4M.onRequestPermissionsResult
                (this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    private void showOpenPermissionDialog(String msg,Intent intent) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }
    public class JsInterface{
        @JavascriptInterface
        public void android_share(String url) {
            // The page calls in on the WebView's bridge thread; the field and the request belong on the main one.
            runOnUiThread(() -> {
                // The field is written before the request, because granted reads it when the
                // answer arrives.
                YearActivityActivity.this.url=url;
                Permissions4M.get(YearActivityActivity.this)
                        .requestPermissions(Manifest.permission
                                .WRITE_EXTERNAL_STORAGE)
                        .requestCodes(13)
                        .requestPageType(0)
                        .request();
            });
        }
    }
    /**
     * Dispatches on the label the picker returns. The five platform labels share the same text,
     * web object and listener and differ only in target. Copy link puts the url argument on the
     * clipboard, and an unknown label or cancel does nothing.
     */
    public void shareDialog(String url) {
        DialogUtils dialog = new DialogUtils();
        dialog.selectShareDialog(this, new OnDialogListener() {
            @Override
            public void onCommit(String content) {
                if (content.equals("朋友圈")) {

                    new ShareAction(YearActivityActivity.this).withText("开摩邦网邀请链接")
                            .withMedia(web)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener).share();
                } else if (content.equals("微信好友")) {
                    new ShareAction(YearActivityActivity.this).withText("开摩邦网邀请链接")
                            .withMedia(web)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener).share();
                } else if (content.equals("QQ好友")) {
                    new ShareAction(YearActivityActivity.this).withText("开摩邦网邀请链接")
                            .withMedia(web)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(shareListener).share();
                } else if (content.equals("QQ空间")) {
                    new ShareAction(YearActivityActivity.this).withText("开摩邦网邀请链接")
                            .withMedia(web)
                            .setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(shareListener).share();
                } else if (content.equals("新浪微博")) {
                    new ShareAction(YearActivityActivity.this).withText("开摩邦网邀请链接")
                            .withMedia(web)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(shareListener).share();
                } else if (content.equals("复制链接")) {
                    // Uses the url argument, which granted passes in from the field.
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(url);
                    showToast("复制成功");
                }
            }

            @Override
            public void onCancel() {

            }
        },2);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that UMShareAPI can finish shares that return through an activity result
        // and notify shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the system default never runs for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Steps back in the web history while there is any; only on the first page does it close the
     * activity.
     */
    private void back() {
        if (wbActivity.canGoBack()) {
            wbActivity.goBack();
        } else {
            finish();
        }
    }

}
