/*
 * Drives the screen that moves an account to a new phone number. Typing the new number triggers a
 * server lookup once it reaches 11 characters, and the field is cleared if the number is taken.
 * The code button validates the number, requests an SMS code and runs a 60-second countdown. The
 * confirm button validates number, old password and code, then posts all four. Network calls run
 * off the main thread and deliver results on it through MySubscriber, and a successful change
 * finishes every activity and opens LoginActivity.
 */
package com.pridatia.dealer.activity.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.user.LoginActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.CheckPhone;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ActivityManager;
import com.pridatia.dealer.utils.CountDownButtonHelper;
import com.pridatia.dealer.utils.Des3;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.SPUtil;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ValidationNewTelActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    @BindView(R.id.edit_new_tel)
    EditText editNewTel;
    @BindView(R.id.btn_get_code)
    Button btnGetCode;
    @BindView(R.id.edit_code)
    EditText editCode;
    @BindView(R.id.edit_old_pwd)
    EditText editOldPwd;
    /**
     * Set in onDestroy so the countdown's finish callback, which can fire after the screen is
     * gone, leaves the button alone.
     */
    private boolean isDestroid;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_validation_new_tel;
    }

    @Override
    protected void initSomething() {
        setTitle("验证新手机");
        editNewTel.addTextChangedListener(this);
    }

    @OnClick({R.id.btn_get_code, R.id.btn_change_confirm})
    @Override
    public void onClick(View v) {
        // Both buttons land here, through the @OnClick binding and through the listener countDown
        // re-attaches after each countdown.
        switch (v.getId()) {
            case R.id.btn_get_code:
                String tel = editNewTel.getText().toString();
                if (checkPhoneInput(tel)) {
                    countDown();
                }
                break;
            case R.id.btn_change_confirm:
                String newPhone = editNewTel.getText().toString();
                // Checks run in order phone, old password, code; only the first failure gets a
                // toast and nothing is sent.
                if(checkPhoneInput(newPhone)){
                    if(checkInput()){
                        updataPhoneRequest();
                    }
                }

                break;
        }
    }

    /**
     * Posts the new phone, member id, code and old password to updatePhone; callers must have
     * passed checkPhoneInput and checkInput first.
     */
    private void updataPhoneRequest() {
        JSONObject params = new JSONObject();
        try {
            params.put("phone", Des3.encode(editNewTel.getText().toString()));
            params.put("member_id", SPUtil.getMemberId());
            // The code goes out as a JSON number, so leading zeros vanish: "012345" is sent as
            // 12345; checkInput only ensures it is non-empty.
            params.put("code", Integer.parseInt(editCode.getText().toString()));
            params.put("password",Des3.encode(editOldPwd.getText().toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        // Work runs on the io scheduler while the callback is observed on the main thread, where
        // the toast and activity start happen.
        RetrofitRequest.getService().updatePhone(params.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        showToast("修改号码成功");
                        // Every tracked activity is finished, the auto status flag is stored as
                        // false, and LoginActivity is started, so the user ends on the login
                        // screen.
                        ActivityManager.finishAllAcivities();
                        SPUtil.putAutoStatus(false);
                        startActivity(new Intent(ValidationNewTelActivity.this, LoginActivity.class));
                    }
                });
    }

    /**
     * Re-validates the number before acting. It then detaches the button's listener so taps are
     * ignored while counting, sends the code request and starts a 60-step, one-second countdown on
     * btnGetCode.
     */
    public void countDown() {
        String codeTel = editNewTel.getText().toString();
        if (checkPhoneInput(codeTel)) {
            btnGetCode.setOnClickListener(null);
            getVerifyCode(codeTel);
            //倒数60秒后回调，1秒1次
            CountDownButtonHelper helper = new
                    CountDownButtonHelper(btnGetCode, "", 60, 1);
            helper.setOnFinishListener(new
                                               CountDownButtonHelper.OnFinishListener() {
                                                   @Override
                                                   public void finish() {
                                                       if (!isDestroid) {
                                                           btnGetCode.setText("点击重新获取");
                                                           btnGetCode.setTextColor(getResources().getColor(R.color.colorPrimary));
                                                           // Re-attaches this activity as listener, so a later
                                                           // tap reaches onClick again and restarts the whole
                                                           // send-and-count cycle.
                                                           btnGetCode.setOnClickListener(ValidationNewTelActivity.this);
                                                       }
                                                   }
                                               });
            helper.start();
        }
    }

    /**
     * Requests an SMS code for the given number with a fixed type of 1; success only shows a
     * toast, and countDown starts its timer whether or not this request succeeds.
     */
    private void getVerifyCode(String codeTel) {
        JSONObject j = new JSONObject();
        try {
            j.put("phone", Des3.encode(codeTel));
            j.put("type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().sendNote(j.toString())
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

    /**
     * Returns true only for a non-empty string that NumUtil.isMobileNo accepts; each failure shows
     * its own toast.
     */
    private boolean checkPhoneInput(String tel){
        boolean result = false;
        if (tel.isEmpty()) {
            showToast("请输入手机号码");
        } else if (!NumUtil.isMobileNo(tel)) {
            showToast("请输入正确的手机号码");
        } else {
            result = true;
        }
        return result;
    }
    /**
     * Reads the old password, then the code; true only when both are non-empty, with a missing
     * password reported first.
     */
    private boolean checkInput(){
        boolean result = false;
        String pwd  = editOldPwd.getText().toString();
        if(pwd.isEmpty()){
            showToast("请输入原密码");
        }else{
            String code = editCode.getText().toString();
            if(code.isEmpty()){
                showToast("请输入验证码");
            }else{
                result = true;
            }
        }
        return  result;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String tel = s.toString();
        // Runs on every edit but checks only at exactly 11 characters, so a 10- or 12-character
        // entry triggers neither the format toast nor the lookup.
        if(tel.length() == 11){
            if(NumUtil.isMobileNo(tel)){
                verifyPhone(tel);
            }else{
                showToast("手机号码格式错误");
            }
        }
    }

    /**
     * Asks checkPhone whether the encoded number is already registered.
     */
    private void verifyPhone(String tel){
        JSONObject j = new JSONObject();
        try {
            j.put("phone",Des3.encode(tel));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().checkPhone(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        CheckPhone checkPhone = JSONUtils.parseJSON(data,CheckPhone.class);
                        // An is_exist of 1 clears the field; that setText fires afterTextChanged
                        // again with length 0, which does nothing. Any other value leaves the
                        // number in place.
                        if(checkPhone.getIs_exist() == 1){
                            showToast("手机号码已存在");
                            editNewTel.setText("");
                        }
                    }
                });

    }
}
