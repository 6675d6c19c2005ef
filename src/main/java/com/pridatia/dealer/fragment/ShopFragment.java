/*
 * Dealer shop home screen. Each onResume fetches the shop summary, fills the header counters, and
 * stores the shop status and audit status in fields and in SPUtil. Click handlers then branch on
 * those values to open store, product, wallet and settlement screens, or call serviceInfo, which
 * opens the subscription screen from its success callback. Tapping share first asks for storage
 * permission with code 13, and Permissions4M routes the result through onRequestPermissionsResult
 * and the proxy class to granted, denied or nonRationale. The logo and share data are posted as
 * sticky EventBus events for other screens.
 */
package com.pridatia.dealer.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsNonRationale;
import com.joker.api.Permissions4M;
import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.BuyerActivity;
import com.pridatia.dealer.activity.SalesProcurement.SalesProcurementActivity;
import com.pridatia.dealer.activity.manage.ProductActivity;
import com.pridatia.dealer.activity.manage.putup.ProductPutupActivity;
import com.pridatia.dealer.activity.qrcode.WantCollectActivity;
import com.pridatia.dealer.activity.settle.StoreSettleHintActivity;
import com.pridatia.dealer.activity.settle.StoreSettleTwoActivity;
import com.pridatia.dealer.activity.settle.SubscriptionServiceActivity;
import com.pridatia.dealer.activity.store.StoreActivity;
import com.pridatia.dealer.activity.user.MainActivity;
import com.pridatia.dealer.activity.wallet.WalletIndexActivity;
import com.pridatia.dealer.base.BaseFragment;
import com.pridatia.dealer.bean.ShopIndexModel;
import com.pridatia.dealer.callback.OnDialogListener;
import com.pridatia.dealer.event.DealerImgEvent;
import com.pridatia.dealer.event.ShareEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.DialogUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.SPUtil;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShopFragment extends BaseFragment
{
    @BindView(R.id.tv_dealer_name)
    TextView tvDealerName;
    @BindView(R.id.tv_today_money)
    TextView tvTodayMoney;
    @BindView(R.id.tv_deal_num)
    TextView tvDealNum;
    @BindView(R.id.tv_order_num)
    TextView tvOrderNum;
    @BindView(R.id.tv_look_num)
    TextView tvLookNum;
    @BindView(R.id.img_dealder_head)
    ImageView imgDealderHead;
    @BindView(R.id.tv_trial)
    TextView tvTrial;
    @BindView(R.id.tv_certification)
    TextView tvCertification;
    @BindView(R.id.ll_certification)
    LinearLayout llCertification;
    @BindView(R.id.rl_deal_num)
    RelativeLayout rlDealNum;
    @BindView(R.id.btn_put_product)
    LinearLayout btnPutProduct;

    /**
     * Set in initSomething by a cast, so the host must be a MainActivity or a ClassCastException
     * is thrown; granted uses it to open the share dialog.
     */
    private MainActivity activity;
    private String failMsg;
    /**
     * Holds the last values from the ShopIndex reply. Before the first reply both are 0, so a
     * certification tap matches no case and does nothing.
     */
    private int status;
    private int audit_status;

    @Override protected int getContentViewID()
    {
        return R.layout.fragment_shop;
    }

    @Override protected void initSomething()
    {
        activity = (MainActivity) getActivity();
    }

    @Override public void onResume()
    {
        super.onResume();
        // Refetches on every resume, so the status and counters are reloaded after returning from
        // any screen opened here.
        ShopIndex();
    }

    @OnClick({
            R.id.img_share,
            R.id.img_dealder_head,
            R.id.img_buger,
            R.id.ll_store_manage,
            R.id.ll_goods_manage,
            R.id.ll_my_wallet,
            R.id.rl_sale_procute,
            R.id.ll_want_collet,
            R.id.btn_put_product,
            R.id.ll_certification,
    })
    public void OnClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_share:
                // Request code 13 must match the annotations on granted, denied and nonRationale
                // and the proxy's case 13, or the result is dropped.
                Permissions4M
                        .get(this)
                        .requestPermissions(
                                "android.permission.WRITE_EXTERNAL_STORAGE")
                        .requestCodes(13)
                        .requestPageType(0)
                        .request();
                break;
            case R.id.img_dealder_head:
                startActivity(new Intent(getActivity(), StoreActivity.class));
                break;
            case R.id.img_buger:
                startActivity(new Intent(getActivity(), BuyerActivity.class));
                break;
            case R.id.btn_put_product:
            {
                // Opens the put-up screen only when checkDealerStatus returns false. It reads the
                // status values saved in SPUtil, not the fields.
                if (!(checkDealerStatus(SPUtil.getDealerStatus(), SPUtil.getDealerAuditStatus())))
                {
                    Intent intent = new Intent(getActivity(), ProductPutupActivity.class);
                    intent.putExtra("is_from_shop", true);
                    startActivity(intent);
                }
                break;
            }
            case R.id.ll_store_manage:
                startActivity(new Intent(getActivity(), StoreActivity.class));
                break;
            case R.id.ll_goods_manage:
                startActivity(new Intent(getActivity(), ProductActivity.class));
                break;
            case R.id.ll_my_wallet:
                startActivity(new Intent(getActivity(), WalletIndexActivity.class));
                break;
            case R.id.rl_sale_procute:
                startActivity(new Intent(getActivity(), SalesProcurementActivity.class));
                break;
            case R.id.ll_want_collet:
                if (!(checkDealerStatus(SPUtil.getDealerStatus(), SPUtil.getDealerAuditStatus())))
                {
                    Intent intent = new Intent(getActivity(), WantCollectActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_certification:

                // Shop status 4 goes straight to serviceInfo whatever the audit status is.
                if (status == 4)
                {
                    serviceInfo();
                } else
                {
                    // Audit statuses 1, 2, 3, 5 and 6 open the hint screen with the audit status
                    // and failure message. Status 4 subscribes, status 7 shows a dialog or the
                    // second settlement step, and any other value does nothing.
                    switch (audit_status)
                    {
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                        case 6:
                            startActivity(new Intent(getActivity(), StoreSettleHintActivity.class).putExtra(ConstantsUtils.CHECK_STATUS, audit_status).putExtra(ConstantsUtils.FAIL_MSG, failMsg));
                            break;
                        case 4:

                            serviceInfo();

                            break;
                        case 7:
                            // The dialog appears only when the shop status is 2 and the saved
                            // audit status equals the field. Because dealerStatus writes both
                            // together, the saved value is normally 7 here. That picks the first
                            // message, and committing opens StoreSettleTwoActivity.
                            if (status == 2
                                    && audit_status == SPUtil.getDealerAuditStatus())
                            {
                                final int dealerAuditStatus = SPUtil.getDealerAuditStatus();
                                String content = null;

                                // For a value outside 1 to 5 and 7, such as 6, content stays null
                                // when it reaches the dialog.
                                switch (dealerAuditStatus)
                                {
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

                                }
                                // Receives the message and the saved audit status. onCommit routes
                                // by the captured dealerAuditStatus, not by the field.
                                new DialogUtils().tryEndDialog(getActivity(), new OnDialogListener()
                                {
                                    @Override public void onCommit(String content)
                                    {
                                        // The onCommit parameter named content hides the local
                                        // message variable inside this callback.
                                        switch (dealerAuditStatus)
                                        {
                                            case 1:
                                            case 2:
                                            case 3:
                                            case 5:
                                                // Passes the field audit_status and failMsg,
                                                // matching the extras used in the outer case.
                                                startActivity(new Intent(getActivity(), StoreSettleHintActivity.class).putExtra(ConstantsUtils.CHECK_STATUS, audit_status).putExtra(ConstantsUtils.FAIL_MSG, failMsg));
                                                break;
                                            case 4:

                                                serviceInfo();

                                                break;
                                            case 7:
                                                startActivity(new Intent(getActivity(), StoreSettleTwoActivity.class));
                                                break;

                                        }
                                    }

                                    // Cancelling only closes the dialog and leaves the user on
                                    // this screen.
                                    @Override public void onCancel()
                                    {

                                    }
                                }, content, SPUtil.getDealerAuditStatus());
                            } else
                            {
                                // For other shop statuses with audit status 7, such as 1 or 5,
                                // opens the second settlement step with no dialog.
                                startActivity(new Intent(getActivity(), StoreSettleTwoActivity.class));
                            }
                            break;

                    }
                }
        }
    }

    /**
     * Sends the shop and member ids to the service-info endpoint and opens the subscription screen
     * from return200.
     */
    private void serviceInfo()
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("shop_id", SPUtil.getDealerId());
            json.put("member_id", SPUtil.getMemberId());
        } catch (JSONException e)
        {
            // A put failure is only logged, and the request is still sent with whatever fields
            // were added.
            e.printStackTrace();
        }

        // The request runs on a new thread and is observed on the main thread, so the callback can
        // start activities.
        RetrofitRequest.getService().serviceInfo(json.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>()
                {
                    @Override protected void return200(String data)
                    {
                        startActivity(new Intent(getActivity(), SubscriptionServiceActivity.class));
                    }
                });
    }

    private void ShopIndex()
    {
        // Shows a loading dialog before the request is made.
        showLoadingDialog();
        JSONObject json = new JSONObject();
        try
        {
            json.put("member_id", SPUtil.getMemberId());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        RetrofitRequest.getService().shopIndex(json.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>()
                {
                    @Override
                    protected void return200(String data)
                    {
                        // Parses the reply into ShopIndexModel, which every later line reads.
                        ShopIndexModel shopIndexModel = JSONUtils.parseJSON(data, ShopIndexModel.class);
                        showCircleImageFromNet(shopIndexModel.getLogo(), imgDealderHead);
                        // The sticky post keeps the latest logo for subscribers that register
                        // after this call.
                        EventBus.getDefault().postSticky(new DealerImgEvent(shopIndexModel.getLogo()));
                        // Runs before the other view updates. It sets status and audit_status,
                        // which the certification click relies on.
                        dealerStatus(shopIndexModel);
                        tvDealerName.setText(shopIndexModel.getDealer_name());
                        SPUtil.putDealerName(shopIndexModel.getDealer_name());
                        tvTodayMoney.setText(shopIndexModel.getOrder_price_sum());
                        // Appending "" turns the count into a String. setText(int) would treat the
                        // number as a resource id.
                        tvLookNum.setText(shopIndexModel.getView_count() + "");
                        tvOrderNum.setText(shopIndexModel.getOrder_pay_count() + "");
                        failMsg = shopIndexModel.getMsg();
                        SPUtil.putFailMsg(failMsg);

                        // The badge caps at "99+": 150 shows "99+", 5 shows "5", and 0 or less
                        // hides the badge.
                        if (shopIndexModel.getOrder_deal_count() > 99)
                        {
                            tvDealNum.setText("99+");
                            rlDealNum.setVisibility(View.VISIBLE);
                        } else if (shopIndexModel.getOrder_deal_count() > 0)
                        {
                            rlDealNum.setVisibility(View.VISIBLE);
                            tvDealNum.setText(shopIndexModel.getOrder_deal_count() + "");
                        } else
                        {
                            rlDealNum.setVisibility(View.GONE);
                        }
                        // Posts the shop URL and QR code as a sticky ShareEvent so they are
                        // available when the share dialog is opened later.
                        EventBus.getDefault().postSticky(new ShareEvent(shopIndexModel.getShare_info().getShop_url(), shopIndexModel.getShare_info().getShop_qrcode()));
                    }
                });
    }

    /**
     * Maps the shop status to the certification row. Status 1 is a trial with days remaining, 2 is
     * closed after the trial, 4 is expired, and 5 is counting down to expiry. Any other status
     * hides the row. The label comes from the audit status, and an audit status not listed, such
     * as 6, leaves the previous label text in place.
     */
    private void dealerStatus(ShopIndexModel shopIndexModel)
    {
        status = shopIndexModel.getStatus();
        audit_status = shopIndexModel.getAudit_status();
        // Saved so that clicks using SPUtil, and the comparison in the certification case, see the
        // same values as the fields.
        SPUtil.putDealerStatus(status);
        SPUtil.putDealerAuditStatus(audit_status);
        if (status == 1)
        {
            llCertification.setVisibility(View.VISIBLE);
            int surplus_days = shopIndexModel.getSurplus_days();
            if (audit_status == 7)
            {
                // With audit status 7 the trial label differs from the closed and countdown
                // branches, which show a details label instead.
                tvCertification.setText("认证");
            } else if (audit_status == 1 || audit_status == 2)
            {
                tvCertification.setText("待审核");
            } else if (audit_status == 3 || audit_status == 5)
            {
                tvCertification.setText("审核不通过");
            } else if (audit_status == 4)
            {
                tvCertification.setText("订购");
            }
            // One remaining day shows the ends-today text. Any other value is printed as a count,
            // for example 3 days remaining.
            if (surplus_days == 1)
            {
                tvTrial.setText("店铺试用期到今天结束，认证后正式开通");
            } else
            {
                tvTrial.setText("店铺试用期剩余" + (surplus_days) + "天，认证后正式开通。");
            }

        } else if (status == 2)
        {

            llCertification.setVisibility(View.VISIBLE);
            tvTrial.setText("店铺试用期已结束，处于打烊状态");
            if (audit_status == 7)
            {
                tvCertification.setText("详情");
            } else if (audit_status == 1 || audit_status == 2)
            {
                tvCertification.setText("待审核");
            } else if (audit_status == 3 || audit_status == 5)
            {
                tvCertification.setText("审核不通过");
            } else if (audit_status == 4)
            {
                tvCertification.setText("订购");
            }
        } else if (status == 4)
        {
            llCertification.setVisibility(View.VISIBLE);
            tvTrial.setText("店铺已过期，处于打烊状态");
            // The expired status always shows the subscribe label, matching the click path that
            // calls serviceInfo for status 4.
            tvCertification.setText("订购");
        } else if (status == 5)
        {
            int surplus_days = shopIndexModel.getSurplus_days();
            llCertification.setVisibility(View.VISIBLE);
            if (audit_status == 7)
            {
                tvCertification.setText("详情");
            } else if (audit_status == 1 || audit_status == 2)
            {
                tvCertification.setText("待审核");
            } else if (audit_status == 3 || audit_status == 5)
            {
                tvCertification.setText("审核不通过");
            } else if (audit_status == 4)
            {
                tvCertification.setText("订购");
            }
            // The countdown uses surplus_days as given, for example 10 days left before expiry.
            tvTrial.setText("离店铺过期还剩：" + surplus_days + "天，请尽快完成订购。");

        } else
        {
            llCertification.setVisibility(View.GONE);
        }
    }

    @PermissionsGranted(13)
    public void granted(int code)
    {
        // Reached only through the proxy for code 13 after storage permission is granted.
        activity.shareDialog();
    }

    @PermissionsDenied(13)
    public void denied(int code)
    {
        showToast("您已禁止存储权限");
    }

    @PermissionsNonRationale(13)
    public void nonRationale(int code, Intent intent)
    {
        // Called through the proxy's intent callback. The dialog launches the library-supplied
        // intent only if the user confirms.
        showOpenPermissionDialog("存储权限申请：\n我们需要您开启存储权限", intent);
    }

    /**
     * 授权回调方法
     *
     * @param requestCode 请求代码
     * @param permissions 权限数组
     * @param grantResults 授权结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Permissions4M dispatches the result to the annotated methods first, then the superclass
        // handles it.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 显示获取权限的对话框
     */
    private void showOpenPermissionDialog(String msg, final Intent intent)
    {
        // The positive button starts the given intent. The negative button only cancels the
        // dialog.
        new AlertDialog.Builder(getActivity())
                .setMessage(msg)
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

}
