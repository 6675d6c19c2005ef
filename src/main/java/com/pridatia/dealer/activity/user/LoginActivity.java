/*
 * Signs a dealer member in, with phone and password or through WeChat authorization, then stores
 * the session and opens the screen that matches the dealer's state. Both paths run the same
 * two-step chain. First a token request, whose decrypted payload getTokenAndSign stores and hashes
 * into a sign. Then a login request, whose decrypted member data reSign folds into a second sign
 * and uses to pick the next screen. The WeChat path first gets an access token by OAuth or by
 * refreshToken, and reaches checkUnionId when a WxCodeEvent arrives on the EventBus or a refresh
 * succeeds.
 */
package com.pridatia.dealer.activity.user;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.App;
import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.settle.StoreSettleHintActivity;
import com.pridatia.dealer.activity.store.CreateStoreActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.Result;
import com.pridatia.dealer.event.WxCodeEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.CheckUtil;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.Des3;
import com.pridatia.dealer.utils.MD5Util;
import com.pridatia.dealer.utils.NetUtil;
import com.pridatia.dealer.utils.SPUtil;
import com.pridatia.dealer.utils.SoftKeyboardStateHelper;
import com.nineoldandroids.view.ViewHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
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

public class LoginActivity extends BaseActivity {

    @BindView(R.id.edit_tel)
    EditText editTel;
    @BindView(R.id.edit_pwd)
    EditText editPwd;
    @BindView(R.id.ll_move_layout)
    LinearLayout ll_move_layout;
    /**
     * Set by the button that started the attempt and read in reSign, which stores it as the WeChat
     * auto-login preference on the routes to MainActivity.
     */
    private boolean isWxLogin;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_login;
    }

    @Override
    protected void initSomething() {
        initTitlebar();
        // The signed flag starts false for every visit and becomes true only after getTokenAndSign
        // stores a token and sign; failed logins reset it to false.
        SPUtil.putWithSign(false);
        // Registration lets subscribeFromWx receive WeChat results; onDestroy unregisters so a
        // finished activity no longer gets events.
        EventBus.getDefault().register(this);
        // The helper watches ll_move_layout to tell when the soft keyboard opens or closes, so the
        // form can slide out of its way.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(
                findViewById(R.id.ll_move_layout));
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

    /**
     * 键盘已经打开了
     */
    private void softKeyboardOpen() {
        // Moves the form from 0 to -200 pixels upward over 500 ms, so the input fields stay
        // visible above the keyboard; each frame applies the animated value as the layout's
        // translationY.
        ValueAnimator va = ValueAnimator.ofFloat(0, -200).setDuration(500);
        va.setInterpolator(new AccelerateInterpolator());
        va.start();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewHelper.setTranslationY(ll_move_layout, (float) valueAnimator.getAnimatedValue());
            }
        });
    }

    private void softKeyboardClose() {
        // Each frame of this 500 ms animation sets translationY to 0, which puts the form back at
        // its rest position once the keyboard closes.
        ValueAnimator va = ValueAnimator.ofFloat(0, 0).setDuration(500);
        va.setInterpolator(new AccelerateInterpolator());
        va.start();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewHelper.setTranslationY(ll_move_layout, (float) valueAnimator.getAnimatedValue());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because checkUnionId shows a dialog and starts a request chain;
     * the event's own contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeFromWx(WxCodeEvent event) {
        checkUnionId();
    }

    private void initTitlebar() {
        setTitle("登录");
        setTitleBarLeftVisible(false);
        setLineVisible(false);
        setBtnRightVisible(true);
        setTitleRight("注册");
    }

    @OnClick({R.id.btn_verify, R.id.btn_login, R.id.btn_forget, R.id.btn_wx_login, R.id.btn_titlebar_right,
            R.id.ll_move_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_move_layout:
                // Tapping the background layout hides the keyboard, using the phone field's window
                // token.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editTel.getWindowToken(), 0);
                break;
            case R.id.btn_login:
                isWxLogin = false;
                login();
                break;
            case R.id.btn_forget:
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
            case R.id.btn_verify:
                startActivity(new Intent(this, CodeLoginActivity.class));
                break;
            case R.id.btn_wx_login:
                isWxLogin = true;
                WXLogin();
                break;
            case R.id.btn_titlebar_right:
                startActivity(new Intent(this, RegistActivity.class));
                break;
        }
    }

    /**
     * 微信登录
     */
    private void WXLogin() {
        // Without the WeChat client no request is sent and only a toast is shown.
        if (!App.mWxApi.isWXAppInstalled()) {
            showToast("您还未安装微信客户端");
        } else {
            String accessToken = SPUtil.getAccessToken();
            // With no stored access token the user must authorize in WeChat; with one,
            // refreshToken tries to renew it without leaving the app.
            if ("".equals(accessToken)) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "diandi_wx_login";
                App.mWxApi.sendReq(req);
                showToast("微信启动中...");
            } else {
                refreshToken();
                showToast("微信登录中...");
            }
        }
    }

    /**
     * Builds the WeChat login body: the stored unionid encrypted with Des3, the device IMEI,
     * member type 2 and the android login scene. A JSONException is only printed, so the body may
     * be partly filled.
     */
    private String wxLoginParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("unionid", Des3.encode(SPUtil.getUnionId()));
            params.put("device_id", NetUtil.getIMEI());
            params.put("member_type", 2);
            params.put("login_scene", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    /**
     * 微信检查Unionid
     */
    private void checkUnionId() {
        // Step one asks for a token with the unionid. doOnNext stores it on the main thread.
        // flatMap then sends the real login on the io scheduler and ignores the first result, so
        // wxLogin always follows a successful token call.
        showLoadingDialog();
        RetrofitRequest.getService().wxLoginToken(wxLoginParams())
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
                        return RetrofitRequest.getService().wxLogin(wxLoginParams());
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
                        // Code 400175 sends the user to bind a phone number, and this screen
                        // closes.
                        if (code == 400175) {
                            startActivity(new Intent(LoginActivity.this, WXBindPhoneActivity.class));
                            finish();
                        }
                        SPUtil.putWithSign(false);
                    }
                });
    }

    /**
     * 微信刷新token
     */
    private void refreshToken() {
        String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?"
                + "appid=APPID&grant_type=params1&refresh_token=params2";
        // The refresh token is put in last, so no later replace can alter a value that happens to
        // contain APPID or params1.
        url = url.replace("params1", "refresh_token");
        url = url.replace("APPID", getResources().getString(R.string.wx_appid));
        url = url.replace("params2", SPUtil.getRefreshToken());

        // OkHttp runs the callbacks on a background thread, so the response body is read there and
        // the JSON work is posted to the UI thread through editPwd.
        RetrofitRequest.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LoginActivity.this.dismissLoadingDialog();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String body = response.body().string();
                editPwd.post(new Runnable() {
                    @Override
                    public void run() {
                        LoginActivity.this.dismissLoadingDialog();
                        JSONObject result = null;
                        try {
                            result = new JSONObject(body);
                            // A reply that has errcode, and it is non-zero, means the refresh
                            // failed, and a fresh SendAuth request starts authorization again. A
                            // reply without errcode makes getInt throw, and that branch reads the
                            // new tokens below.
                            int code = result.getInt("errcode");
                            if (code != 0) {//刷新token失败
                                SendAuth.Req req = new SendAuth.Req();
                                req.scope = "snsapi_userinfo";
                                req.state = "diandi_wx_login";
                                App.mWxApi.sendReq(req);
                            }

                        } catch (JSONException e) {
                            // result is null only when the body was not JSON; then nothing is
                            // stored. Otherwise the three tokens are saved and checkUnionId
                            // continues the login.
                            if (result != null) {
                                try {
                                    String access_token = result.getString("access_token");
                                    String refresh_token = result.getString("refresh_token");
                                    String openid = result.getString("openid");
                                    if (access_token != null && openid != null) {
                                        SPUtil.putAccessToken(access_token);
                                        SPUtil.putRefreshToken(refresh_token);
                                        SPUtil.putOpenId(openid);
                                        checkUnionId();
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }

                        }
                    }
                });
            }

        });
    }

    /**
     * Returns an empty string when checkInput rejects the phone or password. login treats that as
     * the signal to stop before any dialog or request. Valid input gives a JSON body with phone
     * and password encrypted by Des3.
     */
    private String loginParams() {
        JSONObject params = new JSONObject();
        try {
            String tel = editTel.getText().toString();
            String pwd = editPwd.getText().toString();
            if (!checkInput(tel, pwd)) {
                return "";
            }
            params.put("password", Des3.encode(pwd));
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

    private void login() {
        final String loginParams = loginParams();
        // Stops here on invalid input, so no loading dialog is left open.
        if (loginParams.isEmpty()) return;
        showLoadingDialog();
        // Same two-step chain as checkUnionId: getToken stores the token and sign, then login
        // sends the same body again and its reply goes to reSign.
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
                        SPUtil.putWithSign(false);
                    }
                });

    }

    /**
     * 处理返回的数据
     *
     * @param data 登录成功后返回的数据
     */
    private void reSign(String data) {
        // Any failure while parsing, storing or routing lands in the catch: the signed flag is
        // cleared, a failure toast is shown, and the screen stays open.
        try {
            String memberData = Des3.decode(data);
            JSONObject j = new JSONObject(Des3.decode(data));
            SPUtil.putMemberId(j.getJSONObject("base").getInt("member_id"));
            SPUtil.putPhone(j.getJSONObject("base").getString("phone"));
            SPUtil.putSetPayPassword(j.getJSONObject("base").getInt("set_pay_password"));
            SPUtil.putDes3Pwd(j.getJSONObject("base").getString("password"));
            // Saves the plain password typed in this screen. For a WeChat login the field may be
            // empty, and an empty string is stored.
            SPUtil.putPwd(editPwd.getText().toString());

            // placeholder is swapped for the raw member JSON before signing
            JSONObject json = new JSONObject(SPUtil.getTokenData());
            json.put("member", "member_data_placeholder");
            // The token data from getTokenAndSign gets a "member" key. The keys are copied in the
            // order json.keys() returns them into an ordered fastjson object, so the serialized
            // text keeps that key order for the hash.
            Iterator<String> nameItr = json.keys();
            com.alibaba.fastjson.JSONObject newJ = new com.alibaba.fastjson.JSONObject(true);
            while (nameItr.hasNext()) {
                String name = nameItr.next();
                newJ.put(name, json.get(name));
            }
            String newStr = newJ.toString();
            // Replacing the quoted placeholder puts the member JSON in as a raw object rather than
            // a quoted string. For example {"token":"t","member":"member_data_placeholder"}
            // becomes {"token":"t","member":{...}} before MD5.
            newStr = newStr.replace("\"member_data_placeholder\"", memberData);
            String sign = MD5Util.GetMD5Code(newStr);
            SPUtil.putSign(sign);
            // An empty dealer value means the member has no store yet, so store creation opens.
            // Otherwise dealer is read as an object for its id, audit_status and status.
            String dealerStr = j.getString("dealer");
            SPUtil.putAutoStatus(false);
            if (dealerStr.isEmpty()) {
                startActivity(new Intent(this, CreateStoreActivity.class));
            } else {
                SPUtil.putDealerId(j.getJSONObject("dealer").getString("id"));
                int checkStatus = j.getJSONObject("dealer").getInt("audit_status");
                int dealerstatus = j.getJSONObject("dealer").getInt("status");
                // Status 1, 2 and any unlisted value open MainActivity and turn on auto login.
                // Status 3 reopens store creation in check mode with the dealer and member ids.
                // Status 7 shows the settle hint with the audit status and the server message.
                if (dealerstatus == 1) {
                    startActivity(new Intent(this, MainActivity.class));
                    SPUtil.putAutoStatus(true);
                    SPUtil.putWxAutoLogin(isWxLogin);
                } else if (dealerstatus == 2) {
                    startActivity(new Intent(this, MainActivity.class));
                    SPUtil.putAutoStatus(true);
                    SPUtil.putWxAutoLogin(isWxLogin);
                } else if (dealerstatus == 3) {
                    startActivity(new Intent(this, CreateStoreActivity.class)
                            .putExtra(ConstantsUtils.CHECK_STATUS, true)
                            .putExtra(ConstantsUtils.DEALER_ID, SPUtil.getDealerId())
                            .putExtra(ConstantsUtils.MEMBER_ID, SPUtil.getMemberId()));
                } else if (dealerstatus == 7) {
                    startActivity(new Intent(this, StoreSettleHintActivity.class)
                            .putExtra(ConstantsUtils.CHECK_STATUS, checkStatus)
                            .putExtra(ConstantsUtils.FAIL_MSG, j.getJSONObject("dealer").getString("msg")));
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                    SPUtil.putAutoStatus(true);
                    SPUtil.putWxAutoLogin(isWxLogin);
                }

            }
            // Reached on every route that did not throw, so the login screen always closes after a
            // successful parse.
            showToast("登录成功");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            SPUtil.putWithSign(false);
            showToast("登录失败");
        }
    }

    /**
     * Decrypts the token reply, stores the token and the full decrypted JSON (reSign reuses it),
     * and hashes the JSON re-serialized in key order into the sign. Only when all of this succeeds
     * is the signed flag set true. A failure is printed, and the flag keeps its earlier value.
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
            String sign = MD5Util.GetMD5Code(s);
            SPUtil.putSign(sign);
            SPUtil.putWithSign(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the phone first and then the password. Each CheckUtil call returns an empty string
     * when the value is acceptable, or a message to show. For example a bad phone shows its
     * message and the password is not checked. The result is true only when both messages are
     * empty.
     */
    private boolean checkInput(String tel, String pwd) {
        String stel = CheckUtil.checkPhoneInput(tel);
        if (!stel.isEmpty()) {
            showToast(stel);
        } else {
            String spwd = CheckUtil.checkPwdInput(pwd);
            if (!spwd.isEmpty()) {
                showToast(spwd);
            } else return true;
        }
        return false;
    }

}
