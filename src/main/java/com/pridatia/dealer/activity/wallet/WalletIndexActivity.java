/*
 * Shows the dealer's wallet home screen and sends each tile to a wallet sub-screen. Each time the
 * screen resumes, walletIndex fetches the balance, a second amount and the bank card count, and
 * writes them into the bound views. It then chains a certification request, and a successful reply
 * sets isCertified. The withdrawal and bank card tiles read that flag to choose between their own
 * screen and VertificationActivity, after first passing checkDealerStatus as top-up does.
 */
package com.pridatia.dealer.activity.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.mine.VertificationActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.CertificationInfoModel;
import com.pridatia.dealer.bean.WalletIndexModel;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.SPUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 钱包首页
 */

public class WalletIndexActivity extends BaseActivity {
    @BindView(R.id.rl_payment_detail)
    RelativeLayout rlPaymentDetail;
    @BindView(R.id.tv_balance_money)
    TextView tvBalanceMoney;
    @BindView(R.id.ll_top_up)
    LinearLayout llTopUp;
    @BindView(R.id.ll_withdrawal)
    LinearLayout llWithdrawal;
    @BindView(R.id.tv_up_pay)
    TextView tvUpPay;
    @BindView(R.id.ll_up_pay)
    LinearLayout llUpPay;
    @BindView(R.id.ll_transaction_detail)
    LinearLayout llTransactionDetail;
    @BindView(R.id.tv_bank_num)
    TextView tvBankNum;
    @BindView(R.id.ll_bank_card)
    LinearLayout llBankCard;
    @BindView(R.id.ll_promote)
    LinearLayout llPromote;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;

    /**
     * Starts false and becomes true only when the certification request returns 200 with a
     * non-null parsed model. Nothing here sets it back to false, so once true it stays true for
     * the life of this activity.
     */
    private boolean isCertified;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_wallet_index;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, rather than once in initSomething, means the balance and card
        // count show changes made on the screens this one opens once the user returns.
        walletIndex();
    }

    @OnClick({R.id.rl_back, R.id.rl_payment_detail, R.id.ll_top_up, R.id.ll_withdrawal, R.id.ll_up_pay, R.id.ll_transaction_detail, R.id.ll_bank_card, R.id.ll_promote})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_payment_detail:
                startActivity(new Intent(this, BalanceOfPaymentActivity.class));
                break;
            case R.id.ll_top_up:
                // The target opens only when checkDealerStatus returns false. The same gate guards
                // withdrawal and bank card, but not the detail, up-pay or promote tiles.
                if (!checkDealerStatus(SPUtil.getDealerStatus(), SPUtil.getDealerAuditStatus())) {
                    startActivity(new Intent(this, TopUpActivity.class));
                }
                break;
            case R.id.ll_withdrawal:
                if (!checkDealerStatus(SPUtil.getDealerStatus(), SPUtil.getDealerAuditStatus())) {
                    // Until the certification request has succeeded, isCertified is false, so a
                    // tap before the chain finishes goes to VertificationActivity.
                    if (isCertified)
                        startActivity(new Intent(this, WithDrawalActivity.class));
                    else
                        startActivity(new Intent(this, VertificationActivity.class));
                }
                break;
            case R.id.ll_up_pay:
                startActivity(new Intent(this, ForTheAmountActivity.class));
                break;
            case R.id.ll_transaction_detail:
                startActivity(new Intent(this, PaymentDetailActivity.class));
                break;
            case R.id.ll_bank_card:
                if (!checkDealerStatus(SPUtil.getDealerStatus(), SPUtil.getDealerAuditStatus())) {
                    if (isCertified)
                        startActivity(new Intent(this, MyBankCardActivity.class));
                    else
                        startActivity(new Intent(this, VertificationActivity.class));
                }
                break;
            case R.id.ll_promote:
                startActivity(new Intent(this, SpreadIncomeActivity.class));
                break;
        }
    }

    /**
     * Runs two requests in sequence. The wallet index is fetched on a new thread and applied on
     * the main thread, then the certification info is fetched. doOnError dismisses the loading
     * dialog when the wallet index request fails.
     */
    private void walletIndex() {
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
            j.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //钱包首页
        RetrofitRequest.getService().walletIndex(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody responseBody) {
                        try {
                            JSONObject json = new JSONObject(responseBody.string());
                            // Only code 200 updates the views, and any other code leaves the old
                            // text in place. The chain still moves on to the certification
                            // request, because flatMap ignores this body.
                            if (json.getInt("code") == 200) {
                                WalletIndexModel walletIndexModel = JSONUtils.parseJSON(json.getString("data"), WalletIndexModel.class);

                                int cardNum = walletIndexModel.getBank_num();
                                // A count of 0 shows 未添加, and any other count gets the 张 suffix,
                                // so 3 becomes 3张.
                                tvBankNum.setText(cardNum == 0 ? "未添加" : cardNum + "张");
                                tvBalanceMoney.setText(walletIndexModel.getMoney());
                                tvUpPay.setText("￥" + walletIndexModel.getMoney_f());

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                dismissLoadingDialog();
            }
        }).observeOn(Schedulers.newThread())
                .flatMap(new Func1<ResponseBody, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(ResponseBody walletIndexModelResult) {
                        JSONObject j = new JSONObject();
                        try {
                            j.put("member_id", SPUtil.getMemberId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //实名认证信息
                        return RetrofitRequest.getService().certificationInfo(j.toString());
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        CertificationInfoModel certificationInfoModel = JSONUtils.parseJSON(data, CertificationInfoModel.class);
                        // A null parsed model leaves isCertified unchanged. Any non-null model
                        // counts as certified, whatever its fields hold.
                        if (certificationInfoModel != null)
                            isCertified = true;
                    }
                });
    }
}
