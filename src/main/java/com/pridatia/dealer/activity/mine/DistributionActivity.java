/*
 * Shows the member's distribution summary: invite code, first- and second-tier team counts, total
 * and withdrawable earnings, and a QR code. getDistributionIndex fills distributionIndexModel and
 * the UMWeb share object, and each click handler does nothing until that model exists. Cashing out
 * asks for confirmation, posts the request, then reloads the summary. The invite button asks for
 * storage permission under request code 13, and the annotated callbacks then open the share
 * picker, show a toast, or offer the settings intent.
 */
package com.pridatia.dealer.activity.mine;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsNonRationale;
import com.joker.api.Permissions4M;
import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.DistributionIndexModel;
import com.pridatia.dealer.callback.OnDialogListener;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.DialogUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.SPUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DistributionActivity extends BaseActivity
{
    @BindView(R.id.tv_invite_code)
    TextView tvInviteCode;
    @BindView(R.id.tv_oneteam_num)
    TextView tvOneteamNum;
    @BindView(R.id.tv_twoteam_num)
    TextView tvTwoteamNum;
    @BindView(R.id.tv_accumulated_money)
    TextView tvAccumulatedMoney;
    @BindView(R.id.tv_can_accumulated_money)
    TextView tvCanAccumulatedMoney;
    @BindView(R.id.img_qr_code)
    ImageView imgQrCode;

    /**
     * Null until the first summary response is parsed; the click handlers treat a non-null value
     * as the sign that data has loaded, and each reload replaces it.
     */
    private DistributionIndexModel distributionIndexModel;
    /**
     * Share payload built from the summary's erweima_text link; it stays null until the first
     * summary loads and is passed as media to every share action.
     */
    private UMWeb web;
    private DialogUtils dialogUtils;



    @Override
    protected int getContentViewID()
    {
        return R.layout.activity_distribution;
    }

    @Override
    protected void initSomething()
    {
        setTitle("我的分销");
        setTitleRight("邀请");
        // Loads the summary at once, so the views and the share link fill in without user action.
        getDistributionIndex();
    }

    /**
     * Builds a JSON body with the stored member id and type "dealer", shows the loading dialog,
     * runs the request on the io scheduler and delivers the result on the main thread, where the
     * views can be touched.
     */
    private void getDistributionIndex()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("member_id", SPUtil.getMemberId());
            json.put("type","dealer");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService()
                .distributionIndex(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>()
                        {
                            @Override
                            protected void return200(String data)
                            {
                                // Parsing the data string into the model here is what lets the
                                // click handlers act.
                                distributionIndexModel = JSONUtils.parseJSON(data, DistributionIndexModel.class);

                                tvInviteCode.setText(distributionIndexModel.getPhone());
                                // Counts get a people suffix, e.g. 5 becomes "5人".
                                tvOneteamNum.setText(distributionIndexModel.getOne_num() + "人");
                                tvTwoteamNum.setText(distributionIndexModel.getTwo_num() + "人");
                                tvAccumulatedMoney.setText(distributionIndexModel.getDistribution_money_all());
                                tvCanAccumulatedMoney.setText(distributionIndexModel.getDistribution_money());
                                // The current Unix second is appended as a query parameter, e.g.
                                // "...?v=12345", so each load uses a different URL and Glide does
                                // not reuse a cached QR image.
                                Glide.with(DistributionActivity.this).load(distributionIndexModel.getWx_qr_code() + "?v=" + getTime()).into(imgQrCode);

                                // The share link and description are rebuilt on every load, so a
                                // share after a cash-out uses the latest values.
                                web = new UMWeb(distributionIndexModel.getErweima_text());
                                web.setTitle("邀请注册");
                                web.setThumb(new UMImage(DistributionActivity.this, R.drawable.logo_share));
                                web.setDescription("好友" + distributionIndexModel.getShare_name() + "邀请您注册开摩邦网...");
                            }
                        }
                );
    }

    /**
     * Returns whole seconds since the epoch as a decimal string; integer division drops the
     * milliseconds, e.g. 12345678 ms gives "12345".
     */
    public String getTime()
    {
        long unixLong = 0;
        // 获取Unix时间戳
        unixLong = System.currentTimeMillis() / 1000;
        String unixString = String.valueOf(unixLong);
        return unixString;
    }


    @OnClick({R.id.btn_cash_money, R.id.ll_level_01, R.id.ll_level_02, R.id.btn_titlebar_right})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_cash_money:
                // Like every case below, the click is ignored while the summary has not loaded.
                if (distributionIndexModel == null)
                {
                }
                else
                {
                    cashMoney();
                }
                break;
            case R.id.ll_level_01:
                if (distributionIndexModel == null)
                {
                }
                else {
                    // The "level" extra picks the team page: 1 here, 2 in the next case.
                    startActivity(new Intent(this, DistributionLevelActivity.class).putExtra("level", 1));
                }
                break;
            case R.id.ll_level_02:
                if (distributionIndexModel == null)
                {
                }
                else
                {
                    startActivity(new Intent(this, DistributionLevelActivity.class).putExtra("level", 2));
                }
                break;
            case R.id.btn_titlebar_right:
                if (distributionIndexModel == null)
                {
                }
                else
                {
                    // Request code 13 ties this storage request to the handlers annotated with 13
                    // and to the proxy's switch; sharing starts only from granted.
                    Permissions4M.get(this).requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .requestCodes(13)
                            .requestPageType(0)
                            .request();
                }
                break;
        }
    }

    private void cashMoney()
    {
        // The withdrawable amount arrives as a string and is parsed as a double; zero or less
        // shows a toast instead of the dialog, and a non-numeric string throws
        // NumberFormatException.
        if (Double.parseDouble(distributionIndexModel.getDistribution_money()) <= 0) {
            showToast("当前无可兑现收益");
        } else {

            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("提示");
            alertDialog.setMessage("确定要将您的分销收入兑换到账户余额中吗?");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确认",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button sends the request; the negative one just
                            // closes the dialog.
                            distributionCashRequest();
                        }
                    });
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * Sends the same member-id and type body as the summary request; on success it shows a toast
     * and fetches the summary again, so the balances and the model refresh.
     */
    private void distributionCashRequest()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("member_id", SPUtil.getMemberId());
            json.put("type","dealer");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService()
                .distributionCashMoney(json.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>()
                        {
                            @Override
                            protected void return200(String data)
                            {
                                showToast("转入余额成功");
                                getDistributionIndex();
                            }
                        }
                );
    }

    /**
     * Called with code 13 once storage access is granted; opens the share picker.
     */
    @PermissionsGranted(13)
    public void granted(int code)
    {

        shareDialog();
    }

    /**
     * Called with code 13 when the user refuses storage access; only a toast is shown and no share
     * happens.
     */
    @PermissionsDenied(13)
    public void denied(int code)
    {
        showToast("您已禁止存储权限");
    }

    /**
     * Called with code 13 in the case the library hands over an intent; the intent is passed on so
     * the user can open the screen it targets.
     */
    @PermissionsNonRationale(13)
    public void nonRationale(int code, Intent intent)
    {
        showOpenPermissionDialog("存储权限申请：\n我们需要您开启存储权限", intent);
    }

    /**
     * Forwards the grant results to Permissions4M so it can dispatch to the annotated handlers
     * above, then lets the base class handle them too.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The positive button starts the supplied intent; the negative one only cancels the dialog.
     */
    private void showOpenPermissionDialog(String msg, final Intent intent)
    {
        new AlertDialog.Builder(this).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Opens the DialogUtils share picker; onCommit gets the label of the chosen option and maps it
     * to a share platform, each with the same text, link media and shareListener.
     */
    public void shareDialog()
    {
        dialogUtils = new DialogUtils();
        dialogUtils.selectShareDialog(this, new OnDialogListener()
        {
            @Override
            public void onCommit(String content)
            {
                // Labels are compared exactly, so any label not matched below does nothing.
                if (content.equals("朋友圈"))
                {
                    new ShareAction(DistributionActivity.this)
                            .withText("开摩邦网邀请链接")
                            .withMedia(web)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)
                            .share();
                }
                else if (content.equals("微信好友"))
                {
                    new ShareAction(DistributionActivity.this)
                            .withText("开摩邦网邀请链接")
                            .withMedia(web)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(shareListener)
                            .share();
                }
                else if (content.equals("QQ好友"))
                {
                    new ShareAction(DistributionActivity.this)
                            .withText("开摩邦网邀请链接")
                            .withMedia(web)
                            .setPlatform(SHARE_MEDIA.QQ)
                            .setCallback(shareListener)
                            .share();
                }
                else if (content.equals("QQ空间"))
                {
                    new ShareAction(DistributionActivity.this)
                            .withText("开摩邦网邀请链接")
                            .withMedia(web)
                            .setPlatform(SHARE_MEDIA.QZONE)
                            .setCallback(shareListener)
                            .share();
                }
                else if (content.equals("新浪微博"))
                {
                    new ShareAction(DistributionActivity.this)
                            .withText("开摩邦网邀请链接")
                            .withMedia(web)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(shareListener)
                            .share();
                } else if (content.equals("复制链接")) {
                    // The copy option bypasses the share SDK and puts the raw erweima_text link on
                    // the clipboard.
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

// 将文本内容放到系统剪贴板里。
                    cmb.setText(distributionIndexModel.getErweima_text());
                    showToast("复制成功");
                }
            }

            @Override
            public void onCancel()
            {

            }
        }, 2);
    }

    /**
     * Reports share progress with toasts; onError always words the failure as the target client
     * not being installed.
     */
    private UMShareListener shareListener = new UMShareListener()
    {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform)
        {
            showToast("分享页面加载中...");
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform)
        {
            showToast("分享成功！");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t)
        {
            String platformName = platform.name();
            String targetName = "";
            // Matches by substring in this order: WEIXIN_CIRCLE also maps to WeChat, and a
            // platform with none of these substrings, such as SINA, leaves the name empty in the
            // toast.
            if (platformName.contains("QQ"))
            {
                targetName = "QQ";
            }
            else if (platformName.contains("WEIXIN"))
            {
                targetName = "微信";
            }
            else if (platformName.contains("QZONE"))
            {
                targetName = "QQ空间";
            }
            showToast("您还未安装" + targetName + "客户端");
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台名称
         */
        @Override
        public void onCancel(SHARE_MEDIA platform)
        {
            showToast("取消分享！");
        }
    };

    /**
     * Passes activity results on to UMShareAPI so the share SDK receives the results of screens it
     * opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
