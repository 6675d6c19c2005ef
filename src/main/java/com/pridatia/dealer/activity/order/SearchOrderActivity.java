/*
 * Searches the dealer's orders as the user types and shows the results in a paged list with
 * pull-to-refresh and load-more. Each text change starts a page-1 search, and load-more asks for
 * the next page and appends it. The response is dropped if the field text has changed since the
 * request. curPage and allPage track paging, isRefresh decides between replacing and appending,
 * and isRequest keeps refresh and load-more from overlapping.
 */
package com.pridatia.dealer.activity.order;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.OrderAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.OrderListModel;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.L;
import com.pridatia.dealer.utils.NumUtil;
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

public class SearchOrderActivity extends BaseActivity implements TextWatcher, OnLoadMoreListener, SwipeRefreshHelper.OnSwipeRefreshListener {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.sryt_swipe_listview)
    SwipeRefreshLayout srytSwipeListview;
    @BindView(R.id.lv_order)
    ListView lvOrder;
    @BindView(R.id.ll_no)
    LinearLayout llNo;


    /**
     * True means the next successful response replaces the list; false means it is appended.
     */
    private boolean isRefresh;
    /**
     * Set by onfresh() and loadMore() and cleared by requestFinished(); searches started by typing
     * do not set it.
     */
    private boolean isRequest;
    /**
     * Page numbers start at 1.
     */
    private int curPage = 1;
    /**
     * Stays 0 until a first response arrives.
     */
    private int allPage;
    private OrderAdapter orderAdapter;
    private List<OrderListModel.DataBean> orderListModels = new ArrayList<>();
    private SwipeRefreshHelper mSwipeRefreshHelper;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_search_order;
    }

    @Override
    protected void initSomething() {
        initData();
    }

    private void initData() {
        setTitleBarViewVisible(false);
        // Keeps the keyboard shown so the user can type at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        etSearch.addTextChangedListener(this);

        srytSwipeListview.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mSwipeRefreshHelper = new SwipeRefreshHelper(srytSwipeListview);
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(this);
        mSwipeRefreshHelper.setOnLoadMoreListener(this);

        orderAdapter = new OrderAdapter(this);
        lvOrder.setAdapter(orderAdapter);
    }

    @OnClick(R.id.ll_cancle)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cancle:
                finish();
                break;
        }
    }


    /**
     * Re-runs the page-1 search with the current text each time the screen returns to the
     * foreground; an empty field sends nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
        curPage = 1;
        isRefresh = true;
        if (etSearch.getText().toString().length() > 0) {
            searchOrder(etSearch.getText().toString());
        }

    }

    /**
     * s is final so the callback can compare it with the field's text when the response arrives.
     */
    private void searchOrder(final String s) {
        JSONObject j = new JSONObject();
        try {
            j.put("shop_id", SPUtil.getDealerId());
            j.put("member_type", 2);
            j.put("status", "");
            j.put("keywords", s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Observable<ResponseBody> observable = RetrofitRequest.getService().orderIndex(curPage, j.toString());
        Subscriber<ResponseBody> observer = new MySubscriber<ResponseBody>() {
            @Override
            protected void return200(String data) {
                // A response for keywords that no longer match the field is dropped.
                if (!s.equals(etSearch.getText().toString())) {
                    requestFinished();
                    return;
                }
                OrderListModel orderListModel = JSONUtils.parseJSON(data, OrderListModel.class);
                int total = orderListModel.getTotal();
                int per_page = orderListModel.getPer_page();

                // Worked out from the response, so it changes when the number of matching orders
                // changes between pages.
                allPage = NumUtil.getAllPage(total, per_page);
                if (isRefresh) {
                    orderListModels.clear();
                }
                orderListModels.addAll(orderListModel.getData());

                // An empty result hides the list and shows the empty-state view instead.
                if (orderListModels.size() > 0) {
                    llNo.setVisibility(View.GONE);
                    srytSwipeListview.setVisibility(View.VISIBLE);
                    orderAdapter.setData(orderListModels);
                    // Load-more stays on until the last page, e.g. with allPage 3 it is enabled on
                    // page 2 and disabled on page 3.
                    mSwipeRefreshHelper.setLoadMoreEnable(curPage != allPage);
                } else {
                    llNo.setVisibility(View.VISIBLE);
                    srytSwipeListview.setVisibility(View.GONE);
                }
                requestFinished();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed load-more steps curPage back, so the next attempt asks for the same
                // page again, e.g. a failure on page 3 returns curPage to 2.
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
        };

        observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        L.e(editable.toString());
        String s = editable.toString();

        // An empty field clears the list and shows the empty-state view without sending a request.
        if (s.length() <= 0) {
            orderListModels.clear();
            srytSwipeListview.setVisibility(View.GONE);
            llNo.setVisibility(View.VISIBLE);
        } else {
            // Text that NumUtil.isEmoji flags is not searched, and the current results stay on
            // screen.
            if (!NumUtil.isEmoji(s)) {
                curPage = 1;
                isRefresh = true;
                searchOrder(s);
            }
        }

    }

    /**
     * Ends both the refresh and the load-more indicators and releases the isRequest guard.
     */
    private void requestFinished() {
        mSwipeRefreshHelper.refreshComplete();
        mSwipeRefreshHelper.loadMoreComplete(true);
        isRequest = false;
    }

    @Override
    public void onfresh() {
        // If a request is already running, only the spinner is stopped and no new search is sent.
        if (isRequest) {
            mSwipeRefreshHelper.refreshComplete();
            return;
        }
        isRequest = true;

        curPage = 1;
        isRefresh = true;
        searchOrder(etSearch.getText().toString());
    }


    @Override
    public void loadMore() {
        if (isRequest) {
            mSwipeRefreshHelper.loadMoreComplete(true);
            return;
        }
        isRequest = true;
        // The check and the page step run in a later main-thread message, not inside the load-more
        // callback.
        lvOrder.post(new Runnable() {
            @Override
            public void run() {
                // Load-more results are appended to the current list.
                isRefresh = false;
                // On the last page no request is sent, so the guard is cleared here, e.g. with
                // curPage 1 and allPage 1 it reports that there is no more data.
                if (curPage >= allPage) {
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    mSwipeRefreshHelper.setNoMoreData();
                    isRequest = false;
                    return;
                }
                curPage++;
                searchOrder(etSearch.getText().toString());
            }
        });
    }

}
