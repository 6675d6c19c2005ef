/*
 * Shows account settings: the phone number, whether a trade password is set, and entries to change
 * the phone, the trade password or the login password. The phone is filled in twice: from SPUtil
 * in onResume as a masked number, and from the accountInfo response in getAccount. Whichever of
 * the two runs last decides what tvTel shows.
 */
package com.pridatia.dealer.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.wallet.ChangeValidationActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.AccountIndex;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.ReplaceStarUtil;
import com.pridatia.dealer.utils.SPUtil;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountActivity extends BaseActivity {
    @BindView(R.id.tv_tel)
    TextView tvTel;
    @BindView(R.id.tv_trade_pwd)
    TextView tvTradePwd;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_account;
    }


    @Override
    protected void initSomething() {
        setTitle("账户");
        getAccount();
    }

    private void getAccount() {
        // The request carries only the stored member id; a JSONException is printed and the
        // request is still sent.
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showLoadingDialog();

        RetrofitRequest.getService()
                .accountInfo(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseActivity.MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        AccountIndex accountIndex = JSONUtils.parseJSON(data, AccountIndex.class);
                        // Writes the phone exactly as the server returned it, without the masking
                        // that onResume applies.
                        tvTel.setText(accountIndex.getPhone());
                    }

                });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so both labels follow SPUtil after returning from another
        // screen; only a stored value of 1 counts as set.
        tvTradePwd.setText(SPUtil.getSetPayPassword() == 1 ? "已设置" : "未设置");
        tvTel.setText(ReplaceStarUtil.replacePhoneNum(SPUtil.getPhone()));
    }


    @OnClick({R.id.ll_change_tel, R.id.ll_trade_pwd, R.id.ll_change_pwd})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_change_tel:
                // The phone row opens the validation screen with CHANGE_TYPE 0, while the
                // trade-password row below uses 1.
                startActivity(new Intent(this, ChangeValidationActivity.class).putExtra(ConstantsUtils.CHANGE_TYPE, 0));
                break;
            case R.id.ll_trade_pwd:
                // is_edit tells the next screen whether a trade password already exists, which is
                // true only when the stored flag is 1.
                startActivity(new Intent(this, ChangeValidationActivity.class).putExtra(ConstantsUtils.CHANGE_TYPE, 1).
                        putExtra("is_edit", SPUtil.getSetPayPassword() == 1 ? true : false));
                break;
            case R.id.ll_change_pwd:
                startActivity(new Intent(this, ChangePwdActivity.class));
                break;
            default:
                break;
        }
    }
}
