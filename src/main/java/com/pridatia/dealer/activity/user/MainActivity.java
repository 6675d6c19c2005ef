/*
 * Main screen of the dealer app: a three-tab bottom bar over a pager, a WebView signed in to the
 * web back end, and promotion, coupon and share dialogs. At startup, initSomething requests
 * promotions, registers the device for push under an alias built from the member id, builds the
 * tabs and shows first-visit guides. Each onResume runs ShopIndex, which updates the order badge
 * and share data and then signs the WebView in with a second request. The orders-tab badge is
 * shared state, changed both by ShopIndex responses and by HandleCountEvent posts on the EventBus.
 */
package com.pridatia.dealer.activity.user;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.YearActivityActivity;
import com.pridatia.dealer.activity.qrcode.StoreQrActivity;
import com.pridatia.dealer.adapter.MyViewPagerAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.ActivityModel;
import com.pridatia.dealer.bean.Result;
import com.pridatia.dealer.bean.ShopIndexModel;
import com.pridatia.dealer.bean.WebViewLoginModel;
import com.pridatia.dealer.callback.IAdvActivityDialog;
import com.pridatia.dealer.callback.OnDialogListener;
import com.pridatia.dealer.event.HandleCountEvent;
import com.pridatia.dealer.http.IApiService;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.DialogUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.SPUtil;
import com.pridatia.dealer.widget.AdvActivityDialog;
import com.pridatia.dealer.widget.GivingCouponsDialog;
import com.pridatia.dealer.widget.NoTouchViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity {

    @BindView(R.id.tab)
    PageNavigationView tab;

    @BindView(R.id.viewPager)
    NoTouchViewPager viewPager;
    /**
     * The orders tab item, kept in a field so that handleCountSubs and ShopIndex can both update
     * its badge after the bar is built.
     */
    private BaseTabItem baseTabItem;

    @BindView(R.id.webview)
    WebView webview;

    /**
     * Shop link from the most recent ShopIndex response, copied by the copy-link share choice;
     * null until that response arrives.
     */
    private String shop_url;
    /**
     * Promotion page opened by the gift icon, set only when the getActivity response has an
     * activity_show entry.
     */
    private String activity_url;
    /**
     * Share payload built from the latest ShopIndex response and attached to each platform share
     * in shareDialog.
     */
    private UMWeb web;

    @BindView(R.id.img_gift)
    ImageView imgGift;
    @Override
    protected int getContentViewID() {
        return R.layout.activity_main;
    }

    /**
     * The promotion request runs before the tab bar is built, but its result arrives later on the
     * main thread and only touches imgGift and dialogs.
     */
    @Override
    protected void initSomething() {
        getCoupons();
        // The push alias and topic depend on the build flag, so test and release devices receive
        // pushes on separate aliases and topics.
        if (ConstantsUtils.ISDEBUG) {
            MiPushClient.setAlias(this, "xm_dealer_" + SPUtil.getMemberId() + "_test", null);
            MiPushClient.subscribe(this, "test", "");
        } else {
            MiPushClient.setAlias(this, "xm_dealer_" + SPUtil.getMemberId(), null);
            MiPushClient.subscribe(this, "official", "");
        }
        // The stored per-member switch decides whether push delivery is paused or resumed for this
        // session.
        if (!SPUtil.getSwitchOnOff(SPUtil.getMemberId())) {
            MiPushClient.pausePush(this, null);
        } else {
            MiPushClient.resumePush(this, null);
        }

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // Registered here and unregistered in onDestroy; without it handleCountSubs never receives
        // count events.
        EventBus.getDefault().register(this);
        setTitleBarViewVisible(false);
        // Built before the bar so the reference can be kept; it is added second, so it is the tab
        // at index 1.
        baseTabItem = newItem(R.drawable.icon_bottombar_order, R.drawable.icon_bottombar_order_check, "订单");

        NavigationController navigationController = tab.custom()
                .addItem(newItem(R.drawable.icon_bottombar_shop, R.drawable.icon_bottombar_shop_check, "店铺"))
                .addItem(baseTabItem)
                .addItem(newItem(R.drawable.icon_bottombar_mine, R.drawable.icon_bottombar_mine_check, "我的"))
                .build();
        viewPager.setOffscreenPageLimit(0);
        // The adapter is given the bar's item count (three here), so the pager has one page per
        // tab.
        viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), navigationController.getItemCount()));
        navigationController.setupWithViewPager(viewPager);

        // On the first visit to each tab, a guide screen opens once; tab index 0, 1, 2 maps to
        // guide type 1, 2, 3.
        navigationController.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onSelected(int index, int old) {
                switch (index) {
                    case 0:
                        // The flag is cleared right after the guide starts, so later selections of
                        // this tab skip it.
                        if (SPUtil.getIsFirstInShopPage()) {
                            startActivity(new Intent(MainActivity.this, UseLeadActivity.class).putExtra("type", 1));
                            SPUtil.putIsFirstInShopPage(false);
                        }
                        break;
                    case 1:
                        if (SPUtil.getIsFirstInOrderPage()) {
                            startActivity(new Intent(MainActivity.this, UseLeadActivity.class).putExtra("type", 2));
                            SPUtil.putIsFirstInOrderPage(false);
                        }
                        break;
                    case 2:
                        if (SPUtil.getIsFirstInMinePage()) {
                            startActivity(new Intent(MainActivity.this, UseLeadActivity.class).putExtra("type", 3));
                            SPUtil.putIsFirstInMinePage(false);
                        }
                        break;
                }
            }

            @Override
            public void onRepeat(int index) {

            }
        });

        // Repeats the index 0 check for the shop page shown at launch; the shared flag keeps the
        // guide from appearing twice.
        if (SPUtil.getIsFirstInShopPage()) {
            startActivity(new Intent(MainActivity.this, UseLeadActivity.class).putExtra("type", 1));
            SPUtil.putIsFirstInShopPage(false);
        }
    }

    /**
     * ShopIndex runs on every return to this screen, so the badge, share data and WebView login
     * are refreshed each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ShopIndex();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the superclass teardown, and the EventBus registration
        // is released afterwards.
        webview.destroy();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * activity_url is whatever the promotion request stored, so the gift icon is only made visible
     * once that value has been set.
     */
    @OnClick({R.id.img_gift})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.img_gift:
                startActivity(new Intent(this, YearActivityActivity.class).putExtra(ConstantsUtils.ACTIVITY_URL, activity_url));
                break;
        }
    }

    /**
     * Runs on the main thread because it changes views. A count of 3 turns the badge on and shows
     * 3; a count of 0 or below stores that number and hides the badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCountSubs(HandleCountEvent handleCountEvent) {
        int count = handleCountEvent.getCount();
        if (count > 0) {
            baseTabItem.setHasMessage(true);
            baseTabItem.setMessageNumber(count);
        } else {
            baseTabItem.setMessageNumber(count);
            baseTabItem.setHasMessage(false);
        }
    }


    /**
     * Makes one bottom-bar item from an unchecked icon, a checked icon and a label, with separate
     * ARGB text colours for the two states.
     */
    private BaseTabItem newItem(int drawable, int checkedDrawable, String text) {
        NormalItemView normalItemView = new NormalItemView(this);
        normalItemView.initialize(drawable, checkedDrawable, text);
        normalItemView.setTextDefaultColor(0xff333333);
        normalItemView.setTextCheckedColor(0xfff58029);
        return normalItemView;
    }



    /**
     * Back sends the whole task to the background rather than finishing, so this screen and its
     * WebView stay alive when the user leaves; other keys keep default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //调用moveTaskToBack可以让应用程序退到后台
            moveTaskToBack(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Two chained requests: the shop index first, then a WebView login whose response id goes into
     * the URL the WebView loads.
     */
    private void ShopIndex() {
        showLoadingDialog();
        JSONObject jsobj = new JSONObject();
        try {
            jsobj.put("member_id", SPUtil.getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Threads switch along the chain: the index request goes out on a new thread, doOnNext
        // updates views on the main thread, the login request goes out on another new thread, and
        // the subscriber loads the page on the main thread.
        RetrofitRequest.getService()
                .shopIndex1(jsobj.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Result<ShopIndexModel>>() {
                    @Override
                    public void call(Result<ShopIndexModel> shopIndexModel) {
                        ShopIndexModel data = shopIndexModel.getData();
                        // Same badge rule as handleCountSubs, with the count taken from the index
                        // response.
                        if (data.getOrder_handle_count() > 0) {
                            baseTabItem.setHasMessage(true);
                            baseTabItem.setMessageNumber(data.getOrder_handle_count());
                        } else {
                            baseTabItem.setMessageNumber(0);
                            baseTabItem.setHasMessage(false);
                        }
                        // Share data is rebuilt on each response, so shares always use the newest
                        // shop link and dealer name.
                        shop_url = data.getShare_info().getShop_url();
                        web = new UMWeb(shop_url);
                        web.setTitle(data.getDealer_name());
                        web.setThumb(new UMImage(MainActivity.this, R.drawable.logo_share));
                        web.setDescription("刚发现一家好店，好东西要一起分享，快来看看吧～");
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoadingDialog();
                    }
                })
                .observeOn(Schedulers.newThread())
                .flatMap(new Func1<Result<ShopIndexModel>, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(Result<ShopIndexModel> shopIndexModelResult) {
                        // Login body for the WebView session: the member id, member_type 2 and the
                        // android app type.
                        JSONObject jsobj = new JSONObject();
                        try {
                            jsobj.put("member_id", SPUtil.getMemberId());
                            jsobj.put("member_type", 2);
                            jsobj.put("app_type", "android");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return RetrofitRequest.getService()
                                .webViewLogin(jsobj.toString());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        WebViewLoginModel loginModel = JSONUtils.parseJSON(data, WebViewLoginModel.class);
                        // The web login URL takes the stored phone and password percent-encoded by
                        // Uri.encode, plus the webview_id from the login response and the member
                        // id.
                        String WEB_URL = IApiService.HOST_WEB_LOGIN + "phone=" + Uri.encode(SPUtil.getPhone()) + "&password=" + Uri.encode(SPUtil.getDes3Pwd()) + "&app_type=android" + "&webview_id=" + loginModel.getWebview_id() + "&member_id=" + SPUtil.getMemberId();
                        // The WebView is configured before the URL loads so that JavaScript and
                        // the clients already apply to the first page.
                        setWebview();
                        webview.loadUrl(WEB_URL);
                    }
                });

    }

    /**
     * Turns JavaScript on and keeps every link inside this WebView: shouldOverrideUrlLoading loads
     * the link itself and returns true, so no external browser opens.
     */
    private void setWebview() {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient());

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                webview.loadUrl(s);
                return true;
            }
        });


    }
    /**
     * Promotion request, made once per creation of this screen; the response decides the gift icon
     * and which dialogs appear.
     */
    private void getCoupons() {
        JSONObject jsobj = new JSONObject();
        try {
            jsobj.put("member_id",SPUtil.getMemberId());
            jsobj.put("app_type","android");
            jsobj.put("user_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitRequest.getService()
                .getActivity(jsobj.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        ActivityModel activityModel = JSONUtils.parseJSON(data, ActivityModel.class);
                        ActivityModel.ActivityShowBean activity_show = activityModel.getActivity_show();
                        // The gift icon shows only when the response has an activity_show entry,
                        // and activity_url is set in that same case.
                        if (activity_show!=null){
                            activity_url = activity_show.getUrl();
                            imgGift.setVisibility(View.VISIBLE);
                        }else {
                            imgGift.setVisibility(View.GONE);
                        }
                        List<ActivityModel.CouponListBean> coupon_list = activityModel.getCoupon_list();
                        ActivityModel.ScreenShowBean screen_show = activityModel.getScreen_show();
                        // A full-screen ad takes priority. Cancelling or backing out of it then
                        // shows the coupon dialog if coupons exist, while tapping the picture
                        // opens the promotion page with no coupon dialog. With no ad, coupons show
                        // straight away.
                        if (screen_show!=null){
                            AdvActivityDialog advActivityDialog = new AdvActivityDialog(MainActivity.this, screen_show.getImages());
                            advActivityDialog.setOnAdvActivityDialogItemClickListener(new IAdvActivityDialog() {
                                @Override
                                public void pressPic() {
                                    startActivity(new Intent(MainActivity.this,YearActivityActivity.class).putExtra(ConstantsUtils.ACTIVITY_URL,screen_show.getUrl()));
                                }

                                @Override
                                public void cancle() {
                                    // The coupon dialog is skipped when the list is empty.
                                    if (coupon_list.size()>0){
                                        GivingCouponsDialog givingCouponsDialog = new GivingCouponsDialog(MainActivity.this, coupon_list);
                                        givingCouponsDialog.show();
                                    }
                                }

                                @Override
                                public void back() {
                                    if (coupon_list.size()>0){
                                        GivingCouponsDialog givingCouponsDialog = new GivingCouponsDialog(MainActivity.this, coupon_list);
                                        givingCouponsDialog.show();
                                    }

                                }
                            });
                            advActivityDialog.show();
                        }else if (coupon_list.size()>0){
                            GivingCouponsDialog givingCouponsDialog = new GivingCouponsDialog(MainActivity.this, coupon_list);
                            givingCouponsDialog.show();
                        }

                    }
                });
    }


    /**
     * Opens the share picker (mode 1) and acts on the label the user chooses. Five labels send web
     * through the share SDK to WeChat Moments, WeChat friends, QQ friends, QZone or Sina Weibo.
     * The others copy the shop link or open the store QR screen.
     */
    public void shareDialog() {
        new DialogUtils().selectShareDialog(this, new OnDialogListener() {
            @Override
            public void onCommit(String str) {
                // All platform branches use the same text and web, the share payload from the
                // latest ShopIndex response; only the target platform differs.
                if (str.equals("朋友圈")) {
                    ShareAction shareAction = new ShareAction(MainActivity.this);
                    shareAction.withText("示例网邀请链接")
                            .withMedia(web)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)
                            .share();
                } else if (str.equals("微信好友")) {
                    ShareAction shareAction = new ShareAction(MainActivity.this);
                    shareAction.withText("示例网邀请链接")
                            .withMedia(web)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .share();
                } else if (str.equals("QQ好友")) {
                    ShareAction shareAction = new ShareAction(MainActivity.this);
                    shareAction.withText("示例网邀请链接")
                            .withMedia(web)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(shareListener)
                            .share();
                } else if (str.equals("QQ空间")) {
                    ShareAction shareAction = new ShareAction(MainActivity.this);
                    shareAction.withText("示例网邀请链接")
                            .withMedia(web)
                            .setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(shareListener)
                            .share();
                } else if (str.equals("新浪微博")) {
                    ShareAction shareAction = new ShareAction(MainActivity.this);
                    shareAction.withText("示例网邀请链接")
                            .withMedia(web)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(shareListener)
                            .share();
                } else if (str.equals("复制链接")) {
                    // Copies the shop link taken from the last ShopIndex response, then confirms
                    // with a toast.
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(shop_url);
                    showToast("复制成功");
                }else if (str.equals("店铺二维码")) {
                    startActivity(new Intent(MainActivity.this,StoreQrActivity.class));
                }
            }

            @Override
            public void onCancel() {

            }
        }, 1);
    }


    /**
     * Shared by all platform shares; each outcome shows a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功！");
        }

        // Builds a display name from the platform enum name. QQ matches the first test; QZONE has
        // no "QQ" in it and reaches the third; WEIXIN_CIRCLE contains "WEIXIN". Platforms matching
        // none of the tests, such as SINA, get an empty name. Every error is reported as a missing
        // client.
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            String platName = platform.name();
            String name = "";
            if (platName.contains("QQ")){
                name = "QQ";
            }else if (platName.contains("WEIXIN")){
                name = "微信";
            }else if (platName.contains("QZONE")){
                name = "QQ空间";
            }
            showToast("您还未安装" + name + "客户端");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("取消分享！");
        }
    };


    /**
     * Results are passed on to the share SDK so it can finish shares handed to another app and
     * call shareListener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
