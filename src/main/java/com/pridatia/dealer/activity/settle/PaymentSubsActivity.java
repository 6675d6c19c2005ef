/*
 * Checkout screen for an existing order. It shows the amount and order number from the launching
 * Intent and lets the user choose Alipay or WeChat by swapping paired checked and unchecked icons.
 * On confirm it asks the server for a signed payment order. For WeChat, the reply goes straight to
 * the WeChat SDK, and the code then posts a sticky PaymentTypeEvent carrying the amount and sets
 * ConstantsUtils.PAY2TOPUP. For Alipay, the signed string runs through PayTask on a worker thread
 * and the result returns through mHandler, which opens PaySuccessfulActivity with a success or
 * failure code. A RefreashAdapterEvent on the EventBus closes the screen.
 */
package com.pridatia.dealer.activity.settle;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.pridatia.dealer.App;
import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.wallet.PaySuccessfulActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.AliPayModel;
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

public class PaymentSubsActivity extends BaseActivity {


    /**
     * Marks a PayTask result in Message.what when pay() posts it; mHandler ignores every other
     * value.
     */
    private static final int SDK_PAY_FLAG = 1;


    @BindView(R.id.tv_subs_money)
    TextView tvSubsMoney;
    @BindView(R.id.tv_subs_order_sn)
    TextView tvSubsOrderSn;
    /**
     * The chosen payment method is stored only as which check icon is VISIBLE; OnClick flips all
     * four icons together and the confirm branch reads them back.
     */
    @BindView(R.id.img_zhifu_check)
    ImageView imgZhifuCheck;
    @BindView(R.id.img_zhifu_uncheck)
    ImageView imgZhifuUncheck;
    @BindView(R.id.img_wx_uncheck)
    ImageView imgWxUncheck;
    @BindView(R.id.img_wx_check)
    ImageView imgWxCheck;
    /**
     * price is displayed as text and later parsed with Double.parseDouble, so it must be a numeric
     * string such as "12.50"; order_sn is sent for Alipay and order_id for WeChat.
     */
    private String price;
    private String order_sn;
    /**
     * Holds -1 when the Intent carries no ORDER_DETAIL_ID, and that -1 is sent to the server
     * unchanged.
     */
    private int order_id;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_payment_subs;
    }

    @Override
    protected void initSomething() {
        // Registration lets finish(RefreashAdapterEvent) close this screen; onDestroy unregisters
        // so a destroyed activity stays off the bus.
        EventBus.getDefault().register(this);
        setTitle("收银台");
        Intent intent = getIntent();
        order_id = intent.getIntExtra(ConstantsUtils.ORDER_DETAIL_ID, -1);
        order_sn = intent.getStringExtra("order_sn");
        price = intent.getStringExtra("price");
        // The extra is shown unformatted; if it is missing, string concatenation prints "￥null".
        tvSubsMoney.setText("￥" + price);
        tvSubsOrderSn.setText("订单号：" + order_sn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * An EventBus hook delivered on the main thread: the event's contents are never read, and the
     * no-argument call inside is Activity.finish, not this overload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(RefreashAdapterEvent refreashAdapterEvent) {
        finish();
    }

    @OnClick({R.id.ll_zhifubao_pay, R.id.ll_wx_pay, R.id.btn_confirm})
    public void OnClick(View view) {
        switch (view.getId()) {

            case R.id.ll_zhifubao_pay://支付宝选择
                // Acts only when Alipay is not already selected, so repeated taps change nothing;
                // it shows Alipay's check and WeChat's unchecked icon and hides the other two.
                if (imgZhifuUncheck.getVisibility() == View.VISIBLE) {
                    imgZhifuCheck.setVisibility(View.VISIBLE);
                    imgWxUncheck.setVisibility(View.VISIBLE);
                    imgZhifuUncheck.setVisibility(View.GONE);
                    imgWxCheck.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_wx_pay://微信选择
                if (imgWxUncheck.getVisibility() == View.VISIBLE) {
                    imgZhifuCheck.setVisibility(View.GONE);
                    imgWxUncheck.setVisibility(View.GONE);
                    imgZhifuUncheck.setVisibility(View.VISIBLE);
                    imgWxCheck.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_confirm://确认
                // WeChat is tested first; if neither check icon is visible the tap does nothing.
                if (imgWxCheck.getVisibility() == View.VISIBLE) {
                    //微信支付
                    wxPay();
                } else if (imgZhifuCheck.getVisibility() == View.VISIBLE) {
                    //支付宝支付
                    aliPay();
                }
                break;
        }
    }

    private void wxPay() {
        // Without the WeChat client installed, no request is made and no loading dialog is shown.
        if (!App.mWxApi.isWXAppInstalled()) {
            showToast("您还未安装微信客户端");
        } else {
            showLoadingDialog();
            // member_id is the stored member id passed through Des3.encode, and the coupon and
            // promote-money fields are fixed at 0; a JSONException is only printed, so the request
            // still goes out with the fields put before it.
            JSONObject j = new JSONObject();
            try {
                j.put("member_id", Des3.encode(SPUtil.getMemberId() + ""));
                j.put("model", "order_store_pay");
                j.put("type", "store_pay");
                j.put("member_coupon_id", 0);//优惠券ID
                j.put("order_id", order_id);//订单号
                j.put("member_type", 2);//member_type
                j.put("is_use_promote_money", 0);
                j.put("device_id", NumUtil.getIMEI());//device_id
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The call runs on a new thread and its reply is observed on the main thread, so
            // return200 can start the SDK and post events from the UI thread.
            RetrofitRequest.getService().wxPay(j.toString())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<ResponseBody>() {
                        @Override
                        protected void return200(String data) {
                            WxPayModel wxPayModel = JSONUtils.parseJSON(data, WxPayModel.class);
                            // The server-signed fields are passed on as returned; the event and
                            // PAY2TOPUP below are set as soon as sendReq is issued, not when
                            // payment finishes.
                            WxPay(wxPayModel.getAppid(), wxPayModel.getPartnerid(), wxPayModel.getPrepayid(), wxPayModel.getNoncestr(), wxPayModel.getTimestamp(), wxPayModel.getSign());
                            // Sticky, so a subscriber that registers later still receives it;
                            // parseDouble turns "12.50" into 12.5 and throws on a null or
                            // non-numeric price.
                            EventBus.getDefault().postSticky(new PaymentTypeEvent("payment", Double.parseDouble(price), 0, true));
                            ConstantsUtils.PAY2TOPUP = "payment";
                        }
                    });

        }
    }

    /**
     * Builds a PayReq from the server's prepay data and sends it through a fresh IWXAPI;
     * packageValue is the fixed "Sign=WXPay" that WeChat app pay uses, and the other fields are
     * copied unchanged so they still match the server's sign.
     */
    public void WxPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String sign) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, null);
        wxapi.registerApp("YOUR_WX_APP_ID");
        PayReq request = new PayReq();
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        wxapi.sendReq(request);
    }


    /**
     * Same request body as wxPay except that the order is identified by order_sn rather than
     * order_id.
     */
    private void aliPay() {
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", Des3.encode(SPUtil.getMemberId() + ""));
            j.put("model", "order_store_pay");
            j.put("type", "store_pay");
            j.put("member_coupon_id", 0);//优惠券ID
            j.put("order_sn", order_sn);//订单号
            j.put("member_type", 2);//member_type
            j.put("is_use_promote_money", 0);
            j.put("device_id", NumUtil.getIMEI());//device_id
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitRequest.getService().aliPay(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        AliPayModel member = JSONUtils.parseJSON(data, AliPayModel.class);
                        // getSign_str is the signed order string, passed unchanged to
                        // PayTask.payV2.
                        pay(member.getSign_str());
                    }
                });
    }


    /**
     * Created while the activity is constructed on the main thread, so results posted from the pay
     * thread are handled on the UI thread, where startActivity runs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // The return value is discarded; only the status code decides the outcome.
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();//返回码resultStatus-9000为成功。
                    // 判断resultStatus 为“9000”则代表支付成功
                    Intent intent = new Intent(PaymentSubsActivity.this, PaySuccessfulActivity.class);
                    // Only "9000" counts as success and sends PAY_RESULT 0 with the amount and
                    // IS_SCAN true; any other status opens the same screen with PAY_RESULT 1 and
                    // no amount.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        intent.putExtra(ConstantsUtils.PAY_RESULT, 0);
                        intent.putExtra(ConstantsUtils.PAY_MONEY, Double.parseDouble(price));
                        intent.putExtra(ConstantsUtils.PAY_TYPE, "payment");
                        intent.putExtra(ConstantsUtils.IS_SCAN,true);
                    } else {
                        intent.putExtra(ConstantsUtils.PAY_RESULT, 1);
                        intent.putExtra(ConstantsUtils.PAY_TYPE, "payment");
                    }
                    startActivity(intent);
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * PayTask.payV2 blocks while the Alipay flow runs, so it is called on a new Thread, and true
     * asks it to show its loading view; the result map comes back to mHandler as msg.obj under
     * SDK_PAY_FLAG.
     */
    private void pay(final String payInfor) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PaymentSubsActivity.this);
                Map<String, String> result = alipay.payV2(payInfor, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
