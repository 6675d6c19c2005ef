/*
 * Provides the shared shell for the app's screens: a common title bar layout into which each
 * subclass inserts its own layout. It also supplies a loading dialog, a reused toast, image
 * loading and cropping helpers, and analytics hooks. onCreate fixes the order: register with
 * ActivityManager, build the title bar and subclass content, bind ButterKnife views, then call the
 * subclass's initSomething. Network calls use the inner MySubscriber, which reads the JSON reply,
 * passes the data of code 200 replies to return200 and sends other codes to returnNot200. Three
 * reply codes end the session: stored account values are cleared, the push alias and topic are
 * removed, tracked activities are finished, and a login or shop status screen is started.
 */
package com.pridatia.dealer.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.settle.StoreSettleHintActivity;
import com.pridatia.dealer.activity.settle.StoreSettleTwoActivity;
import com.pridatia.dealer.activity.settle.SubscriptionServiceActivity;
import com.pridatia.dealer.activity.user.LoginActivity;
import com.pridatia.dealer.callback.OnDialogListener;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ActivityManager;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.DialogUtils;
import com.pridatia.dealer.utils.GlideCircleTransform;
import com.pridatia.dealer.utils.NetUtil;
import com.pridatia.dealer.utils.SPUtil;
import com.pridatia.dealer.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yalantis.ucrop.UCrop;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseActivity extends AutoLayoutActivity {


    protected View btnLeft;
    private TextView title;
    protected View btnRight;
    protected View btnTitle;
    private TextView titleRight;
    private View titleBarView;
    private ImageView imgLeft,img_right_pic,imgDown;
    private View line;
    /**
     * One Toast is reused by showToast, so a new message replaces the text of the current one
     * instead of creating another toast.
     */
    private Toast toast;
    /**
     * Created lazily on the first showLoadingDialog and reused afterwards. It stays null if no
     * loading dialog was ever shown, which dismissLoadingDialog allows for.
     */
    private LoadingDialog dialog;
    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass shares this base layout; its own layout goes into container1 in initUI.
        setContentView(R.layout.activity_title_base);
        ActivityManager.addActivity(this);
        initUI();
        // Runs after initUI, so subclasses can use the title bar setters and their bound views
        // inside initSomething.
        initSomething();
    }

    public void showLoadingDialog() {
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        // Calling show twice in a row without dismissing does not show the dialog a second time.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void initUI() {
        // A subclass returning 0 gets only the title bar with an empty container.
        if (getContentViewID() != 0) {
            LinearLayout container = (LinearLayout) findViewById(R.id.container1);
            // Inflating with the container as parent but without attaching lets the layout's own
            // size attributes be applied; addView then attaches it.
            View view = LayoutInflater.from(this).inflate(getContentViewID(), container, false);
            container.addView(view);
        }
     //widget initial
        imgLeft = (ImageView) findViewById(R.id.img_titlebar_left);
        img_right_pic = (ImageView) findViewById(R.id.img_right_pic);
        imgDown=(ImageView)findViewById(R.id.img_down);
        btnLeft = findViewById(R.id.btn_titlebar_left);
        title = (TextView) findViewById(R.id.tv_titlebar_title);
        titleBarView = findViewById(R.id.layout_titlebar);
        btnTitle = findViewById(R.id.btn_titlebar);
        btnRight = findViewById(R.id.btn_titlebar_right);
        titleRight = (TextView) findViewById(R.id.tv_titlebar_right);
        line = findViewById(R.id.line_seperator);

        // Binding comes after the subclass layout is added, so the subclass's @BindView fields
        // resolve to views inside that layout.
        unbinder = ButterKnife.bind(this);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By default the left title bar button closes the screen; a subclass can set its
                // own listener on btnLeft.
                finish();
            }
        });
    }
    public void setImgDownVisible(Boolean isVisible){
        imgDown.setVisibility(isVisible?View.VISIBLE:View.GONE);
    }

    protected abstract int getContentViewID();

    protected abstract void initSomething();

    protected void setLineVisible(boolean isVisible) {

        line.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * This String overload writes to the custom title bar text, not the window title. A String
     * argument selects it over Activity's CharSequence version.
     */
    protected void setTitle(String title) {
        this.title.setText(title);
    }

    protected void setTitleRight(String title) {
        this.titleRight.setText(title);
    }

    protected void setImgLeft(int resId) {
        this.imgLeft.setImageResource(resId);
    }

    protected void setImgRight(int resId)
    {

        this.img_right_pic.setImageResource(resId);

    }

    protected void setTitleBarViewVisible(Boolean isShow){
        this.titleBarView.setVisibility(isShow?View.VISIBLE:View.GONE);
    }

    protected void setTitleBarLeftVisible(boolean isShow) {
        // INVISIBLE keeps the button's space in the bar, whereas setTitleBarViewVisible uses GONE
        // and removes the whole bar from the layout.
        this.btnLeft.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBtnRightVisible(boolean isVisible) {
        this.btnRight.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity(this);
        // Dismissing here keeps a loading dialog that is still showing from outliving its window;
        // unbind releases the ButterKnife view references.
        dismissLoadingDialog();
        unbinder.unbind();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports each resume and pause to the Umeng analytics agent so it can time page sessions.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 图片截取
     *
     * @param activity
     * @param rx
     * @param ry
     * @param data
     */
    protected void startCropActivity(Activity activity,float rx,float ry, Uri data) {

        // The crop output always goes to the same file in the cache directory, so each crop
        // overwrites the previous result.
        UCrop uCrop = UCrop.of(data, Uri.fromFile(new File(getCacheDir(), "111.jpg")));
        uCrop = uCrop.withAspectRatio(rx, ry);
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.theme_color));
        options.setStatusBarColor(getResources().getColor(R.color.theme_color));
        // JPEG quality 80, with freestyle cropping off so the crop box stays at the fixed rx:ry
        // ratio, for example 1 and 1 for a square.
        options.setCompressionQuality(80);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        uCrop.withOptions(options);
        // The cropped result returns to the given activity's onActivityResult under UCrop's
        // request code.
        uCrop.start(activity);

    }

    /**
     * 显示圆形图片
     *
     * @param url
     * @param pic
     */
    public void showCircleImageFromNet(String url, ImageView pic) {
        // The load runs in the background and is tied to this activity's lifecycle through
        // Glide.with(this); GlideCircleTransform is applied to the image before it is set on the
        // view.
        Glide.with(this)
                .load(url)
                .transform(new GlideCircleTransform(this))
                .into(pic);
    }

    /**
     * 显示矩形图片
     *
     * @param url
     * @param pic
     */
    public void showRectangleImageFromNet(String url, ImageView pic) {
        Glide.with(this)
                .load(url)
                .into(pic);
    }

    public void showToast(String content) {
        // A null message is ignored.
        if (content != null) {
            if (toast == null) {
                toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
            } else {
                toast.setText(content);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.show();
        }
    }

    /**
     * 关店
     */
    private void shopClosed(String msg) {
        //交易自动提现
        SPUtil.putAutoStatus(false);
        //密码
        SPUtil.putPwd("");
        SPUtil.putDes3Pwd("");
        //是否提交交易密码
        SPUtil.putWithSign(false);
        // Both status values are reset to -1, and the dealer id, tokens and open and union ids are
        // reset to empty strings.
        SPUtil.putDealerAuditStatus(-1);
        SPUtil.putDealerStatus(-1);
        SPUtil.putDealerId("");

        SPUtil.putAccessToken("");
        SPUtil.putRefreshToken("");
        SPUtil.putOpenId("");
        SPUtil.putUnionId("");

        // The member id is not cleared above, so it still builds the push alias. Debug builds
        // remove the alias with the _test suffix and the test topic; other builds remove the plain
        // alias and the official topic.
        if (ConstantsUtils.ISDEBUG){
            MiPushClient.unsetAlias(this, "xm_dealer_" + SPUtil.getMemberId() + "_test", null);
            MiPushClient.unsubscribe(this, "test", "");
        }else {
            MiPushClient.unsetAlias(this, "xm_dealer_" + SPUtil.getMemberId(), null);
            MiPushClient.unsubscribe(this, "official", "");
        }

        MiPushClient.pausePush(this, "");
        MiPushClient.clearNotification(this);
        // Tracked activities are finished first. The hint screen then opens with check status 6
        // and the server's message as its failure text.
        ActivityManager.finishAllAcivities();
        startActivity(new Intent(this, StoreSettleHintActivity.class).putExtra(ConstantsUtils.CHECK_STATUS, 6).putExtra(ConstantsUtils.FAIL_MSG, msg));
    }

    /***
     * 在别处登录
     */
    private void loginAnother() {
        //交易自动提现
        SPUtil.putAutoStatus(false);
        //密码
        SPUtil.putPwd("");
        SPUtil.putDes3Pwd("");
        //是否提交交易密码
        SPUtil.putWithSign(false);
        // Same clearing, push removal and finishing as shopClosed, but it ends on the login screen
        // and passes no message.
        SPUtil.putDealerAuditStatus(-1);
        SPUtil.putDealerStatus(-1);
        SPUtil.putDealerId("");
        SPUtil.putAccessToken("");
        SPUtil.putRefreshToken("");
        SPUtil.putOpenId("");
        SPUtil.putUnionId("");

        if (ConstantsUtils.ISDEBUG){
            MiPushClient.unsetAlias(this, "xm_dealer_" + SPUtil.getMemberId() + "_test", null);
            MiPushClient.unsubscribe(this, "test", "");
        }else {
            MiPushClient.unsetAlias(this, "xm_dealer_" + SPUtil.getMemberId(), null);
            MiPushClient.unsubscribe(this, "official", "");
        }

        MiPushClient.pausePush(this, "");
        MiPushClient.clearNotification(this);

        ActivityManager.finishAllAcivities();
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * 修改登录密码
     */
    private void changePwd() {
        //交易自动提现
        SPUtil.putAutoStatus(false);
        //密码
        SPUtil.putPwd("");
        SPUtil.putDes3Pwd("");
        //是否提交交易密码
        SPUtil.putWithSign(false);
        // Performs exactly the steps of loginAnother; returnNot200 reaches it for a different
        // reply code.
        SPUtil.putDealerAuditStatus(-1);
        SPUtil.putDealerStatus(-1);
        SPUtil.putDealerId("");
        SPUtil.putAccessToken("");
        SPUtil.putRefreshToken("");
        SPUtil.putOpenId("");
        SPUtil.putUnionId("");

        if (ConstantsUtils.ISDEBUG){
            MiPushClient.unsetAlias(this, "xm_dealer_" + SPUtil.getMemberId() + "_test", null);
            MiPushClient.unsubscribe(this, "test", "");
        }else {
            MiPushClient.unsetAlias(this, "xm_dealer_" + SPUtil.getMemberId(), null);
            MiPushClient.unsubscribe(this, "official", "");
        }

        MiPushClient.pausePush(this, "");
        MiPushClient.clearNotification(this);
        ActivityManager.finishAllAcivities();
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * 判断当前店铺状态，若为过期或者试用状态有特定操作
     */
    public boolean checkDealerStatus(int status, int audit_status) {
        // Starts true and is cleared only in the last branch, so the return value tells the caller
        // whether a dialog was shown.
        boolean isTryEnd = true;
        // The closed-shop dialog appears only when the given audit status matches the stored one.
        // For example, status 2 with audit 4 and stored 4 shows the expired text. Status 2 with
        // audit 3 and stored 4 falls through to the last branch and returns false.
        if (status == 2 && audit_status == SPUtil.getDealerAuditStatus()) {
            String content = null;
            final int dealerAuditStatus = SPUtil.getDealerAuditStatus();

            switch (dealerAuditStatus) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 7:
                    content = "您的试用期已结束，店铺已进入打烊状态(买家无法购买商品)，如要恢复营业，请先进行店铺认证";
                    break;

                case 4:
                    content = "您的店铺已过期，店铺已进入打烊状态(买家无法购买商品)，如要恢复营业，请先进行店铺订购";
                    break;
                // Any other stored audit status leaves content null, and the dialog is still shown
                // with it.
                default:
                    break;
            }

            new DialogUtils().tryEndDialog(this, new OnDialogListener() {
                @Override
                public void onCommit(String content) {

                    // The confirm action uses the audit status captured before the dialog opened.
                    // Values 1, 2, 3 and 5 open the settle hint screen with the stored fail
                    // message, 4 requests service info, 7 opens the second settle step, and any
                    // other value does nothing.
                    switch (dealerAuditStatus) {
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                            startActivity(new Intent(BaseActivity.this, StoreSettleHintActivity.class).putExtra(ConstantsUtils.CHECK_STATUS, dealerAuditStatus).putExtra(ConstantsUtils.FAIL_MSG, SPUtil.getFailMsg()));
                            break;

                        case 4:
                            serviceInfo();
                            break;
                        case 7:
                            startActivity(new Intent(BaseActivity.this, StoreSettleTwoActivity.class));
                            break;
                    }
                }

                @Override
                public void onCancel() {

                }
            }, content, SPUtil.getDealerAuditStatus());
        } else if (status == 4) {
            // Status 4 offers resubscription whatever the audit status is; confirming requests
            // service info.
            new DialogUtils().reSubscriptionDialog(this, new OnDialogListener() {
                @Override
                public void onCommit(String content) {
                    serviceInfo();
                }

                @Override
                public void onCancel() {

                }
            }, "您的店铺已过期，店铺已进入打烊状态(买家无法购买商品)，如要恢复营业，请先进行店铺订购");
        } else {
            isTryEnd = false;
        }
        return isTryEnd;
    }


    /**
     * Inner and non-static, so its callbacks can reach this activity's dialog, toast and
     * session-clearing methods. Subclasses implement return200 and may override returnNot200.
     */
    public abstract class MySubscriber<T extends ResponseBody> extends Subscriber<T> {
        /**
         * False suppresses the message toast in returnNot200, but the session-ending codes are
         * still handled.
         */
        private boolean showToast = true;

        public MySubscriber() {
        }

        public MySubscriber(boolean showToast) {
            this.showToast = showToast;
        }

        @Override
        public void onCompleted() {
            // Also reached from onError, so the loading dialog closes whether the call succeeds or
            // fails.
            dismissLoadingDialog();
        }

        @Override
        public void onError(Throwable e) {
            // A network message appears only when the device is offline; other failures just close
            // the dialog.
            if (!NetUtil.isConnected()) {
                showToast("请检查网络设置");
            }
            onCompleted();
        }

        @Override
        public void onNext(T body) {
            try {
                // body.string() reads the whole response once. The reply is read as a JSON object
                // with an integer code, a msg string and optional data.
                JSONObject json = new JSONObject(body.string());
                int code = json.getInt("code");
                if (code == 200) {
                    // isNull is true for a missing key as well as for JSON null, so both give
                    // return200 an empty string. Any other data, object or array, arrives as its
                    // JSON text.
                    if (json.isNull("data")) {
                        return200("");
                    } else {
                        return200(json.get("data").toString());
                    }
                } else {
                    // A non-200 reply without msg throws JSONException here; it is only printed,
                    // so neither callback runs.
                    returnNot200(json.getString("msg"), code);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        protected abstract void return200(String data);

        /**
         * The server's msg is shown first. Codes 400186, 400187 and 420009 then run changePwd,
         * loginAnother and shopClosed, and any other code needs no further action.
         */
        protected void returnNot200(String msg, int code) {
            if (showToast) {
                showToast(msg);
            }
            switch (code) {
                case 400186:
                    changePwd();
                    break;
                case 400187:
                    loginAnother();
                    break;
                case 420009:
                    shopClosed(msg);
                    break;

                default:

                    break;
            }
        }
    }

    private void serviceInfo() {

        // The request body is a JSON string holding the stored shop id and member id; a failure
        // while adding them is only printed, and the request is still sent.
        JSONObject params = new JSONObject();
        try {
            params.put("shop_id", SPUtil.getDealerId());
            params.put("member_id", SPUtil.getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request runs on a new thread and the reply is handled on the main thread, where
        // return200 starts an activity. Non-200 replies go through the default returnNot200.
        RetrofitRequest.getService().serviceInfo(params.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        startActivity(new Intent(BaseActivity.this, SubscriptionServiceActivity.class));
                    }
                });
    }


}
