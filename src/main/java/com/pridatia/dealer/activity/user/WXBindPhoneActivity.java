/*
 * Binds a WeChat sign-in to a phone number and then logs the dealer in. On start it fetches the
 * WeChat avatar and nickname into fields that later go out as login parameters. The phone field
 * drives both the SMS code request, with a button countdown, and the bind check. A successful
 * check, or a confirmed rebind, leads to bindPhone, which chains a token request and a login
 * request with identical parameters and stores the token, token data and an MD5 sign through
 * SPUtil. reSign then recomputes the sign with the member data and opens the next screen from the
 * dealer's status fields.
 */
package com.pridatia.dealer.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.settle.StoreSettleHintActivity;
import com.pridatia.dealer.activity.settle.SubscriptionServiceActivity;
import com.pridatia.dealer.activity.store.CreateStoreActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.Result;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.CountDownButtonHelper;
import com.pridatia.dealer.utils.Des3;
import com.pridatia.dealer.utils.MD5Util;
import com.pridatia.dealer.utils.NetUtil;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.SPUtil;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 根据手机号来绑定微信号登录
 */

public class WXBindPhoneActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.btn_get_code)
    Button btnGetCode;

    /**
     * Filled by getWxUserInfo and sent as headimgurl in loginParams; it stays null if that request
     * has not finished or failed.
     */
    private String head;
    private String nickname;
    /**
     * Set in onDestroy so the countdown's finish callback stops touching the button once the
     * activity is gone.
     */
    private boolean isDestroid;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_code)
    EditText editCode;
    /**
     * ACCESS_TOKEN and OPENID in this template are replaced with stored values in getWxUserInfo
     * before the request is made.
     */
    private String GetUserInfo = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

    @Override
    protected int getContentViewID() {
        return R.layout.activity_wxbind_phone;
    }

    @Override
    protected void initSomething() {
        setTitle("绑定手机号");
        // Replaces whatever listener the title-bar back button had with onClick, whose
        // btn_titlebar_left case reopens LoginActivity.
        btnLeft.setOnClickListener(null);
        btnLeft.setOnClickListener(this);
        getWxUserInfo();
    }

    /**
     * 获取微信信息
     */
    private void getWxUserInfo() {
        // Both values are read from SPUtil, so they must already be stored when this activity
        // starts.
        String url = GetUserInfo.replace("ACCESS_TOKEN", SPUtil.getAccessToken()).replace("OPENID", SPUtil.getOpenId());
        showLoadingDialog();
        RetrofitRequest.get(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The loading dialog is dismissed on failure as well, and the fields stay unset.
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dismissLoadingDialog();
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    head = json.getString("headimgurl");
                    nickname = json.getString("nickname");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Handles both the ButterKnife bindings and listeners set by hand: the title-bar button and
     * the get-code button restored after the countdown.
     */
    @Override
    @OnClick({R.id.btn_get_code, R.id.btn_bind, R.id.btn_titlebar_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                countDown();
                break;
            case R.id.btn_bind:
                String tel = editPhone.getText().toString();
                String code = editCode.getText().toString();
                // Only a valid phone and a non-empty code reach the bind check; otherwise
                // checkInput has already shown a toast.
                if (checkInput(tel, code)) {
                    checkIsBind(tel, code);
                }
                break;
            case R.id.btn_titlebar_left:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 判断手机号是否绑定微信号
     */
    private void checkIsBind(String tel, String code) {
        JSONObject params = new JSONObject();
        try {
            // The phone is Des3-encoded before sending, matching loginParams and getVerifyCode.
            params.put("phone", Des3.encode(tel));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().checkIsBand(params.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        // A 200 means the number can be bound directly, so it goes straight to the
                        // token and login chain.
                        bindPhone();
                    }

                    @Override
                    protected void returnNot200(String msg, int code) {
                        // Only this code offers to switch to the new WeChat account, and
                        // confirming calls bindPhone; any other error just shows the server
                        // message.
                        if (code == 400181) {
                            AlertDialog dialog = new AlertDialog.Builder(WXBindPhoneActivity.this).create();
                            dialog.setTitle("提示");
                            dialog.setMessage("该手机号已绑定微信，是否更换为新的微信号");
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    bindPhone();
                                }
                            });
                            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            showToast(msg);
                        }
                    }
                });
    }

    /**
     * 检查输入框
     *
     * @param tel  手机号
     * @param code 验证码
     */
    private boolean checkInput(String tel, String code) {
        // Checks run in order and stop at the first failure, e.g. an empty phone shows "请输入手机号码"
        // and the code is never checked.
        boolean valid = true;
        if (tel.isEmpty()) {
            showToast("请输入手机号码");
            valid = false;
        } else if (!NumUtil.isMobileNo(tel)) {
            showToast("请输入正确的手机号码");
            valid = false;
        } else if (code.isEmpty()) {
            showToast("请输入验证码");
            valid = false;
        }
        return valid;
    }

    /**
     * 登录参数
     */
    private String loginParams() {
        // The same string goes to both getToken and login. The phone and unionid are Des3-encoded,
        // the code is sent as typed, and type and member_type are fixed values.
        JSONObject params = new JSONObject();
        try {
            params.put("phone", Des3.encode(editPhone.getText().toString()));
            params.put("type", "3");
            params.put("code", editCode.getText().toString());
            params.put("headimgurl", head);
            params.put("nickname", nickname);
            params.put("unionid", Des3.encode(SPUtil.getUnionId()));
            params.put("member_type", 2);
            params.put("device_id", NetUtil.getIMEI());
            params.put("login_scene", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * 绑定手机号
     */
    private void bindPhone() {
        // Held in a final local so the flatMap below sends exactly the parameters used for
        // getToken.
        final String loginParams = loginParams();
        if (!loginParams.isEmpty()) {
            showLoadingDialog();
            RetrofitRequest.getService().getToken(loginParams)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<Result<String>>() {
                        @Override
                        public void call(Result<String> stringResult) {
                            getTokenAndSign(stringResult);
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        // Only dismisses the dialog here; the error itself still travels on to the
                        // subscriber.
                        @Override
                        public void call(Throwable throwable) {
                            dismissLoadingDialog();
                        }
                    })
                    .observeOn(Schedulers.io())
                    .flatMap(new Func1<Result<String>, Observable<ResponseBody>>() {
                        @Override
                        public Observable<ResponseBody> call(Result<String> stringResult) {
                            return RetrofitRequest.getService().login(loginParams);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<ResponseBody>() {
                        @Override
                        protected void return200(String data) {
                            reSign(data);
                        }

                        @Override
                        protected void returnNot200(String msg, int code) {
                            super.returnNot200(msg, code);
                            // Clears the flag that getTokenAndSign set to true after a successful
                            // sign.
                            SPUtil.putWithSign(false);
                        }
                    });
        }
    }

    /**
     * Recomputes the sign so that it also covers the member data, stores member fields, then picks
     * the next screen from the dealer object.
     */
    private void reSign(String data) {
        try {
            // Decoded once as text and kept verbatim so it can be spliced into the signed string;
            // the next line parses a second decode.
            String memberData = Des3.decode(data);
            JSONObject j = new JSONObject(Des3.decode(data));
            SPUtil.putMemberId(j.getJSONObject("base").getInt("member_id"));
            SPUtil.putPhone(j.getJSONObject("base").getString("phone"));
            SPUtil.putSetPayPassword(j.getJSONObject("base").getInt("set_pay_password"));
            // Built from the token data saved by getTokenAndSign, so that step must have succeeded
            // earlier in the chain.
            JSONObject json = new JSONObject(SPUtil.getTokenData());
            // placeholder value, replaced by the raw member JSON after ordered serialization
            json.put("member", "member_placeholder_value");
            Iterator<String> nameItr = json.keys();
            // The true argument makes fastjson keep insertion order, so keys serialize in the
            // order org.json's keys() returned them.
            com.alibaba.fastjson.JSONObject newJ = new com.alibaba.fastjson.JSONObject(true);
            while (nameItr.hasNext()) {
                String name = nameItr.next();
                newJ.put(name, json.get(name));
            }
            // Swaps the quoted marker for the raw member text, so the hashed string embeds the
            // member data exactly as received. For example
            // {"token":"t","member":"member_placeholder_value"} becomes
            // {"token":"t","member":{...}} before hashing.
            String newStr = newJ.toString().replace("\"member_placeholder_value\"", memberData);
            String sign = MD5Util.GetMD5Code(newStr);
            SPUtil.putSign(sign);
            String dealerStr = j.getString("dealer");
            // Reset first; only the branches that open MainActivity turn it back on, along with
            // WeChat auto-login.
            SPUtil.putAutoStatus(false);
            // An empty dealer string means no store yet, so the user is sent to create one.
            if (dealerStr.isEmpty()) {
                startActivity(new Intent(this, CreateStoreActivity.class));
            } else {
                SPUtil.putDealerId(j.getJSONObject("dealer").getString("id"));
                int checkStatus = j.getJSONObject("dealer").getInt("audit_status");
                int dealerstatus = j.getJSONObject("dealer").getInt("status");
                // Routing: status 1 opens MainActivity. Status 2 opens MainActivity for audit 7,
                // SubscriptionServiceActivity for audit 4, and the hint screen with the server msg
                // otherwise. Status 3 reopens CreateStoreActivity with the stored ids.
                if (dealerstatus == 1) {
                    startActivity(new Intent(this, MainActivity.class));
                    SPUtil.putAutoStatus(true);
                    SPUtil.putWxAutoLogin(true);
                } else if (dealerstatus == 2) {
                    if (checkStatus == 7) {
                        startActivity(new Intent(this, MainActivity.class));
                        SPUtil.putAutoStatus(true);
                        SPUtil.putWxAutoLogin(true);
                    } else if (checkStatus == 4) {
                        startActivity(new Intent(this, SubscriptionServiceActivity.class));
                    } else {
                        String msg = j.getJSONObject("dealer").getString("msg");
                        startActivity(new Intent(this, StoreSettleHintActivity.class).putExtra(ConstantsUtils.CHECK_STATUS, checkStatus).putExtra(ConstantsUtils.FAIL_MSG, msg));
                    }
                } else if (dealerstatus == 3) {
                    startActivity(new Intent(this, CreateStoreActivity.class).putExtra(ConstantsUtils.CHECK_STATUS, true).putExtra(ConstantsUtils.DEALER_ID, SPUtil.getDealerId()).putExtra(ConstantsUtils.MEMBER_ID, SPUtil.getMemberId()));
                } else if (checkStatus == 1 || checkStatus == 2 || checkStatus == 3 || checkStatus == 5 || checkStatus == 6) {
                    String msg = j.getJSONObject("dealer").getString("msg");
                    startActivity(new Intent(this, StoreSettleHintActivity.class).putExtra(ConstantsUtils.CHECK_STATUS, checkStatus).putExtra(ConstantsUtils.FAIL_MSG, msg));
                } else if (checkStatus == 4) {
                    startActivity(new Intent(this, MainActivity.class));
                    SPUtil.putAutoStatus(true);
                    SPUtil.putWxAutoLogin(true);
                }
            }
            showToast("登录成功");
            finish();
        } catch (Exception e) {
            // Any decode, parse or missing-key error, including one during routing, lands here.
            // SPUtil writes made before the failure remain stored.
            e.printStackTrace();
            SPUtil.putWithSign(false);
            showToast("登录失败");
        }
    }

    /**
     * Decodes the token payload, stores the token and the raw payload, and signs an
     * order-preserving serialization of all its keys.
     */
    private void getTokenAndSign(Result<String> stringResult) {
        try {
            String str = Des3.decode(stringResult.getData());
            JSONObject data = new JSONObject(str);
            SPUtil.putToken(data.getString("token"));
            SPUtil.putTokenData(str);
            Iterator<String> nameItr = data.keys();
            com.alibaba.fastjson.JSONObject j = new com.alibaba.fastjson.JSONObject(true);
            while (nameItr.hasNext()) {
                String name = nameItr.next();
                j.put(name, data.get(name));
            }
            String s = j.toString();
            // The hash covers every key of the token data in iteration order; reSign later
            // rebuilds it with the member data included.
            String sign = MD5Util.GetMD5Code(s);
            SPUtil.putSign(sign);
            SPUtil.putWithSign(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and returns to LoginActivity instead of the previous screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 从获取验证码后倒计时
     */
    public void countDown() {
        String codeTel = editPhone.getText().toString();
        if (checkPhoneInput(codeTel)) {
            // Removes the listener so taps during the countdown cannot request another code; the
            // finish callback restores it.
            btnGetCode.setOnClickListener(null);
            getVerifyCode();
            // The code is requested before the countdown starts, whether or not sending later
            // succeeds.
            CountDownButtonHelper helper = new CountDownButtonHelper(btnGetCode, "", 60, 1);
            helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                @Override
                public void finish() {
                    // Skips the button updates once onDestroy has run.
                    if (!isDestroid) {
                        btnGetCode.setText("点击重新获取");
                        btnGetCode.setTextColor(Color.parseColor("#fff96f13"));
                        btnGetCode.setOnClickListener(WXBindPhoneActivity.this);
                    }
                }
            });
            helper.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so the countdown callback can tell the views are no longer in
        // use.
        isDestroid = true;
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        String tel = editPhone.getText().toString();
        JSONObject j = new JSONObject();
        try {
            j.put("phone", Des3.encode(tel));
            // Type 1 is sent with the encoded phone; bindPhone's login parameters use a different
            // type value.
            j.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        // Only success is handled here, with a toast; failures are left to MySubscriber's default
        // handling.
        RetrofitRequest.getService().sendNote(j.toString()).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<ResponseBody>() {
            @Override
            protected void return200(String data) {
                showToast("验证码发送成功");
            }
        });
    }

    /**
     * 检查是否为正确的手机号
     */
    private boolean checkPhoneInput(String tel) {
        // The same checks as checkInput without the code, used before requesting an SMS code.
        boolean valid = true;
        if (tel.isEmpty()) {
            showToast("请输入手机号码");
            valid = false;
        } else if (!NumUtil.isMobileNo(tel)) {
            showToast("请输入正确的手机号码");
            valid = false;
        }
        return valid;
    }
}
