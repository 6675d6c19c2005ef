/*
 * Shows the result of either a payment or a top-up, chosen by the PAY_TYPE extra ("payment" or
 * "topup") together with PAY_RESULT. initSomething reads the extras into fields and sets up the
 * views for the type and result. For payments it also asks the server for coupon and bean rewards
 * on the order. onClick reads the same fields, so button actions match the labels set at start.
 * Successful results post RefreashAdapterEvent on EventBus so that other screens can refresh.
 */
package com.pridatia.dealer.activity.wallet;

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
import com.pridatia.dealer.event.RefreashAdapterEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ActivityManager;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.JSONUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaySuccessfulActivity extends BaseActivity {

    @BindView(R.id.ll_pay_money)
    LinearLayout llPayMoney;
    @BindView(R.id.tv_pay_money)
    TextView tvPayMoney;
    @BindView(R.id.ll_continue_pay)
    LinearLayout llContinuePay;
    @BindView(R.id.btn_start_use)
    Button btnStartUse;
    @BindView(R.id.img_pay_result)
    ImageView imgPayResult;
    @BindView(R.id.tv_pay_content)
    TextView tvPayContent;
    @BindView(R.id.tv_pay_submit)
    TextView tvPaySubmit;
    @BindView(R.id.ll_get_coupons)
    LinearLayout llGetCoupons;
    @BindView(R.id.tv_bean)
    TextView tvBean;
    @BindView(R.id.ll_get_bean)
    LinearLayout llGetBean;
    /**
     * Stored from the intent so that onClick can branch the same way initSomething did.
     */
    private String payType;
    private int payResult;
    private int orderId;
    private boolean isScan;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_pay_successful;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        Intent intent = getIntent();
        // The default -1 matches neither handled case, so the result views keep their layout
        // defaults.
        payResult = intent.getIntExtra(ConstantsUtils.PAY_RESULT,-1);
        payType = intent.getStringExtra(ConstantsUtils.PAY_TYPE);
        isScan = intent.getBooleanExtra(ConstantsUtils.IS_SCAN,false);
        // A switch on a null String throws NullPointerException, so callers must always supply
        // PAY_TYPE; any other value sets nothing beyond the title bar.
        switch (payType) {
            case "payment":

                setTitle("支付结果");
                orderId = intent.getIntExtra(ConstantsUtils.ORDER_DETAIL_ID, -1);
                // The reward request runs in the background and fills its rows later on the main
                // thread, independent of the result views set below.
                getIsSendCoupons();
                double payMoney = intent.getDoubleExtra(ConstantsUtils.PAY_MONEY, 0);
                // The double is concatenated as Java prints it: 12.5 shows as "¥12.5" and 10 shows
                // as "¥10.0".
                tvPayMoney.setText("¥" + payMoney);
                switch (payResult) {
                    // Result 1 is the failure layout: it shows the fail image, sets the retry
                    // label and hides the amount and continue rows.
                    case 1:
                        imgPayResult.setImageResource(R.drawable.pay_fail);
                        tvPayContent.setText("支付失败");
                        tvPaySubmit.setText("您的订单支付失败");
                        btnStartUse.setText("重新支付");
                        llPayMoney.setVisibility(View.GONE);
                        llContinuePay.setVisibility(View.GONE);
                        break;
                    case 0:
                        llContinuePay.setVisibility(View.GONE);
                        // The label here must match the branch onClick takes for the same isScan
                        // value.
                        if(isScan){
                            btnStartUse.setText("返回主页");
                        }else{
                            btnStartUse.setText("查看订单");
                        }
                        // Tells subscribers that the order data changed.
                        EventBus.getDefault().post(new RefreashAdapterEvent());
                        break;
                }
                break;
            case "topup":
                setTitle("充值结果");
                double topUpMoney = intent.getDoubleExtra(ConstantsUtils.PAY_MONEY, 0);
                switch (payResult) {
                    case 1:
                        imgPayResult.setImageResource(R.drawable.pay_fail);
                        tvPayContent.setText("充值失败");
                        tvPaySubmit.setText("您的订单支付失败");
                        llPayMoney.setVisibility(View.GONE);
                        btnStartUse.setVisibility(View.GONE);//隐藏再次充值
                        break;
                    case 0:
                        // The top-up amount is written only on success; on failure its row is
                        // hidden.
                        tvPayMoney.setText("¥" + topUpMoney);
                        tvPayContent.setText("充值成功");
                        EventBus.getDefault().post(new RefreashAdapterEvent());
                        break;
                }
                break;
        }
    }

    @OnClick({R.id.ll_continue_pay, R.id.btn_start_use,R.id.ll_get_coupons})
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the coupon list and closes this result screen.
            case R.id.ll_get_coupons:
                startActivity(new Intent(this, CouponsActivity.class));
                finish();
                break;
            case R.id.ll_continue_pay://继续收款
                finish();
                finish();
                break;
            case R.id.btn_start_use:
                // Chooses the button action by type and result, in step with the labels set in
                // initSomething.
                switch (payType){
                    case "payment":
                        switch (payResult) {
                            case 1:
                                // On a failed payment the button just closes this screen,
                                // returning to the screen underneath.
                                finish();
                                break;
                            case 0:
                                if(isScan){//扫码支付
                                    EventBus.getDefault().post(new RefreashAdapterEvent());
                                    finish();
                                }else{//订单页支付
                                    // Passes the same order id read at start, which stays -1 if
                                    // the extra was missing.
                                    startActivity(new Intent(this, SalesProcurementDetailActivity.class).putExtra(ConstantsUtils.ORDER_DETAIL_ID, orderId));
                                    finish();
                                }
                                break;
                        }
                        break;
                    case "topup":
                        // For a top-up the button is visible only after success; it closes the
                        // tracked activities through ActivityManager and then opens a new
                        // MainActivity.
                        ActivityManager.finishAllAcivities();
                        startActivity(new Intent(this,MainActivity.class));
                        break;
                }
                break;
        }
    }

    // 获取支付结果的 数据
    private void getIsSendCoupons() {
        // The body names the order together with fixed model and type values for the reward query.
        JSONObject j = new JSONObject();
        try {
            j.put("order_id", orderId);
            j.put("model", "order_server_deal");
            j.put("type", "deal");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitRequest.getService().getIsSendCoupons(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        // No onError override here, so failures get only the base subscriber's
                        // handling and the reward rows keep their layout state.
                        IsSendCouponsData isSendCouponsData = JSONUtils.parseJSON(data, IsSendCouponsData.class);
                        if (isSendCouponsData.getIs_send_coupon() == 1) {//1:有卡卷
                            llGetCoupons.setVisibility(View.VISIBLE);
                        } else {
                            llGetCoupons.setVisibility(View.GONE);
                        }
                        int order_modou = isSendCouponsData.getOrder_modou();//魔豆
                        int activity_modou = isSendCouponsData.getActivity_modou();//活动返利魔豆
                        // The bean row appears only when order_modou is non-zero; for example, 5
                        // and 2 give "5颗(活动额外奖励2)", while 5 and 0 give "5颗". activity_modou alone
                        // never shows the row.
                        if (order_modou != 0) {
                            llGetBean.setVisibility(View.VISIBLE);
                            tvBean.setText(order_modou + "颗");
                            if (activity_modou != 0) {
                                tvBean.setText(order_modou + "颗(活动额外奖励" + activity_modou + ")");
                            }
                        }
                    }
                });
    }

}
