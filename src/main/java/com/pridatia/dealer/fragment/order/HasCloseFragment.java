/*
 * Loads paged orders from the order index endpoint, filtered with status 7, supporting
 * pull-to-refresh and scroll-to-load-more. Resume and pull reset to page 1 and rebuild the rows,
 * while loadMore requests the following page and appends it. hasCloseList sends every request; its
 * subscriber updates orderListModels, shows either the list or the empty layout, and calls
 * requestFinished to stop the indicators. isRequest is shared by all entry points to hold back
 * gestures while a request is pending, and isRefresh decides whether a reply replaces or extends
 * the rows.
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

/**
 * Description :已关闭
 **/
public class HasCloseFragment extends BaseFragment implements OnLoadMoreListener, SwipeRefreshHelper.OnSwipeRefreshListener {

    @BindView(R.id.lv_order)
    ListView lvOrder;
    @BindView(R.id.sryt_swipe_listview)
    SwipeRefreshLayout lvSrytSwipe;
    @BindView(R.id.ll_no_order)
    LinearLayout llNoOrder;

    /**
     * Number of pages derived from the latest reply; 0 until a reply arrives, so load-more stops
     * at once before that.
     */
    private int allPage;

    private OrderAdapter orderAdapter;
    /**
     * 1-based page number for the next request; a failed load-more decrements it.
     */
    private int curPage = 1;
    /**
     * Rows from every page loaded since the last refresh.
     */
    private List<OrderListModel.DataBean> orderListModels = new ArrayList<>();

    /**
     * Marks the pending reply as a refresh that should clear the existing rows.
     */
    private boolean isRefresh;
    /**
     * True from the moment a request starts until requestFinished; gestures in between are
     * ignored.
     */
    private boolean isRequest;

    private SwipeRefreshHelper mSwipeRefreshHelper;


    @Override
    protected int getContentViewID() {
        // Shares its layout with the payment list, so the same view ids are bound.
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
        // The helper drives both the pull spinner and the load-more footer.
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
        // A resume always starts a page-1 fetch, regardless of any pending request.
        isRequest = true;
        curPage = 1;
        isRefresh = true;
        hasCloseList();
    }

    @Override
    public void onfresh() {
        // During a pending request a pull only stops its own spinner.
        if (isRequest) {
            mSwipeRefreshHelper.refreshComplete();
        } else {
            isRequest = true;
            curPage = 1;
            isRefresh = true;
            hasCloseList();
        }
    }

    @Override
    public void loadMore() {
        if (isRequest) {
            mSwipeRefreshHelper.loadMoreComplete(true);
        } else {
            isRequest = true;
            // The page check runs afterwards on the main thread through the list view's queue.
            lvOrder.post(new Runnable() {
                @Override
                public void run() {
                    isRefresh = false;
                    // When the last page is already shown, no request is made and the guard is
                    // reset here; with allPage 4 and curPage 4, the footer switches to no more
                    // data.
                    if (curPage >= allPage) {
                        mSwipeRefreshHelper.loadMoreComplete(true);
                        mSwipeRefreshHelper.setNoMoreData();
                        isRequest = false;
                    } else {
                        curPage++;
                        hasCloseList();
                    }
                }
            });
        }
    }

    /**
     * 已关闭订单列表
     */
    private void hasCloseList() {
        showLoadingDialog();
        // Request body: dealer id from SPUtil with the fixed filters member_type 2 and status 7,
        // while the page is passed separately.
        JSONObject j = new JSONObject();
        try {
            j.put("shop_id", SPUtil.getDealerId());
            j.put("member_type", 2);
            j.put("status", 7);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs on a new thread and results are delivered on the main thread for view
        // updates.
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

                        // Rows are cleared only for a refresh, so a load-more appends to what is
                        // already shown.
                        if (isRefresh) {
                            orderListModels.clear();
                        }
                        orderListModels.addAll(orderListModel.getData());
                        // Visibility depends on all accumulated rows, not just this page.
                        if (orderListModels.size() > 0) {
                            llNoOrder.setVisibility(View.GONE);
                            lvOrder.setVisibility(View.VISIBLE);

                            orderAdapter.setData(orderListModels);
                            // Load-more stays on until the loaded page equals allPage, for example
                            // on after page 3 of 4 and off after page 4.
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
                        // Reverts a failed page step, for example from 4 to 3, so the next
                        // load-more asks for page 4 again; a refresh keeps page 1.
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
                        // Completion also clears the indicators and the guard.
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
