/*
 * Shows shipping progress for one order. It reads the order id from the launching intent and posts
 * a JSON request carrying the dealer id, member_type 2 and that order id. The request runs on a
 * new thread and its result is handled on the main thread. On success it fills in the carrier
 * name, tracking number and formatted ship time. It also refills the trace list that the list
 * adapter shares, showing a "no shipping" text instead of the list when no traces come back.
 */
package com.pridatia.dealer.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.SendStatusAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.ShipStatusModel;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description:订单物流动态追踪页面
 */

public class SendStatusActivity extends BaseActivity {

    @BindView(R.id.tv_send_name)
    TextView tvSendName;
    @BindView(R.id.tv_send_num)
    TextView tvSendNum;
    @BindView(R.id.tv_send_time)
    TextView tvSendTime;
    @BindView(R.id.tv_no_ship)
    TextView tvNoShip;
    @BindView(R.id.lv_send_status)
    ListView lvSendStatus;

    //订单ID
    private int order_id;
    /**
     * Built in initData over tracesBeanList, so the adapter and this activity work on the same
     * list instance.
     */
    private SendStatusAdapter sendStatusAdapter;
    /**
     * Never replaced, only cleared and refilled, so the adapter built in initData keeps seeing
     * current data.
     */
    private List<ShipStatusModel.TracesBean> tracesBeanList = new ArrayList<>();

    @Override
    protected int getContentViewID() {
        return R.layout.activity_send_status;
    }

    @Override
    protected void initSomething() {
        initData();
    }

    private void initData() {
        setTitleBarViewVisible(true);
        setTitle("物流状态");

        Intent intent = getIntent();
        // A missing extra gives -1, which is still sent as order_id in checkShip.
        order_id = intent.getIntExtra(ConstantsUtils.ORDER_DETAIL_ID, -1);

        // The adapter is attached before the request starts, so the list is empty until a response
        // arrives.
        sendStatusAdapter = new SendStatusAdapter(this, tracesBeanList);
        lvSendStatus.setAdapter(sendStatusAdapter);
        checkShip();
    }

    private void checkShip() {
        showLoadingDialog();

        JSONObject j = new JSONObject();

        // If a put fails, the stack trace is printed and the request is still sent with the fields
        // added so far.
        try {
            j.put("shop_id", SPUtil.getDealerId());
            j.put("member_type", 2);
            j.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Observable<ResponseBody> observable = RetrofitRequest.getService()
                .checkShip(j.toString());

        // The network call runs on a fresh thread; observeOn moves the callback to the main
        // thread, which return200 needs because it touches views.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        // The response text is parsed into ShipStatusModel; the detail block feeds
                        // the three header texts and the traces feed the list.
                        ShipStatusModel shipStatusModel = JSONUtils.parseJSON(data, ShipStatusModel.class);

                        tvSendName.setText("物流公司：" + shipStatusModel.getDetail().getShipping_name());
                        tvSendNum.setText("快递单号：" + shipStatusModel.getDetail().getShipping_order_sn());
                        tvSendTime.setText("发货时间：" + NumUtil.getStrTime2Hours(shipStatusModel.getDetail().getShipping_time()));

                        // Clearing and adding in place keeps the instance the adapter was created
                        // with; a repeated response replaces the old traces rather than appending.
                        tracesBeanList.clear();
                        tracesBeanList.addAll(shipStatusModel.getTraces());

                        // An empty traces list hides the ListView and shows tvNoShip; otherwise
                        // the visibilities swap and the adapter is refreshed.
                        if (tracesBeanList.size() <= 0) {
                            tvNoShip.setVisibility(View.VISIBLE);
                            lvSendStatus.setVisibility(View.GONE);
                        } else {
                            tvNoShip.setVisibility(View.GONE);
                            lvSendStatus.setVisibility(View.VISIBLE);
                            sendStatusAdapter.setData(tracesBeanList);
                        }

                    }
                });
    }
}
