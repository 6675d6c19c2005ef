/*
 * Runs a real-name verification screen that binds a bank card. A button hides layoutGoVerify and
 * shows layoutVerify, whose confirm button validates name, ID number, card number and phone before
 * posting them to bindBank. The activity finishes after a successful response.
 */
package com.pridatia.dealer.activity.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.SPUtil;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VertificationActivity extends BaseActivity {
    @BindView(R.id.et_addbank_name)
    EditText etAddbankName;
    @BindView(R.id.et_addbank_idcard)
    EditText etAddbankIdcard;
    @BindView(R.id.et_addbank_card)
    EditText etAddbankCard;
    @BindView(R.id.et_addbank_tel)
    EditText etAddbankTel;
    @BindView(R.id.layout_go_verify)
    LinearLayout layoutGoVerify;
    @BindView(R.id.layout_verify)
    LinearLayout layoutVerify;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_vertification;
    }

    @Override
    protected void initSomething() {
        setTitle("实名认证");
    }

    @OnClick({R.id.btn_addbank_confirm, R.id.btn_go_verify})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_addbank_confirm:
                String bindbank_no = etAddbankCard.getText().toString();
                String bindbank_tel = etAddbankTel.getText().toString();
                String name = etAddbankName.getText().toString();
                String idcard = etAddbankIdcard.getText().toString();
                // Fields are read as typed, without trimming, and sent only when checkInput
                // passes.
                if (checkInput(name, idcard, bindbank_no, bindbank_tel)) {
                    commit(name, idcard, bindbank_no, bindbank_tel);
                }
                break;

            case R.id.btn_go_verify:
                // The swap is one-way; nothing in this class shows layoutGoVerify again.
                layoutGoVerify.setVisibility(View.GONE);
                layoutVerify.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void commit(String name, String idcard, String bindbank_no, String bindbank_tel) {
        // The loading dialog is shown before the body is built; a JSONException is only printed
        // and the request is still sent with the fields put so far.
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
            // fund_account_id, type and source are fixed numbers, while card, name, ID number and
            // phone are sent as strings without passing through Des3.
            j.put("fund_account_id", 0);
            j.put("type", 3);
            j.put("account", bindbank_no);
            j.put("householder", name);
            j.put("id_card", idcard);
            j.put("phone", bindbank_tel);
            j.put("source", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitRequest.getService().bindBank(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        showToast("实名认证成功");
                        // Only the success path closes the screen.
                        VertificationActivity.this.finish();
                    }
                });

    }

    /**
     * Checks in order name, ID number, card, phone, toasting only the first problem. Name and ID
     * number are only compared with the empty string, so a single space passes; the card must also
     * pass NumUtil.checkBankCard and the phone NumUtil.isMobileNo.
     */
    private boolean checkInput(String name, String idcard, String bindbank_no, String bindbank_tel) {
        boolean result = false;
        if ("".equals(name)) {
            showToast("请填写持卡人姓名");
        } else if ("".equals(idcard)) {
            showToast("请填写持卡人身份证号码");
        } else if (bindbank_no.isEmpty()) {
            showToast("请输入银行卡号");
        } else if (!NumUtil.checkBankCard(bindbank_no)) {
            showToast("银行卡号不对");
        } else {
            if (bindbank_tel.isEmpty()) {
                showToast("请输入手机号码");
            } else if (!NumUtil.isMobileNo(bindbank_tel)) {
                showToast("请输入正确的手机号码");
            } else {
                result = true;
            }
        }
        return result;
    }

}
