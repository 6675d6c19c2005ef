/*
 * Hosts a full-screen web page whose address comes from the launching Intent's "url" extra, and
 * routes what the page does to native features. The WebViewClient sorts each navigation three
 * ways. tel: links lead to a call confirmation dialog once CALL_PHONE is granted. Other non-http
 * schemes go to external apps. http and https loads stay in the WebView. Page title and load
 * progress drive the layout's own bar, and downloads are confirmed in a dialog and then queued
 * with the system DownloadManager. The url field holds a pending tel: link across the permission
 * request so onRequestPermissionsResult can resume the call.
 */
package com.pridatia.dealer.activity.mine;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.utils.L;

/**
 * com.pridatia.dealer.activity.mine
 *
 * 豆商城
 */

public class BeanShopActivity extends BaseActivity {


    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.pb_progress)
    ProgressBar pbProgress;
    @BindView(R.id.tv_bar_title)
    TextView tvBarTitle;

    /**
     * Start address read from the Intent; it is null if the extra is absent.
     */
    private String lurl;


    @Override
    protected int getContentViewID() {
        return R.layout.activity_bean_shop;
    }

    @Override
    protected void initSomething() {
        // The base title bar is hidden because the layout supplies its own bar with tv_bar_title,
        // btn_bar_left and btn_bar_close.
        setTitleBarViewVisible(false);
        lurl = getIntent().getStringExtra("url");
        // LOAD_NO_CACHE makes each load go to the network; DOM storage is enabled for pages that
        // use localStorage or sessionStorage.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView the app handled the navigation itself; only the
                // http branch replaces this value.
                boolean ret = true;
                L.e(url);
                if (url.startsWith("tel:")) {
                    // Kept in a field so that, if permission has to be requested,
                    // onRequestPermissionsResult with code 1 can still reach this link.
                    BeanShopActivity.this.url = url;
                    if (ContextCompat.checkSelfPermission(BeanShopActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {//没有授权
                        ActivityCompat.requestPermissions(BeanShopActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);//申请授权
                    } else {
                        call(url);
                    }
                } else if (!url.startsWith("http")) {
                    // startsWith("http") also matches https, so this branch gets every other
                    // scheme; if no app can handle it, the exception is logged and the page stays
                    // where it is.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing component and selector leaves the intent to be resolved only by
                        // action, category and data.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The URL is loaded in this same WebView, and ret then takes the superclass
                    // result instead of true.
                    view.loadUrl(url);
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
                return ret;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Re-reads the title from the view each time a page finishes, in addition to
                // onReceivedTitle.
                tvBarTitle.setText(view.getTitle());
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tvBarTitle.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value, say 40, shows the bar and sets it to 40.
                if (newProgress == 100) {
                    pbProgress.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    pbProgress.setProgress(newProgress);//设置进度值
                    pbProgress.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // A download never starts without confirmation; the negative button's empty
                // listener just lets the dialog close.
                AlertDialog alertDialog = new AlertDialog.Builder(BeanShopActivity.this).create();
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
                        // url is declared final in onDownloadStart so this listener can capture
                        // it.
                        startDownload(url);
                    }
                });
                alertDialog.show();
            }
        });
        webview.loadUrl(lurl);
    }

    /**
     * Queues the file with the system DownloadManager, which keeps downloading after the toast
     * even if this activity closes.
     */
    private void startDownload(String url) {
        showToast("后台下载中...");
        String fileName = url.substring(url.lastIndexOf("/"), url.length());
        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The MIME type is always set to APK, whatever mimetype onDownloadStart reported.
        request.setMimeType("application/vnd.android.package-archive");
        request.setVisibleInDownloadsUi(true);
        // The file goes into this app's own external files directory, under the Downloads
        // subfolder.
        request.setDestinationInExternalFilesDir(this,
                Environment.DIRECTORY_DOWNLOADS, fileName);

        // 设置通知的显示类型，下载进行时和完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        dm.enqueue(request);
    }

    /**
     * 拨打电话（直接拨打）
     */
    private void call(final String url) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("提示");
        // Drops the 4-character "tel:" prefix for display only, so "tel:123" shows "123"; the full
        // url is still used to dial.
        String tel = url.substring(4, url.length());
        alertDialog.setMessage("是否要拨打" + tel);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // ACTION_CALL dials at once without opening the dialer and needs CALL_PHONE; both
                // paths into call() reach it only after that permission is granted.
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Clients are detached and JavaScript turned off before destroy(), so no callback touches
        // the bound views while the page is torn down.
        webview.setWebViewClient(null);
        webview.setWebChromeClient(null);
        webview.getSettings().setJavaScriptEnabled(false);
        webview.clearCache(true);
        webview.destroy();
        super.onDestroy();
    }


    /**
     * Pending tel: link for the permission flow; it stays null until the first tel: navigation.
     */
    private String url;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 1) {
            // A cancelled request gives an empty grantResults, which falls through to the denial
            // toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 如果请求被取消，那么结果数组是空的。  //系统提示权限框，用户选择了允许
                // Guards against a result arriving before any tel: link has been seen.
                if (url != null) {
                    call(url);
                }
            } else {
                showToast("您已禁止拨打电话权限");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The left button steps back through web history; the close button finishes the screen no
     * matter how deep the history is.
     */
    @OnClick({R.id.btn_bar_left, R.id.btn_bar_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bar_left:
                back();
                break;
            case R.id.btn_bar_close:
                finish();
                break;
        }
    }

    private void back(){
        // The screen closes only once the WebView has no earlier page to return to.
        if (webview.canGoBack()){
            webview.goBack();
        }else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        switch (keyCode) {
            // The back key is always consumed here, so the default finish never runs directly.
            case KeyEvent.KEYCODE_BACK:
                back();
                ret=true;
                break;
            default:
                ret=super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }
}
