/*
 * Shows the subscription service offered to the current dealer and creates an order for it. On
 * start, serviceInfo loads the store name, service name, term and price and keeps the service id.
 * The confirm button sends that id with the member and dealer ids to createSubs, and the new
 * order's id, price and number go to PaymentSubsActivity. The screen closes on any
 * RefreashAdapterEvent, or when the info request fails with code 420007.
 */
package com.pridatia.dealer.activity.settle;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.CreateSubsModel;
import com.pridatia.dealer.bean.ServiceInfoModel;
import com.pridatia.dealer.event.RefreashAdapterEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.SPUtil;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
 * 确认订购信息
 * */
public class SubscriptionServiceActivity extends BaseActivity {

    @BindView(R.id.et_subscripte_store)
    EditText etSubscripteStore;
    @BindView(R.id.et_service_name)
    EditText etServiceName;
    @BindView(R.id.et_time)
    EditText etTime;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_real_price)
    TextView tvRealPrice;

    /**
     * Set only by serviceInfo's success callback. If confirm is pressed before that response
     * arrives, it is still 0 and 0 is sent.
     */
    private int service_id;//服务id

    @Override
    protected int getContentViewID() {
        return R.layout.activity_subscription_service;
    }

    @Override
    protected void initSomething() {
        EventBus.getDefault().register(this);
        setTitleBarViewVisible(true);
        setTitle("确认订购信息");
        serviceInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event parameter makes this an overload. The finish() call inside resolves to the
     * no-argument Activity method, not back to this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(RefreashAdapterEvent refreashAdapterEvent){
        finish();
    }

    @OnClick(R.id.btn_confirm)
    public void Onclick(View v){
        switch (v.getId()){
            case R.id.btn_confirm:
                confirmSubs();
                break;
        }
    }
    private void serviceInfo(){
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            // The stored dealer id is sent as shop_id here, while confirmSubs sends the same id as
            // dealer_id.
            j.put("shop_id", SPUtil.getDealerId());
            j.put("member_id", SPUtil.getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs on a new thread, and the callback runs on the main thread so it can
        // fill in the fields.
        RetrofitRequest.getService()
                .serviceInfo(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        ServiceInfoModel  serviceInfoModel = JSONUtils.parseJSON(data, ServiceInfoModel.class);
                        etSubscripteStore.setText(serviceInfoModel.getShop_name());
                        etServiceName.setText(serviceInfoModel.getName());
                        etTime.setText(serviceInfoModel.getMonth());
                        tvPrice.setText("￥" + serviceInfoModel.getPrice());
                        service_id = serviceInfoModel.getId();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    protected void returnNot200(String msg, int code) {
                        super.returnNot200(msg, code);
                        // After the base handling, code 420007 also shows the message and closes
                        // the screen. Other codes get only the base handling.
                        if(code == 420007){
                            showToast(msg);
                            finish();
                        }
                    }
                });

    }
    private void confirmSubs(){
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
            j.put("dealer_id", SPUtil.getDealerId());
            j.put("service_id", service_id);
            // Marks the order as coming from the Android client.
            j.put("source", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitRequest.getService()
                .createSubs(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        CreateSubsModel createSubsModel = JSONUtils.parseJSON(data, CreateSubsModel.class);
                        // Opens payment without closing this screen. A later RefreashAdapterEvent
                        // can close it.
                        startActivity(new Intent(SubscriptionServiceActivity.this, PaymentSubsActivity.class)
                                .putExtra(ConstantsUtils.ORDER_DETAIL_ID, createSubsModel.getId())
                                .putExtra("price", createSubsModel.getOrder_price())
                                .putExtra("order_sn",createSubsModel.getOrder_sn()));
                    }
                });
    }
}
