/*
 * Shows the detail of one wallet record. initSomething reads a type code and the matching list
 * item from the launching Intent. getTransactionDetsil sends the member id and that item's id to
 * the transactionDetails service and handles the reply on the main thread. The reply's source code
 * picks one of three panels (withdrawal, top-up or service) to make visible and fill. The chosen
 * panel's label and amount text depend on the sign of the amount. The service panel also hides
 * optional rows depending on the source and on zero amounts.
 */
package com.pridatia.dealer.activity.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.BalanceOfPaymentModel;
import com.pridatia.dealer.bean.DealAmountModel;
import com.pridatia.dealer.bean.GetTransactionData;
import com.pridatia.dealer.bean.TransactionItemData;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.SPUtil;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 交易详情页面
 */
public class TransactionDetailActivity extends BaseActivity {

    /**
     * Matched against the Intent's type extra in both switches below. Any other value leaves all
     * three data fields null and adds no detail_id to the request.
     */
    public static final int TYPE_PAYMENT = 2;           //收支明细
    public static final int TYPE_TRANSACTION = 3;       //交易记录
    public static final int TYPE_FOR_THE_AMOUNT = 4;    //成交金额

    /**
     * Top-up panel views, filled only when the reply's source is 8.
     */
    @BindView(R.id.tv_topup_real)
    TextView tvTopupReal;           //充值实收金额(元)
    @BindView(R.id.tv_topup_money)
    TextView tvTopupMoney;          //充值实收金额
    @BindView(R.id.tv_topup_type)
    TextView tvTopupType;           //充值类型
    @BindView(R.id.tv_topup_status)
    TextView tvTopupStatus;         //充值状态
    @BindView(R.id.tv_topup_time)
    TextView tvTopupTime;           //充值时间
    @BindView(R.id.tv_topup_payway)
    TextView tvTopupPayway;         //付款方式
    @BindView(R.id.tv_topup_order_sn)
    TextView tvTopupOrderSn;        //单号

    /**
     * Withdrawal panel views, shared by sources 6 and 15.
     */
    @BindView(R.id.tv_withdrawal_real)
    TextView tvWithdrawalReal;      //提现实收金额(元)
    @BindView(R.id.tv_withdrawal_money)
    TextView tvWithdrawalMoney;     //提现实收金额
    @BindView(R.id.tv_withdrawal_type)
    TextView tvWithdrawalType;      //提现类型
    @BindView(R.id.tv_withdrawal_status)
    TextView tvWithdrawalStatus;    //提现状态
    @BindView(R.id.tv_withdrawal_time)
    TextView tvWithdrawalTime;      //提现时间
    @BindView(R.id.tv_where_type)
    TextView tvWhereType;           //提现方式
    @BindView(R.id.ll_type)
    LinearLayout llType;
    @BindView(R.id.tv_withdrawal_bank)
    TextView tvWithdrawalBank;      //提现账号(开户行)
    @BindView(R.id.ll_where)
    LinearLayout llWhere;
    @BindView(R.id.tv_withdrawal_order_sn)
    TextView tvWithdrawalOrderSn;   //单号
    /**
     * Written only for source 6 when the status text equals the review-failed string checked in
     * return200.
     */
    @BindView(R.id.tv_withdrawal_fail)
    TextView tvWithdrawalFail;      //失败原因

    /**
     * Service panel views, used for every source other than 6, 15 and 8.
     */
    @BindView(R.id.tv_service_real)
    TextView tvServiceReal;         //服务实收金额(元)
    @BindView(R.id.tv_service_money)
    TextView tvServiceMoney;        //服务实收金额
    @BindView(R.id.tv_deal_amount)
    TextView tvDealAmount;          //成交金额
    @BindView(R.id.ll_deal_amount)
    LinearLayout llDealAmount;      //成交金额线性布局
    @BindView(R.id.tv_coupons_money)
    TextView tvCouponsMoney;        //使用抵用券
    @BindView(R.id.ll_coupons_money)
    LinearLayout llCouponsMoney;    //使用抵用券线性布局
    @BindView(R.id.tv_promote_money)
    TextView tvPromoteMoney;        //推广人奖励
    @BindView(R.id.ll_promote_money)
    LinearLayout llPromoteMoney;    //推广人奖励线性布局

    /**
     * return200 sets exactly one of the top-up, withdrawal and service containers VISIBLE and
     * hides none of them, so their starting visibility comes from the layout.
     */
    @BindView(R.id.ll_topup_detail)
    LinearLayout llTopupDetail;         //充值
    @BindView(R.id.ll_withdrawal_detail)
    LinearLayout llWithdrawalDetail;    //提现
    @BindView(R.id.ll_fail_msg)
    LinearLayout llFailMsg;             //提现失败
    @BindView(R.id.ll_service_detail)
    LinearLayout llServiceDetail;       //服务
    @BindView(R.id.ll_poundage)
    LinearLayout llPoundage;            //手续费

    @BindView(R.id.tv_service_type)
    TextView tvServiceType;         //服务类型
    @BindView(R.id.tv_poundage)
    TextView tvPoundage;            //手续费
    @BindView(R.id.tv_service_status)
    TextView tvServiceStatus;       //服务状态
    @BindView(R.id.tv_service_time)
    TextView tvServiceTime;         //服务时间
    @BindView(R.id.tv_service_bank)
    TextView tvServiceBank;         //收款账号(账户)
    @BindView(R.id.tv_service_order_sn)
    TextView tvServiceOrderSn;      //单号

    /**
     * Set once in initSomething. It selects which of the three data fields below is filled and
     * which one supplies detail_id.
     */
    private int transaction_detail_type;             //交易详情页面所属类型
    /**
     * Only the field matching transaction_detail_type is assigned; the other two stay null.
     */
    private BalanceOfPaymentModel.DataBean balanceOfPaymentModel;   //收支数据
    private TransactionItemData transactionItemData;                //交易记录数据
    private DealAmountModel.DataBean dealAmountModel;               //成交金额数据

    @Override
    protected int getContentViewID() {
        return R.layout.activity_transaction_detail;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        setTitle("交易详情");

        Intent intent = getIntent();

        // Defaults to -1 when the extra is absent, which matches no case in either switch.
        transaction_detail_type = intent.getIntExtra(ConstantsUtils.TRANSACTION_DETAIL_TYPE, -1);

        // The cast must match the type the caller stored under TRANSACTION_DETAIL_DATA for this
        // type code, or it throws ClassCastException.
        switch (transaction_detail_type){
            case TYPE_PAYMENT:
                balanceOfPaymentModel = (BalanceOfPaymentModel.DataBean) intent.getSerializableExtra(ConstantsUtils.TRANSACTION_DETAIL_DATA);
                break;
            case TYPE_TRANSACTION:
                transactionItemData = (TransactionItemData) intent.getSerializableExtra(ConstantsUtils.TRANSACTION_DETAIL_DATA);
                break;
            case TYPE_FOR_THE_AMOUNT:
                dealAmountModel = (DealAmountModel.DataBean) intent.getSerializableExtra(ConstantsUtils.TRANSACTION_DETAIL_DATA);
                break;
        }

        // Called after the switch because the request reads the data field that the switch
        // assigns.
        getTransactionDetsil();
    }

    //详情请求接口
    private void getTransactionDetsil(){
        showLoadingDialog();

        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
            switch (transaction_detail_type){
                case TYPE_PAYMENT:
                    j.put("detail_id",balanceOfPaymentModel.getId());
                    break;
                case TYPE_TRANSACTION:
                    j.put("detail_id", transactionItemData.getId());
                    break;
                case TYPE_FOR_THE_AMOUNT:
                    j.put("detail_id",dealAmountModel.getId());
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Work runs on a new thread, and results come back on the Android main thread so return200
        // can touch views directly.
        RetrofitRequest
                .getService()
                .transactionDetails(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {

                        GetTransactionData getTransactionData = JSONUtils.parseJSON(data,GetTransactionData.class);

                        int  source = getTransactionData.getSource();

                        if (source == 6){
                            llWithdrawalDetail.setVisibility(View.VISIBLE);

                            // A positive amount gets a "+" prefix and the 实收 (received) label.
                            // Zero or a negative amount is shown without a prefix, coloured with
                            // the fixed colour and labelled 实付 (paid). For example, "-20.00" shows
                            // as "-20.00" in that colour.
                            if (Double.parseDouble(getTransactionData.getMoney()) > 0 ){
                                tvWithdrawalMoney.setText("+" + NumUtil.judgeString(getTransactionData.getMoney()));
                                tvWithdrawalReal.setText("实收金额(元)");
                            }else {
                                tvWithdrawalMoney.setText("" + NumUtil.judgeString(getTransactionData.getMoney()));
                                tvWithdrawalMoney.setTextColor(Color.parseColor("#18cc6e"));
                                tvWithdrawalReal.setText("实付金额(元)");
                            }

                            tvWithdrawalType.setText(NumUtil.judgeString(getTransactionData.getMsg()));
                            tvWithdrawalStatus.setText(NumUtil.judgeString(getTransactionData.getStatus_text()));
                            tvWithdrawalTime.setText(NumUtil.getStrTime2Hours(getTransactionData.getAdd_time()+""));
                            tvWithdrawalBank.setText(NumUtil.judgeString(getTransactionData.getWithdraw_to()));
                            tvWhereType.setText(NumUtil.judgeString(getTransactionData.getPay_type()));
                            tvWithdrawalOrderSn.setText(NumUtil.judgeString(getTransactionData.getOrder_sn()));

                            // An exact string match against 审核失败 (review failed). Only then is the
                            // failure row shown, holding withdraw_msg.
                            if ("审核失败".equals(getTransactionData.getStatus_text())){
                                llFailMsg.setVisibility(View.VISIBLE);
                                tvWithdrawalFail.setText(NumUtil.judgeString(getTransactionData.getWithdraw_msg()));
                            }

                        }else if (source == 15){
                            llWithdrawalDetail.setVisibility(View.VISIBLE);

                            if (Double.parseDouble(getTransactionData.getMoney()) > 0 ){
                                tvWithdrawalMoney.setText("+" + getTransactionData.getMoney());
                                tvWithdrawalReal.setText("实收金额(元)");
                            }else {
                                tvWithdrawalMoney.setText("" + getTransactionData.getMoney());
                                tvWithdrawalMoney.setTextColor(Color.parseColor("#18cc6e"));
                                tvWithdrawalReal.setText("实付金额(元)");
                            }

                            tvWithdrawalType.setText(NumUtil.judgeString(getTransactionData.getMsg()));

                            tvWithdrawalStatus.setText(NumUtil.judgeString(getTransactionData.getStatus_text()));
                            tvWithdrawalTime.setText(NumUtil.getStrTime2Hours(getTransactionData.getAdd_time()+""));
                            tvWhereType.setText(getTransactionData.getPay_type());
                            tvWithdrawalBank.setText(getTransactionData.getWithdraw_to());
                            tvWithdrawalOrderSn.setText(NumUtil.judgeString(getTransactionData.getOrder_sn()));

                        }else if (source == 8){
                            llTopupDetail.setVisibility(View.VISIBLE);

                            if (Double.parseDouble(getTransactionData.getMoney()) > 0){
                                tvTopupMoney.setText("+" + NumUtil.judgeString(getTransactionData.getMoney()));
                                tvTopupReal.setText("实收金额(元)");
                            }else {
                                tvTopupMoney.setText("" + NumUtil.judgeString(getTransactionData.getMoney()));
                                tvTopupMoney.setTextColor(Color.parseColor("#18cc6e"));
                                tvTopupReal.setText("实付金额(元)");
                            }

                            tvTopupType.setText(NumUtil.judgeString(getTransactionData.getMsg()));
                            tvTopupStatus.setText(NumUtil.judgeString(getTransactionData.getStatus_text()));
                            tvTopupTime.setText(NumUtil.getStrTime2Hours(getTransactionData.getAdd_time()+""));
                            tvTopupPayway.setText(NumUtil.judgeString(getTransactionData.getPay_type()));
                            tvTopupOrderSn.setText(NumUtil.judgeString(getTransactionData.getOrder_sn()));

                        }else {
                            llServiceDetail.setVisibility(View.VISIBLE);

                            if (Double.parseDouble(getTransactionData.getActual_money()) > 0){
                                tvServiceMoney.setText("+" + NumUtil.judgeString(getTransactionData.getActual_money()));
                                tvServiceReal.setText("实收金额(元)");
                            }else {
                                tvServiceMoney.setText("" + NumUtil.judgeString(getTransactionData.getActual_money()));
                                tvServiceMoney.setTextColor(Color.parseColor("#18cc6e"));
                                tvServiceReal.setText("实付金额(元)");
                            }

                            // For source 32 both rows are hidden before the checks below. Those
                            // checks only hide a row again or set its text and never make it
                            // VISIBLE, so for 32 the rows stay hidden even when the amounts are
                            // positive.
                            if(source == 32){
                                llPoundage.setVisibility(View.GONE);
                                llDealAmount.setVisibility(View.GONE);
                            }

                            // order_price is numeric. A value of 0 or less hides the deal-amount
                            // row; otherwise the value is written as plain text.
                            if (getTransactionData.getOrder_price() <= 0){
                                llDealAmount.setVisibility(View.GONE);
                            }else {
                                tvDealAmount.setText(""+getTransactionData.getOrder_price());
                            }

                            // Concatenating with "" turns the coupon amount into a string so it
                            // can be parsed and displayed like promote_money.
                            String coupon_money = getTransactionData.getCoupon_money() + "";
                            String promote_money = getTransactionData.getPromote_money();

                            // Sources 1, 13, 32 and 35 always hide both rows. Other sources show
                            // each row only when its amount parses above zero; otherwise the row
                            // keeps its layout visibility.
                            if(source == 1 || source == 13 || source == 32 || source == 35){
                                llCouponsMoney.setVisibility(View.GONE);
                                llPromoteMoney.setVisibility(View.GONE);
                            }else {
                                if (coupon_money != null && Double.parseDouble(coupon_money) > 0){
                                    llCouponsMoney.setVisibility(View.VISIBLE);
                                    tvCouponsMoney.setText(coupon_money);
                                }

                                if (promote_money != null && Double.parseDouble(promote_money) > 0){
                                    llPromoteMoney.setVisibility(View.VISIBLE);
                                    tvPromoteMoney.setText(promote_money);
                                }
                            }

                            // A poundage of 0 or less hides the fee row; a value such as "1.50" is
                            // written into tvPoundage.
                            if (Double.parseDouble(getTransactionData.getPoundage()) <= 0){
                                llPoundage.setVisibility(View.GONE);
                            }else {
                                tvPoundage.setText(""+NumUtil.judgeString(getTransactionData.getPoundage()));
                            }

                            // These rows are filled for every service-panel source, whatever was
                            // hidden above.
                            tvServiceType.setText(NumUtil.judgeString(getTransactionData.getMsg()));
                            tvServiceBank.setText(NumUtil.judgeString(getTransactionData.getPay_type()));
                            tvServiceStatus.setText(NumUtil.judgeString(getTransactionData.getStatus_text()));
                            tvServiceTime.setText(NumUtil.getStrTime2Hours(getTransactionData.getAdd_time()+""));
                            tvServiceOrderSn.setText(NumUtil.judgeString(getTransactionData.getOrder_sn()));
                        }
                    }
                });
    }
}
