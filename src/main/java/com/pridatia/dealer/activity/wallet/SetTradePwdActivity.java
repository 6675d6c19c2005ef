/*
 * Sets or changes the member's trade password from a six-cell PIN field.
 * SPUtil.getSetPayPassword() == 1 decides whether this is a change, and that picks the title and
 * the success message. The confirm button sends the member id and the Des3-encoded PIN. On
 * success, a first-time setup stores 1 so later visits count as a change, and then the screen
 * closes.
 */
package com.pridatia.dealer.activity.wallet;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.Des3;
import com.pridatia.dealer.utils.SPUtil;
import com.pridatia.dealer.widget.PayPwdEditText;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设置交易密码
 */

public class SetTradePwdActivity extends BaseActivity {



    @BindView(R.id.et_trade_pwd)
    PayPwdEditText etTradePwd;


    @Override
    protected int getContentViewID() {
        return R.layout.activity_set_trade_pwd;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        // A stored value of 1 means a password already exists. Any other value is handled as
        // first-time setup.
        boolean isModify = SPUtil.getSetPayPassword() == 1 ? true : false;
        setTitle(isModify ? "修改交易密码" : "设置交易密码");
        //设置密码框的样式
        etTradePwd.initStyle(R.drawable.edit_num_bg, 6, 0.33f, R.color.color_999, R.color.theme_color, 30);
        //设置input勾子
        etTradePwd.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
            }
        });
    }

    @OnClick({R.id.btn_setpwd_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_setpwd_confirm://确定
                setTradeCode();
                break;
            default:
                break;
        }
    }

    /**
     * 设置交易密码
     */
    private void setTradeCode() {
        // Input shorter than 6 characters shows a prompt and sends nothing. The 6 matches the cell
        // count passed to initStyle.
        String code = etTradePwd.getPwdText().toString();
        if (code.length() < 6) {
            showToast("请输入交易密码");
            return;
        }
        showLoadingDialog();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("member_id", SPUtil.getMemberId());
            // Only the value returned by Des3.encode is sent, not the PIN as typed.
            jsonObject.put("safe_password", Des3.encode(code));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RetrofitRequest.getService().setPassWord(jsonObject.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String t) {
                        // The flag is read again when the response arrives, to choose the message
                        // and whether to store it.
                        boolean isModify = SPUtil.getSetPayPassword() == 1 ? true : false;
                        showToast(isModify ? "修改交易密码成功" : "设置交易密码成功");
                        if (!isModify) {
                            // Stored only on first setup. A change leaves the value at 1.
                            SPUtil.putSetPayPassword(1);
                        }
                        finish();
                    }
                });
    }
}
