/*
 * Lets the user pick or type a top-up amount and passes it to the checkout screen. Four preset
 * tiles write 10, 20, 50 or 100 into the amount field and highlight themselves. The activity also
 * watches the field, resetting all tiles to the normal background on every text change. The next
 * button validates the text and starts TopUpCheckStandActivity with the raw string under
 * ConstantsUtils.TOP_UP.
 */
package com.pridatia.dealer.activity.wallet;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.utils.ConstantsUtils;

/**
 * 说明:账户充值
 */

public class TopUpActivity extends BaseActivity implements TextWatcher {


    /**
     * Preset tiles. Their backgrounds are the only record of which preset looks selected; no field
     * stores it.
     */
    @BindView(R.id.ll_10)
    LinearLayout ll10;
    @BindView(R.id.ll_20)
    LinearLayout ll20;
    @BindView(R.id.ll_50)
    LinearLayout ll50;
    @BindView(R.id.ll_100)
    LinearLayout ll100;
    @BindView(R.id.et_topup_money)
    EditText etTopUpMoney;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_top_up;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        setTitle("充值");
        // The watcher is attached here, after the views are bound, so onTextChanged can use the
        // tiles.
        etTopUpMoney.addTextChangedListener(this);
    }

    @OnClick({R.id.ll_10, R.id.ll_20, R.id.ll_50, R.id.ll_100,R.id.btn_topup_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_10:
                // setText runs onTextChanged synchronously, which resets all four tiles. The
                // pressed background is set afterwards, which is why the highlight survives. The
                // cursor then moves to the end, for example index 3 for "100".
                etTopUpMoney.setText("10");
                etTopUpMoney.setSelection(etTopUpMoney.getText().toString().length());
                ll10.setBackgroundResource(R.drawable.press_topup_bg);
                ll20.setBackgroundResource(R.drawable.nomal_topup_bg);
                ll50.setBackgroundResource(R.drawable.nomal_topup_bg);
                ll100.setBackgroundResource(R.drawable.nomal_topup_bg);
                break;
            case R.id.ll_20:
                etTopUpMoney.setText("20");
                etTopUpMoney.setSelection(etTopUpMoney.getText().toString().length());
                ll20.setBackgroundResource(R.drawable.press_topup_bg);
                ll10.setBackgroundResource(R.drawable.nomal_topup_bg);
                ll50.setBackgroundResource(R.drawable.nomal_topup_bg);
                ll100.setBackgroundResource(R.drawable.nomal_topup_bg);
                break;
            case R.id.ll_50:
                etTopUpMoney.setText("50");
                etTopUpMoney.setSelection(etTopUpMoney.getText().toString().length());
                ll50.setBackgroundResource(R.drawable.press_topup_bg);
                ll20.setBackgroundResource(R.drawable.nomal_topup_bg);
                ll10.setBackgroundResource(R.drawable.nomal_topup_bg);
                ll100.setBackgroundResource(R.drawable.nomal_topup_bg);
                break;
            case R.id.ll_100:
                etTopUpMoney.setText("100");
                etTopUpMoney.setSelection(etTopUpMoney.getText().toString().length());
                ll100.setBackgroundResource(R.drawable.press_topup_bg);
                ll50.setBackgroundResource(R.drawable.nomal_topup_bg);
                ll20.setBackgroundResource(R.drawable.nomal_topup_bg);
                ll10.setBackgroundResource(R.drawable.nomal_topup_bg);
                break;
            case R.id.btn_topup_next:
                // Example: "" gives the enter-amount toast. "0.5" and "abc" (parsed as 0) give the
                // minimum-amount toast. "1" proceeds. The field text is forwarded as is, so "01"
                // is sent as "01".
                String str=etTopUpMoney.getText().toString();
                if (str.isEmpty()){
                    showToast("请输入充值金额");
                }else if (parseAmount(str)<1){
                    showToast("充值金额不少于1元");
                }else{
                    startActivity(new Intent(this,TopUpCheckStandActivity.class).putExtra(ConstantsUtils.TOP_UP,etTopUpMoney.getText().toString()));
                }
                break;
        }

    }

    /**
     * Returns 0 for text that is not a number, which sends it down the below-minimum branch.
     */
    private static double parseAmount(String str) {
        try {
            return Double.parseDouble(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Required by TextWatcher; nothing happens before a change.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text can't equal two different strings, so at least one inequality always holds. This
        // branch runs on every change, including typing a preset value by hand.
        if (s.length() <= 0 || !s.equals("10") || !s.equals("20") || !s.equals("50") || !s.equals("100")) {
            ll10.setBackgroundResource(R.drawable.nomal_topup_bg);
            ll20.setBackgroundResource(R.drawable.nomal_topup_bg);
            ll50.setBackgroundResource(R.drawable.nomal_topup_bg);
            ll100.setBackgroundResource(R.drawable.nomal_topup_bg);
        }
    }

    /**
     * Required by TextWatcher; nothing happens after a change.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }
}
