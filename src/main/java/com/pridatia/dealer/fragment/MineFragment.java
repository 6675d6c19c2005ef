/*
 * Builds the member's profile page. On every resume it posts the member id to the mineIndex
 * endpoint and fills the avatar, name, phone, points, coupon count, service phone, unread-message
 * icon and check-in label from the parsed MineIndex. Taps open other screens, except the check-in
 * label: it either shows an "already checked in" dialog or posts a check-in, shows the reward
 * dialog and reloads the index. The isSign flag links the loaded index, the check-in tap and the
 * extra passed to BeanActivity. Every request uses the host's loading dialog and subscriber class,
 * so the host must be a MainActivity.
 */
package com.pridatia.dealer.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.ShopActivity;
import com.pridatia.dealer.activity.mine.AddressActivity;
import com.pridatia.dealer.activity.mine.BeanActivity;
import com.pridatia.dealer.activity.mine.ClientActivity;
import com.pridatia.dealer.activity.mine.CouponsActivity;
import com.pridatia.dealer.activity.mine.DistributionActivity;
import com.pridatia.dealer.activity.mine.MineInfoActivity;
import com.pridatia.dealer.activity.mine.NewsActivity;
import com.pridatia.dealer.activity.mine.SetActivity;
import com.pridatia.dealer.activity.user.MainActivity;
import com.pridatia.dealer.base.BaseFragment;
import com.pridatia.dealer.bean.MineIndex;
import com.pridatia.dealer.bean.SignModel;
import com.pridatia.dealer.callback.OnDialogListener;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.DialogUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.SPUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的
 */

public class MineFragment extends BaseFragment {


    /**
     * Host activity, cast in initSomething; it supplies the loading dialog, the avatar loader and
     * the MySubscriber inner class used by both requests, so it must be set before onResume
     * triggers a request.
     */
    private MainActivity mainActivity;
    @BindView(R.id.img_avatar)
    CircleImageView imgAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_sign)
    TextView tvSign;
    @BindView(R.id.tv_bean_num)
    TextView tvBeanNum;
    @BindView(R.id.tv_coupons_num)
    TextView tvCouponsNum;

    @BindView(R.id.img_no_msg)
    ImageView imgNoMsg;
    @BindView(R.id.img_has_msg)
    ImageView imgHasMsg;
    @BindView(R.id.tv_sign_gift)
    TextView tvSignGift;
    @BindView(R.id.tv_client_tel)
    TextView tvClientTel;


    /**
     * True when the last index response had sign == 1, or after the success dialog is committed;
     * it decides whether tapping tv_sign sends a new check-in request.
     */
    private boolean isSign;
    @BindView(R.id.tv_invite_gift)
    TextView tvInviteGift;


    @Override
    protected int getContentViewID() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on each resume lets the page show current values when the user returns from
        // any screen opened by onClick.
        getMineIndex();
    }

    @Override
    protected void initSomething() {
        // Throws ClassCastException if this fragment is hosted by any activity other than
        // MainActivity.
        mainActivity = (MainActivity) getActivity();
    }

    /*****************
     * 网络请求
     ******************/
    private void getMineIndex() {

        // If put throws, the exception is only printed and the request still goes out with
        // whatever keys were already added.
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
            j.put("terrace", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mainActivity.showLoadingDialog();
        // The request runs on the io scheduler and the result is delivered on the main thread,
        // because showMineIndex touches views.
        RetrofitRequest.getService().mineIndex(j.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mainActivity.new MySubscriber<okhttp3.ResponseBody>() {
                    @Override
                    protected void return200(String data) {

                        // Only the return200 path updates the page; other outcomes leave the views
                        // as they were.
                        MineIndex mineIndex = JSONUtils.parseJSON(data, MineIndex.class);
                        showMineIndex(mineIndex);
                    }
                });
    }

    private void showMineIndex(MineIndex data) {

        mainActivity.showCircleImageFromNet(data.getHeadimgurl(), imgAvatar);
        tvName.setText(data.getNickname());
        tvPhone.setText(data.getPhone());
        // Empty-string concatenation turns the point value into text; the coupon count gets a "张"
        // suffix, so 3 shows as "3张".
        tvBeanNum.setText(data.getPoint() + "");
        tvCouponsNum.setText(data.getCoupon_num() + "张");
        tvClientTel.setText(data.getCustomer_service());
        // Only exactly 0 unread messages shows the no-message icon; any other value shows the
        // has-message icon. Both icons open NewsActivity.
        if (data.getNew_msg_num() == 0) {
            imgHasMsg.setVisibility(View.GONE);
            imgNoMsg.setVisibility(View.VISIBLE);
        } else {
            imgHasMsg.setVisibility(View.VISIBLE);
            imgNoMsg.setVisibility(View.GONE);
        }
        // Only a sign value of 1 counts as checked in; any other value resets isSign, so a stale
        // true from a previous day is cleared on reload.
        if (data.getSign() == 1) {
            isSign = true;
        } else {
            isSign = false;
        }
        tvSign.setText(isSign ? "已签到" : "签到");


    }

    /**
     * One handler serves every listed id; an id not handled in the switch is ignored.
     */
    @OnClick({R.id.img_avatar, R.id.img_has_msg, R.id.img_no_msg, R.id.tv_sign, R.id.btn_shop, R.id.ll_bean,
            R.id.ll_coupons, R.id.ll_goods_address, R.id.ll_mydistribution, R.id.ll_connect, R.id.ll_set})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_avatar://头像
                startActivity(new Intent(getActivity(), MineInfoActivity.class));
                break;
            case R.id.img_no_msg://没消息
            case R.id.img_has_msg://有消息
                startActivity(new Intent(getActivity(), NewsActivity.class));
                break;
            case R.id.tv_sign://签到
                // When already checked in, no request is sent; only the informational dialog
                // appears.
                if (isSign) {
                    personalAlreadySignDialog();
                } else {
                    signRequest();
                }
                break;
            case R.id.btn_shop:
                startActivity(new Intent(getActivity(), ShopActivity.class));
                break;
            case R.id.ll_bean://福币
                // Passes the current isSign under ConstantsUtils.IS_SIGN, so the points screen
                // gets the state from the last index load or check-in.
                startActivity(new Intent(getActivity(), BeanActivity.class).putExtra(ConstantsUtils.IS_SIGN, isSign));
                break;
            case R.id.ll_coupons://优惠卷
                startActivity(new Intent(getActivity(), CouponsActivity.class));
                break;
            case R.id.ll_goods_address://商品收货地址
                startActivity(new Intent(getActivity(), AddressActivity.class));
                break;
            case R.id.ll_mydistribution://我的渠道
                startActivity(new Intent(getActivity(), DistributionActivity.class));
                break;
            case R.id.ll_connect://联系客服
                startActivity(new Intent(getActivity(), ClientActivity.class));
                break;
            case R.id.ll_set://设置
                startActivity(new Intent(getActivity(), SetActivity.class));
                break;
        }
    }

    /**
     * 签到
     */
    private void signRequest() {
        // The check-in body carries only member_id, unlike the index request, which also sends
        // terrace.
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mainActivity.showLoadingDialog();
        RetrofitRequest.getService().registration(j.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mainActivity.new MySubscriber<okhttp3.ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        SignModel signModel = JSONUtils.parseJSON(data, SignModel.class);
                        // The dialog gets days, today's amount and tomorrow's amount; the index is
                        // then reloaded, which sets isSign from the server and updates the points
                        // shown.
                        personalSignDialog(signModel.getDays(), signModel.getNum(), signModel.getTomorrow_num());
                        getMineIndex();
                    }
                });
    }

    /**
     * 签到成功对话框
     */
    public void personalSignDialog(int day, int num, int tomorrow_num) {
        // Committing the dialog marks the member as checked in locally; cancelling leaves isSign
        // unchanged until the reload started in signRequest returns.
        new DialogUtils().SignInDialog(getActivity(), new OnDialogListener() {
            @Override
            public void onCommit(String content) {
                isSign = true;
            }

            @Override
            public void onCancel() {


            }
        }, day, num, tomorrow_num);

    }

    /**
     * 已经签到对话框
     */
    public void personalAlreadySignDialog() {
        // Both callbacks are empty, so the dialog only informs and changes no state.
        new DialogUtils().AlReadySignInDialog(getActivity(), new OnDialogListener() {
            @Override
            public void onCommit(String content) {
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
