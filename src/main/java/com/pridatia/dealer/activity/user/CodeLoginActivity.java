/*
 * Drives phone-number and SMS-code login: it requests a verification code, then exchanges the
 * phone and code for a token, logs in, and routes the user by the returned dealer state. codeLogin
 * chains two requests: getToken first, then login with the same parameters. Between them,
 * getTokenAndSign stores the token and a first MD5 sign. After login, reSign stores the member
 * fields, recomputes the sign over the token data with the member object embedded, and opens the
 * next screen. While the keyboard is open, the form layout slides up.
 */
package com.pridatia.dealer.activity.user;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.settle.StoreSettleHintActivity;
import com.pridatia.dealer.activity.store.CreateStoreActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.Result;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.CheckUtil;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.CountDownButtonHelper;
import com.pridatia.dealer.utils.Des3;
import com.pridatia.dealer.utils.MD5Util;
import com.pridatia.dealer.utils.NetUtil;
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

public class CodeLoginActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_code)
    Button btnCode;
    @BindView(R.id.ll_move_layout)
    LinearLayout ll_move_layout;
    /**
     * Set in onDestroy and read by the countdown finish listener, so the code button is not
     * touched after the activity is gone.
     */
    private boolean isDestroid;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_code_login;
    }

    @Override
    protected void initSomething() {
        setTitle("验证码登录");
        setLineVisible(false);

        // The listener is attached to the same layout that the two animations move.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.ll_move_layout));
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
    private void softKeyboardOpen(){
        // Over 500 ms, translationY goes from 0 to -200, lifting the form above the keyboard.
        ValueAnimator va = ValueAnimator.ofFloat(0,-200).setDuration(500);
        va.setInterpolator(new AccelerateInterpolator());
        va.start();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator){
                ViewHelper.setTranslationY(ll_move_layout, (float)valueAnimator.getAnimatedValue());
            }

        });
    }



    private void softKeyboardClose(){
        // Both ends are 0, so every update sets the translation to 0 and the form drops back to
        // its resting position.
        ValueAnimator va = ValueAnimator.ofFloat(0,0).setDuration(500);
        va.setInterpolator(new AccelerateInterpolator());
        va.start();
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator){
                ViewHelper.setTranslationY(ll_move_layout, (float)valueAnimator.getAnimatedValue());
            }

        });
    }

    @OnClick({R.id.btn_login,R.id.btn_code,R.id.ll_move_layout})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // A tap on the background layout closes the keyboard; the window token from etTel
            // covers the whole window.
            case R.id.ll_move_layout:
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etTel.getWindowToken(), 0);
                break;
            case R.id.btn_code:
                countDown();
                break;
            case R.id.btn_login:
                codeLogin();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroid = true;
    }

    /**
     * Type 0 checks only the phone; type 1 also checks the code. Each CheckUtil call returns a
     * message, and an empty message counts as valid. The first non-empty message is shown as a
     * toast and the method returns false.
     */
    private boolean checkInput(int type ,String tel ,String code){
        boolean result = false;
        String telInput = CheckUtil.checkPhoneInput(tel);
        String codeInput = CheckUtil.checkCodeInput(code);
        if(!telInput.isEmpty()){
            showToast(telInput);
        }else if(type == 1 && !codeInput.isEmpty()){
            showToast(codeInput);
        }else {
            result = true;
        }
        return result;
    }

    /** 再次获取验证码 **/
    public void countDown(){
        String tel = etTel.getText().toString();
        if(checkInput(0,tel,"")){
            // Clearing the listener makes taps on the code button do nothing until the countdown
            // finishes.
            btnCode.setOnClickListener(null);
            getVerifyCode();
            CountDownButtonHelper helper = new CountDownButtonHelper(btnCode, "", 60, 1);
            helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                @Override
                public void finish() {
                    // If the activity has been destroyed, the button is left untouched. Otherwise
                    // its text and colour are restored and the activity is set as its listener
                    // again; onClick then routes the tap by id back to countDown.
                    if(!isDestroid){
                        btnCode.setText("点击重新获取");
                        btnCode.setTextColor(Color.parseColor("#fff96f13"));
                        btnCode.setOnClickListener(CodeLoginActivity.this);
                    }
                }
            });
            helper.start();
        }
    }

    private void getVerifyCode(){
        String tel = etTel.getText().toString();
        JSONObject j = new JSONObject();
        try {
            // The phone is sent through Des3.encode, while type is the literal 1 (the login
            // request uses 2).
            j.put("phone", Des3.encode(tel));
            j.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest
                .getService()
                .sendNote(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        showToast("验证码发送成功");
                    }
                });
    }

    private String loginParams(){
        String tel = etTel.getText().toString();
        String code = etCode.getText().toString();
        // Returning an empty string signals invalid input, and codeLogin stops on it without
        // sending a request.
        if (!checkInput(1,tel,code)){
            return "";
        }
        JSONObject params = new JSONObject();
        try {
            params.put("phone", Des3.encode(tel));
            params.put("type", 2);
            params.put("code", code);
            params.put("phone", Des3.encode(tel));
            params.put("device_id", NetUtil.getIMEI());
            params.put("member_type",2);
            params.put("login_scene","android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }
    /**
     * Runs getToken and login one after the other on a single params string, so both requests
     * carry the same encoded phone and code.
     */
    private void codeLogin(){
        final String params = loginParams();
        if (params.isEmpty()){
            return;
        }
        showLoadingDialog();
        // The sign flag stays false until getTokenAndSign has stored a sign from the token
        // response.
        SPUtil.putWithSign(false);
        RetrofitRequest
                .getService()
                .getToken(params.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {
                        getTokenAndSign(stringResult);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    // An error from getToken closes the loading dialog here, before it reaches the
                    // subscriber.
                    @Override
                    public void call(Throwable throwable) {
                        dismissLoadingDialog();
                    }
                })
                .observeOn(Schedulers.newThread())
                .flatMap(new Func1<Result<String>, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(Result<String> stringResult) {
                        return RetrofitRequest.getService().login(params);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        reSign(data);
                    }
                });
    }

    /**
     * Decodes the payload to a JSON string, then stores both the token and the full string; reSign
     * reads that string back. The sign is the MD5 of the data re-serialized in keys() order. Any
     * exception is printed and leaves the earlier stored values in place.
     */
    private void getTokenAndSign(Result<String> stringResult){
        try {
            String str = Des3.decode(stringResult.getData());
            JSONObject data = new JSONObject(str);
            SPUtil.putToken(data.getString("token"));
            SPUtil.putTokenData(str);
            // 按 keys() 的顺序复制到有序 JSON 中再计算签名
            Iterator<String> nameItr = data.keys();
            // Passing true makes the fastjson object keep insertion order, so the serialized key
            // order matches the iteration below.
            com.alibaba.fastjson.JSONObject j = new com.alibaba.fastjson.JSONObject(true);
            while(nameItr.hasNext()) {
                String name = nameItr.next();
                j.put(name,data.get(name));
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
     * Decodes the login response and stores member_id, phone and set_pay_password from its base
     * object. It then rebuilds the sign and routes by the dealer entry. Any exception shows the
     * failure toast, and the activity stays open.
     */
    private void reSign(String data){
        try {
            String memberData = Des3.decode(data);
            JSONObject j = new JSONObject(Des3.decode(data));
            SPUtil.putMemberId(j.getJSONObject("base").getInt("member_id"));
            SPUtil.putPhone(j.getJSONObject("base").getString("phone"));
            SPUtil.putSetPayPassword(j.getJSONObject("base").getInt("set_pay_password"));
            JSONObject json = new JSONObject(SPUtil.getTokenData());
            // 先放入占位符,序列化后再替换为原始会员数据
            json.put("member", "member_placeholder_example");
            Iterator<String> nameItr = json.keys();
            com.alibaba.fastjson.JSONObject newJ = new com.alibaba.fastjson.JSONObject(true);
            while(nameItr.hasNext()) {
                String name = nameItr.next();
                newJ.put(name,json.get(name));
            }
            // Example: {"token":"t","member":"member_placeholder_example"} becomes
            // {"token":"t","member":{...}}, with the decoded member JSON text inserted verbatim in
            // place of the quoted placeholder before hashing.
            String newStr = newJ.toString().replace("\"member_placeholder_example\"", memberData);
            String sign = MD5Util.GetMD5Code(newStr);
            SPUtil.putSign(sign);
            String dealerStr = j.getString("dealer");
            // When dealer is a JSON object, getString returns its text, so only an empty value
            // takes the create-store branch.
            SPUtil.putAutoStatus(false);
            if (dealerStr.isEmpty()){
                startActivity(new Intent(CodeLoginActivity.this,CreateStoreActivity.class).putExtra("isCode",true));
            }else {
                SPUtil.putDealerId(j.getJSONObject("dealer").getString("id"));
                int checkStatus = j.getJSONObject("dealer").getInt("audit_status");
                int dealerstatus = j.getJSONObject("dealer").getInt("status");
                // Status 3 reopens store creation with the stored dealer and member ids, and 7
                // shows the settle hint with audit_status and msg. Every other status, including 1
                // and 2, opens MainActivity.
                if (dealerstatus == 1){
                    startActivity(new Intent(CodeLoginActivity.this,MainActivity.class));
                }else if (dealerstatus == 2){
                    startActivity(new Intent(CodeLoginActivity.this,MainActivity.class));
                }else if (dealerstatus == 3){
                    startActivity(new Intent(CodeLoginActivity.this,CreateStoreActivity.class)
                            .putExtra(ConstantsUtils.CHECK_STATUS,true)
                            .putExtra(ConstantsUtils.DEALER_ID,SPUtil.getDealerId())
                            .putExtra(ConstantsUtils.MEMBER_ID,SPUtil.getMemberId()));
                }else if (dealerstatus == 7){
                    startActivity(new Intent(CodeLoginActivity.this,StoreSettleHintActivity.class)
                            .putExtra(ConstantsUtils.CHECK_STATUS,checkStatus)
                            .putExtra(ConstantsUtils.FAIL_MSG,j.getJSONObject("dealer").getString("msg")));
                }else {
                    startActivity(new Intent(CodeLoginActivity.this,MainActivity.class));
                }
            }
            // This is reached only after every field read above succeeds, so the success toast and
            // finish never run on a parse failure.
            showToast("登录成功");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("登录失败");
        }
    }
}
