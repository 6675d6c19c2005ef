/*
 * Lists orders from the order index endpoint, filtered with status 3, with pull-to-refresh and
 * load-more paging. onResume and onfresh restart at page 1 and replace the rows, while loadMore
 * moves to the next page and appends. All requests go through hasBeenShipList, whose subscriber
 * merges the reply into orderListModels, shows either the list or the empty layout, and resets the
 * indicators through requestFinished. The isRequest and isRefresh flags are shared by these paths
 * and decide whether a gesture starts a request and whether a reply clears or extends the list.
 */
package com.pridatia.dealer.fragment.order;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.OrderAdapter;
import com.pridatia.dealer.base.BaseFragment;
import com.pridatia.dealer.bean.OrderListModel;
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

public class HasBeenShipFragment extends BaseFragment implements OnLoadMoreListener, SwipeRefreshHelper.OnSwipeRefreshListener {

    @BindView(R.id.lv_order)
    ListView lvOrder;
    @BindView(R.id.sryt_swipe_listview)
    SwipeRefreshLayout lvSrytSwipe;
    @BindView(R.id.ll_no_order)
    LinearLayout llNoOrder;

    /**
     * Page count derived from the last reply; it is 0 before any reply, which makes load-more
     * report no more data.
     */
    private int allPage;

    private OrderAdapter orderAdapter;
    /**
     * 1-based page sent with each request; a failed load-more steps it back by one.
     */
    private int curPage = 1;
    /**
     * All rows loaded so far, across pages.
     */
    private List<OrderListModel.DataBean> orderListModels = new ArrayList<>();

    /**
     * Tells the reply handler to clear the rows before adding the new page.
     */
    private boolean isRefresh;
    /**
     * Guard that is true while a request is pending and is reset in requestFinished.
     */
    private boolean isRequest;

    private SwipeRefreshHelper mSwipeRefreshHelper;

    @Override
    protected int getContentViewID() {
        // Reuses the same layout as the payment list, so the bound ids match.
        return R.layout.fragment_for_the_payment;
    }

    @Override
    protected void initSomething() {
        initData();
        initClick();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        lvSrytSwipe.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        // One helper controls both the pull spinner and the load-more footer of the swipe layout.
        mSwipeRefreshHelper = new SwipeRefreshHelper(lvSrytSwipe);
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        orderAdapter = new OrderAdapter(getActivity());
        lvOrder.setAdapter(orderAdapter);
    }

    /**
     * 初始化点击事件
     */
    private void initClick() {
        mSwipeRefreshHelper.setOnSwipeRefreshListener(this);
        mSwipeRefreshHelper.setOnLoadMoreListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume fetches page 1 again, even if a request is still pending.
        isRequest = true;
        curPage = 1;
        isRefresh = true;
        hasBeenShipList();
    }

    @Override
    public void onfresh() {
        // While a request is pending, a pull only hides the spinner.
        if (isRequest) {
            mSwipeRefreshHelper.refreshComplete();
        } else {
            isRequest = true;
            curPage = 1;
            isRefresh = true;
            hasBeenShipList();
        }
    }

    @Override
    public void loadMore() {
        if (isRequest) {
            mSwipeRefreshHelper.loadMoreComplete(true);
        } else {
            isRequest = true;
            // The page decision runs later on the main thread through the list view's queue.
            lvOrder.post(new Runnable() {
                @Override
                public void run() {
                    isRefresh = false;
                    // At the last page nothing is requested, so isRequest must be cleared here;
                    // with allPage 2 and curPage 2, only the no-more-data footer is shown.
                    if (curPage >= allPage) {
                        mSwipeRefreshHelper.loadMoreComplete(true);
                        mSwipeRefreshHelper.setNoMoreData();
                        isRequest = false;
                    } else {
                        curPage++;
                        hasBeenShipList();
                    }
                }
            });
        }
    }

    /**
     * 已发货订单列表
     */
    private void hasBeenShipList() {
        showLoadingDialog();
        // Body carries the stored dealer id and the fixed filters member_type 2 and status 3; the
        // page goes as its own argument.
        JSONObject j = new JSONObject();
        try {
            j.put("shop_id", SPUtil.getDealerId());
            j.put("member_type", 2);
            j.put("status", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Network work runs off the main thread, and the callbacks below run on it.
        RetrofitRequest.getService().orderIndex(curPage, j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {

                    @Override
                    protected void return200(String data) {
                        OrderListModel orderListModel = JSONUtils.parseJSON(data, OrderListModel.class);
                        int total = orderListModel.getTotal();
                        int per_page = orderListModel.getPer_page();
                        allPage = NumUtil.getAllPage(total, per_page);

                        // A refresh replaces the rows; a load-more appends to them.
                        if (isRefresh) {
                            orderListModels.clear();
                        }
                        orderListModels.addAll(orderListModel.getData());
                        // The list or empty view is picked from the total row count after merging.
                        if (orderListModels.size() > 0) {
                            llNoOrder.setVisibility(View.GONE);
                            lvOrder.setVisibility(View.VISIBLE);

                            orderAdapter.setData(orderListModels);
                            // Keeps load-more enabled only until the page just loaded equals
                            // allPage, for example off after page 2 of 2.
                            mSwipeRefreshHelper.setLoadMoreEnable(curPage != allPage);
                        } else {
                            llNoOrder.setVisibility(View.VISIBLE);
                            lvOrder.setVisibility(View.GONE);
                        }
                        requestFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Restores the page after a failed load-more, for example from 3 back to
                        // 2, so the next attempt requests page 3 again; refreshes stay at page 1.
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
                        // Completion also resets the indicators and the guard.
                        requestFinished();
                    }
                });
    }


    /**
     * 请求结束处理刷新及加载条样式
     */
    private void requestFinished() {
        // Ends both indicators and allows the next request.
        mSwipeRefreshHelper.refreshComplete();
        mSwipeRefreshHelper.loadMoreComplete(true);
        isRequest = false;
    }

}
