/*
 * Base screen for the app's activities: it wraps each subclass layout in a shared title bar and
 * gives subclasses toast, loading-dialog and image-loading helpers. onCreate sets the title-bar
 * layout, inflates the subclass content into it, binds views, then calls initSomething.
 * MySubscriber parses JSON responses with code, data and msg fields, sending code 200 to return200
 * and other codes to returnNot200. For three specific codes, returnNot200 clears stored login data
 * and push registration, closes every tracked activity and opens a new entry screen.
 * checkDealerStatus shows a status dialog whose confirm button opens a settle screen or calls
 * serviceInfo.
 */
package com.pridatia.dealer.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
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
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Subclasses supply the content layout id and initSomething; every other setup step runs here.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Plain tag names that onCreateView compares against, so the tag in the XML must match
     * exactly.
     */
    private static final String LAYOUT_FRAMELAYOUT = "FrameLayout";
    private static final String LAYOUT_LINEARLAYOUT = "LinearLayout";
    private static final String LAYOUT_RELATIVELAYOUT = "RelativeLayout";
    private TextView title;//标题
    /**
     * One Toast is kept and reused, so a new message replaces the one on screen.
     */
    private Toast toast;
    private View titleBarView;//标题栏
    private View btnLeft;//标题栏左侧按钮
    protected View btnTitle;//标题栏中间按钮
    protected View btnRight;//标题栏右侧按钮
    private ImageView imgLeft;//标题栏左侧按钮的图片
    private ImageView imgDown;//标题栏中间按钮的箭头
    private TextView titleRight;
    private Unbinder unbinder;
    /**
     * Created on first use by showLoadingDialog and shared by every request on this screen.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The title-bar layout must be set before initUI, because initUI looks up the container
        // and title views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_base);
        // Registered so ActivityManager.finishAllAcivities can close this screen; onDestroy
        // removes it again.
        ActivityManager.addActivity(this);
        initUI();
        // Runs last, so subclasses already have bound views and a working title bar.
        initSomething();
    }

    protected abstract void initSomething();

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking; it is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 设置内容布局id
     */
    protected abstract int getContentViewID();



    /**
     * toast 显示
     *
     * @param content 显示内容
     */
    public void showToast(String content) {
        // A null message is ignored and shows nothing.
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
     * 初始化通用ui控件
     */
    private void initUI() {
        // 子类的布局
        if (getContentViewID() != 0) {
            // Inflated with a null parent, so the layout_ attributes on the subclass layout's root
            // are not applied.
            View view = LayoutInflater.from(this).inflate(getContentViewID(), null);
            // Subclass content goes into this LinearLayout inside the title-bar layout.
            LinearLayout container = (LinearLayout) findViewById(R.id.container1);
            container.addView(view);
        }

        // 返回键的图片
        imgLeft = (ImageView) findViewById(R.id.img_titlebar_left);
        // 中间布局下面的箭头
        imgDown = (ImageView) findViewById(R.id.img_down);
        // 返回键
        btnLeft = findViewById(R.id.btn_titlebar_left);
        // 标题
        title = (TextView) findViewById(R.id.tv_titlebar_title);
        // 标题栏
        titleBarView = findViewById(R.id.layout_titlebar);
        // 中间布局
        btnTitle = findViewById(R.id.btn_titlebar);
        // 右边布局
        btnRight = findViewById(R.id.btn_titlebar_right);
        // 右边文本
        titleRight = (TextView) findViewById(R.id.tv_titlebar_right);
        // Bound after the subclass content is added, so annotated views in that content are found;
        // the unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);
        // The left title-bar button closes the screen by default.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void setImgDownVisible(Boolean b) {
        // Takes a Boolean, so passing null throws a NullPointerException when it is unboxed.
        imgDown.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes a String, so a call with a String argument picks this method over
     * Activity.setTitle(CharSequence).
     */
    protected void setTitle(String titleStr) {
        title.setText(titleStr);
    }

    protected void setTitleRight(String right) {
        titleRight.setText(right);
    }

    protected void setImgLeft(int icon) {
        imgLeft.setImageResource(icon);
    }

    protected void setTitleBarViewVisible(Boolean show) {
        // GONE removes the whole bar, and the content moves up into its space.
        titleBarView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void setTitleBarLeftVisible(boolean b) {
        // INVISIBLE keeps the button's space, so the other title-bar items do not move.
        btnLeft.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBtnRightVisible(boolean visible){
        btnRight.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity(this);
        // Hides any showing loading dialog so its window is not left attached to a destroyed
        // activity.
        dismissLoadingDialog();
        // Releases the views bound in initUI.
        unbinder.unbind();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View view = null;
        if (name.equals(LAYOUT_FRAMELAYOUT)) {
            view = new AutoFrameLayout(context, attrs);
        }
        if (name.equals(LAYOUT_LINEARLAYOUT)) {
            view = new AutoLinearLayout(context, attrs);
        }
        if (name.equals(LAYOUT_RELATIVELAYOUT)) {
            view = new AutoRelativeLayout(context, attrs);
        }
        if (view == null) {
            view = super.onCreateView(name, context, attrs);
        }
        return view;
    }

    public void showLoadingDialog() {
        // Created on first call and shown only when hidden, so repeated calls never stack dialogs.
        if (dialog == null) {
            dialog = new LoadingDialog(this);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden, so onCompleted,
        // onError and onDestroy may all call it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showCircleImageFromNet(String url, ImageView view) {
        // Loads the URL into the view cropped to a circle.
        Glide.with(BaseFragmentActivity.this).load(url).transform(new GlideCircleTransform(BaseFragmentActivity.this)).into(view);
    }

    public void showRectangleImageFromNet(String url, ImageView view) {
        Glide.with(BaseFragmentActivity.this).load(url).into(view);
    }


    /**
     * 网络请求数据的基本处理的封装
     *
     * @param <T> 请求返回的数据类型
     */
    public abstract class MySubscriber<T extends ResponseBody> extends Subscriber<T> {

        /**
         * When false, only the msg toast in returnNot200 is skipped; onError's offline toast and
         * the code handling still run.
         */
        private boolean showToast = true;

        public MySubscriber() {

        }

        public MySubscriber(boolean show) {
            this.showToast = show;
        }

        @Override
        public void onCompleted() {
            // Ends any loading state a subclass started with showLoadingDialog.
            dismissLoadingDialog();
        }

        @Override
        public void onError(Throwable e) {
            // Only an offline device gets a hint; other errors just close the loading dialog
            // through onCompleted.
            if (!NetUtil.isConnected()) {
                showToast("请检查网络设置");
            }
            onCompleted();
        }

        @Override
        public void onNext(T t) {
            JSONObject jsonObject = null;
            try {
                // The body is read once as a string; a read or parse failure lands in the catch
                // blocks below.
                jsonObject = new JSONObject(t.string());
                int code = jsonObject.getInt("code");
                // For example, {"code":200,"data":{"a":1}} calls return200 with {"a":1}, and a
                // data value that is null or absent calls return200 with an empty string.
                if (code == 200) {
                    if (jsonObject.isNull("data")) {//后台返回数据为null时
                        return200("");
                        return;
                    }
                    return200(jsonObject.get("data").toString());
                } else {
                    // getString throws if msg is absent, so then returnNot200 is never called.
                    returnNot200(jsonObject.getString("msg"), code);
                }
            } catch (IOException e) {
                // Failures are only printed; neither callback runs, and the loading dialog stays
                // open until onCompleted.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Receives the data field as a string: a JSON text for an object or array, or the plain
         * text of a scalar.
         */
        protected abstract void return200(String jsonObject);

        /**
         * code不为200时的基本功能
         *
         * @param msg  提示信息
         * @param code response对应的code码
         */
        protected void returnNot200(String msg, int code) {
            // The server message is shown before any code-specific handling, so it still appears
            // as the app moves to another screen.
            if (showToast) {
                showToast(msg);
            }
            // 状态失效
            if (code == 400186) {
                // Code 400186 clears the stored credentials, tokens and dealer state and marks
                // auto-login off.
                SPUtil.putAutoStatus(false);
                SPUtil.putPwd("");
                SPUtil.putDes3Pwd("");
                SPUtil.putWithSign(false);
                SPUtil.putDealerAuditStatus(-1);
                SPUtil.putDealerStatus(-1);
                SPUtil.putDealerId("");
                SPUtil.putAccessToken("");
                SPUtil.putRefreshToken("");
                SPUtil.putOpenId("");
                SPUtil.putUnionId("");
                if (ConstantsUtils.ISDEBUG) {
                    // Member id is not among the cleared values, so it is still there to build the
                    // alias; the debug flag decides between the test and official alias and topic.
                    MiPushClient.unsetAlias(BaseFragmentActivity.this, "xm_dealer_" + SPUtil.getMemberId() + "_test", null);
                    MiPushClient.unsubscribe(BaseFragmentActivity.this, "test", "");
                } else {
                    MiPushClient.unsetAlias(BaseFragmentActivity.this, "xm_dealer_" + SPUtil.getMemberId(), null);
                    MiPushClient.unsubscribe(BaseFragmentActivity.this, "official", "");
                }
                MiPushClient.pausePush(BaseFragmentActivity.this, "");
                MiPushClient.clearNotification(BaseFragmentActivity.this);
                // Closes every registered activity, this one included; startActivity then opens
                // the login screen as the new entry point.
                ActivityManager.finishAllAcivities();
                startActivity(new Intent(BaseFragmentActivity.this, LoginActivity.class));
            }
            // Code 400187 runs exactly the same steps as 400186.
            if (code == 400187) {
                //表示状态失效
                SPUtil.putAutoStatus(false);
                SPUtil.putPwd("");
                SPUtil.putDes3Pwd("");
                SPUtil.putWithSign(false);
                SPUtil.putDealerAuditStatus(-1);
                SPUtil.putDealerStatus(-1);
                SPUtil.putDealerId("");
                SPUtil.putAccessToken("");
                SPUtil.putRefreshToken("");
                SPUtil.putOpenId("");
                SPUtil.putUnionId("");
                if (ConstantsUtils.ISDEBUG) {
                    MiPushClient.unsetAlias(BaseFragmentActivity.this, "xm_dealer_" + SPUtil.getMemberId() + "_test", null);
                    MiPushClient.unsubscribe(BaseFragmentActivity.this, "test", "");
                } else {
                    MiPushClient.unsetAlias(BaseFragmentActivity.this, "xm_dealer_" + SPUtil.getMemberId(), null);
                    MiPushClient.unsubscribe(BaseFragmentActivity.this, "official", "");
                }
                MiPushClient.pausePush(BaseFragmentActivity.this, "");
                MiPushClient.clearNotification(BaseFragmentActivity.this);
                ActivityManager.finishAllAcivities();
                startActivity(new Intent(BaseFragmentActivity.this, LoginActivity.class));
            }
            // Code 420009 clears the same stored data and push settings but opens the settle hint
            // screen with check status 6 and the server message.
            if (code == 420009) {
                SPUtil.putAutoStatus(false);
                SPUtil.putPwd("");
                SPUtil.putDes3Pwd("");
                SPUtil.putWithSign(false);
                SPUtil.putDealerAuditStatus(-1);
                SPUtil.putDealerStatus(-1);
                SPUtil.putDealerId("");
                SPUtil.putAccessToken("");
                SPUtil.putRefreshToken("");
                SPUtil.putOpenId("");
                SPUtil.putUnionId("");
                if (ConstantsUtils.ISDEBUG) {
                    MiPushClient.unsetAlias(BaseFragmentActivity.this, "xm_dealer_" + SPUtil.getMemberId() + "_test", null);
                    MiPushClient.unsubscribe(BaseFragmentActivity.this, "test", "");
                } else {
                    MiPushClient.unsetAlias(BaseFragmentActivity.this, "xm_dealer_" + SPUtil.getMemberId(), null);
                    MiPushClient.unsubscribe(BaseFragmentActivity.this, "official", "");
                }
                MiPushClient.pausePush(BaseFragmentActivity.this, "");
                MiPushClient.clearNotification(BaseFragmentActivity.this);
                ActivityManager.finishAllAcivities();
                startActivity(new Intent(BaseFragmentActivity.this, StoreSettleHintActivity.class)
                        .putExtra(ConstantsUtils.CHECK_STATUS, 6)
                        .putExtra(ConstantsUtils.FAIL_MSG, msg));
            }
        }
    }

    /**
     * 检查商家状态
     *
     * @param dealerStatus 商家状态
     * @param auditStatus  审核状态
     * @return 是否弹出了提示框
     */
    public boolean checkDealerStatus(int dealerStatus, int auditStatus) {
        // The audit dialog appears only when dealerStatus is 2 and the given audit status equals
        // the stored one; dealerStatus 4 is checked on its own below.
        if (dealerStatus == 2 && auditStatus == SPUtil.getDealerAuditStatus()) {
            // Final so the dialog callback can read it.
            final int dealerAuditStatus = SPUtil.getDealerAuditStatus();

            String content = null;
            // Statuses 1, 2, 3, 5 and 7 share the trial-ended text and 4 gets the expired text;
            // any other value leaves content null, and the dialog is still shown.
            switch (dealerAuditStatus) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 7:
                    content = "您的试用期已结束，店铺已进入打烊状态（买家无法购买商品），如要恢复营业，请先进行店铺认证";
                    break;
                case 4:
                    content = "您的店铺已过期，店铺已进入打烊状态(买家无法购买商品)，如要恢复营业，请先进行店铺订购";
                    break;
                default:
                    break;
            }
            new DialogUtils().tryEndDialog(this, new OnDialogListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onCommit(String result) {
                    // For example, a stored status of 7 shows the trial text, and confirming opens
                    // StoreSettleTwoActivity; 1, 2, 3 and 5 open the hint screen with that status
                    // and the stored fail message, and 4 calls serviceInfo.
                    switch (dealerAuditStatus) {
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                            startActivity(new Intent(BaseFragmentActivity.this, StoreSettleHintActivity.class)
                                    .putExtra(ConstantsUtils.CHECK_STATUS, dealerAuditStatus)
                                    .putExtra(ConstantsUtils.FAIL_MSG, SPUtil.getFailMsg()));
                            break;
                        case 4:
                            serviceInfo();
                            break;
                        case 7:
                            startActivity(new Intent(BaseFragmentActivity.this, StoreSettleTwoActivity.class));
                            break;
                        default:
                            break;
                    }
                }
            }, content, SPUtil.getDealerAuditStatus());
            // True tells the caller a dialog was shown.
            return true;
        } else if (dealerStatus == 4) {
            new DialogUtils().reSubscriptionDialog(this, new OnDialogListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onCommit(String result) {
                    serviceInfo();
                }
            }, "您的店铺已过期，店铺已进入打烊状态(买家无法购买商品)，如要恢复营业，请先进行店铺订购");
            return true;
        }
        // No dialog was needed for this combination.
        return false;
    }

    private void serviceInfo() {
        // The request body is built from the stored dealer id and member id.
        JSONObject object = new JSONObject();
        try {
            object.put("shop_id", SPUtil.getDealerId());
            object.put("member_id", SPUtil.getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs on a new thread and delivers on the main thread, so return200 may start an
        // activity.
        RetrofitRequest.getService().serviceInfo(object.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String jsonObject) {
                        // The returned data is not used; only a code of 200 opens the subscription
                        // screen.
                        startActivity(new Intent(BaseFragmentActivity.this, SubscriptionServiceActivity.class));
                    }
                });
    }
}
