/*
 * Shows the full list of shipping companies, requested with empty keywords, in a paged
 * swipe-refresh list. The row chosen before comes in through the intent and is handed to the
 * adapter. shipIndex is fed by onfresh and loadMore through the shared curPage, allPage, isRefresh
 * and isRequest. Tapping the search bar opens SearchSendCompanyActivity on top of this screen. The
 * screen closes when a RefreashAdapterEvent is received on the EventBus.
 */
package com.pridatia.dealer.activity.order;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.SendCompanyAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.ShipIndexModel;
import com.pridatia.dealer.event.RefreashAdapterEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.NumUtil;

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

public class SelectSendCompanyActivity extends BaseActivity implements OnLoadMoreListener,
        SwipeRefreshHelper.OnSwipeRefreshListener {

    @BindView(R.id.lv_company)
    ListView lvCompany;
    @BindView(R.id.sryt_swipe_listview)
    SwipeRefreshLayout srytSwipeListview;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private SendCompanyAdapter sendCompanyAdapter;
    /**
     * 1-based page of the latest request, lowered again when a later page fails.
     */
    private int curPage = 1;
    /**
     * Zero until the first response, so an early load-more reports no more data.
     */
    private int allPage;
    private List<ShipIndexModel.DataBean> shipIndexModels = new ArrayList<>();
    //是否刷新操作的标识
    private boolean isRefresh;
    //是否防止接口重复请求的标识
    private boolean isRequest;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_select_send_company;
    }

    @Override
    protected void initSomething() {
        initData();
    }

    private void initData() {
        // Registered here and unregistered in onDestroy, so finishActivity is reached for as long
        // as the screen exists.
        EventBus.getDefault().register(this);
        setTitleBarViewVisible(true);
        setTitle("物流公司");
        // The first request starts before the helper and adapter below are created. Its callbacks
        // are delivered through the main-thread queue, so they run only after initData returns.
        shipIndex();
        Intent intent = getIntent();
        // Index of the previously chosen company, or -1 when the caller passed none; the adapter
        // receives it as given.
        int position = intent.getIntExtra(ConstantsUtils.SELECT_SHIP_POSITION, -1);
        srytSwipeListview.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mSwipeRefreshHelper = new SwipeRefreshHelper(srytSwipeListview);
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(this);
        mSwipeRefreshHelper.setOnLoadMoreListener(this);
        sendCompanyAdapter = new SendCompanyAdapter(this, shipIndexModels, position);
        lvCompany.setAdapter(sendCompanyAdapter);
    }

    /**
     * Both the search bar and its field open the search screen; this list stays open beneath it.
     */
    @OnClick({R.id.ll_search, R.id.et_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
            case R.id.et_search:
                startActivity(new Intent(this, SearchSendCompanyActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume during a running request keeps the current mode, so an in-flight load-more
        // still appends.
        if (!isRequest) {
            isRefresh = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishActivity(RefreashAdapterEvent refreashAdapterEvent) {
        finish();
    }

    private void shipIndex() {
        showLoadingDialog();
        final JSONObject json = new JSONObject();
        try {
            // Empty keywords ask for the unfiltered list, one page per curPage.
            json.put("keywords", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitRequest.getService().shipIndex(curPage, json.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String response) {
                        ShipIndexModel shipIndexModel = JSONUtils.parseJSON(response, ShipIndexModel.class);
                        int total = shipIndexModel.getTotal();
                        int per_page = shipIndexModel.getPer_page();
                        allPage = NumUtil.getAllPage(total, per_page);
                        // A refresh replaces the rows; a load-more appends the next page.
                        if (isRefresh) {
                            shipIndexModels.clear();
                        }
                        shipIndexModels.addAll(shipIndexModel.getData());
                        if (shipIndexModels.size() > 0) {
                            lvCompany.setVisibility(View.VISIBLE);
                            sendCompanyAdapter.setData(shipIndexModels);
                            // Load-more is disabled once the page just shown is the last one, e.g.
                            // curPage 2 with allPage 2.
                            mSwipeRefreshHelper.setLoadMoreEnable(curPage == allPage ? false : true);
                        } else {
                            // This screen has no empty-state view; an empty result only hides the
                            // list.
                            lvCompany.setVisibility(View.GONE);
                        }
                        requestFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Puts curPage back after a failed load-more so the same page is asked for
                        // again.
                        if (!isRefresh && curPage > 1) {
                            curPage--;
                        }
                    }

                    @Override
                    protected void returnNot200(String msg, int code) {
                        super.returnNot200(msg, code);
                        if (!isRefresh && curPage > 1) {
                            curPage--;
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        requestFinished();
                    }

                });
    }

    //请求结束
    private void requestFinished() {
        // Ends both the refresh spinner and the load-more footer, then lets the next request
        // start.
        mSwipeRefreshHelper.refreshComplete();
        mSwipeRefreshHelper.loadMoreComplete(true);
        isRequest = false;
    }

    //下拉刷新
    @Override
    public void onfresh() {
        // A swipe during a running request is dismissed without a new request.
        if (isRequest) {
            mSwipeRefreshHelper.refreshComplete();
            return;
        }
        isRequest = true;
        curPage = 1;
        isRefresh = true;
        shipIndex();
    }

    //加载新的
    @Override
    public void loadMore() {
        if (isRequest) {
            mSwipeRefreshHelper.loadMoreComplete(true);
            return;
        }
        // Set before the posted check so repeated load-more calls are turned away meanwhile.
        isRequest = true;
        lvCompany.post(new Runnable() {
            @Override
            public void run() {
                isRefresh = false;
                // No request is sent here, so isRequest must be released directly.
                if (curPage >= allPage) {//已经请求到最后一页
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    mSwipeRefreshHelper.setNoMoreData();
                    isRequest = false;
                } else {
                    curPage++;
                    shipIndex();
                }
            }
        });
    }

}
