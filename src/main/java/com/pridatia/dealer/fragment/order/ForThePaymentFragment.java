/*
 * Shows a paged list of orders from the order index endpoint, filtered with status 1, with
 * pull-to-refresh and scroll-to-load-more. onResume and onfresh reset to page 1 and replace the
 * list, while loadMore advances curPage and appends. Every request goes through forthePaymentList,
 * whose subscriber fills orderListModels, switches between the list and the empty view, and stops
 * the indicators through requestFinished. The isRequest flag is shared by all entry points so that
 * gestures made during a running request do not start another one. The isRefresh flag tells the
 * response handler whether to clear or append.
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
 * Description :待付款订单列表
 **/
public class ForThePaymentFragment extends BaseFragment implements OnLoadMoreListener, SwipeRefreshHelper.OnSwipeRefreshListener {

    @BindView(R.id.lv_order)
    ListView lvOrder;
    @BindView(R.id.sryt_swipe_listview)
    SwipeRefreshLayout lvSrytSwipe;
    @BindView(R.id.ll_no_order)
    LinearLayout llNoOrder;


    /**
     * Page count derived from the last reply's total and per_page; it stays 0 until the first
     * successful reply, so an early load-more reports no more data.
     */
    private int allPage;

    private OrderAdapter orderAdapter;
    /**
     * 1-based page number sent with each request; a failed load-more steps it back.
     */
    private int curPage = 1;
    /**
     * Rows accumulated across pages and handed to the adapter after each successful reply.
     */
    private List<OrderListModel.DataBean> orderListModels = new ArrayList<>();

    /**
     * True when the pending reply should replace the list instead of being appended to it.
     */
    private boolean isRefresh;
    /**
     * Set before each request and cleared in requestFinished; while it is true, refresh and
     * load-more gestures are dismissed.
     */
    private boolean isRequest;

    private SwipeRefreshHelper mSwipeRefreshHelper;


    @Override
    protected int getContentViewID() {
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
        // The helper wraps the swipe layout and drives both the pull spinner and the load-more
        // footer, reporting through the listeners registered in initClick.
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
        // Page 1 is reloaded on every resume without checking isRequest, so coming back to the
        // screen always refreshes the list.
        isRequest = true;
        curPage = 1;
        isRefresh = true;
        forthePaymentList();
    }

    @Override
    public void onfresh() {
        // A pull during a running request only stops the spinner; the running request keeps going
        // and delivers its own result.
        if (isRequest) {
            mSwipeRefreshHelper.refreshComplete();
        } else {
            isRequest = true;
            curPage = 1;
            isRefresh = true;
            forthePaymentList();
        }
    }

    @Override
    public void loadMore() {
        if (isRequest) {
            mSwipeRefreshHelper.loadMoreComplete(true);
        } else {
            isRequest = true;
            // The page check and increment are queued on the list view's main-thread queue and run
            // after this callback has returned.
            lvOrder.post(new Runnable() {
                @Override
                public void run() {
                    isRefresh = false;
                    // With allPage 3 and curPage 3 no request is sent; the footer shows no more
                    // data, and isRequest is cleared here because requestFinished will not run.
                    if (curPage >= allPage) {
                        mSwipeRefreshHelper.loadMoreComplete(true);
                        mSwipeRefreshHelper.setNoMoreData();
                        isRequest = false;
                    } else {
                        curPage++;
                        forthePaymentList();
                    }
                }
            });
        }
    }

    /**
     * 待付款订单列表
     */
    private void forthePaymentList() {
        showLoadingDialog();
        // Request body: dealer id read through SPUtil plus fixed member_type 2 and status 1; the
        // page number is passed as a separate argument.
        JSONObject j = new JSONObject();
        try {
            j.put("shop_id", SPUtil.getDealerId());
            j.put("member_type", 2);
            j.put("status", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The call runs on a new thread and results come back on the main thread, so the
        // subscriber may touch views directly.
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

                        // A refresh drops the old rows before page 1 is added; a load-more keeps
                        // them and appends the new page.
                        if (isRefresh) {
                            orderListModels.clear();
                        }
                        orderListModels.addAll(orderListModel.getData());
                        // The empty view is chosen from the whole accumulated list, not from this
                        // page alone.
                        if (orderListModels.size() > 0) {
                            llNoOrder.setVisibility(View.GONE);
                            lvOrder.setVisibility(View.VISIBLE);

                            orderAdapter.setData(orderListModels);
                            // Load-more turns off once the last page is shown: with allPage 3,
                            // pages 1 and 2 leave it on and page 3 turns it off.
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
                        // Undoes the load-more increment: if curPage went from 2 to 3 and the call
                        // fails, it returns to 2 so the next scroll asks for page 3 again.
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
                        // Also resets the indicators and isRequest when the stream completes.
                        requestFinished();
                    }
                });
    }


    /**
     * 请求结束处理刷新及加载条样式
     */
    private void requestFinished() {
        // Stops both indicators and reopens the isRequest guard for the next gesture.
        mSwipeRefreshHelper.refreshComplete();
        mSwipeRefreshHelper.loadMoreComplete(true);
        isRequest = false;
    }


}
