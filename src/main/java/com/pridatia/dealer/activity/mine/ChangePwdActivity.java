/*
 * Lets the signed-in member change the login password. onClick reads the three fields, and
 * checkInput validates them, stopping at the first problem with a toast. changePwd then sends each
 * password through Des3.encode, together with the stored member id, to updatePassword. On success
 * every activity is closed, the login screen is opened and auto-login is turned off, so the member
 * has to sign in again.
 */
package com.pridatia.dealer.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.user.LoginActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ActivityManager;
import com.pridatia.dealer.utils.Des3;
import com.pridatia.dealer.utils.SPUtil;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChangePwdActivity extends BaseActivity {


    @BindView(R.id.et_cur_pwd)
    EditText etCurPwd;
    @BindView(R.id.et_new_pwd)
    EditText etNewPwd;
    @BindView(R.id.et_again_pwd)
    EditText etAgainPwd;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void initSomething() {
        setTitle("修改密码");
    }


    @OnClick({R.id.btn_confirm_change})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm_change://确认修改
                String old = etCurPwd.getText().toString();
                String newPwd = etNewPwd.getText().toString();
                String againPwd = etAgainPwd.getText().toString();
                if (checkInput(old, newPwd, againPwd)) {
                    changePwd(old, newPwd, againPwd);
                }
                break;
        }
    }

    /**
     * 修改密码
     */
    private void changePwd(String old, String newPwd, String againPwd) {
        // put only throws JSONException for invalid values; if it does, the request is still sent
        // with whatever fields were added before.
        JSONObject params = new JSONObject();
        try {
            params.put("password", Des3.encode(old));
            params.put("new_password",Des3.encode(newPwd));
            params.put("re_new_password", Des3.encode(againPwd));
            params.put("member_id", SPUtil.getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        // The request runs on the io scheduler and the result is delivered on the main thread so
        // return200 can touch the UI; only the success path is overridden here.
        RetrofitRequest.getService().updatePassword(params.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        showToast("登录密码已修改");
                        // All activities are finished before the login screen starts, so the login
                        // screen is left as the only one open.
                        ActivityManager.finishAllAcivities();//关闭所有activity
                        startActivity(new Intent(ChangePwdActivity.this, LoginActivity.class));//跳到登录界面
                        // Auto-login is disabled so the credentials stored before the change are
                        // not reused on the next launch.
                        SPUtil.putAutoStatus(false);//关闭自动登录
                    }
                });

    }

    /**
     * 检查输入
     */
    private boolean checkInput(String old, String newPwd, String againPwd) {
        // Checks run in a fixed order: the three empty checks, then length, then match. For
        // example, a new password "abc12" fails the 6 to 20 length rule before the match check;
        // only newPwd is length-checked, and equality covers againPwd.
        boolean code = false;
        if (old.isEmpty()) {
            showToast("请输入原密码");
        } else if (newPwd.isEmpty()) {
            showToast("请输入新密码");
        } else if (againPwd.isEmpty()) {
            showToast("请再次输入新密码");
        } else if (newPwd.length() < 6 || newPwd.length() > 20) {
            showToast("密码长度6~20");
        } else if (!newPwd.equals(againPwd)) {
            showToast("两次输入的密码不一样");
        } else {
            code = true;
        }
        return code;
    }
}
