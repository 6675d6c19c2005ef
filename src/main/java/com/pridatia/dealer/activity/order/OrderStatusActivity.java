/*
 * Shows the status history of one order in a list. On start it reads the order id from the
 * launching intent and posts a JSON request built from the dealer id, a fixed member type and that
 * id. When the request succeeds, the JSON array is parsed into status entries, copied into the
 * shared list and handed to the adapter. The list instance is created once, given to the adapter
 * and refilled in place.
 */
package com.pridatia.dealer.activity.order;

import android.content.Intent;
import android.widget.ListView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.OrderStatusAdpater;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.OrderStatusModel;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderStatusActivity extends BaseActivity {

    @BindView(R.id.lv_order_status)
    ListView lvOrderStatus;

    /**
     * Created before the request is sent, so the list view shows empty until data arrives.
     */
    private OrderStatusAdpater orderStatusAdpater;
    /**
     * The same instance is passed to the adapter and later refilled, never replaced.
     */
    private List<OrderStatusModel> orderStatusModels = new ArrayList<>();
    /**
     * -1 when the intent carries no order id; it is sent to the server unchanged.
     */
    private int order_id;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_order_status;
    }

    @Override
    protected void initSomething() {
        initData();
    }

    private void initData() {
        setTitleBarViewVisible(true);
        setTitle("订单状态");

        orderStatusAdpater = new OrderStatusAdpater(this, orderStatusModels);
        lvOrderStatus.setAdapter(orderStatusAdpater);

        Intent intent = getIntent();
        order_id = intent.getIntExtra(ConstantsUtils.ORDER_DETAIL_ID, -1);
        orderStatus();
    }

    private void orderStatus() {
        showLoadingDialog();
        JSONObject j = new JSONObject();
        // A failing put only prints the stack trace; the request is still sent with whatever
        // fields were set.
        try {
            j.put("shop_id", SPUtil.getDealerId());
            j.put("member_type", 2);
            j.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is the JSON object as text, e.g. {"shop_id":…, "member_type":2, "order_id":15}.
        Observable<ResponseBody> observable = RetrofitRequest.getService().orderStatus(j.toString());
        Subscriber<ResponseBody> observer = new MySubscriber<ResponseBody>() {
            @Override
            protected void return200(String data) {
                // The anonymous TypeToken subclass keeps the full generic type
                // ArrayList<OrderStatusModel> at runtime so the array can be parsed into typed
                // entries.
                List<OrderStatusModel> datas = JSONUtils.parseJsonArray(data, new TypeToken<ArrayList<OrderStatusModel>>() {
                }.getType());
                // Clearing before addAll replaces the old entries instead of appending to them.
                orderStatusModels.clear();
                orderStatusModels.addAll(datas);
                orderStatusAdpater.setData(orderStatusModels);
            }
        };

        // The request runs on a new thread, and the callbacks run on the main thread, where
        // return200 may touch the adapter.
        observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
