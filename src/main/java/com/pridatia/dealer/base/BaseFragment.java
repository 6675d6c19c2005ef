/*
 * Supplies an abstract Fragment base that inflates the layout id from getContentViewID, binds
 * views with ButterKnife, then calls initSomething before returning the view. It keeps one
 * reusable Toast and one lazily built LoadingDialog. Its inner MySubscriber parses each network
 * response body as JSON with a code field, hides the dialog on completion or error, and routes
 * code 200 to return200 and other codes to returnNot200. checkDealerStatus shows a dialog for
 * closed or expired shops and may start serviceInfo. onDestroyView cancels that request's
 * subscription together with the view bindings.
 */
package com.pridatia.dealer.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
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

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 基类Fragment
 */

public abstract class BaseFragment extends Fragment {

    /**
     * Created on the first showLoadingDialog call and reused until onDestroyView sets it back to
     * null, so a new view gets a dialog built with the current activity.
     */
    private LoadingDialog dialog;

    /**
     * One Toast is reused across calls, so a new message replaces the text of the current toast
     * instead of queuing another one.
     */
    private Toast toast;

    private Unbinder unbinder;

    /**
     * Holds the latest serviceInfo request so onDestroyView can unsubscribe it and its result no
     * longer reaches this fragment once the view is gone.
     */
    private Subscription serviceInfoSubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getContentViewID(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // Runs after binding, so subclass setup can already use the ButterKnife fields.
        this.initSomething();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings first, then stops any pending serviceInfo request and closes the
        // dialog. The dialog is dropped so the next showLoadingDialog builds a fresh one.
        unbinder.unbind();
        if (serviceInfoSubscription != null)
            serviceInfoSubscription.unsubscribe();
        dismissLoadingDialog();
        dialog = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause in onPause, so each visible period of the host activity
        // is reported.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    protected abstract int getContentViewID();

    protected abstract void initSomething();

    /**
     * A null message is ignored. The first call builds the Toast, and later calls reset its text
     * and short duration before showing it again.
     */
    public void showToast(String content) {
        if (content != null) {
            if (toast == null) {
                toast = Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT);
            } else {
                toast.setText(content);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.show();
        }
    }

    /**
     * Glide is bound to this fragment's lifecycle, and GlideCircleTransform crops the loaded image
     * to a circle before it is set on the view.
     */
    public void showCircleImageFromNet(String url, ImageView imageView) {
        Glide.with(this)
                .load(url)
                .transform(new GlideCircleTransform(getActivity()))
                .into(imageView);
    }

    public void showRectangleImageFromNet(String url, ImageView imageView) {
        Glide.with(this)
                .load(url)
                .into(imageView);
    }

    public void showLoadingDialog() {
        // Both checks let callers repeat this call: there is one dialog per view, and it is shown
        // at most once at a time.
        if (dialog == null)
            dialog = new LoadingDialog(getActivity());
        if (!dialog.isShowing())
            dialog.show();
    }

    public void dismissLoadingDialog() {
        // Does nothing when no dialog was built or it is already hidden, so both onCompleted and
        // onDestroyView can call it.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Subscriber for raw ResponseBody results. Subclasses supply return200 and may override
     * returnNot200. Failure messages are toasted by default; passing false to the constructor
     * keeps them silent.
     */
    public abstract class MySubscriber<T extends ResponseBody> extends Subscriber<T> {

        private boolean showToast = true;

        public MySubscriber() {

        }

        public MySubscriber(boolean showToast) {
            this.showToast = showToast;
        }

        @Override
        public void onCompleted() {
            dismissLoadingDialog();
        }

        @Override
        public void onError(Throwable e) {
            // The toast appears only when NetUtil reports no connection; other errors show
            // nothing. onCompleted is called here to hide the loading dialog, because RxJava does
            // not call it after onError.
            if(!NetUtil.isConnected()){
                showToast("请检查网络设置");
            }
            onCompleted();
        }

        @Override
        public void onNext(T t) {
            try {
                // t.string() reads the body once. For example, {"code":200,"data":{"a":1}} gives
                // return200 with the text {"a":1}, and a null or missing data gives an empty
                // string. {"code":500,"msg":"x"} gives returnNot200("x", 500). A read or parse
                // failure, including a missing code or msg, is only printed, so neither callback
                // runs.
                JSONObject json = new JSONObject(t.string());
                int code = json.getInt("code");
                if (code == 200)
                    if (json.isNull("data"))
                        return200("");
                    else
                        return200(json.get("data").toString());
                else
                    returnNot200(json.getString("msg"), code);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        protected abstract void return200(String data);

        /**
         * First toasts msg when showToast is set. Then, for the three codes below, it clears the
         * stored login state and push registration before leaving the current screens.
         */
        protected void returnNot200(String msg, int code) {

            if (showToast) {
                showToast(msg);
            }
            // For code 400186, the stored credentials and tokens are emptied and both dealer
            // statuses are set to -1. The push alias built from the member id is removed and its
            // topic unsubscribed, using the _test alias and test topic when ConstantsUtils.ISDEBUG
            // is set. Push is then paused, notifications are cleared, all tracked activities are
            // finished and LoginActivity is started.
            if (code == 400186) {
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
                    MiPushClient.unsetAlias(getActivity(), "xm_dealer_" + SPUtil.getMemberId() + "_test", null);
                    MiPushClient.unsubscribe(getActivity(), "test", "");
                } else {
                    MiPushClient.unsetAlias(getActivity(), "xm_dealer_" + SPUtil.getMemberId(), null);
                    MiPushClient.unsubscribe(getActivity(), "official", "");
                }
                MiPushClient.pausePush(getActivity(), "");
                MiPushClient.clearNotification(getActivity());
                ActivityManager.finishAllAcivities();
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            // Code 400187 performs the same reset and also ends at LoginActivity.
            if (code == 400187) {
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
                    MiPushClient.unsetAlias(getActivity(), "xm_dealer_" + SPUtil.getMemberId() + "_test", null);
                    MiPushClient.unsubscribe(getActivity(), "test", "");
                } else {
                    MiPushClient.unsetAlias(getActivity(), "xm_dealer_" + SPUtil.getMemberId(), null);
                    MiPushClient.unsubscribe(getActivity(), "official", "");
                }
                MiPushClient.pausePush(getActivity(), "");
                MiPushClient.clearNotification(getActivity());
                ActivityManager.finishAllAcivities();
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            // Code 420009 performs the same reset, but instead of the login screen it opens
            // StoreSettleHintActivity with check status 6 and the server msg as the failure text.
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
                    MiPushClient.unsetAlias(getActivity(), "xm_dealer_" + SPUtil.getMemberId() + "_test", null);
                    MiPushClient.unsubscribe(getActivity(), "test", "");
                } else {
                    MiPushClient.unsetAlias(getActivity(), "xm_dealer_" + SPUtil.getMemberId(), null);
                    MiPushClient.unsubscribe(getActivity(), "official", "");
                }
                MiPushClient.pausePush(getActivity(), "");
                MiPushClient.clearNotification(getActivity());
                ActivityManager.finishAllAcivities();
                startActivity(new Intent(getActivity(), StoreSettleHintActivity.class).putExtra(ConstantsUtils.CHECK_STATUS, 6).putExtra(ConstantsUtils.FAIL_MSG, msg));
            }
        }
    }

    /**
     * Returns true when it showed a dialog, so callers can stop their own action. The first branch
     * needs status 2 and an audit_status equal to the stored audit status. For example, stored 4
     * shows the expiry text and calls serviceInfo on commit. Stored 7 opens
     * StoreSettleTwoActivity, and 1, 2, 3 or 5 open StoreSettleHintActivity with that status and
     * the stored failure message.
     */
    public boolean checkDealerStatus(int status, int audit_status) {
        if (status == 2 && audit_status == SPUtil.getDealerAuditStatus()) {
            String content = null;
            // Final so the anonymous listener can read it. Any other stored value leaves content
            // null, and commit then starts nothing.
            final int dealerAuditStatus = SPUtil.getDealerAuditStatus();
            switch (dealerAuditStatus) {
                case 1:
                case 2:
                case 3:
                case 5:
                    content = "您的试用期已结束，店铺已进入打烊状态(买家无法购买商品)，如要恢复营业，请先进行店铺认证";
                    break;
                case 4:
                    content = "您的店铺已过期，店铺已进入打烊状态(买家无法购买商品)，如要恢复营业，请先进行店铺订购";
                    break;
                case 7:
                    content = "您的试用期已结束，店铺已进入打烊状态(买家无法购买商品)，如要恢复营业，请先进行店铺认证";
                    break;
            }
            new DialogUtils().tryEndDialog(getActivity(), new OnDialogListener() {
                @Override
                public void onCommit(String content) {
                    switch (dealerAuditStatus) {
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                            startActivity(new Intent(getActivity(), StoreSettleHintActivity.class).putExtra(ConstantsUtils.CHECK_STATUS, dealerAuditStatus).putExtra(ConstantsUtils.FAIL_MSG, SPUtil.getFailMsg()));
                            break;
                        case 4:
                            serviceInfo();
                            break;
                        case 7:
                            startActivity(new Intent(getActivity(), StoreSettleTwoActivity.class));
                            break;
                    }
                }

                @Override
                public void onCancel() {
                }
            }, content, SPUtil.getDealerAuditStatus());
            return true;
        } else if (status == 4) {
            new DialogUtils().reSubscriptionDialog(getActivity(), new OnDialogListener() {
                @Override
                public void onCommit(String content) {
                    serviceInfo();
                }

                @Override
                public void onCancel() {

                }
            }, "您的店铺已过期，店铺已进入打烊状态(买家无法购买商品)，如要恢复营业，请先进行店铺订购");
            return true;
        }
        // Any other status shows nothing and lets the caller continue.
        return false;
    }

    /**
     * Sends shop_id and member_id as a JSON string. Only a 200 reply opens
     * SubscriptionServiceActivity. Other codes go through the default returnNot200, with its toast
     * and code handling, and MySubscriber hides the loading dialog when the request ends.
     */
    private void serviceInfo() {
        JSONObject params = new JSONObject();
        try {
            params.put("shop_id", SPUtil.getDealerId());
            params.put("member_id", SPUtil.getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs on a new thread and delivers results on the main thread. The
        // subscription is kept so onDestroyView can cancel it, and a second call replaces the
        // stored reference.
        serviceInfoSubscription = RetrofitRequest.getService().serviceInfo(params.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        startActivity(new Intent(getActivity(), SubscriptionServiceActivity.class));
                    }
                });
    }

}
