/*
 * Settings screen: it restores the per-member notification switch and asks the server for the
 * latest app version on start, then routes taps to account, about, version update and logout. The
 * version request stores its answer in version_info, which the update tap reads later, so that tap
 * does nothing until a response with version info has arrived. Logout asks for confirmation first,
 * then clears saved login and dealer state, detaches push for the current member and opens the
 * login screen.
 */
package com.pridatia.dealer.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.user.LoginActivity;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.UpdateVerModel;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ActivityManager;
import com.pridatia.dealer.utils.AppVersonUtils;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.SPUtil;
import com.pridatia.dealer.utils.update.UpdateDialog;
import com.xiaomi.mipush.sdk.MiPushClient;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的设置
 */
public class SetActivity extends BaseActivity {

    @BindView(R.id.img_update_ver)
    ImageView imgUpdateVer;
    @BindView(R.id.tv_ver_code)
    TextView tvVerCode;
    @BindView(R.id.sbtn_set_notice)
    Switch sbtnSetNotice;

    /**
     * Latest version data from the server, shared between the request callback and onClick; it
     * stays null until updateVerRequest succeeds with a version_info object.
     */
    private UpdateVerModel.VersionInfoBean version_info;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_set;
    }

    @Override
    protected void initSomething() {
        setTitle("设置");
        // The switch state is stored under the member id, so each account on the device keeps its
        // own setting.
        sbtnSetNotice.setChecked(SPUtil.getSwitchOnOff(SPUtil.getMemberId()));
        updateVerRequest();
    }

    @OnClick({R.id.sbtn_set_notice, R.id.ll_account, R.id.ll_about, R.id.ll_ver_update, R.id.btn_exit_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sbtn_set_notice:
                switchChange();
                break;
            case R.id.ll_account:
                startActivity(new Intent(this, AccountActivity.class));
                break;
            case R.id.ll_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.ll_ver_update:
                // The tap is ignored when no response has come yet or the server sent no version
                // info.
                if (version_info == null) {
                    return;
                }
                // Compares the server version code with the installed one. For example, server 12
                // against installed 12 gives the up-to-date toast, while server 13 opens
                // UpdateDialog with the download URL, the notes and the force flag.
                if (version_info.getVersion_code() <= AppVersonUtils.getVersionCode(this)) {
                    showToast("当前已是最新版本");
                } else if (version_info.getVersion_code() > AppVersonUtils.getVersionCode(this)) {
                    UpdateDialog dialog = new UpdateDialog(this);
                    dialog.show(version_info.getVersion_url(), version_info.getContent(), version_info.getForce_status());
                }
                break;
            case R.id.btn_exit_login:
                logout();
                break;
        }
    }

    private void switchChange() {
        // A Switch toggles its checked state before its click listener runs, so isChecked already
        // holds the new value saved here.
        SPUtil.putSwitchOnOff(SPUtil.getMemberId(), sbtnSetNotice.isChecked());
    }

    private void updateVerRequest() {
        showLoadingDialog();
        JSONObject params = new JSONObject();
        try {
            params.put("app_type", 1);
            params.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs on the io scheduler and results arrive on the main thread, so return200
        // can touch views directly.
        RetrofitRequest.getService().getAppVersionInfo(params.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        UpdateVerModel updateVerModel = JSONUtils.parseJSON(data, UpdateVerModel.class);
                        version_info = updateVerModel.getVersion_info();

                        if (version_info != null) {
                            if (version_info.getVersion_code() > AppVersonUtils.getVersionCode(SetActivity.this)) {
                                // When a newer version exists, the update marker appears and the
                                // label shows the installed version name; otherwise the label
                                // reads as up to date.
                                imgUpdateVer.setVisibility(View.VISIBLE);
                                //设置当前版本号
                                tvVerCode.setText(AppVersonUtils.getVersionName(SetActivity.this));
                            } else if (version_info.getVersion_code() <= AppVersonUtils.getVersionCode(SetActivity.this)) {
                                tvVerCode.setText("已是最新版本");
                            }
                        }
                    }
                });
    }

    private void logout() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("提示");
        dialog.setMessage("是否要注销？");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "注销", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Every tracked activity is closed first, then auto-login, passwords, dealer
                // status and dealer id are wiped, so the login screen started below begins without
                // a saved session.
                ActivityManager.finishAllAcivities();
                SPUtil.putAutoStatus(false);
                SPUtil.putPwd("");
                SPUtil.putDes3Pwd("");
                SPUtil.putWithSign(false);
                SPUtil.putDealerAuditStatus(-1);
                SPUtil.putDealerStatus(-1);
                SPUtil.putDealerId("");
                //将两个token置空
                SPUtil.putAccessToken("");
                SPUtil.putRefreshToken("");
                //将授权微信的openId/unionId置空
                SPUtil.putOpenId("");
                SPUtil.putUnionId("");
                //取消推送标志
                if(ConstantsUtils.ISDEBUG){
                    // The member id is not among the values cleared above, so the alias built here
                    // still names the account that is logging out. Debug builds use the _test
                    // alias suffix and the test topic; other builds use the plain alias and the
                    // official topic.
                    MiPushClient.unsetAlias(SetActivity.this, "xm_dealer_"+SPUtil.getMemberId()+"_test", null);
                    MiPushClient.unsubscribe(SetActivity.this, "test", "");
                }else{
                    MiPushClient.unsetAlias(SetActivity.this, "xm_dealer_"+SPUtil.getMemberId(), null);
                    MiPushClient.unsubscribe(SetActivity.this, "official", "");
                }
                // Pausing push and removing shown notifications keeps nothing from the old account
                // on screen.
                MiPushClient.pausePush(SetActivity.this, "");
                MiPushClient.clearNotification(SetActivity.this);
                startActivity(new Intent(SetActivity.this, LoginActivity.class));
            }
        });
        // The cancel button only closes the dialog.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }
}
