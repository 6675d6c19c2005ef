/*
 * Shows a paged, pull-to-refresh list of orders from the order index service, filtered by status
 * 5, member_type 2 and the stored dealer id. Resume and swipe refresh restart at page 1 and
 * replace the rows. Load-more requests the next page and appends it. All three paths call
 * refundOfList, whose success handler updates the adapter and switches between the list and the
 * empty view. The isRequest flag keeps gestures from overlapping, isRefresh picks clear or append,
 * and curPage against allPage ends paging.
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

public class RefundOfFragment extends BaseFragment implements OnLoadMoreListener, SwipeRefreshHelper.OnSwipeRefreshListener {
    @BindView(R.id.lv_order)
    ListView lvOrder;
    @BindView(R.id.sryt_swipe_listview)
    SwipeRefreshLayout lvSrytSwipe;
    @BindView(R.id.ll_no_order)
    LinearLayout llNoOrder;

    private SwipeRefreshHelper mSwipeRefreshHelper;
    private OrderAdapter orderAdapter;
    /**
     * Page sent by refundOfList: reset to 1 on refresh, raised by loadMore, rolled back when a
     * load-more fails.
     */
    private int curPage = 1;
    /**
     * isRequest marks a request in flight; isRefresh tells the reply handler to replace the rows
     * rather than add to them.
     */
    private boolean isRequest, isRefresh;
    /**
     * Page count from the latest reply, 0 before the first one, so an early load-more reports no
     * more data at once.
     */
    private int allPage;
    /**
     * Rows accumulated since the last refresh; the same list instance is given to the adapter on
     * every reply.
     */
    private List<OrderListModel.DataBean> orderListModels = new ArrayList<>();

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_for_the_payment;
    }

    @Override
    protected void initSomething() {
        initData();
        // Order matters: initClick attaches listeners to the helper built in initData.
        initClick();
    }

    private void initData() {
        lvSrytSwipe.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mSwipeRefreshHelper = new SwipeRefreshHelper(lvSrytSwipe);
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        orderAdapter = new OrderAdapter(getActivity());
        lvOrder.setAdapter(orderAdapter);
    }

    private void initClick() {
        mSwipeRefreshHelper.setOnSwipeRefreshListener(this);
        mSwipeRefreshHelper.setOnLoadMoreListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the first page and replaces what is shown.
        isRequest = true;
        curPage = 1;
        isRefresh = true;
        refundOfList();
    }

    @Override
    public void onfresh() {
        // A pull during a running request just stops the spinner; no second request is made.
        if (isRequest) {
            mSwipeRefreshHelper.refreshComplete();
        } else {
            isRequest = true;
            curPage = 1;
            isRefresh = true;
            refundOfList();
        }
    }

    @Override
    public void loadMore() {
        if (isRequest) {
            mSwipeRefreshHelper.loadMoreComplete(true);
            return;
        } else {
            isRequest = true;
            // The page check and the request are deferred to the list's message queue; gestures in
            // the meantime see isRequest set and are dropped.
            lvOrder.post(new Runnable() {
                @Override
                public void run() {
                    isRefresh = false;
                    // Example: curPage 2 and allPage 2 stop here with no request, so the flag has
                    // to be cleared on this path.
                    if (curPage >= allPage) {
                        mSwipeRefreshHelper.loadMoreComplete(true);
                        mSwipeRefreshHelper.setNoMoreData();
                        isRequest = false;
                        return;
                    }
                    // refundOfList reads curPage, so it is incremented first.
                    curPage++;
                    refundOfList();
                }
            });
        }
    }


    /**
     * 退款中列表
     */
    private void refundOfList() {
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            j.put("shop_id", SPUtil.getDealerId());
            j.put("member_type", 2);
            j.put("status", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs on a new thread, and results come back on the main thread for the view
        // updates.
        RetrofitRequest.getService().orderIndex(curPage, j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        //获取所有的记录数量
                        OrderListModel orderListModel = JSONUtils.parseJSON(data, OrderListModel.class);
                        int totalContent = orderListModel.getTotal();
                        int pager = orderListModel.getPer_page();
                        allPage = NumUtil.getAllPage(totalContent, pager);
                        // A refresh starts over from an empty list; a load-more appends to the
                        // rows already held.
                        if (isRefresh) {
                            orderListModels.clear();
                        }
                        orderListModels.addAll(orderListModel.getData());
                        if (orderListModels.size() > 0) {
                            llNoOrder.setVisibility(View.GONE);
                            lvOrder.setVisibility(View.VISIBLE);
                            orderAdapter.setData(orderListModels);
                            // Disabled only when the current page equals the page count, e.g. 4 of
                            // 4.
                            mSwipeRefreshHelper.setLoadMoreEnable(!(curPage == allPage));
                        } else {
                            // Empty result: the placeholder shows and the adapter is not updated.
                            llNoOrder.setVisibility(View.VISIBLE);
                            lvOrder.setVisibility(View.GONE);
                        }
                        requestFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Undo the increment of a failed load-more (e.g. 3 back to 2) so the same
                        // page is requested next time.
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

    private void requestFinished() {
        // Closes both indicators, since a refresh or a load-more could have started the request,
        // and reopens gestures.
        mSwipeRefreshHelper.refreshComplete();
        mSwipeRefreshHelper.loadMoreComplete(true);
        isRequest = false;
    }
}
