/*
 * Collects a bank card number and phone for the logged-in member and submits them as a new card
 * binding. On start it fetches the member's real-name certification, keeps the parsed model, and
 * shows masked copies of the name and ID number in the form. On confirm, checkInput validates the
 * form, and only then does bindCard send the card and phone with the model's unmasked name and ID.
 * The activity closes after a successful binding.
 */
package com.pridatia.dealer.activity.wallet;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.CertificationInfoModel;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.ReplaceStarUtil;
import com.pridatia.dealer.utils.SPUtil;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddBankCardActivity extends BaseActivity {


    @BindView(R.id.et_addbank_name)
    EditText etAddbankName;
    @BindView(R.id.et_addbank_idcard)
    EditText etAddbankIdcard;
    @BindView(R.id.et_addbank_card)
    EditText etAddbankCard;
    @BindView(R.id.et_addbank_tel)
    EditText etAddbankTel;
    /**
     * Set only by a successful certificationInfo response. bindCard does nothing while it is still
     * null, for example if the certification request failed.
     */
    private CertificationInfoModel certificationInfoModel;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_add_bank_card;
    }


    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        setTitle("添加银行卡");

        certificationInfo();

    }

    @OnClick({R.id.btn_addbank_confirm})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_addbank_confirm :
                boolean verify = checkInput();
                if (verify) {
                    bindCard();
                }
                break;
        }
    }

    /**
     * Requests the certification record for the stored member id and fills the name and ID fields
     * with starred copies for display. The raw values stay in certificationInfoModel for the
     * binding request.
     */
    private void certificationInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("member_id",SPUtil.getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().certificationInfo(json.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        certificationInfoModel = JSONUtils.parseJSON(data, CertificationInfoModel.class);
                        String name = certificationInfoModel.getProposer();
                        // An empty name leaves the name field blank, which later makes checkInput
                        // reject the form. replace swaps every occurrence of the first character,
                        // not only the first one: a name "ABA" shows as "*B*".
                        if (name.length() > 0 ) {
                            String temp = name.substring(0, 1);
                            etAddbankName.setText(name.replace(temp, "*"));
                        }
                        etAddbankIdcard.setText(ReplaceStarUtil.replaceIdentifyNumber(certificationInfoModel.getCard_no()));
                    }
                });
    }


    /**
     * The card number and phone come from the form. householder and id_card use the model's
     * unmasked values, because the form fields hold starred copies.
     */
    private void bindCard() {
        if (certificationInfoModel != null) {
            String bindbank_no = etAddbankCard.getText().toString();
            String bindbank_tel = etAddbankTel.getText().toString();
            JSONObject json = new JSONObject();
            try {
                json.put("member_id",SPUtil.getMemberId());
                json.put("fund_account_id",0);
                json.put("type",3);
                json.put("account",bindbank_no);
                json.put("householder",certificationInfoModel.getProposer());
                json.put("id_card",certificationInfoModel.getCard_no());
                json.put("phone",bindbank_tel);
                json.put("source",2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showLoadingDialog();
            RetrofitRequest.getService().bindBank(json.toString())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<ResponseBody>() {
                        @Override
                        protected void return200(String data) {
                            showToast("绑定银行卡成功");
                            finish();
                        }
                    });
        }
    }

    /**
     * Returns true only when every check passes, in this order: certification fields filled, card
     * number present and accepted by NumUtil.checkBankCard, then phone present and accepted by
     * NumUtil.isMobileNo. The first failure shows its own toast and returns false, so each tap
     * shows at most one message.
     */
    private boolean checkInput() {
        boolean is_can;
        String bindbank_no = etAddbankCard.getText().toString();
        String bindbank_tel = etAddbankTel.getText().toString();
        String name = etAddbankName.getText().toString();
        String idcard = etAddbankIdcard.getText().toString();

        // These fields are filled only by the certification response, so an empty value means that
        // data never arrived.
        if ("".equals(name) || "".equals(idcard)) {
            showToast("获取实名认证信息失败");
            return false;
        }
        if (bindbank_no.isEmpty()) {
            showToast("请输入银行卡号");
            return false;
        } else {

            is_can = NumUtil.checkBankCard(bindbank_no);
            if (!is_can) {
                showToast("银行卡号不对");
                return false;
            }
        }
        if (bindbank_tel.isEmpty()) {
            showToast("请输入手机号码");
            return false;
        } else {
            is_can = NumUtil.isMobileNo(bindbank_tel);
            if (!is_can) {
                showToast("请输入正确的手机号码");
                return false;
            }
        }
        return true;
    }
}
