/*
 * Shows the result page after a WeChat payment or top-up. initSomething registers on EventBus,
 * where the sticky PaymentTypeEvent fills orderId, payMoney, payType and isScan, and then hands
 * the Intent to the SDK, which calls onResp; onNewIntent does the same for a later Intent. onResp
 * sets payResult and fills the layout, and a paid order also queries the server for coupon and
 * bean rewards. onClick reads payType, payResult and isScan to choose where to go next.
 */
package com.pridatia.dealer.wxapi;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.SalesProcurement.SalesProcurementDetailActivity;
import com.pridatia.dealer.activity.mine.CouponsActivity;
import com.pridatia.dealer.activity.user.MainActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.IsSendCouponsData;
import com.pridatia.dealer.event.PaymentTypeEvent;
import com.pridatia.dealer.event.RefreashAdapterEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ActivityManager;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.L;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 微信支付回调页
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * 微信客户端API
     */
    private IWXAPI api;
    /**
     * Either "payment" or "topup" from PaymentTypeEvent; onResp and onClick switch on it, and any
     * other value matches no case.
     */
    private String payType;
    /**
     * 0 after a success reply, 1 after a failure; only onClick's payment branch reads it. A cancel
     * leaves it unchanged but finishes.
     */
    private int payResult;
    /**
     * Shown by string concatenation with a ¥ prefix, so 12.5 renders as ¥12.5.
     */
    private double payMoney;
    private int orderId;
    /**
     * When true, the paid button posts a refresh and closes instead of opening the order detail.
     */
    private boolean isScan;
    /**
     * These views are package-private so WXPayEntryActivity_ViewBinding, in the same package, can
     * assign and clear them.
     */
    @BindView(R.id.tv_pay_money)
    TextView tvPayMoney;
    @BindView(R.id.ll_pay_money)
    LinearLayout llPayMoney;
    @BindView(R.id.ll_continue_pay)
    LinearLayout llContinuePay;
    @BindView(R.id.ll_get_coupons)
    LinearLayout llGetCoupons;
    @BindView(R.id.btn_start_use)
    Button btnStartUse;
    @BindView(R.id.img_pay_result)
    ImageView imgPayResult;
    @BindView(R.id.tv_pay_content)
    TextView tvPayContent;
    @BindView(R.id.tv_pay_submit)
    TextView tvPaySubmit;
    @BindView(R.id.tv_bean)
    TextView tvBean;
    @BindView(R.id.ll_get_bean)
    LinearLayout llGetBean;

    @Override
    protected int getContentViewID() {
        return R.layout.pay_result;
    }

    @Override
    protected void initSomething() {
        // Registering first matters: EventBus delivers the sticky PaymentTypeEvent during register
        // on this main thread, so the order fields are set before handleIntent triggers onResp.
        EventBus.getDefault().register(this);
        // This instance, not App.mWxApi, dispatches this activity's replies.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
        setTitleBarViewVisible(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky so an event posted before this activity existed is still delivered; removing it
     * afterwards keeps a later result page from reusing this order's data.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void paymentInfo(PaymentTypeEvent paymentTypeEvent) {
        orderId = paymentTypeEvent.getOrderId();
        payMoney = paymentTypeEvent.getPayMoney();
        payType = paymentTypeEvent.getPayType();
        isScan = paymentTypeEvent.isScan();
        EventBus.getDefault().removeStickyEvent(paymentTypeEvent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest Intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        L.e("onreq");
    }

    @Override
    public void onResp(BaseResp resp) {
        L.e("onPayFinish, errCode = " + resp.errCode);
        // errCode 0 means success and -2 a user cancel; the string form matches these numbers
        // exactly.
        if (String.valueOf(resp.errCode).equals("0")) {
            payResult = 0;
            // For "payment" the amount and success text come later from getIsSendCoupons, while
            // "topup" fills them right away.
            switch (payType) {
                case "payment":
                    //支付
                    setTitle("支付结果");
                    getIsSendCoupons();
                    break;
                case "topup":
                    //充值
                    setTitle("充值结果");
                    tvPayMoney.setText("¥" + payMoney);
                    tvPayContent.setText("充值成功");
                    break;
            }
            // Posted on any success, before the coupon query has replied.
            EventBus.getDefault().post(new RefreashAdapterEvent());
        } else if (String.valueOf(resp.errCode).equals("-2")) {
            finish();
            showToast("您已经取消了支付");
        } else {
            payResult = 1;
            // The failure layout is chosen from ConstantsUtils.PAY2TOPUP rather than payType.
            switch (ConstantsUtils.PAY2TOPUP) {
                case "payment":
                    //支付
                    setTitle("支付结果");
                    imgPayResult.setImageResource(R.drawable.pay_fail);
                    tvPayContent.setText("支付失败");
                    tvPaySubmit.setText("您的订单支付失败");
                    btnStartUse.setText("重新支付");
                    // A failed payment hides the amount and continue rows but keeps the retry
                    // button; a failed top-up hides its button instead.
                    llPayMoney.setVisibility(View.GONE);
                    llContinuePay.setVisibility(View.GONE);
                    break;
                case "topup":
                    //充值
                    setTitle("充值结果");
                    imgPayResult.setImageResource(R.drawable.pay_fail);
                    tvPayContent.setText("充值失败");
                    tvPaySubmit.setText("您的订单支付失败");
                    llPayMoney.setVisibility(View.GONE);
                    btnStartUse.setVisibility(View.GONE);
                    break;
            }

        }
    }

    @OnClick({R.id.ll_get_coupons, R.id.ll_continue_pay, R.id.btn_start_use})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_get_coupons:
                startActivity(new Intent(this, CouponsActivity.class));
                finish();
                break;
            case R.id.ll_continue_pay:
                finish();
                break;
            case R.id.btn_start_use:
                // Payment success opens the order detail with orderId, or for a scan payment posts
                // a refresh and closes; payment failure only closes.
                switch (payType) {
                    case "payment":
                        //支付
                        switch (payResult) {
                            case 0:
                                if (isScan) {
                                    EventBus.getDefault().post(new RefreashAdapterEvent());
                                    finish();
                                } else {
                                    startActivity(new Intent(this, SalesProcurementDetailActivity.class).putExtra(ConstantsUtils.ORDER_DETAIL_ID, orderId));
                                    finish();
                                }
                                break;
                            case 1:
                                finish();
                                break;
                        }
                        break;
                    case "topup":
                        //充值
                        ActivityManager.finishAllAcivities();
                        startActivity(new Intent(this, MainActivity.class));
                        break;
                }
                break;
        }
    }

    private void getIsSendCoupons() {
        // The body sent is this object as text, for example
        // {"order_id":42,"model":"order_server_deal","type":"deal"}.
        JSONObject params = new JSONObject();
        try {
            params.put("order_id", orderId);
            params.put("model", "order_server_deal");
            params.put("type", "deal");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Subscribed on a new thread and observed on the main thread, so return200 can update
        // views directly with the reply's JSON text.
        RetrofitRequest.getService().getIsSendCoupons(params.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String json) {
                        IsSendCouponsData isSendCouponsData = JSONUtils.parseJSON(json, IsSendCouponsData.class);
                        // The coupons row appears only when is_send_coupon is 1.
                        if (isSendCouponsData.getIs_send_coupon() == 1) {
                            llGetCoupons.setVisibility(View.VISIBLE);
                        }
                        int order_modou = isSendCouponsData.getOrder_modou();
                        int activity_modou = isSendCouponsData.getActivity_modou();
                        // The beans row appears only for a nonzero order_modou: 5 and 2 give
                        // "5颗(活动额外奖励2)", while 5 and 0 give "5颗".
                        if (order_modou != 0) {
                            llGetBean.setVisibility(View.VISIBLE);
                            tvBean.setText(order_modou + "颗");
                            if (activity_modou != 0) {
                                tvBean.setText(order_modou + "颗(活动额外奖励" + activity_modou + ")");
                            }
                        }
                        // The amount and success text are set only here, so for a payment they
                        // appear once this reply arrives.
                        tvPayMoney.setText("¥" + payMoney);
                        tvPayContent.setText("支付成功");
                        llContinuePay.setVisibility(View.GONE);
                        if (isScan) {
                            btnStartUse.setText("返回主页");
                        } else {
                            btnStartUse.setText("查看订单");
                        }
                    }
                });
    }
}
