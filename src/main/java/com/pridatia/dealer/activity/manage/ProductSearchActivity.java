/*
 * Searches the dealer's goods by keyword, loads further result pages as the list is scrolled, and
 * shares a chosen product to social platforms or the clipboard. Pressing Enter in the search box,
 * or receiving a RefreshSearchGoodsListEvent, resets to page 1 and calls searchGoods. That method
 * appends each page's items to the shared products list and recomputes allPage from the response.
 * A ShareGoodsEvent stores the product to share, and sharePermission asks for storage access with
 * code 13. Only on grant does granted build the web card that shareDialog sends. Leaving through
 * cancel or back posts a RefreshGoodsListEvent.
 */
package com.pridatia.dealer.activity.manage;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsNonRationale;
import com.joker.api.Permissions4M;
import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.ProductAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.GoodsList;
import com.pridatia.dealer.callback.OnDialogListener;
import com.pridatia.dealer.event.ProductDeleteEvent;
import com.pridatia.dealer.event.RefreshGoodsListEvent;
import com.pridatia.dealer.event.RefreshSearchGoodsListEvent;
import com.pridatia.dealer.event.ShareGoodsEvent;
import com.pridatia.dealer.http.IApiService;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.DialogUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.SPUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductSearchActivity extends BaseActivity implements View.OnKeyListener {
    @BindView(R.id.rc_product_search)
    RecyclerView rcProductSearch;
    @BindView(R.id.et_search_content)
    EditText etSearchContent;
    @BindView(R.id.tv_no_goods)
    TextView tvNoGoods;
    private ProductAdapter mAdapter;
    /**
     * Holds the results of every page loaded so far. It is cleared only when a new search starts
     * and is handed to the adapter after each non-empty page.
     */
    private List<GoodsList.DataBean> products = new ArrayList<>();
    /**
     * The 1-based number of the last page requested. onError and returnNot200 step it back so that
     * a failed page can be requested again.
     */
    private int curPage = 1;
    /**
     * The total page count derived from the latest response; scroll paging stops once curPage
     * reaches it.
     */
    private int allPage;
    private boolean isRequest;
    /**
     * The product from the last ShareGoodsEvent. granted and the copy-link option dereference it,
     * so it must be set before permission is granted.
     */
    private GoodsList.DataBean shareGoods;
    /**
     * The share card built in granted and passed to every platform option in shareDialog.
     */
    private UMWeb web;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeRefresh(RefreshSearchGoodsListEvent event) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeShare(ShareGoodsEvent event) {
        shareGoods = event.getDataBean();
    }

    /**
     * Removes nothing from products; it only switches between the no-goods text and the list
     * according to the list's current size.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeFromDelete(ProductDeleteEvent event) {
        if (products.size() == 0) {
            tvNoGoods.setVisibility(View.VISIBLE);
            rcProductSearch.setVisibility(View.GONE);
        } else {
            tvNoGoods.setVisibility(View.GONE);
            rcProductSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restarts from page 1 with the current keyword and drops the loaded items, so that pages are
     * not appended twice.
     */
    private void refreshData() {
        curPage = 1;
        products.clear();
        searchGoods();
    }

    @Override
    protected int getContentViewID() {
        return R.layout.activity_product_search;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(false);
        setupRv();
        etSearchContent.setOnKeyListener(this);
        // Registered here and unregistered in onDestroy, so the three subscribers receive events
        // only while the activity is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setupRv() {
        rcProductSearch.setLayoutManager(new LinearLayoutManager(this));
        rcProductSearch.setAdapter(mAdapter = new ProductAdapter(this));
        rcProductSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once scrolling stops at the bottom
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isSlideToBottom() && curPage < allPage) {
                    isRequest = true;
                    // Posting defers the increment and the request to a later frame, so curPage
                    // advances only when a load actually starts. Because of the curPage < allPage
                    // test, with allPage 3 a scroll to the bottom while on page 3 loads nothing
                    // more.
                    rcProductSearch.post(new Runnable() {
                        @Override
                        public void run() {
                            curPage++;
                            searchGoods();
                        }
                    });
                } else {
                    isRequest = false;
                }
            }
        });
    }

    /**
     * Counts the list as at the bottom when the visible extent plus the scroll offset reaches the
     * full scroll range. A list shorter than the screen also counts, because its offset is 0 and
     * its extent covers the range.
     */
    public boolean isSlideToBottom() {
        if (rcProductSearch == null) return false;
        if (rcProductSearch.computeVerticalScrollExtent() + rcProductSearch.computeVerticalScrollOffset()
                >= rcProductSearch.computeVerticalScrollRange())
            return true;
        return false;
    }

    /**
     * Requests page curPage for the text now in the search box, scoped to the dealer id from
     * SPUtil with member_type 2. The call runs on the io scheduler, and its result is handled on
     * the main thread.
     */
    private void searchGoods() {
        String keyword = etSearchContent.getText().toString();
        JSONObject json = new JSONObject();
        json.put("shop_id", SPUtil.getDealerId());
        json.put("member_type", 2);
        json.put("keywords", keyword);
        showLoadingDialog();
        RetrofitRequest.getService().goodsList(curPage, json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        GoodsList goodsList = JSONUtils.parseJSON(data, GoodsList.class);
                        int total = goodsList.getTotal();
                        int per_page = goodsList.getPer_page();
                        // allPage is refreshed from every response, so later scroll checks use the
                        // latest total.
                        allPage = NumUtil.getAllPage(total, per_page);
                        // Appends rather than replaces, so callers must clear products before a
                        // fresh search, as refreshData and onKey do.
                        products.addAll(goodsList.getData());
                        if (products.size() > 0) {
                            tvNoGoods.setVisibility(View.GONE);
                            rcProductSearch.setVisibility(View.VISIBLE);
                            mAdapter.setData(products);
                        } else {
                            tvNoGoods.setVisibility(View.VISIBLE);
                            rcProductSearch.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Undoes the page bump from the scroll listener, so scrolling to the
                        // bottom again requests the same page. Page 1 is never decremented.
                        if (curPage > 1) {
                            curPage--;
                        }
                    }

                    @Override
                    protected void returnNot200(String msg, int code) {
                        super.returnNot200(msg, code);
                        if (curPage > 1) {
                            curPage--;
                        }
                    }
                });

    }

    @OnClick({R.id.btn_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                inputMethodManager.hideSoftInputFromWindow(etSearchContent.getWindowToken(), 2);
                finish();
                // Posted so that the goods list screen reloads; both cancel and back take this
                // path.
                EventBus.getDefault().post(new RefreshGoodsListEvent());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so that leaving always posts the refresh event, just like the
        // cancel button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            EventBus.getDefault().post(new RefreshGoodsListEvent());
            return true;
        } else return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter starts a search, so one press does not search twice. Other
        // keys return false and reach the EditText.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
            curPage = 1;
            products.clear();
            searchGoods();
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the share SDK can complete share flows that come back through an
        // activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            showToast("分享页面加载中...");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功！");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Every failure is reported as the client not being installed. The platform's enum
            // name picks the app name, and a platform matching none of the checks, such as SINA,
            // leaves the name empty.
            String s = platform.name();
            String name = "";
            if (s.contains("QQ")) {
                name = "QQ";
            } else if (s.contains("WEIXIN")) {
                name = "微信";
            } else if (s.contains("QZONE")) {
                name = "QQ空间";
            }
            showToast("您还未安装" + name + "客户端");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("取消分享！");
        }
    };

    public void sharePermission() {
        // Request code 13 ties this request to the @Permissions*(13) methods below and to the
        // switch in the permissions proxy.
        Permissions4M.get(this).requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).requestCodes(13)
                .requestPageType(0).request();
    }

    @PermissionsGranted(13)
    public void granted(int code) {
        // Runs only after storage access is granted. It builds the card from shareGoods, prefixing
        // the image path with BASE_IMG_URL, and then opens the platform picker.
        web = new UMWeb(shareGoods.getGoodsUrl());
        web.setTitle(shareGoods.getGoods_name());
        web.setThumb(new UMImage(this, IApiService.BASE_IMG_URL + shareGoods.getMain_images()));
        web.setDescription("￥ " + shareGoods.getRetail_price());
        shareDialog();
    }

    @PermissionsDenied(13)
    public void denied(int code) {
        showToast("您已禁止存储权限");
    }

    @PermissionsNonRationale(13)
    public void nonRationale(int code, Intent intent) {
        // Reached on denial when no rationale is shown; the dialog's confirm button opens the
        // supplied intent.
        showOpenPermissionDialog("存储权限申请：\n" + "我们需要您开启存储权限", intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to Permissions4M, which dispatches it to the annotated methods through
        // ProductSearchActivity$$PermissionsProxy.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showOpenPermissionDialog(String msg, final Intent intent) {
        new AlertDialog.Builder(this).setMessage(msg)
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

    /**
     * Maps the label picked in the dialog to a share platform, and every platform option sends the
     * same web card and listener. Copy link instead puts the product URL on the clipboard, and a
     * label matching no branch does nothing.
     */
    public void shareDialog() {
        DialogUtils dialogUtils = new DialogUtils();
        dialogUtils.selectShareDialog(this, new OnDialogListener() {
            @Override
            public void onCommit(String content) {
                if (content.equals("朋友圈")) {
                    new ShareAction(ProductSearchActivity.this).withText("友盟分享")
                            .withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener).share();
                } else if (content.equals("微信好友")) {
                    new ShareAction(ProductSearchActivity.this).withText("友盟分享")
                            .withMedia(web).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener).share();
                } else if (content.equals("QQ好友")) {
                    new ShareAction(ProductSearchActivity.this).withText("友盟分享")
                            .withMedia(web).setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(shareListener).share();
                } else if (content.equals("QQ空间")) {
                    new ShareAction(ProductSearchActivity.this).withText("友盟分享")
                            .withMedia(web).setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(shareListener).share();
                } else if (content.equals("新浪微博")) {
                    new ShareAction(ProductSearchActivity.this).withText("友盟分享")
                            .withMedia(web).setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(shareListener).share();
                } else if (content.equals("复制链接")) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setText(shareGoods.getGoodsUrl());
                    showToast("复制成功");
                }
            }

            @Override
            public void onCancel() {

            }
        }, 2);
    }
}
