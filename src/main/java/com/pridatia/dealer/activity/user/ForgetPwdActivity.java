/*
 * Resets a password using the phone number, an SMS code and a new password. countDown checks the
 * phone, requests a code and locks the code button during a countdown. forgetPwd checks all three
 * fields and submits the encoded phone and password with the plain code, closing the screen when
 * the server accepts it. The form layout slides up while the keyboard is open, and a tap on the
 * background dismisses the keyboard.
 */
package com.pridatia.dealer.activity.user;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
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
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.CheckUtil;
import com.pridatia.dealer.utils.CountDownButtonHelper;
import com.pridatia.dealer.utils.Des3;
import com.pridatia.dealer.utils.SoftKeyboardStateHelper;
import com.nineoldandroids.view.ViewHelper;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.et_tel)
    EditText etTel;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_code)
    Button btnCode;
    @BindView(R.id.ll_move_layout)
    LinearLayout ll_move_layout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Read by the countdown finish listener so the button is not changed after onDestroy.
     */
    private boolean isDestroid;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initSomething() {
        // Keeps the keyboard hidden when the screen opens, so the slide-up animation does not run
        // at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The base title bar is hidden, and this layout's own tvTitle and btn_left act as the
        // header.
        setTitleBarViewVisible(false);
        tvTitle.setText("忘记密码");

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
        // translationY runs from 0 to -200 over 500 ms to lift the form above the keyboard.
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
        // With both ends at 0, each update puts the form back at translation 0.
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

    @OnClick({R.id.btn_login,R.id.btn_code,R.id.ll_move_layout,R.id.btn_left})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_move_layout:
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etTel.getWindowToken(), 0);
                break;
            case R.id.btn_code:
                countDown();
                break;
            case R.id.btn_login:
                forgetPwd();
                break;
            case R.id.btn_left:
                finish();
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
     * Type 0 checks only the phone. Type 1 then checks the password and then the code, stopping at
     * the first non-empty message, which is shown as a toast. All three CheckUtil calls run in
     * every case, and their results are used only on the path that reads them.
     */
    private boolean checkInput(int type ,String tel ,String pwd ,String code){
        boolean result = false;
        String telInput = CheckUtil.checkPhoneInput(tel);
        String pwdInput = CheckUtil.checkPwdInput(pwd);
        String codeInput = CheckUtil.checkCodeInput(code);
        if(!telInput.isEmpty()){
            showToast(telInput);
        }else if(type == 1){
            if (!pwdInput.isEmpty()){
                showToast(pwdInput);
            }else if (!codeInput.isEmpty()){
                showToast(codeInput);
            }else{
                result = true;
            }
        }else {
            result = true;
        }
        return result;
    }

    /** 再次获取验证码 **/
    public void countDown(){
        String tel = etTel.getText().toString();
        if(checkInput(0,tel,"","")){
            // Taps are ignored until the finish listener below sets the activity as the button's
            // listener again.
            btnCode.setOnClickListener(null);
            getVerifyCode();
            CountDownButtonHelper helper = new CountDownButtonHelper(btnCode, "", 60, 1);
            helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                @Override
                public void finish() {
                    if(!isDestroid){
                        btnCode.setText("点击重新获取");
                        btnCode.setTextColor(Color.parseColor("#fff96f13"));
                        btnCode.setOnClickListener(ForgetPwdActivity.this);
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
            j.put("phone", Des3.encode(tel));
            j.put("type", 1);
            // Unlike the login screen's code request, this one also sends register set to 1.
            j.put("register", 1);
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

    private void forgetPwd(){
        String tel = etTel.getText().toString();
        String pwd = etPwd.getText().toString();
        String code = etCode.getText().toString();
        if (!checkInput(1,tel,pwd,code)){
            return;
        }
        JSONObject j = new JSONObject();
        try {
            j.put("phone", Des3.encode(tel));
            // Both phone and password go through Des3.encode, but the code is sent as typed.
            j.put("password", Des3.encode(pwd));
            j.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest
                .getService()
                .forgetPwd(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        // Only a successful reply closes the screen; on any other outcome the form
                        // stays filled in for another try.
                        showToast("密码修改成功");
                        finish();
                    }
                });
    }

}
