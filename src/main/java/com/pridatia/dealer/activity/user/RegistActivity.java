/*
 * Drives the dealer sign-up screen: it checks phone, password and SMS code, posts a registration
 * with Des3-encoded phone and password, then logs the new account in and opens the next screen
 * based on the returned dealer state. Typing triggers side requests: an 11-character phone checks
 * whether the number is already registered, and an 11-character invite code fetches and shows the
 * masked referrer name. Login is a chained RxJava flow: a token request whose result is stored and
 * signed, then a login request with the same parameters, then reSign recomputes the stored
 * signature with the member data. The code button is detached during its countdown and reattached
 * only while the activity is alive.
 */
package com.pridatia.dealer.activity.user;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.mine.UserRuleActivity;
import com.pridatia.dealer.activity.settle.StoreSettleHintActivity;
import com.pridatia.dealer.activity.settle.SubscriptionServiceActivity;
import com.pridatia.dealer.activity.store.CreateStoreActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.CheckPhone;
import com.pridatia.dealer.bean.GetReferrer;
import com.pridatia.dealer.bean.Result;
import com.pridatia.dealer.bean.UserRuleModel;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.CheckUtil;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.CountDownButtonHelper;
import com.pridatia.dealer.utils.Des3;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.L;
import com.pridatia.dealer.utils.MD5Util;
import com.pridatia.dealer.utils.NetUtil;
import com.pridatia.dealer.utils.ReplaceStarUtil;
import com.pridatia.dealer.utils.SPUtil;
import com.pridatia.dealer.utils.SoftKeyboardStateHelper;
import com.nineoldandroids.view.ViewHelper;

import java.util.Iterator;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 注册界面
 */
public class RegistActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    @BindView(R.id.activity_main)
    LinearLayout activityMain;
    @BindView(R.id.edit_phone)
    EditText editPhone;
    @BindView(R.id.edit_pwd)
    EditText editPwd;
    @BindView(R.id.edit_code)
    EditText editCode;
    @BindView(R.id.btn_get_code)
    Button btnGetCode;
    @BindView(R.id.edit_invite_code)
    EditText editInviteCode;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;
    @BindView(R.id.tv_invitor)
    TextView tvInvitor;
    /**
     * Set in onDestroy and read by the countdown finish callback, which can fire after the screen
     * is gone, so that callback leaves the button untouched.
     */
    private boolean isDestroid;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_regist;
    }

    @Override
    protected void initSomething() {
        // The keyboard stays hidden when the screen opens; it appears only when a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTitleBarViewVisible(false);
        tvTitle.setText("注册");
        // The sentence is 22 characters: the first 12 are the plain lead-in and the last 10 are
        // the bracketed agreement title, which the two spans below colour gray and orange.
        SpannableStringBuilder style = new SpannableStringBuilder("注册即表示您已阅读并同意《示例商城服务协议》");
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 12, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#FC4208")), 12, 22, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);

        tvProtocol.setText(style);
        // The activity itself watches the invite field; see afterTextChanged near the end, which
        // fetches the referrer once 11 characters are typed.
        editInviteCode.addTextChangedListener(this);
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check fires only when the text reaches exactly 11 characters, so typing a
                // 12th or deleting one sends nothing; verifyPhone may clear the field, which
                // re-enters here with length 0 and sends nothing.
                if (s.length() == 11) {
                    verifyPhone(s.toString());
                }
            }
        });
        // Watches the root layout for keyboard open and close and slides the whole form in
        // response.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id
                .activity_main));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                softKeyboardOpen();
            }

            @Override
            public void onSoftKeyboardClosed() {
                softKeyboardClose();
            }
        });
    }

    private void softKeyboardOpen() {
        // Moves the root layout from 0 to -220 pixels of translationY over 500 ms, lifting the
        // form while the keyboard covers the lower part.
        ValueAnimator va = ValueAnimator.ofFloat(0, -220).setDuration(500);
        va.setInterpolator(new AccelerateInterpolator());
        va.start();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewHelper.setTranslationY(activityMain, (float) valueAnimator.getAnimatedValue());
            }
        });
    }

    private void softKeyboardClose() {
        // Both ends are 0, so every frame sets translationY to 0 and the form snaps back to its
        // resting place rather than sliding down.
        ValueAnimator va = ValueAnimator.ofFloat(0, 0).setDuration(500);
        va.setInterpolator(new AccelerateInterpolator());
        va.start();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewHelper.setTranslationY(activityMain, (float) valueAnimator.getAnimatedValue());
            }
        });
    }

    /**
     * ButterKnife binds this handler to the five ids below; countDown also reattaches it directly
     * to the code button after its listener was cleared.
     */
    @Override
    @OnClick({R.id.tv_protocol, R.id.btn_regist, R.id.activity_main, R.id.btn_left, R.id.btn_get_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_code:
                countDown();
                break;
            case R.id.activity_main:
                // Tapping the background closes the keyboard; the token of any view in this window
                // works, editPhone is used here.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                //隐藏软键盘
                imm.hideSoftInputFromWindow(editPhone.getWindowToken(), 0);
                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_regist:
                regist();
                break;
            case R.id.tv_protocol:
                showProtocol();
                break;
        }
    }

    /**
     * 注册
     */
    private void regist() {
        // Registration proceeds only when all three checks pass; the invite code is optional and
        // is not validated here.
        String tel = editPhone.getText().toString();
        String pwd = editPwd.getText().toString();
        String code = editCode.getText().toString();
        String inviteCode = editInviteCode.getText().toString();
        if (checkInput(tel, pwd, code)) {
            showLoadingDialog();
            JSONObject j = new JSONObject();
            try {
                // Phone and password travel Des3-encoded while the SMS code is sent as typed.
                j.put("phone", Des3.encode(tel));
                j.put("password", Des3.encode(pwd));
                j.put("code", code);
                j.put("reg_source", "android");
                // An empty invite field sends an empty parent_phone instead of encoding an empty
                // string.
                if ("".equals(inviteCode)) {
                    j.put("parent_phone", "");
                } else {
                    j.put("parent_phone", Des3.encode(inviteCode));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showLoadingDialog();
            RetrofitRequest.getService().regist(j.toString()).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<ResponseBody>() {
                @Override
                protected void return200(String data) {
                    showToast("注册成功");
                    login();
                }
            });
        }
    }

    /**
     * Builds the login body from the current field values; login calls it once and reuses the
     * result for both the token and login requests.
     */
    private String loginParams() {
        JSONObject params = new JSONObject();
        try {
            String tel = editPhone.getText().toString();
            params.put("password", Des3.encode(editPwd.getText().toString()));
            params.put("phone", Des3.encode(tel));
            params.put("type", 1);
            params.put("device_id", NetUtil.getIMEI());
            params.put("member_type", 2);
            params.put("login_scene", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * Flow: getToken on an io thread, getTokenAndSign on the main thread storing token and sign,
     * then login with identical params on io, and finally reSign on the main thread; a failed
     * token request only closes the loading dialog.
     */
    private void login() {
        final String loginParams = loginParams();
        /*需要暂存登陆的params，保证后面的请求使用相同的登陆参数*/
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
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<ResponseBody>() {
                        @Override
                        protected void return200(String data) {
                            reSign(data);
                        }

                        @Override
                        protected void returnNot200(String msg, int code) {
                            // A rejected login clears the with-sign flag that getTokenAndSign set
                            // to true, so stored signing state is not treated as valid.
                            super.returnNot200(msg, code);
                            SPUtil.putWithSign(false);
                        }
                    });
        }
    }

    /**
     * Decodes the login payload, stores member fields from its base object, rebuilds the sign,
     * then picks the next activity from the dealer object and closes this screen; any parse or key
     * error is only printed, so neither navigation nor finish happens.
     */
    private void reSign(String data) {
        try {
            String memberData = Des3.decode(data);
            JSONObject j = new JSONObject(Des3.decode(data));
            //更新从服务器得到的memberId
            SPUtil.putMemberId(j.getJSONObject("base").getInt("member_id"));
            SPUtil.putPhone(j.getJSONObject("base").getString("phone"));
            SPUtil.putSetPayPassword(j.getJSONObject("base").getInt("set_pay_password"));
            SPUtil.putDes3Pwd(j.getJSONObject("base").getString("password"));
            SPUtil.putPwd(editPwd.getText().toString());

            /*在登陆的时候对md5值需要重新进行计算*/
            JSONObject json = new JSONObject(SPUtil.getTokenData());
            // The member key is set to a fixed string so that, after ordered serialisation, its
            // quoted form can be swapped for the raw decoded member text.
            json.put("member", "member_placeholder_example");
            Iterator<String> nameItr = json.keys();
            com.alibaba.fastjson.JSONObject newJ = new com.alibaba.fastjson.JSONObject(true);
            while (nameItr.hasNext()) {
                String name = nameItr.next();
                newJ.put(name, json.get(name));
            }
            // Example: stored token data {"token":"t"} becomes {"token":"t","member":{...decoded
            // member...}} with the member object embedded unquoted, and the MD5 of that string
            // becomes the new sign.
            String newStr = newJ.toString().replace("\"member_placeholder_example\"", memberData);
            String sign = MD5Util.GetMD5Code(newStr);
            SPUtil.putSign(sign);

            String dealerStr = j.getString("dealer");

            // Cleared first so only the branches that open MainActivity turn it back on.
            SPUtil.putAutoStatus(false);
            //根据dealer的状态来判断用户登陆之后的跳转
            if (dealerStr.isEmpty()) {
                startActivity(new Intent(this, CreateStoreActivity.class));
            } else {
                SPUtil.putDealerId(j.getJSONObject("dealer").getString("id"));
                int checkStatus = j.getJSONObject("dealer").getInt("audit_status");
                int dealerstatus = j.getJSONObject("dealer").getInt("status");
                // Routing by dealer status: 1 opens the main screen; 2 uses audit status (7 main,
                // 4 subscription, else hint with message); 3 reopens store creation with the
                // dealer and member ids; other statuses fall to the audit checks below.
                if (dealerstatus == 1) {
                    startActivity(new Intent(this, MainActivity.class));
                    SPUtil.putAutoStatus(true);
                } else if (dealerstatus == 2) {
                    if (checkStatus == 7) {
                        startActivity(new Intent(this, MainActivity.class));
                        SPUtil.putAutoStatus(true);
                    }
                    else if (checkStatus == 4){
                        startActivity(new Intent(this, SubscriptionServiceActivity.class));
                    }else {
                        String msg = j.getJSONObject("dealer").getString("msg");
                        startActivity(new Intent(this, StoreSettleHintActivity.class)
                                .putExtra(ConstantsUtils.CHECK_STATUS, checkStatus)
                                .putExtra(ConstantsUtils.FAIL_MSG, msg));
                    }
                } else if (dealerstatus == 3) {
                    startActivity(new Intent(this, CreateStoreActivity.class)
                            .putExtra(ConstantsUtils.CHECK_STATUS, true)
                            .putExtra(ConstantsUtils.DEALER_ID, SPUtil.getDealerId())
                            .putExtra(ConstantsUtils.MEMBER_ID, SPUtil.getMemberId()));
                } else if (checkStatus == 1 || checkStatus == 2 || checkStatus == 3 || checkStatus == 5 ||
                        checkStatus == 6) {
                    String msg = j.getJSONObject("dealer").getString("msg");
                    startActivity(new Intent(this, StoreSettleHintActivity.class)
                            .putExtra(ConstantsUtils.CHECK_STATUS, checkStatus)
                            .putExtra(ConstantsUtils.FAIL_MSG, msg));
                } else if (checkStatus == 4) {
                    startActivity(new Intent(this, MainActivity.class));
                    SPUtil.putAutoStatus(true);
                }
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //保存token并计算签名
    private void getTokenAndSign(Result<String> stringResult) {
        try {
            String str = Des3.decode(stringResult.getData());
            JSONObject data = new JSONObject(str);
            SPUtil.putToken(data.getString("token"));
            SPUtil.putTokenData(str);
            Iterator<String> nameItr = data.keys();
            // The true argument makes fastjson keep insertion order, so the signed string follows
            // the copied key order.
            com.alibaba.fastjson.JSONObject j = new com.alibaba.fastjson.JSONObject(true);
            while (nameItr.hasNext()) {
                String name = nameItr.next();
                j.put(name, data.get(name));
            }
            String s = j.toString();
            String sign = MD5Util.GetMD5Code(s);
            SPUtil.putSign(sign);
            SPUtil.putWithSign(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查输入框的内容是否符合条件
     *
     * @param tel
     * @param pwd
     * @param code
     * @return
     */
    private boolean checkInput(String tel, String pwd, String code) {
        String ctel = CheckUtil.checkPhoneInput(tel);
        String cpwd = CheckUtil.checkPwdInput(pwd);
        String ccode = CheckUtil.checkCodeInput(code);
        if (!ctel.isEmpty()) {
            showToast(ctel);
        } else if (!cpwd.isEmpty()) {
            showToast(cpwd);
        } else if (!ccode.isEmpty()) {
            showToast(ccode);
        } else {
            return true;
        }
        return false;
    }

    /**
     * 开始验证码倒计时
     */
    public void countDown() {
        String codeTel = editPhone.getText().toString();
        if (!CheckUtil.checkPhoneInput(codeTel).isEmpty()) {
            showToast(CheckUtil.checkPhoneInput(codeTel));
        } else {
            // Clearing the listener stops repeat requests while counting down; the finish callback
            // restores this activity as the listener.
            btnGetCode.setOnClickListener(null);
            getVerifyCode(codeTel);
            final CountDownButtonHelper helper = new CountDownButtonHelper(btnGetCode, "", 60, 1);
            helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                @Override
                public void finish() {
                    // 页面销毁后，禁止设置
                    if (!isDestroid) {
                        btnGetCode.setText("点击重新获取");
                        btnGetCode.setTextColor(Color.parseColor("#fff96f13"));
                        btnGetCode.setOnClickListener(RegistActivity.this);
                    }
                }
            });
            helper.start();
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode(String codeTel) {
        JSONObject j = new JSONObject();
        try {
            j.put("phone", Des3.encode(codeTel));
            // is_register is 1 here, marking the code request as part of sign-up.
            j.put("type", 1);
            j.put("is_register", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().sendNote(j.toString()).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<ResponseBody>() {
            @Override
            protected void return200(String data) {
                showToast("验证码发送成功");
            }
        });
    }

    /**
     * Asks the server whether the typed phone is already registered; on a match it shows a message
     * and empties the field.
     */
    private void verifyPhone(String tel) {
        JSONObject j = new JSONObject();
        try {
            j.put("phone", Des3.encode(tel));
            // Logs the request body with the phone in encoded form.
            L.e(j.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().checkPhone(j.toString()).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<ResponseBody>() {
            @Override
            protected void return200(String data) {
                CheckPhone member = JSONUtils.parseJSON(data, CheckPhone.class);
                if (member.getIs_exist() == 1) {
                    showToast("手机号码已存在");
                    editPhone.setText("");
                }
            }
        });
    }

    /**
     * 注册时的使用协议 请求接口服务
     */
    private void showProtocol() {
        JSONObject j = new JSONObject();
        try {
            j.put("type", 1);
            j.put("prefix", "dealer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().getMemberServiceContract(j.toString()).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<ResponseBody>() {
            @Override
            protected void return200(String data) {
                UserRuleModel member = JSONUtils.parseJSON(data, UserRuleModel.class);
                Intent intent = new Intent(RegistActivity.this, UserRuleActivity.class);
                intent.putExtra(ConstantsUtils.ABOUT_DATA_URL, member.getContent());
                intent.putExtra("is_regist", true);
                startActivity(intent);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Exactly 11 characters triggers the lookup; any other length clears the referrer label,
        // so an outdated name never stays next to edited input.
        if (s.length() == 11) {
            getReferrers();
        } else {
            tvInvitor.setText("");
        }
    }

    /**
     * 获取推荐人的名称
     */
    private void getReferrers() {
        String inviteCode = editInviteCode.getText().toString();
        JSONObject j = new JSONObject();
        try {
            j.put("phone", Des3.encode(inviteCode));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().getReferrer(j.toString()).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<ResponseBody>() {
            @Override
            protected void return200(String data) {
                GetReferrer member = JSONUtils.parseJSON(data, GetReferrer.class);
                tvInvitor.setText("推荐人:" + ReplaceStarUtil.replaceUserName(member.getProposer()));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after the base teardown; from now on the countdown finish callback skips all button
        // updates.
        isDestroid = true;
    }

}
