/*
 * Creates a recharge order for the amount passed in and pays it through Alipay or WeChat. Setup
 * registers with EventBus and posts createTopUp; the TopUpModel it returns is the state read by
 * the confirm button and both payment paths. On the Alipay path, aliPay fetches a signed string,
 * pay runs the SDK on a new thread, and mHandler opens PaySuccessfulActivity with the outcome and
 * then finishes. On the WeChat path, wxPay fetches prepay fields, WxPay hands them to the WeChat
 * client, and a sticky PaymentTypeEvent is posted. A RefreashAdapterEvent closes the screen.
 */
package com.pridatia.dealer.activity.wallet;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.pridatia.dealer.App;
import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.AliPayModel;
import com.pridatia.dealer.bean.TopUpModel;
import com.pridatia.dealer.bean.WxPayModel;
import com.pridatia.dealer.event.PaymentTypeEvent;
import com.pridatia.dealer.event.RefreashAdapterEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.Des3;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.PayResult;
import com.pridatia.dealer.utils.SPUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 说明: 充值收银台
 */

public class TopUpCheckStandActivity extends BaseActivity {

    @BindView(R.id.tv_topup_money)
    TextView tvTopupMoney;
    @BindView(R.id.tv_topup_order_sn)
    TextView tvTopupOrderSn;
    /**
     * The four check and uncheck images are the only record of the chosen payment method: a
     * visible check image means that method is selected. The initial choice comes from the layout.
     */
    @BindView(R.id.img_zhifu_check)
    ImageView imgZhifuCheck;
    @BindView(R.id.img_wx_check)
    ImageView imgWxCheck;
    @BindView(R.id.img_zhifu_uncheck)
    ImageView imgZhifuUncheck;
    @BindView(R.id.ll_zhifubao_pay)
    LinearLayout llZhifubaoPay;
    @BindView(R.id.img_wx_uncheck)
    ImageView imgWxUncheck;
    @BindView(R.id.ll_wx_pay)
    LinearLayout llWxPay;
    /**
     * Null until createTopUp succeeds. Confirm is ignored while it is null; the result handler and
     * both payment requests read price, order sn and id from it.
     */
    private TopUpModel topUpModel;

    /**
     * Message code that tags Alipay results posted to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * The no-argument Handler uses the looper of the thread that constructs the activity, the main
     * thread. So results from the payment thread are handled where starting activities and
     * finishing is allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2, cast without a check.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    Intent intent = new Intent(TopUpCheckStandActivity.this, PaySuccessfulActivity.class);
                    // TextUtils.equals treats null safely, so a missing status takes the failure
                    // branch. Success sends PAY_RESULT 0 with the order price; anything else sends
                    // 1 with no amount; both are tagged "topup".
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        intent.putExtra(ConstantsUtils.PAY_RESULT, 0);
                        intent.putExtra(ConstantsUtils.PAY_MONEY, topUpModel.getOrder_price());
                        intent.putExtra(ConstantsUtils.PAY_TYPE, "topup");
                    } else {
                        intent.putExtra(ConstantsUtils.PAY_RESULT, 1);
                        intent.putExtra(ConstantsUtils.PAY_TYPE, "topup");
                    }
                    startActivity(intent);
                    // Finishing removes the checkout from the back stack once the result screen is
                    // shown.
                    finish();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected int getContentViewID() {
        return R.layout.activity_top_up_check_stand;
    }

    @Override
    protected void initSomething() {
        // Registered here and unregistered in onDestroy; each registration needs that matching
        // call, or EventBus keeps a reference to the finished activity.
        EventBus.getDefault().register(this);
        setTitleBarViewVisible(true);
        setTitle("收银台");
        Intent intent = getIntent();
        // The raw amount string from TopUpActivity, sent to the server unchanged.
        String topUpMoney = intent.getStringExtra(ConstantsUtils.TOP_UP);

        topUpRequest(topUpMoney);
    }

    /**
     * Closes the checkout whenever a RefreashAdapterEvent is posted. MAIN delivers it on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivity(RefreashAdapterEvent refreashAdapterEvent) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.ll_zhifubao_pay, R.id.ll_wx_pay,R.id.btn_topup_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_zhifubao_pay:
                // Swaps the images only when this row is not already chosen; each branch shows one
                // check image and hides the other.
                if (imgZhifuUncheck.getVisibility() == View.VISIBLE) {
                    imgZhifuCheck.setVisibility(View.VISIBLE);
                    imgWxUncheck.setVisibility(View.VISIBLE);
                    imgZhifuUncheck.setVisibility(View.GONE);
                    imgWxCheck.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_wx_pay:
                if (imgWxUncheck.getVisibility() == View.VISIBLE) {
                    imgZhifuCheck.setVisibility(View.GONE);
                    imgWxUncheck.setVisibility(View.GONE);
                    imgZhifuUncheck.setVisibility(View.VISIBLE);
                    imgWxCheck.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_topup_confirm:
                // Ignores confirm until the order has been created.
                if (topUpModel == null) {
                    break;
                }
                // WeChat is tested first; if neither check image is visible, the tap does nothing.
                if (imgWxCheck.getVisibility()==View.VISIBLE){
                    wxPay();
                }else if (imgZhifuCheck.getVisibility()==View.VISIBLE){
                    aliPay();
                }
                break;
        }
    }

    /**
     * Sends member id, type 2, the amount and source "android". On success, stores the order and
     * shows the server's order_price with a ¥ prefix plus the order sn, so the displayed figure
     * comes from the server, not from the input.
     */
    private void topUpRequest(String topUpMoney) {
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
            j.put("type", 2);
            j.put("money", topUpMoney);
            j.put("source", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RetrofitRequest.getService().createTopUp(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        topUpModel = JSONUtils.parseJSON(data, TopUpModel.class);
                        tvTopupMoney.setText("¥" + topUpModel.getOrder_price());
                        tvTopupOrderSn.setText("摩邦账户充值:" + topUpModel.getOrder_sn());
                    }
                });
    }

    /**
     * Identifies the order by order_sn, whereas wxPay uses the order id. Coupon and promote-money
     * values are fixed at 0, and the member id passes through Des3.encode.
     */
    private void aliPay() {
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", Des3.encode(SPUtil.getMemberId()+""));
            j.put("model", "order_recharge");
            j.put("type", "recharge");
            j.put("member_coupon_id", 0);
            j.put("order_sn", topUpModel.getOrder_sn());
            j.put("member_type", 2);
            j.put("is_use_promote_money", 0);
            j.put("device_id", NumUtil.getIMEI());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().aliPay(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        AliPayModel payModel = JSONUtils.parseJSON(data, AliPayModel.class);
                        // The server's sign_str goes to the SDK unchanged.
                        pay(payModel.getSign_str());
                    }
                });
    }

    private void wxPay() {
        // Checks for the WeChat client before any request, so nothing is requested when it is
        // absent.
        if (!App.mWxApi.isWXAppInstalled()) {
            showToast("您还未安装微信客户端");
        } else {
            showLoadingDialog();
            JSONObject j = new JSONObject();
            try {
                j.put("member_id", Des3.encode(SPUtil.getMemberId()+""));
                j.put("model", "order_recharge");
                j.put("type", "recharge");
                j.put("member_coupon_id", 0);
                j.put("order_id", topUpModel.getId());
                j.put("member_type", 2);
                j.put("is_use_promote_money", 0);
                j.put("device_id", NumUtil.getIMEI());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RetrofitRequest.getService().wxPay(j.toString())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<ResponseBody>() {
                        @Override
                        protected void return200(String data) {
                            WxPayModel wxPayModel = JSONUtils.parseJSON(data, WxPayModel.class);
                            WxPay(wxPayModel.getAppid(),
                                    wxPayModel.getPartnerid(),
                                    wxPayModel.getPrepayid(),
                                    wxPayModel.getNoncestr(),
                                    wxPayModel.getTimestamp(),
                                    wxPayModel.getSign());
                            // A sticky post keeps the latest event, so a subscriber that registers
                            // later still receives it. It carries "topup", the order price, 0 and
                            // false, and PAY2TOPUP is a static value other classes can read.
                            EventBus.getDefault().postSticky(new PaymentTypeEvent("topup",topUpModel.getOrder_price(),0,false));
                            ConstantsUtils.PAY2TOPUP="topup";
                        }
                    });
        }
    }

    /**
     * Copies the server-provided fields into a PayReq with the fixed packageValue "Sign=WXPay" and
     * sends it to the WeChat client. sendReq only dispatches the request; no payment result is
     * handled in this method.
     */
    public void WxPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign) {
        // 将该app注册到微信
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WX_APP_ID");
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        api.sendReq(request);
    }


    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result map is
     * wrapped in a Message tagged SDK_PAY_FLAG and sent to mHandler on the main thread.
     */
    private void pay(String payInfor) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(TopUpCheckStandActivity.this);
                Map<String, String> result = alipay.payV2(payInfor, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
