/*
 * Manages the member's address list: it loads addresses from the server into a ListView and
 * switches between a list layout and an empty-state layout. The list is reloaded on every
 * onResume. It is also reloaded whenever a RefreashAdapterEvent is posted on the default EventBus,
 * which the activity listens to from initSomething until onDestroy. The add button opens
 * EditAddressActivity with is_edit set to false.
 */
package com.pridatia.dealer.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.AddressAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.AddressListModel;
import com.pridatia.dealer.event.RefreashAdapterEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 地址管理
 */

public class AddressActivity extends BaseActivity {


    @BindView(R.id.list_address)
    ListView listAddress;
    @BindView(R.id.ll_has_address)
    LinearLayout llHasAddress;
    @BindView(R.id.ll_no_address)
    LinearLayout llNoAddress;

    /**
     * Shared with the adapter from construction; it is cleared and refilled in place rather than
     * replaced, so the adapter and the activity keep working on one list.
     */
    private List<AddressListModel> addressListModelList = new ArrayList<>();
    private AddressAdapter adapter;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_address;
    }

    @Override
    protected void initSomething() {
        setTitle("地址管理");
        listAddress.setAdapter(adapter = new AddressAdapter(this, addressListModelList));
        // Registration pairs with the unregister in onDestroy; without it refreashSubscribr would
        // never receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        addressList();
    }

    @OnClick(R.id.btn_adber)
    public void onClick(View view) {
        startActivity(new Intent(this, EditAddressActivity.class)
                .putExtra("is_edit", false));
    }


    /**
     * Delivered on the main thread, so the reload and its loading dialog start from the UI thread
     * whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreashSubscribr(RefreashAdapterEvent refreashAdapterEvent) {
        addressList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void addressList() {
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This request subscribes on a new thread for each call rather than on the io scheduler;
        // results still come back on the main thread.
        RetrofitRequest.getService()
                .addressList(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        List<AddressListModel> addressListModels = JSONUtils.parseJsonArray(data, new TypeToken<ArrayList<AddressListModel>>() {
                        }.getType());
                        // Clear then addAll replaces the contents, so repeated reloads from
                        // onResume and from events never duplicate entries.
                        addressListModelList.clear();
                        addressListModelList.addAll(addressListModels);
                        adapter.setData(addressListModelList);
                        // An empty server list shows llNoAddress and hides llHasAddress; any
                        // entries swap the two.
                        if (addressListModels.size() == 0) {
                            llNoAddress.setVisibility(View.VISIBLE);
                            llHasAddress.setVisibility(View.GONE);
                        } else {
                            llNoAddress.setVisibility(View.GONE);
                            llHasAddress.setVisibility(View.VISIBLE);
                        }
                    }


                });
    }
}
