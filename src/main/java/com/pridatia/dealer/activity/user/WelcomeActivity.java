/*
 * Runs the launch screen: it asks for phone-state permission, checks the server for a newer app
 * version, then after a short delay shows the guide, signs the user in again with stored details,
 * or sends them to the login screen. Both sign-in routes, phone and password or WeChat unionid,
 * follow the same two-step chain. First, a token request returns encrypted data that
 * getTokenAndSign decrypts and hashes into a sign. Then a login request returns member data that
 * reSign folds into a new sign before it picks the next screen. The steps share state through
 * SPUtil preferences and the version_info field, which updateVerRequest sets before
 * showDownloadDialog reads it.
 */
package com.pridatia.dealer.activity.user;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.pridatia.dealer.App;
import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.settle.StoreSettleHintActivity;
import com.pridatia.dealer.activity.store.CreateStoreActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.Result;
import com.pridatia.dealer.bean.UpdateVerModel;
import com.pridatia.dealer.callback.CancelListener;
import com.pridatia.dealer.event.WxCodeEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.AppVersonUtils;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.Des3;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.MD5Util;
import com.pridatia.dealer.utils.NetUtil;
import com.pridatia.dealer.utils.SPUtil;
import com.pridatia.dealer.utils.update.UpdateDialog;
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

public class WelcomeActivity extends BaseActivity {
    /**
     * Created with the activity on the UI thread, so it posts to the main looper; it is used both
     * to delay navigation and to bring the OkHttp refresh callback back onto the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Filled by updateVerRequest from the version response; showDownloadDialog reads its URL,
     * notes and force flag, so it must be set before that dialog opens.
     */
    private UpdateVerModel.VersionInfoBean version_info;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If this activity is not the root of its task, it closes at once instead of running the
        // permission and sign-in flow a second time.
        if (!isTaskRoot()) {
            finish();
        } else {
            setContentView(R.layout.activity_welcome);
            SPUtil.putWithSign(false);//进入页面时重置签名状态
            // Request code 10 marks this phone-state request, so onRequestPermissionsResult can
            // tell it apart from the storage request (11) and start the version check once it is
            // granted.
            if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 10);
            } else {
                updateVerRequest();
            }
        }
    }

    /** 动态权限申请结果 */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array, which Android gives when the request is interrupted, is
        // treated the same as a denial and leads to askAgain.
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                updateVerRequest();
            } else {
                askAgain(1);
            }
        } else if (requestCode == 11) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showDownloadDialog();
            } else {
                askAgain(2);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * permissionType only picks the wording: 1 for phone state, 2 for storage. Both buttons finish
     * the activity; the positive one first opens this app's system settings page so the permission
     * can be granted by hand before the next launch.
     */
    private void askAgain(final int permissionType) {
        AlertDialog dialog = new AlertDialog.Builder(WelcomeActivity.this)
                .setTitle("提示")
                .setMessage(permissionType == 1 ? "程序运行需要获取您的设备信息，不授权将无法正常工作！" : "程序更新需要获取存储权限，不授权将无法完成更新")
                .setPositiveButton("前往授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton("取消授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(WelcomeActivity.this, permissionType == 1 ? "无法读取设备状态，请开启权限" : "程序无法更新，请开启权限", Toast.LENGTH_LONG).show();
                        finish();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * onCreate calls setContentView itself, only for the task root, so no layout id is supplied
     * here.
     */
    @Override
    protected int getContentViewID() {
        return 0;
    }

    @Override
    protected void initSomething() {

    }

    /**
     * Waits 300 ms on the main handler before navigating. The guide flag is cleared as soon as the
     * guide opens, so later launches skip it. With auto-login on, the stored WeChat flag picks
     * wxlogin or login; with it off, the user goes straight to LoginActivity.
     */
    private void jumpTo() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SPUtil.getIsGuideShow()) {  //引导页
                    startActivity(new Intent(WelcomeActivity.this, GuideActivity.class));
                    SPUtil.putIsGuideShow(false);
                    finish();
                } else {
                    if (SPUtil.getAutoStatus()) {//自动登录
                        if (SPUtil.getWxAutoLogin()) {  //微信登录
                            wxlogin();
                        } else {  //账号密码登录
                            login();
                        }
                    } else {  //跳到登录界面
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                        finish();
                    }
                }
            }
        }, 300);
    }

    //账号密码登录
    private void login() {
        final String loginParams = loginParams();
        if (!loginParams.isEmpty()) {
            showLoadingDialog();
            // getToken runs on an IO thread. Its result is decrypted and signed on the main thread
            // by getTokenAndSign, so the sign is stored before flatMap sends the login request on
            // IO. doOnError sits before flatMap, so it only hides the dialog when the token
            // request fails; login errors reach MySubscriber directly.
            RetrofitRequest.getService().getToken(loginParams)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<Result<String>>() {
                        @Override
                        public void call(Result<String> stringResult) {  //data解密并获得token和验签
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
                            // Any non-200 login answer clears the sign flag that getTokenAndSign
                            // set and falls back to the manual login screen.
                            super.returnNot200(msg, code);
                            SPUtil.putWithSign(false);
                            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                            finish();
                        }
                    });
        }
    }

    /**
     * The same string is sent to both getToken and login, so both requests carry identical
     * credentials; phone and password are read from SPUtil and Des3-encoded here.
     */
    private String loginParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("password", Des3.encode(SPUtil.getPwd()));
            params.put("phone", Des3.encode(SPUtil.getPhone()));
            params.put("type", 1);
            params.put("device_id", NetUtil.getIMEI());
            params.put("member_type", 2);
            params.put("login_scene", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    //微信登录
    private void wxlogin() {
        refreshToken();
    }

    //刷新access_token
    private void refreshToken() {
        // Template for the WeChat OAuth refresh endpoint; each placeholder word is replaced on the
        // next line.
        String url = "https://api.weixin.qq.com/sns/oauth2/refresh_token?" +
                "appid=APPID&" +
                "grant_type=params1&" +
                "refresh_token=params2";
        // Replacement order matters only in that params1 becomes "refresh_token" first:
        // grant_type=params1 turns into grant_type=refresh_token, APPID becomes the wx_appid
        // resource, and params2 becomes the refresh token stored in SPUtil.
        url = url.replace("params1", "refresh_token").replace("APPID", getResources().getString(R.string.wx_appid)).replace("params2", SPUtil.getRefreshToken());
        RetrofitRequest.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                finish();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read once, inside the callback, because a ResponseBody can only be
                // consumed once; the resulting string is then passed to the handler.
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject result = null;
                        try {
                            result = new JSONObject(body);
                            // An error reply carries a nonzero errcode. A successful reply has no
                            // errcode key, so getInt throws JSONException and the success path
                            // runs in the catch block below with result already parsed. If the
                            // body is not JSON at all, result stays null and neither branch acts.
                            int code = result.getInt("errcode");
                            if (code != 0) {//刷新失败
                                // When the refresh fails, a new WeChat authorization is requested.
                                // Its answer arrives as a WxCodeEvent for subscribeFromWx, so this
                                // activity must be registered before sendReq.
                                final SendAuth.Req req = new SendAuth.Req();
                                req.scope = "snsapi_userinfo";
                                req.state = "diandi_wx_login";
                                if (!EventBus.getDefault().isRegistered(WelcomeActivity.this)) {
                                    EventBus.getDefault().register(WelcomeActivity.this); // WeChat's answer comes back here
                                }
                                App.mWxApi.sendReq(req);
                            }
                        } catch (JSONException e) {
                            if (response != null && result != null) {//刷新成功
                                try {
                                    // The new access token, refresh token and openid replace the
                                    // stored ones, and the flow continues to the unionid login.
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
     * Same shape as loginParams, but it identifies the member by the stored unionid instead of
     * phone and password.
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

    /** WeChat's answer to the sign-in asked for when its refresh token was no longer taken. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeFromWx(WxCodeEvent event) {
        // The event's contents are not read; checkUnionId uses the unionid already held in SPUtil.
        checkUnionId();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the WeChat re-authorization path registers this activity, so it is unregistered
        // only when that registration actually happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //微信登录
    private void checkUnionId() {
        showLoadingDialog();
        // Mirrors login(): getTokenAndSign decrypts and signs the wxLoginToken answer before
        // wxLogin is sent with the same parameters; doOnError again only covers the token request.
        RetrofitRequest.getService().wxLoginToken(wxLoginParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Result<String>>() {
                    @Override
                    public void call(Result<String> stringResult) {  //data解密并获得token和验签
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
                        // Code 400175 opens WXBindPhoneActivity. Any other code shows the server
                        // message, clears the sign flag and falls back to LoginActivity.
                        if (code == 400175) {
                            startActivity(new Intent(WelcomeActivity.this, WXBindPhoneActivity.class));
                            finish();
                        } else {
                            showToast(msg);
                            SPUtil.putWithSign(false);
                            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                            finish();
                        }
                    }
                });
    }

    //重新拼接登录成功后的sign
    private void reSign(String data) {
        try {
            // The data is Des3-decoded into member JSON; the member id, phone and pay-password
            // flag from its base object are saved to preferences.
            String memberData = Des3.decode(data);
            JSONObject j = new JSONObject(Des3.decode(data));
            SPUtil.putMemberId(j.getJSONObject("base").getInt("member_id"));
            SPUtil.putPhone(j.getJSONObject("base").getString("phone"));
            SPUtil.putSetPayPassword(j.getJSONObject("base").getInt("set_pay_password"));

            // The new sign is built from the token JSON that getTokenAndSign saved. A member key
            // is added, and after serialization its quoted placeholder is swapped for the raw
            // decrypted member JSON. For example, "member":"member_sign_placeholder" becomes
            // "member":{"base":{...},...}. That text is MD5-hashed and replaces the sign stored
            // earlier.
            JSONObject json = new JSONObject(SPUtil.getTokenData());
            json.put("member", "member_sign_placeholder");
            Iterator<String> nameItr = json.keys();
            // The true argument makes the fastjson object keep insertion order, so the serialized
            // key order follows the order in which org.json's keys() returns them.
            com.alibaba.fastjson.JSONObject newJ = new com.alibaba.fastjson.JSONObject(true);
            while (nameItr.hasNext()) {
                String name = nameItr.next();
                Object value = json.get(name);
                newJ.put(name, value);
            }
            String newStr = newJ.toString().replace("\"member_sign_placeholder\"", memberData);
            String sign = MD5Util.GetMD5Code(newStr);
            SPUtil.putSign(sign);
            // getString returns an object's JSON text when dealer is an object; it is empty only
            // when the server sends an empty string, and that case opens CreateStoreActivity.
            String dealerStr = j.getString("dealer");
            // Auto-login is switched off first and switched back on only in the branches that
            // reach MainActivity, so a later launch logs in automatically only after one of those.
            SPUtil.putAutoStatus(false);
            if (dealerStr.isEmpty()) {//没有门店
                startActivity(new Intent(this, CreateStoreActivity.class));
            } else {//有门店
                SPUtil.putDealerId(j.getJSONObject("dealer").getString("id"));
                int checkStatus = j.getJSONObject("dealer").getInt("audit_status");
                int dealerstatus = j.getJSONObject("dealer").getInt("status");

                // Statuses 1 and 2, and any value other than 3 or 7, open MainActivity. Status 3
                // reopens store creation with the check flag, dealer id and member id. Status 7
                // opens StoreSettleHintActivity with audit_status and the dealer's msg.
                if (dealerstatus == 1) {
                    startActivity(new Intent(this, MainActivity.class));
                    SPUtil.putAutoStatus(true);
                } else if (dealerstatus == 2) {
                    startActivity(new Intent(this, MainActivity.class));
                    SPUtil.putAutoStatus(true);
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
                }
            }
            showToast("登录成功");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("登录失败");
        }
    }


    //获取token和sign
    private void getTokenAndSign(Result<String> stringResult) {
        // The decrypted text is saved whole for reSign, and its token is saved separately. The
        // sign is the MD5 of the same object serialized again through an ordered fastjson object.
        // withSign becomes true only if every step succeeds; an exception is just printed and
        // leaves withSign as it was.
        try {
            String str = Des3.decode(stringResult.getData());  //data解密
            JSONObject data = new JSONObject(str);
            SPUtil.putToken(data.getString("token"));
            SPUtil.putTokenData(str);
            Iterator<String> nameItr = data.keys();
            com.alibaba.fastjson.JSONObject j = new com.alibaba.fastjson.JSONObject(true);
            while (nameItr.hasNext()) {
                String name = nameItr.next();
                Object value = data.get(name);
                j.put(name, value);
            }
            String s = j.toString();
            String sign = MD5Util.GetMD5Code(s);  //生成sign
            SPUtil.putSign(sign);
            SPUtil.putWithSign(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更新请求
    private void updateVerRequest() {
        JSONObject params = new JSONObject();
        try {
            params.put("app_type", 1);
            params.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        // The version check decides what happens next: a newer version leads through the storage
        // permission (code 11) to the update dialog. A missing version_info, an equal or older
        // version, or a request error all lead to jumpTo.
        RetrofitRequest.getService().getAppVersionInfo(params.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        UpdateVerModel updateVerModel = JSONUtils.parseJSON(data, UpdateVerModel.class);
                        version_info = updateVerModel.getVersion_info();
                        if (version_info != null) {
                            // For example, server version_code 12 against an installed 11 starts
                            // the update path, while 11 against 11 goes on to jumpTo.
                            if (version_info.getVersion_code() > AppVersonUtils.getVersionCode(WelcomeActivity.this)) {//app有更新
                                if (PermissionChecker.checkSelfPermission(WelcomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(WelcomeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                                } else {
                                    showDownloadDialog();
                                }
                            } else {//没有更新
                                jumpTo();
                            }
                        } else {
                            jumpTo();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        jumpTo();
                    }
                });
    }

    /**
     * Only cancelling the dialog resumes navigation through jumpTo; the force flag from the server
     * is passed on to UpdateDialog along with the URL and notes.
     */
    private void showDownloadDialog() {
        UpdateDialog dialog = new UpdateDialog(this);
        dialog.setOnCancelListener(new CancelListener() {
            @Override
            public void onCancel() {
                jumpTo();
            }
        });
        dialog.show(version_info.getVersion_url(), version_info.getContent(), version_info.getForce_status());
    }
}
