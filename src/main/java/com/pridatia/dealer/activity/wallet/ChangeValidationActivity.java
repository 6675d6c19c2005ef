/*
 * Verifies the member's identity with an SMS code before one of several follow-up actions, chosen
 * by the CHANGE_TYPE intent extra. The code is sent to the stored phone and typed in by the user.
 * For type 3 it goes straight into the withdrawal request, together with the amount and account
 * passed in the intent. For types 0 to 2 it is first checked with checkCode, and a successful
 * check opens the matching next screen and closes this one. A countdown keeps the send-code button
 * inactive until it finishes.
 */
package com.pridatia.dealer.activity.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.mine.ValidationNewTelActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.event.WithDrawalSuccessEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.CountDownButtonHelper;
import com.pridatia.dealer.utils.Des3;
import com.pridatia.dealer.utils.ReplaceStarUtil;
import com.pridatia.dealer.utils.SPUtil;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChangeValidationActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.change_type)
    TextView changetype;
    @BindView(R.id.tv_code_num)
    TextView tvCodeNum;
    @BindView(R.id.edit_code)
    EditText editCode;
    @BindView(R.id.btn_get_code)
    Button btnGetCode;
    /**
     * Read from the CHANGE_TYPE extra, -1 when absent. After checkCode, 0, 1 and 2 open
     * ValidationNewTelActivity, SetTradePwdActivity and AddBankCardActivity, and 3 submits a
     * withdrawal. Any other value sets no title.
     */
    private int changeType;
    /**
     * Set in onDestroy and read by the countdown's finish callback.
     */
    private boolean isDestroid;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_change_validation;
    }

    @Override
    protected void initSomething() {
        tvCodeNum.setText(ReplaceStarUtil.replacePhoneNum(SPUtil.getPhone()));
        Intent intent = getIntent();
        changeType = intent.getIntExtra(ConstantsUtils.CHANGE_TYPE, -1);
        switch (changeType) {
            case 0:
                setTitle("修改手机号码");
                changetype.setText("修改手机号码需要验证您的身份");
                break;
            case 1:
                // The is_edit extra chooses between the edit wording and the first-time-setup
                // wording for both the title and the prompt.
                boolean is_edit = intent.getBooleanExtra("is_edit",false);
                setTitle(is_edit ?"修改交易密码" : "设置交易密码");
                changetype.setText(is_edit ? "修改交易密码需要验证您的身份" : "设置交易密码需要验证您的身份");
                break;
            case 2:
                setTitle("绑定银行卡");
                changetype.setText("绑定银行卡需要验证您的身份");
                break;
            case 3:
                setTitle("提现");
                changetype.setText("现金提取需要验证您的身份");
                break;
        }
    }

    @OnClick({R.id.btn_get_code,R.id.btn_change_next})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code :
                countDown();
                break;
            case R.id.btn_change_next :
                String code = editCode.getText().toString();
                if (code.isEmpty()) {
                    showToast("请输入验证码");
                    return;
                }
                // A withdrawal sends the code inside its own request, with no separate checkCode
                // call first.
                if (changeType == 3) {
                    memberWithDrawal(code);
                } else {
                    checkCode(code);
                }
                break;
        }
    }

    //提现
    private void memberWithDrawal(String code) {
        showLoadingDialog();
        // Amount and account come from the launching intent; missing extras become 0, or null for
        // the account string.
        double money = getIntent().getDoubleExtra("money",0);
        String account = getIntent().getStringExtra("fund_account");
        int accountId = getIntent().getIntExtra("fund_account_id",0);
        JSONObject params = new JSONObject();

        try {
            params.put("member_id",SPUtil.getMemberId());
            params.put("money",money);
            params.put("fund_account_type",3);
            params.put("fund_account_id",accountId);
            params.put("type",2);
            params.put("code",code);
            params.put("fund_account",account);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RetrofitRequest.getService().withdrawMember(params.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        showToast("提现成功,请等待审核!");
                        finish();
                        // The event is still posted, because finish() only schedules closing and
                        // this method runs to its end.
                        EventBus.getDefault().post(new WithDrawalSuccessEvent());
                    }
                });
    }

    private void checkCode(String code) {
        JSONObject params = new JSONObject();
        try {
            params.put("phone",SPUtil.getPhone());
            params.put("type",1);
            params.put("code",code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();

        RetrofitRequest.getService().checkCode(params.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        // Only cases 0 to 2 navigate. Any other changeType leaves the screen open
                        // after a valid code.
                        switch (changeType) {
                            case 0 :
                                startActivity(new Intent(ChangeValidationActivity.this, ValidationNewTelActivity.class));
                                finish();
                                break;
                            case 1 :
                                startActivity(new Intent(ChangeValidationActivity.this,SetTradePwdActivity.class));
                                finish();
                                break;
                            case 2 :
                                startActivity(new Intent(ChangeValidationActivity.this,AddBankCardActivity.class));
                                finish();
                                break;
                        }
                    }
                });
    }

    /**
     * 验证码倒计时
     */
    public void countDown() {
        // Removes the button's listener so taps during the countdown send nothing. The finish
        // callback restores it with this activity as the listener.
        btnGetCode.setOnClickListener(null);
        getVerifyCode();
        final CountDownButtonHelper helper = new CountDownButtonHelper(btnGetCode, "", 60, 1);
        helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
            @Override
            public void finish() {
                // Skipped once onDestroy has run, so the button of a destroyed screen is not
                // updated.
                if (!isDestroid) {
                    btnGetCode.setText("点击重新获取");
                    btnGetCode.setTextColor(Color.parseColor("#fff96f13"));
                    btnGetCode.setOnClickListener(ChangeValidationActivity.this);
                }
            }
        });
        helper.start();
    }

    /**
     * Requests an SMS code for the stored phone. The phone is sent Des3-encoded here, while
     * checkCode sends it unencoded; both requests use type 1.
     */
    private void getVerifyCode() {
        JSONObject json = new JSONObject();
        try {
            json.put("phone",Des3.encode(SPUtil.getPhone()));
            json.put("type",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().sendNote(json.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        showToast("验证码发送成功");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroid = true;
    }
}
