/*
 * Runs the withdrawal form: picking a bank card, taking an amount, showing the fee as the user
 * types, and handing a valid request to ChangeValidationActivity. initSomething registers with
 * EventBus and calls withdrawalIndex, which loads the accounts, a default card and the balance,
 * then derives rate from the fee for a sample of 100. A BankCardEvent replaces card, and a
 * WithDrawalSuccessEvent closes the screen. The fields card, remainMoney and rate feed the checks
 * in onClick and the fee in afterTextChanged.
 */
package com.pridatia.dealer.activity.wallet;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.Result;
import com.pridatia.dealer.bean.WithDrawal;
import com.pridatia.dealer.event.BankCardEvent;
import com.pridatia.dealer.event.WithDrawalSuccessEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.ReplaceStarUtil;
import com.pridatia.dealer.utils.SPUtil;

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

public class WithDrawalActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.tv_bank_type)
    TextView tvBankType;
    @BindView(R.id.tv_bank_num)
    TextView tvBankNum;
    @BindView(R.id.ll_have_bank)
    LinearLayout llHaveBank;
    @BindView(R.id.ll_no_band)
    LinearLayout llNoBand;
    @BindView(R.id.tv_choose_card_hint)
    TextView tvChooseCardHint;
    @BindView(R.id.et_withdrawal_money)
    EditText etWithdrawalMoney;
    @BindView(R.id.tv_withdrawal_poundage)
    TextView tvWithdrawalPoundage;

    /**
     * Set either from the default account in withdrawalIndex or from a BankCardEvent. While it is
     * null, the next button stops at the choose-card toast.
     */
    private BankCardEvent card;
    /**
     * Balance text from the server, used as the input hint and as the upper limit. It is null
     * until withdrawalIndex succeeds.
     */
    private String remainMoney;
    /**
     * Fee per unit of money: the server's fee for 100, divided by 100, so a returned 2 gives 0.02.
     * It stays 0 until that request succeeds, and 0 makes the fee show 0.00.
     */
    private double rate;
    private String poundage;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_with_drawal;
    }

    @Override
    protected void initSomething() {
        // Paired with unregister in onDestroy, so the subscribers below stop receiving events once
        // the activity is gone.
        EventBus.getDefault().register(this);
        setTitleBarViewVisible(true);
        setTitle("提现");
        tvChooseCardHint.setVisibility(View.VISIBLE);
        tvBankNum.setVisibility(View.GONE);
        tvBankType.setVisibility(View.GONE);
        etWithdrawalMoney.addTextChangedListener(this);
        withdrawalIndex();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A successful withdrawal posted from any screen closes this form, delivered on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subsWhenWithdrawalSuccess(WithDrawalSuccessEvent event) {
        finish();
    }

    /**
     * Takes a card posted as a BankCardEvent, replacing any default card, and shows its bank name
     * and masked account in place of the hint.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subsFormBankList(BankCardEvent card) {
        this.card = card;
        tvBankType.setText(card.getBank_name());
        tvBankNum.setText(ReplaceStarUtil.replaceBankCard(card.getAccount()));
        tvBankNum.setVisibility(View.VISIBLE);
        tvBankType.setVisibility(View.VISIBLE);
        tvChooseCardHint.setVisibility(View.GONE);
    }

    /**
     * The index result is applied on the main thread. flatMap then issues the fee request on a new
     * thread, and the subscriber stores rate on the main thread. doOnError dismisses the dialog
     * when the index request fails.
     */
    private void withdrawalIndex() {
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
            j.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitRequest.getService().withdrawIndex(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Result<WithDrawal>>() {
                    @Override
                    public void call(Result<WithDrawal> withDrawalResult) {
                        // An empty account list shows the bind-card layout and leaves card null.
                        // Otherwise the card layout shows, prefilled only when the server returns
                        // a last fund account.
                        WithDrawal withDrawal = withDrawalResult.getData();
                        //有无银行卡
                        if (withDrawal.getFund_account().size() == 0) {
                            llNoBand.setVisibility(View.VISIBLE);
                            llHaveBank.setVisibility(View.GONE);
                        } else {
                            llNoBand.setVisibility(View.GONE);
                            llHaveBank.setVisibility(View.VISIBLE);
                            WithDrawal.LastFundAccountBean fund = withDrawal.getLast_fund_account();
                            if (fund != null) {//是否有默认卡
                                card = new BankCardEvent();
                                card.setAccount(fund.getAccount());
                                card.setBank_name(fund.getBank_name());
                                card.setId(fund.getId());
                                tvBankType.setText(card.getBank_name());
                                tvBankNum.setText(ReplaceStarUtil.replaceBankCard(card.getAccount()));
                                tvBankNum.setVisibility(View.VISIBLE);
                                tvBankType.setVisibility(View.VISIBLE);
                                tvChooseCardHint.setVisibility(View.GONE);
                            }
                        }
                        // Stored before the fee request, so the balance checks still work if the
                        // fee request fails.
                        remainMoney = withDrawal.getMember().getMoney();
                        etWithdrawalMoney.setHint(remainMoney);
                    }
                }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                dismissLoadingDialog();
            }
        }).observeOn(Schedulers.newThread())
                .flatMap(new Func1<Result<WithDrawal>, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(Result<WithDrawal> withDrawalResult) {
                        JSONObject j = new JSONObject();
                        try {
                            //提现手续费算法：取样100元的手续费计费额度 => j.put("money", 100);计费类型 => j.put("type", 2);
                            j.put("money", 100);
                            j.put("type", 2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //提现用户手续费计算
                        return RetrofitRequest.getService().withdrawPoundage(j.toString());
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {//200：操作成功
                        // Divides by 100 because the fee was requested for a sample of 100, which
                        // turns it into a per-unit rate.
                        rate = Double.parseDouble(data) / 100;
                    }
                });
    }

    @OnClick({R.id.ll_select_bankcard, R.id.btn_withdrawal_next, R.id.btn_bind_card})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bind_card:
                startActivity(new Intent(this, ChangeValidationActivity.class).putExtra(ConstantsUtils.CHANGE_TYPE, 2));
                break;
            case R.id.ll_select_bankcard:
                // Passes the current card's account under fund_account, or an empty string when no
                // card is chosen.
                Intent intent = new Intent(this, SelectBankCardActivity.class);
                //选中的银行卡通过EventBus返回
                intent.putExtra("fund_account", card == null ? "" : card.getAccount());
                startActivity(intent);
                break;
            case R.id.btn_withdrawal_next:
                //下一步
                if (card == null) {
                    showToast("请选择银行卡");
                    break;
                }
                // Checks run in this order, and the first failure shows its toast and stops: card,
                // empty input or a lone dot, below 50, unknown balance, above balance. Empty text
                // and . are caught before parsing because Double.parseDouble rejects both. With a
                // balance of 100.00, 49.99 fails the minimum and 120 fails the balance check.
                String s = etWithdrawalMoney.getText().toString();
                if (s.isEmpty() || ".".equals(s)) {
                    showToast("请输入提现金额");
                    break;
                }
                if (Double.parseDouble(s) < 50) {
                    showToast("提现金额小于50");
                    break;
                }
                if (remainMoney == null) {
                    showToast("余额获取失败");
                    break;
                }
                if (Double.parseDouble(s) > Double.parseDouble(remainMoney)) {
                    showToast("提现金额不能大于余额");
                    break;
                }
                //重新验证
                startActivity(new Intent(this, ChangeValidationActivity.class)
                        .putExtra(ConstantsUtils.CHANGE_TYPE, 3)
                        .putExtra("money", Double.parseDouble(s))
                        .putExtra("fund_account_id", card.getId())
                        .putExtra("fund_account", card.getAccount()));
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String temp = editable.toString();
        // posDot is -1 with no dot and 0 for a leading dot. Both return before trimming, so .123
        // is left as typed.
        int posDot = temp.indexOf(".");
        // The fee is recomputed on every edit, even for an empty field. NumUtil.formatDot gets the
        // raw text and rate, and is skipped while rate is 0.
        if (rate == 0) {
            poundage = "0.00";
        } else {
            poundage = NumUtil.formatDot(editable.toString(), rate);
        }
        tvWithdrawalPoundage.setText("手续费: " + poundage);
        if (posDot <= 0) return;
        // Decimals are length - posDot - 1. For 12.345, posDot is 2, giving 3, so index 5 is
        // deleted to leave 12.34. The edit calls afterTextChanged again, which recomputes the fee
        // and repeats the trim until two decimals remain.
        if (temp.length() - posDot - 1 > 2) {//只能输入两位小数
            editable.delete(posDot + 3, posDot + 4);
        }
    }
}
