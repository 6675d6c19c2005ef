/*
 * Runs the checkout screen for a purchase order: it shows the order amount, lets the user apply
 * one coupon and optional promotion credit, and pays by wallet balance, Alipay or WeChat. On start
 * it loads the usable coupons and then the wallet figures (balance, promotion credit, promotion
 * ratio) in one chained request. The coupon picker reports back through CanUseCouponsEvent, and
 * the promotion switch fires onCheckedChanged. Both recompute the shared realPay and the payable
 * label from orderPay, useCouponsPay, promote_money and order_promote_ratio. The confirm button
 * sends the request that matches payType, and each path ends by opening PaySuccessfulActivity or
 * handing off to the payment app.
 */
package com.pridatia.dealer.activity.SalesProcurement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.pridatia.dealer.App;
import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.wallet.ChangeValidationActivity;
import com.pridatia.dealer.activity.wallet.PaySuccessfulActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.AliPayModel;
import com.pridatia.dealer.bean.CanUseCounponsModel;
import com.pridatia.dealer.bean.Result;
import com.pridatia.dealer.bean.WalletIndexModel;
import com.pridatia.dealer.bean.WxPayModel;
import com.pridatia.dealer.callback.IPwdDialog;
import com.pridatia.dealer.event.CanUseCouponsEvent;
import com.pridatia.dealer.event.PaymentTypeEvent;
import com.pridatia.dealer.event.RefreashAdapterEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.Des3;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.L;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.PayResult;
import com.pridatia.dealer.utils.SPUtil;
import com.pridatia.dealer.widget.PasswordDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

/**
 * 订单支付
 */
public class OrderPaymentActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.tv_should_pay)
    TextView tvShouldPay;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_order_name)
    TextView tvOrderName;
    @BindView(R.id.tv_order_num)
    TextView tvOrderNum;
    @BindView(R.id.ll_remain_pay)
    LinearLayout llRemainPay;
    @BindView(R.id.img_remain_check)
    ImageView imgRemainCheck;
    @BindView(R.id.ll_zhifubao)
    LinearLayout llZhifubao;
    @BindView(R.id.img_zhifu_check)
    ImageView imgZhifuCheck;
    @BindView(R.id.ll_weixin)
    LinearLayout llWeixin;
    @BindView(R.id.img_weixin_check)
    ImageView imgWeixinCheck;
    @BindView(R.id.btn_confirm_pay)
    Button btnConfirmPay;
    @BindView(R.id.tv_balance)
    TextView tvBalance;//余额
    @BindView(R.id.ll_should_pay)
    LinearLayout llShouldPay;//实付金额布局
    @BindView(R.id.tv_select_pay_type)
    TextView tvSelectPayType;//选择支付方式的文字
    @BindView(R.id.tv_coupon_value)
    TextView tvCouponValue;//优惠券¥ 数值
    @BindView(R.id.ll_choose_coupon)
    LinearLayout llChooseCoupon;
    @BindView(R.id.tv_promote)
    TextView tvPromote;
    @BindView(R.id.sbtn_set_promote)
    Switch sbtnSetPromote;

    /**
     * Alipay is the default method until setCheck picks another; OnClick dispatches on this code
     * when the user confirms.
     */
    private int payType = 12;//10,11,12 余额，微信，支付宝
    /**
     * The message code the Alipay worker thread posts to mHandler, so handleMessage can tell the
     * payment result apart.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Holds -1 when the launching intent carries no order_id.
     */
    private int orderId;
    /**
     * The original order amount as text from the intent. Every recalculation starts again from
     * this value, so discounts never stack on an already reduced realPay.
     */
    private String orderPay;
    /**
     * The amount currently shown as payable after the coupon and promotion credit. It is passed to
     * the success screen and the WeChat event, but the payment requests themselves send only
     * coupon_id and promoteStatus.
     */
    private double realPay;
    /**
     * The chosen coupon's value as text. It is parsed with Double.parseDouble whenever pos is not
     * -1, so it must then hold a number.
     */
    private String useCouponsPay = "";
    /**
     * Stays 0 until a CanUseCouponsEvent sets it, and is sent as-is in every payment request.
     */
    private int coupon_id;//优惠卷id
    private String order_sn;
    /**
     * The available promotion credit, filled by the wallet response in canUseCoupons. It is 0
     * before that arrives, so turning on the switch early shows the "no promotion credit" dialog.
     */
    private double promote_money;//推广金
    /**
     * The share of the order that promotion credit may cover. It is multiplied by the order or
     * post-coupon amount to get the deduction cap.
     */
    private double order_promote_ratio;//推广金比例
    /**
     * Sent as is_use_promote_money in every payment request. onCheckedChanged sets it to 1 only
     * when a deduction is actually applied.
     */
    private int promoteStatus;//0或1  是否使用推广金
    /**
     * The selected coupon's position in the coupon list, with -1 meaning no coupon. It is sent to
     * ChooseCouponsActivity and decides which pricing branch applies.
     */
    private int pos = -1;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_order_payment;
    }

    /**
     * Filled by the coupon request and sent whole to ChooseCouponsActivity. Its size is also used
     * for the "N usable" label.
     */
    private ArrayList<CanUseCounponsModel> canUseCouponsNumModels = new ArrayList<>();

    @Override
    protected void initSomething() {
        // Registration is needed for the coupon and finish events. onDestroy undoes it.
        EventBus.getDefault().register(this);

        setTitleBarViewVisible(true);
        setTitle("收银台");

        Intent intent = getIntent();

        // order_price must be present and numeric, because it is parsed with Double.parseDouble
        // below and in every recalculation.
        orderPay = intent.getStringExtra("order_price");
        order_sn = intent.getStringExtra("order_sn");
        tvShouldPay.setText("￥" + orderPay);
        tvMoney.setText("￥" + orderPay);
        tvOrderName.setText(intent.getStringExtra("repair_name") + "采购单");
        tvOrderNum.setText(order_sn);
        orderId = intent.getIntExtra("order_id", -1);
        // With no coupon and no promotion credit, the payable amount is the full order price.
        realPay = Double.parseDouble(orderPay);

        sbtnSetPromote.setOnCheckedChangeListener(this);//switch开关监听

        // Starts the chained coupon-then-wallet load that fills the coupon label, balance,
        // promotion credit and ratio.
        canUseCoupons();//获取可用优惠券
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus holds no reference to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any RefreashAdapterEvent closes this screen, whatever its contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivity(RefreashAdapterEvent refreashAdapterEvent) {
        finish();
    }

    /**
     * Runs on the main thread when the coupon picker reports a choice. It recomputes realPay and
     * the payable label, taking the promotion switch into account. Example with order 100.00,
     * ratio 0.1 and credit 5: with no coupon, the cap 10.00 exceeds the credit, so the payable
     * amount is 95.00. With a 20.00 coupon, the amount is 80.00, the cap is 8.00 and the credit is
     * 5, so the payable amount is 75.00.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCanUseCouponsMoney(CanUseCouponsEvent canUseCouponsEvent) {
        pos = canUseCouponsEvent.getPos();
        useCouponsPay = canUseCouponsEvent.getMoney();
        coupon_id = canUseCouponsEvent.getCouponsId();
        // A pos of -1 means the coupon was cleared, so the label goes back to the count of usable
        // coupons.
        if (pos == -1) {
            tvCouponValue.setText(canUseCouponsNumModels.size() + "张可用");
            if (sbtnSetPromote.isChecked()) {//是否使用推广金
                llShouldPay.setVisibility(View.VISIBLE);
                // The cap is the order amount times the ratio. Example: 100.00 × 0.1 gives 10.00.
                double d = Double.parseDouble(orderPay) * order_promote_ratio;//需要抵扣的推广金
                d = Double.parseDouble(NumUtil.keepTwoDecimal(d + ""));
                // When the cap exceeds the available credit, only the credit is deducted. Example:
                // 100.00 − 5 gives 95.00.
                if (d > promote_money) {//需要抵扣的金额大于可用推广金
                    realPay = Double.parseDouble(orderPay) - promote_money;
                    realPay = Double.parseDouble(NumUtil.keepTwoDecimal(realPay + ""));
                    // This branch floors the payable amount at 0.01 when the credit covers the
                    // whole order.
                    if (realPay <= 0) {//推广金超过订单金额，最少付1分钱
                        realPay = 0.01;
                        tvShouldPay.setText("¥" + realPay);
                    } else {
                        DecimalFormat df = new DecimalFormat("#0.00");
                        String money = df.format(realPay);
                        tvShouldPay.setText("¥" + money);
                    }
                } else {//推广金足够抵扣
                    // Deducting the full cap. Example: credit 50 with cap 10.00 gives 90.00. No
                    // floor is applied in this branch.
                    realPay = Double.parseDouble(orderPay) - d;
                    realPay = Double.parseDouble(NumUtil.keepTwoDecimal(realPay + ""));
                    DecimalFormat df = new DecimalFormat("#0.00");
                    String money = df.format(realPay);
                    tvShouldPay.setText("¥" + money);
                }
            } else {//不使用推广金
                // Without promotion credit or a coupon, the payable amount is the plain order
                // amount and the payable row is hidden.
                realPay = Double.parseDouble(orderPay);
                realPay = Double.parseDouble(NumUtil.keepTwoDecimal(realPay + ""));
                llShouldPay.setVisibility(View.INVISIBLE);
            }
        } else {
            // A coupon is chosen, so the payable row is always visible in this branch.
            llShouldPay.setVisibility(View.VISIBLE);
            tvCouponValue.setText("¥" + useCouponsPay);
            // The coupon is subtracted first. Promotion credit is then figured on what remains,
            // not on the original order amount.
            double orderMoney = Double.parseDouble(orderPay) - Double.parseDouble(useCouponsPay);
            if (sbtnSetPromote.isChecked()) {//是否使用推广金
                realPay = Double.parseDouble(NumUtil.keepTwoDecimal(orderMoney + ""));//订单金额-优惠券金额
                // If the coupon alone covers the order, the amount is floored at 0.01 and no
                // promotion credit is deducted.
                if (realPay <= 0) {//金额小于等于0的情况
                    realPay = 0.01;
                    tvShouldPay.setText("¥" + realPay);
                } else {
                    // The cap is taken from the post-coupon amount. Example: 80.00 × 0.1 gives
                    // 8.00, and with credit 50 the payable amount is 72.00.
                    double d = realPay * order_promote_ratio;
                    d = Double.parseDouble(NumUtil.keepTwoDecimal(d + ""));
                    if (d > promote_money) {//用推广金抵扣的金额大于可用推广金
                        realPay = Double.parseDouble(NumUtil.keepTwoDecimal((realPay - promote_money) + ""));
                    } else {//用推广金抵扣的金额不大于可用推广金
                        realPay = Double.parseDouble(NumUtil.keepTwoDecimal((realPay - d) + ""));
                    }
                    DecimalFormat df = new DecimalFormat("#0.00");
                    String money = df.format(realPay);
                    tvShouldPay.setText("¥" + money);
                }
            } else {
                // With the switch off, only the coupon counts. Example: 100.00 − 20.00 gives
                // 80.00, and any zero or negative result becomes 0.01.
                realPay = Double.parseDouble(NumUtil.keepTwoDecimal(orderMoney + ""));
                if (realPay <= 0) {//金额小于等于0的情况
                    realPay = 0.01;
                    tvShouldPay.setText("¥" + realPay);
                } else {
                    DecimalFormat df = new DecimalFormat("#0.00");
                    String money = df.format(realPay);
                    tvShouldPay.setText("¥" + money);
                }
            }
        }
    }

    /**
     * One handler for the coupon row, the three payment-method rows and the confirm button.
     */
    @OnClick({R.id.ll_choose_coupon, R.id.ll_remain_pay, R.id.ll_zhifubao, R.id.ll_weixin, R.id.btn_confirm_pay})
    public void OnClick(View v) {
        switch (v.getId()) {
            // The current pos is sent along with the coupon list. The picker's answer comes back
            // as a CanUseCouponsEvent, not as an activity result.
            case R.id.ll_choose_coupon:
                startActivity(new Intent(OrderPaymentActivity.this, ChooseCouponsActivity.class)
                        .putExtra(ConstantsUtils.CAN_USE_COUPONS, canUseCouponsNumModels)
                        .putExtra("pos", pos));
                break;
            // The three method rows share the same code, which moves the check mark and sets
            // payType.
            case R.id.ll_remain_pay:
            case R.id.ll_zhifubao:
            case R.id.ll_weixin:
                setCheck(v.getId());
                break;
            // Dispatches on payType: 10 means balance, 12 means Alipay, 11 means WeChat. Any other
            // value does nothing.
            case R.id.btn_confirm_pay:
                if (payType == 10) {//余额
                    balancePay();
                } else if (payType == 12) {//支付宝
                    aliPay();
                } else if (payType == 11) {//微信
                    wxPay();
                }
                break;
        }
    }

    /**
     * All three check icons are cleared first, so exactly one ends up selected whenever the id
     * matches one of the rows.
     */
    private void setCheck(int id) {
        imgRemainCheck.setImageResource(R.drawable.no_group_select);
        imgZhifuCheck.setImageResource(R.drawable.no_group_select);
        imgWeixinCheck.setImageResource(R.drawable.no_group_select);
        switch (id) {
            case R.id.ll_remain_pay:
                imgRemainCheck.setImageResource(R.drawable.icon_select);
                payType = 10;
                break;
            case R.id.ll_zhifubao:
                imgZhifuCheck.setImageResource(R.drawable.icon_select);
                payType = 12;
                break;
            case R.id.ll_weixin:
                imgWeixinCheck.setImageResource(R.drawable.icon_select);
                payType = 11;
                break;
        }
    }

    //获取可用优惠卷
    private void canUseCoupons() {
        // Loads the usable coupons and then, as a chained second request, the wallet summary. The
        // balance, promotion credit and ratio are only set once both requests succeed.
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            j.put("order_id", orderId);
            j.put("model", "order_server_deal");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The coupon request body names this order and the fixed model string also used by the
        // payment requests.
        RetrofitRequest.getService().canUseCoupons(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Result<List<CanUseCounponsModel>>>() {
                    @Override
                    public void call(Result<List<CanUseCounponsModel>> listResult) {
                        // Runs on the main thread, so it can update the coupon label directly. The
                        // list is replaced rather than appended, so a reload does not duplicate
                        // entries.
                        canUseCouponsNumModels.clear();
                        canUseCouponsNumModels.addAll(listResult.getData());
                        if (canUseCouponsNumModels.size() <= 0) {
                            tvCouponValue.setText("无可用");
                        } else {
                            tvCouponValue.setText(canUseCouponsNumModels.size() + "张可用");
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    // Only errors from the coupon stage reach this point, and all it does is
                    // dismiss the loading dialog.
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoadingDialog();
                    }
                })
                .observeOn(Schedulers.newThread())
                .flatMap(new Func1<Result<List<CanUseCounponsModel>>, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(Result<List<CanUseCounponsModel>> listResult) {
                        // The wallet request takes the stored member id and a fixed type of 2.
                        JSONObject j = new JSONObject();
                        try {
                            j.put("member_id", SPUtil.getMemberId());
                            j.put("type", 2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return RetrofitRequest.getService().walletIndex(j.toString());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        // The balance text set here is what balancePay later parses to check
                        // whether there are enough funds.
                        WalletIndexModel walletIndexModel = JSONUtils.parseJSON(data, WalletIndexModel.class);
                        tvBalance.setText(walletIndexModel.getMoney());
                        // These two values feed every promotion-credit calculation. They stay 0
                        // until this response arrives.
                        promote_money = walletIndexModel.getPromote_money();
                        tvPromote.setText("¥" + promote_money);
                        order_promote_ratio = walletIndexModel.getOrder_promote_ratio();
                    }
                });
    }

    /**
     * Applies or removes promotion credit when the switch changes, and recomputes realPay with the
     * same branches as getCanUseCouponsMoney. This path also shows the user how much credit was
     * deducted.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch on can be refused in two cases: when there is no credit, or when a
        // coupon already brings the amount down to 0.01.
        if (isChecked) {
            // 处理打开事件
            if (promote_money <= 0) {
                promoteStatus = 0;
                // Unchecking from inside the listener calls it again with isChecked false. That
                // pass runs the off branch and resets realPay and the label.
                sbtnSetPromote.setChecked(false);
                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("提示");
                alertDialog.setMessage("没有推广金可用！");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            } else {
                // With a coupon and an amount already at the 0.01 floor, there is nothing left to
                // deduct, so the switch is turned back off.
                if (pos != -1 && realPay <= 0.01) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setTitle("提示");
                    alertDialog.setMessage("付款金额已够！");
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();
                    sbtnSetPromote.setChecked(false);
                } else {
                    // Marks promotion credit as used. The requests then send 1 for
                    // is_use_promote_money.
                    promoteStatus = 1;
                    llShouldPay.setVisibility(View.VISIBLE);
                    // No coupon: the cap comes from the full order amount. The dialog reports
                    // whichever is smaller, the cap or the available credit.
                    if (pos == -1) {
                        double d = Double.parseDouble(orderPay) * order_promote_ratio;
                        d = Double.parseDouble(NumUtil.keepTwoDecimal(d + ""));
                        if (d > promote_money) {
                            // Example: order 100.00, ratio 0.1, credit 5 gives a cap of 10.00. The
                            // dialog reports 5.0 and the payable amount becomes 95.00.
                            promoteMoneyDialog(promote_money);
                            realPay = Double.parseDouble(orderPay) - promote_money;
                            realPay = Double.parseDouble(NumUtil.keepTwoDecimal(realPay + ""));
                            if (realPay <= 0) {//推广金超过订单金额，最少付1分钱
                                realPay = 0.01;
                                tvShouldPay.setText("¥" + realPay);
                            } else {
                                DecimalFormat df = new DecimalFormat("#0.00");
                                String money = df.format(realPay);
                                tvShouldPay.setText("¥" + money);
                            }
                        } else {//推广金足够抵扣
                            promoteMoneyDialog(d);
                            realPay = Double.parseDouble(orderPay) - d;
                            realPay = Double.parseDouble(NumUtil.keepTwoDecimal(realPay + ""));
                            DecimalFormat df = new DecimalFormat("#0.00");
                            String money = df.format(realPay);
                            tvShouldPay.setText("¥" + money);
                        }
                    } else {
                        // Coupon chosen: the coupon is subtracted first and the cap is taken from
                        // the rest. If the rest is zero or less, the amount becomes 0.01 and no
                        // dialog is shown.
                        double orderMoney = Double.parseDouble(orderPay) - Double.parseDouble(useCouponsPay);
                        realPay = Double.parseDouble(NumUtil.keepTwoDecimal(orderMoney + ""));//订单金额-优惠券金额
                        if (realPay <= 0) {//金额小于等于0的情况
                            realPay = 0.01;
                            tvShouldPay.setText("¥" + realPay);
                        } else {
                            // Example: 100.00 − 20.00 gives 80.00, and the cap is 8.00. With
                            // credit 50 the dialog reports 8.0 and the payable amount becomes
                            // 72.00.
                            double d = realPay * order_promote_ratio;
                            d = Double.parseDouble(NumUtil.keepTwoDecimal(d + ""));
                            if (d > promote_money) {//用推广金抵扣的金额大于可用推广金
                                promoteMoneyDialog(promote_money);
                                realPay = Double.parseDouble(NumUtil.keepTwoDecimal((realPay - promote_money) + ""));
                            } else {//用推广金抵扣的金额不大于可用推广金
                                promoteMoneyDialog(d);
                                realPay = Double.parseDouble(NumUtil.keepTwoDecimal((realPay - d) + ""));
                            }
                            DecimalFormat df = new DecimalFormat("#0.00");
                            String money = df.format(realPay);
                            tvShouldPay.setText("¥" + money);
                        }
                    }
                }
            }
        } else {
            // Turning the switch off drops the promotion credit, so only the coupon, if any, is
            // applied.
            promoteStatus = 0;
            // 处理关闭事件
            if (pos == -1) {
                // No coupon: the payable amount goes back to the full order price and the payable
                // row is hidden.
                realPay = Double.parseDouble(orderPay);
                realPay = Double.parseDouble(NumUtil.keepTwoDecimal(realPay + ""));
                llShouldPay.setVisibility(View.INVISIBLE);
            } else {
                // Coupon chosen: the payable amount is the order minus the coupon, floored at
                // 0.01.
                llShouldPay.setVisibility(View.VISIBLE);
                double orderMoney = Double.parseDouble(orderPay) - Double.parseDouble(useCouponsPay);
                realPay = Double.parseDouble(NumUtil.keepTwoDecimal(orderMoney + ""));//订单金额-优惠券金额
                if (realPay <= 0) {//金额小于等于0的情况
                    realPay = 0.01;
                    tvShouldPay.setText("¥" + realPay);
                } else {
                    DecimalFormat df = new DecimalFormat("#0.00");
                    String money = df.format(realPay);
                    tvShouldPay.setText("¥" + money);
                }
            }
        }
    }

    /**
     * Shows how much promotion credit this order can use. The amount is passed through
     * NumUtil.keepTwoDecimal before display.
     */
    private void promoteMoneyDialog(double m) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("提示");
        // Because the parsed double is concatenated, a whole amount such as 5 appears as "5.0".
        alertDialog.setMessage("该订单推广金只能抵扣" + Double.parseDouble(NumUtil.keepTwoDecimal(m + "")) + "元");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Wallet payment runs in steps. First it compares the displayed balance with realPay. Then it
     * requires a trade password to be set and asks for it. If the server accepts the password, it
     * sends the payment.
     */
    private void balancePay() {
        // The balance comes from the label that the wallet response filled, not from a stored
        // field.
        double balanceMoney = Double.parseDouble(tvBalance.getText().toString());
        if (balanceMoney < realPay) {//余额不足
            showToast("余额不足");
        } else {//余额够支付
            //先判断有没设置支付密码
            int setPayPassword = SPUtil.getSetPayPassword();
            // A value of 0 from SPUtil.getSetPayPassword means no trade password is set. The user
            // is offered the password screen instead of a payment.
            if (setPayPassword == 0) {
                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("提示");
                alertDialog.setMessage("您还未设置交易密码，是否去设置?");
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens ChangeValidationActivity with change type 1. The payment is not
                        // retried automatically afterwards.
                        startActivity(new Intent(OrderPaymentActivity.this, ChangeValidationActivity.class)
                                .putExtra(ConstantsUtils.CHANGE_TYPE, 1));
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            } else {
                // The password dialog's commit callback hands the entered text on for server-side
                // checking. Cancelling does nothing.
                final PasswordDialog dialog = new PasswordDialog(OrderPaymentActivity.this);
                dialog.setTitleName("输入交易密码")
                        .setCancelName("取消")
                        .setCommitName("确定")
                        .setOnDialogClickListener(new IPwdDialog() {

                            @Override
                            public void cancel() {
                            }

                            @Override
                            public void commit(String str) {
                                checkTradePwdRequest(str, dialog);
                            }
                        });
            }
        }
    }

    /**
     * Checks the trade password on the server. Only a successful check goes on to the balance
     * payment request.
     */
    private void checkTradePwdRequest(String password, final PasswordDialog dialog) {
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
            // The password is sent only after passing through Des3.encode.
            j.put("safe_password", Des3.encode(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitRequest.getService().checkPsaaword(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        // Password accepted, so the actual balance payment is sent.
                        balancePayRequest();
                    }

                    @Override
                    protected void returnNot200(String msg, int code) {
                        // Codes 400120 to 400123 are password errors and are shown inside the open
                        // dialog so the user can retry. Any other failure becomes a toast.
                        if (code >= 400120 && code <= 400123) {//交易密码验证
                            dialog.setTvErrorMsg(msg);
                        } else {
                            showToast(msg);
                        }
                    }
                });
    }

    /**
     * Sends the wallet payment. The server receives the order, coupon and promotion flag, not
     * realPay, so the amount charged is decided by the server.
     */
    private void balancePayRequest() {
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
            j.put("order_id", orderId);
            j.put("model", "order_server_deal");
            // This is 0 when no coupon was ever chosen.
            j.put("coupon_id", coupon_id);
            j.put("is_use_promote_money", promoteStatus);
            j.put("device_id", NumUtil.getIMEI());
            j.put("device_id", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On success this screen is replaced by the success screen.
        RetrofitRequest.getService().balancePay(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        // A PAY_RESULT of 0 tells PaySuccessfulActivity the payment succeeded.
                        // PAY_MONEY carries the locally computed realPay for display.
                        Intent intent = new Intent(OrderPaymentActivity.this, PaySuccessfulActivity.class);
                        intent.putExtra(ConstantsUtils.PAY_RESULT, 0);
                        intent.putExtra(ConstantsUtils.PAY_TYPE, "payment");
                        intent.putExtra(ConstantsUtils.ORDER_DETAIL_ID, orderId);
                        intent.putExtra(ConstantsUtils.PAY_MONEY, realPay);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    //支付宝支付
    private void aliPay() {
        // Requests a signed Alipay order string from the server, then hands it to the Alipay SDK
        // through pay().
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            // The member id is converted to a string and passed through Des3.encode. The balance
            // request sends it unencoded.
            j.put("member_id", Des3.encode(SPUtil.getMemberId() + ""));
            j.put("model", "order_server_deal");
            j.put("type", "deal");
            j.put("member_coupon_id", coupon_id);
            // The Alipay request names the order by order_sn, while the WeChat and balance
            // requests use order_id.
            j.put("order_sn", order_sn);
            j.put("member_type", 2);
            j.put("is_use_promote_money", promoteStatus);
            j.put("device_id", NumUtil.getIMEI());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A successful response carries sign_str, which is passed to the SDK unchanged.
        RetrofitRequest.getService().aliPay(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        AliPayModel member = JSONUtils.parseJSON(data, AliPayModel.class);
                        // Starts the SDK payment, which runs off the main thread inside pay().
                        pay(member.getSign_str());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        L.e(e.toString());
                    }
                });
    }

    /**
     * Runs the Alipay SDK on a new thread, because PayTask.payV2 blocks until the user finishes or
     * leaves the payment. The result map is posted to mHandler for handling on the main thread.
     */
    private void pay(final String payInfor) {
        //在子线程中调起支付宝支付，结果交给mHandler处理
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderPaymentActivity.this);
                // The second argument asks the SDK to show its own loading indicator while it
                // works.
                Map<String, String> result = alipay.payV2(payInfor, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The activity is passed to the SDK, and the result is handed back through
                // mHandler rather than by touching views from this worker thread.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Receives the SDK result posted from pay(). Every result ends by opening
     * PaySuccessfulActivity and closing this screen.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The message object is the Map that payV2 returned, so this cast matches what
                    // pay() sends.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    // Only the resultStatus code is used to choose the outcome.
                    String resultStatus = payResult.getResultStatus();
                    //9000为支付成功
                    Intent intent = new Intent(OrderPaymentActivity.this, PaySuccessfulActivity.class);
                    // On "9000" the success extras are added. Any other status, including user
                    // cancellation, is sent as PAY_RESULT 1 with no order or amount.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        intent.putExtra(ConstantsUtils.PAY_RESULT, 0);
                        intent.putExtra(ConstantsUtils.PAY_TYPE, "payment");
                        intent.putExtra(ConstantsUtils.ORDER_DETAIL_ID, orderId);
                        intent.putExtra(ConstantsUtils.PAY_MONEY, realPay);
                        finish();
                    } else {
                        intent.putExtra(ConstantsUtils.PAY_RESULT, 1);
                        intent.putExtra(ConstantsUtils.PAY_TYPE, "payment");
                    }
                    // Both outcomes go to the same screen and only the extras differ.
                    startActivity(intent);
                    finish();
                }
                break;
            }
        }
    };

    //微信支付
    private void wxPay() {
        // The installed-app check uses the shared App.mWxApi before any server request is made.
        if (!App.mWxApi.isWXAppInstalled()) {
            showToast("您还未安装微信客户端");
        } else {
            // Requests WeChat prepay parameters from the server for this order, then launches
            // WeChat with them.
            showLoadingDialog();
            JSONObject j = new JSONObject();
            try {
                j.put("member_id", Des3.encode(SPUtil.getMemberId() + ""));
                j.put("model", "order_server_deal");
                j.put("type", "deal");
                j.put("member_coupon_id", coupon_id);
                // Unlike the Alipay request, this one names the order by order_id.
                j.put("order_id", orderId);
                j.put("member_type", 2);
                j.put("is_use_promote_money", promoteStatus);
                j.put("device_id", NumUtil.getIMEI());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A successful response carries the fields a WeChat PayReq needs.
            RetrofitRequest.getService().wxPay(j.toString())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<ResponseBody>() {
                        @Override
                        protected void return200(String data) {
                            // The parsed fields are passed to WxPay in the order its parameters
                            // expect.
                            WxPayModel wxPayModel = JSONUtils.parseJSON(data, WxPayModel.class);
                            WxPay(wxPayModel.getAppid()
                                    , wxPayModel.getPartnerid()
                                    , wxPayModel.getPrepayid()
                                    , wxPayModel.getNoncestr()
                                    , wxPayModel.getTimestamp()
                                    , wxPayModel.getSign());
                            // The event is posted as sticky, so a subscriber that registers after
                            // this call still gets the amount and order id. This screen stays open
                            // while WeChat runs.
                            EventBus.getDefault().postSticky(
                                    new PaymentTypeEvent("payment", realPay, orderId, false));
                            // A shared static flag set to "payment" for whatever code handles the
                            // WeChat result.
                            ConstantsUtils.PAY2TOPUP = "payment";
                        }
                    });
        }
    }

    //调起微信支付
    public void WxPay(String appid, String partnerid, String prepayid, String noncestr, String timestamp, String sign) {
        // Builds a separate IWXAPI for this request and registers it with the app id before
        // sending.
        final IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");

        // Fills the PayReq with the server-issued parameters. Only packageValue is fixed in the
        // app.
        PayReq request = new PayReq();

        request.appId = appid;
        request.partnerId = partnerid;//微信支付分配的商户号
        request.prepayId = prepayid;//预交易单ID
        request.packageValue = "Sign=WXPay";//扩展字段,固定值Sign=WXPay
        request.nonceStr = noncestr;//随机字符串
        request.timeStamp = timestamp;//时间戳
        request.sign = sign;//签名

        // Hands the request to the WeChat app. The payment outcome does not come back to this
        // method.
        api.sendReq(request);
    }
}
