/*
 * Shows one order's consignee, address, order number and times, lets the user choose between
 * shipping and no-shipping, then submits the shipment. sendOut fills the labels when the screen
 * opens. The company is picked in SelectSendCompanyActivity and reaches this screen through a
 * SelectShipEvent that sets position, the company name and shipCode. Confirm validates the fields
 * only in shipping mode, and doSendShip posts the result and closes the screen on success.
 */
package com.pridatia.dealer.activity.order;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.SendOutModel;
import com.pridatia.dealer.event.SelectShipEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.L;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.SPUtil;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SendGoodsActivity extends BaseActivity {


    @BindView(R.id.tv_goods_name)
    TextView tvGoodsName;
    @BindView(R.id.tv_goods_phone)
    TextView tvGoodsPhone;
    @BindView(R.id.tv_goods_address)
    TextView tvGoodsAddress;
    @BindView(R.id.tv_goods_sn)
    TextView tvGoodsSn;
    @BindView(R.id.tv_goods_num)
    TextView tvGoodsNum;
    @BindView(R.id.tv_goods_time)
    TextView tvGoodsTime;
    @BindView(R.id.tv_select_send)
    TextView tvSelectSend;
    @BindView(R.id.rl_select_bg)
    RelativeLayout rlSelectBg;
    @BindView(R.id.tv_select_no)
    TextView tvSelectNo;
    @BindView(R.id.ll_send_info)
    LinearLayout llSendInfo;
    @BindView(R.id.ll_no_send)
    LinearLayout llNoSend;
    @BindView(R.id.et_ems)
    EditText etEms;
    @BindView(R.id.et_ems_no)
    EditText etEmsNo;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    /**
     * Order id from the intent, -1 when the extra is missing; it is sent as given in both
     * requests.
     */
    private int order_id;
    /**
     * Index of the company from the last SelectShipEvent, -1 until one arrives; it is passed back
     * to the selection screen.
     */
    private int position = -1;
    /**
     * Set only by SelectShipEvent; it stays null until a company has been chosen.
     */
    private String shipCode;
    /**
     * True while the shipping tab is active, with company and tracking number required; false
     * while the no-shipping tab is active.
     */
    private boolean isShip = true;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_send_goods;
    }

    @Override
    protected void initSomething() {
        //注册eventbus
        EventBus.getDefault().register(this);
        initData();
    }

    private void initData() {
        setTitleBarViewVisible(true);
        setTitle("发货");
        Intent intent = getIntent();
        order_id = intent.getIntExtra(ConstantsUtils.ORDER_DETAIL_ID, -1);
        L.e(order_id + "");
        sendOut();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解除eventbus
        EventBus.getDefault().unregister(this);
    }

    //eventbus传值选择物流公司
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SelectShipSubscribe(SelectShipEvent selectShipEvent) {
        // The event fills the company field with the chosen name and keeps its code and index for
        // the submit and the next selection.
        position = selectShipEvent.getPosition();
        etEms.setText(selectShipEvent.getShipName());
        shipCode = selectShipEvent.getCode();
    }

    /**
     * The switch handles the confirm button, the two mode tabs and the company field; any other id
     * does nothing.
     */
    @OnClick({2131559016, 2131559018, 2131559013, 2131559014, 2131558909})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Only shipping mode checks the two fields; in no-shipping mode confirm submits
                // directly.
                if (isShip) {
                    String ems = etEms.getText().toString();
                    String emsNo = etEmsNo.getText().toString();
                    if (ems.isEmpty()) {
                        showToast("快递公司不能为空!");
                        return;
                    }
                    if (emsNo.isEmpty()) {
                        showToast("快递单号不能为空!");
                        return;
                    }
                }
                doSendShip();
                break;
            case R.id.tv_select_send:
                // The chosen tab gets white text and the other dark text, and the background
                // drawable marks which side is active.
                tvSelectSend.setTextColor(Color.parseColor("#ffffff"));
                tvSelectNo.setTextColor(Color.parseColor("#333333"));
                rlSelectBg.setBackgroundResource(R.drawable.select_send);
                llSendInfo.setVisibility(View.VISIBLE);
                llNoSend.setVisibility(View.GONE);
                isShip = true;
                break;
            case R.id.tv_select_no:
                tvSelectSend.setTextColor(Color.parseColor("#333333"));
                tvSelectNo.setTextColor(Color.parseColor("#ffffff"));
                rlSelectBg.setBackgroundResource(R.drawable.select_no);
                llSendInfo.setVisibility(View.GONE);
                llNoSend.setVisibility(View.VISIBLE);
                // Both fields are cleared, so switching back to shipping mode fails validation
                // until they are filled again.
                etEms.setText("");
                etEmsNo.setText("");
                isShip = false;
                break;
            case R.id.et_ems:
                // Passes the current index so the selection screen can mark the earlier choice.
                startActivity(new Intent(this, SelectSendCompanyActivity.class)
                        .putExtra(ConstantsUtils.SELECT_SHIP_POSITION, position));
                break;
        }
    }

    /**
     * Requests the order details for this dealer with member_type 2 and fills the labels from the
     * parsed response.
     */
    private void sendOut() {
        showLoadingDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("shop_id", SPUtil.getDealerId());
            json.put("member_type", 2);
            json.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitRequest.getService().sendOut(json.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {

                    @Override
                    protected void return200(String response) {
                        SendOutModel sendOutModel = JSONUtils.parseJSON(response, SendOutModel.class);
                        tvGoodsName.setText("收货人:"+sendOutModel.getShipping_address().getConsignee());
                        // A null address is shown as an empty string; the other values are
                        // appended as they come.
                        tvGoodsAddress.setText("地址:"+(sendOutModel.getShipping_address().getAddress()==null?"":sendOutModel.getShipping_address().getAddress()));
                        tvGoodsPhone.setText("电话:"+sendOutModel.getShipping_address().getPhone());
                        tvGoodsSn.setText("订单编号:"+sendOutModel.getBase().getOrder_sn());
                        tvGoodsTime.setText("下单时间:"+ NumUtil.getStrTime2Hours(sendOutModel.getBase().getAdd_time()));
                        // tvGoodsNum is labelled and filled with the pay time, not a count.
                        tvGoodsNum.setText("付款时间:"+NumUtil.getStrTime2Hours(sendOutModel.getBase().getPay_time()));
                    }
                });
    }

    private void doSendShip() {
        showLoadingDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("shop_id", SPUtil.getDealerId());
            json.put("member_type", 2);
            json.put("order_id", order_id);
            // Shipping mode sends the code from the event and the typed tracking number;
            // no-shipping sends code 0 and an empty number.
            if (isShip) {
                json.put("shipping_code", shipCode);
                json.put("shipping_order_sn", etEmsNo.getText().toString());
            } else {
                json.put("shipping_code", 0);
                json.put("shipping_order_sn","");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitRequest.getService().doSendOut(json.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {

                    @Override
                    protected void return200(String response) {
                        // The screen closes only in this success callback.
                        showToast("发货成功");
                        finish();
                    }

                });
    }
}
