/*
 * Shows a paged list of orders fetched with status 1 through MySalesAdapter (flag true), with
 * pull-to-refresh and load-more handled by SwipeRefreshHelper. The gestures and the response
 * callback share curPage, allPage, isRefresh and isRequest. isRequest blocks overlapping requests
 * until requestFinished clears it. Refresh replaces rows from page 1, load-more appends the next
 * page and steps curPage back if it fails. An empty result shows a placeholder that refreshes when
 * tapped.
 */
package com.pridatia.dealer.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.MySalesAdapter;
import com.pridatia.dealer.base.BaseFragment;
import com.pridatia.dealer.bean.OrderServerListModel;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MysalesFragment extends BaseFragment implements OnLoadMoreListener, SwipeRefreshHelper.OnSwipeRefreshListener {

    @BindView(R.id.lv_my_sales)
    ListView lvMySales;
    @BindView(R.id.sryt_swipe_listview)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.ll_my_sales)
    LinearLayout llMySales;
    /**
     * One-based page passed to orderServerList; it is set to 1 by resume and refresh and raised
     * only by load-more.
     */
    private int curPage = 1;
    /**
     * When true, the next successful response clears the list before adding rows.
     */
    private boolean isRefresh;
    private SwipeRefreshHelper mSwipeRefreshHelper;

    private MySalesAdapter mySalesAdapter;
    /**
     * Shared with the adapter; the same instance is passed in the constructor and to setData.
     */
    private List<OrderServerListModel.DataBean> orderServerLs = new ArrayList<>();
    private int allPage;
    /**
     * Guard against overlapping requests, set when one starts and cleared in requestFinished.
     */
    private boolean isRequest;

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_my_sales;
    }

    @Override
    protected void initSomething() {
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mSwipeRefreshHelper = new SwipeRefreshHelper(mSwipeRefreshLayout);
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(this);
        mSwipeRefreshHelper.setOnLoadMoreListener(this);

        mySalesAdapter = new MySalesAdapter(getActivity(), true, orderServerLs);
        lvMySales.setAdapter(mySalesAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isRefresh is assigned after the call, which still works because the result is delivered
        // on the main thread after onResume returns.
        curPage = 1;
        isRequest = true;
        mySaleList();
        isRefresh = true;
    }


    /**
     * Called after a successful response and from onCompleted; it resets both spinners and
     * releases the guard.
     */
    private void requestFinished() {
        // 上拉控件复位
        mSwipeRefreshHelper.refreshComplete();
        mSwipeRefreshHelper.loadMoreComplete(true);
        isRequest = false;
    }

    @OnClick({R.id.ll_my_sales})
    public void OnClick(View v) {

        switch (v.getId()) {
            case R.id.ll_my_sales:
                onfresh();
                break;
        }
    }

    @Override
    public void loadMore() {
        // While a request is running, a load-more gesture only closes its spinner.
        if (isRequest) {
            mSwipeRefreshHelper.loadMoreComplete(true);
        } else {
            isRequest = true;
            lvMySales.post(new Runnable() {
                @Override
                public void run() {
                    isRefresh = false;
                    // Once curPage reaches allPage, e.g. page 4 of 4, no request is made:
                    // no-more-data is shown and the guard is released directly.
                    if (curPage >= allPage) {
                        mSwipeRefreshHelper.loadMoreComplete(true);
                        mSwipeRefreshHelper.setNoMoreData();
                        isRequest = false;
                    } else {
                        curPage++;
                        mySaleList();
                    }
                }
            });

        }
    }

    @Override
    public void onfresh() {
        // A refresh gesture during a request only ends the spinner.
        if (isRequest) {
            mSwipeRefreshHelper.refreshComplete();
        } else {
            isRequest = true;
            curPage = 1;
            isRefresh = true;
            mySaleList();
        }
    }

    //我的供货列表
    private void mySaleList() {
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
            // Status 1 selects this list; MyProcurementFragment sends 0 to the same endpoint.
            j.put("status", 1);
            j.put("storder_statusatus", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RetrofitRequest.getService().orderServerList(curPage, j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        OrderServerListModel orderServerListModel = JSONUtils.parseJSON(data, OrderServerListModel.class);
                        int total = orderServerListModel.getTotal();
                        int per_page = orderServerListModel.getPer_page();
                        // allPage comes from the latest response's total and per_page.
                        allPage = NumUtil.getAllPage(total, per_page);

                        // Only a refresh drops existing rows; load-more keeps them and appends.
                        if (isRefresh) {
                            orderServerLs.clear();
                        }

                        orderServerLs.addAll(orderServerListModel.getData());
                        // An empty list hides the ListView and shows the placeholder, whose tap
                        // triggers onfresh.
                        if (orderServerLs.size() > 0) {
                            llMySales.setVisibility(View.GONE);
                            lvMySales.setVisibility(View.VISIBLE);
                            mySalesAdapter.setData(orderServerLs);
                            // Load-more stays enabled until the loaded page equals the last page.
                            mSwipeRefreshHelper.setLoadMoreEnable(curPage == allPage ? false : true);
                        } else {
                            llMySales.setVisibility(View.VISIBLE);
                            lvMySales.setVisibility(View.GONE);
                        }
                        requestFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed load-more beyond page 1 steps curPage back, so the next attempt
                        // retries that page, e.g. 3 back to 2; refresh failures keep page 1.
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
                        // requestFinished also runs on completion, resetting the spinners and the
                        // guard.
                        requestFinished();
                    }
                });
    }

}
