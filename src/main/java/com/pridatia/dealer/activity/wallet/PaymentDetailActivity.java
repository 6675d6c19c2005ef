/*
 * Shows a paged list of the member's transactions, with pull-to-refresh and load-more handled by
 * SwipeRefreshHelper. initSomething wires the helper and the adapter, then fetches page 1. onfresh
 * goes back to page 1 and loadMore moves curPage forward; both then call transationDetail. Its
 * subscriber either replaces transactionItemDataList (when isRefresh is true) or appends to it.
 * isRequest marks a running refresh or load-more, and requestFinished clears it and stops both
 * spinners whatever the outcome.
 */
package com.pridatia.dealer.activity.wallet;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.TransactionListAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.Transaction;
import com.pridatia.dealer.bean.TransactionItemData;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.SPUtil;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaymentDetailActivity extends BaseActivity implements OnLoadMoreListener, SwipeRefreshHelper.OnSwipeRefreshListener {


    @BindView(R.id.lv_transaction_list)
    ListView lvTransactionList;
    @BindView(R.id.sryt_swipe_listview)
    SwipeRefreshLayout srytSwipeListview;
    @BindView(R.id.ll_no)
    LinearLayout llNo;
    /**
     * Page number sent with each request. It starts at 1, is reset to 1 by a refresh, is raised by
     * loadMore and is lowered again when a load-more request fails.
     */
    private int curPage = 1;
    /**
     * Page count worked out by NumUtil.getAllPage from the last response's total and per_page. It
     * stays 0 until the first response arrives.
     */
    private int allPage;
    private TransactionListAdapter transcationListAdapter;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * True while a refresh or load-more fetch is running. Gestures that arrive meanwhile only
     * close their own spinner.
     */
    private boolean isRequest;
    /**
     * Chooses whether the next successful response replaces the list (true) or is added to its end
     * (false).
     */
    private boolean isRefresh;
    /**
     * The adapter is built on this same list object and is given it again through setData after
     * each response.
     */
    private ArrayList<TransactionItemData> transactionItemDataList = new ArrayList<>();

    @Override
    protected int getContentViewID() {
        return R.layout.activity_payment_detail;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        setTitle("交易明细");
        srytSwipeListview.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        // The helper wraps the swipe layout and adds a load-more footer. The listeners set below
        // send its gestures to onfresh and loadMore.
        mSwipeRefreshHelper = new SwipeRefreshHelper(srytSwipeListview);
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(this);
        mSwipeRefreshHelper.setOnLoadMoreListener(this);
        transcationListAdapter = new TransactionListAdapter(this, transactionItemDataList);
        lvTransactionList.setAdapter(transcationListAdapter);
        // First fetch. isRefresh is still false here, but the list starts empty, so appending
        // gives the same result as replacing.
        transationDetail();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when no fetch is in progress, so a running load-more still appends. It only
        // sets the flag so the next response replaces the list; it starts no request.
        if (!isRequest) {
            isRefresh = true;
        }
    }


    @Override
    public void onfresh() {
        // A fetch is already running, so this only stops the refresh spinner instead of sending a
        // second request.
        if (isRequest) {
            mSwipeRefreshHelper.refreshComplete();
        } else {
            isRequest = true;
            curPage = 1;
            isRefresh = true;
            transationDetail();
        }
    }

    @Override
    public void loadMore() {
        if (isRequest) {
            mSwipeRefreshHelper.loadMoreComplete(true);
        } else {
            isRequest = true;
            // The page check and the request run later on the list view's message queue, after
            // this listener callback returns.
            lvTransactionList.post(new Runnable() {
                @Override
                public void run() {
                    isRefresh = false;
                    // Example: allPage is 3 and page 3 is loaded, so 3 >= 3. The footer shows no
                    // more data, and isRequest is cleared here because no request will reach
                    // requestFinished.
                    if (curPage >= allPage) {
                        mSwipeRefreshHelper.loadMoreComplete(true);
                        mSwipeRefreshHelper.setNoMoreData();
                        isRequest = false;
                    } else {
                        curPage++;
                        transationDetail();
                    }
                }
            });
        }
    }

    /**
     * Common end for every outcome of a fetch. It stops the refresh and load-more indicators and
     * lets the next gesture start a request.
     */
    private void requestFinished() {
        mSwipeRefreshHelper.refreshComplete();
        mSwipeRefreshHelper.loadMoreComplete(true);
        isRequest = false;
    }



    /**
     * 交易明细 - 列表
     */
    private void transationDetail() {

        showLoadingDialog();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("member_id", SPUtil.getMemberId());
            jsonObject.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // curPage is passed as its own argument, and the member id with type 2 goes as a JSON
        // string. The call runs on a new thread and its callbacks run on the main thread.
        RetrofitRequest.getService().transactionDetailsList(curPage, jsonObject.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String t) {

                        Transaction transaction = JSONUtils.parseJSON(t, Transaction.class);
                        int allTotal = transaction.getTotal();
                        int per_page = transaction.getPer_page();
                        // Recomputed on every response, so the last-page limit follows the
                        // server's current total.
                        allPage = NumUtil.getAllPage(allTotal, per_page);
                        if (isRefresh) {
                            transactionItemDataList.clear();
                        }
                        transactionItemDataList.addAll(transaction.getData());
                        // An empty result after a refresh shows llNo and hides the list.
                        if (transactionItemDataList.size() > 0) {
                            llNo.setVisibility(View.GONE);
                            lvTransactionList.setVisibility(View.VISIBLE);
                            transcationListAdapter.setData(transactionItemDataList);
                            // Turns the load-more footer off once the page just loaded is the last
                            // one, for example curPage 2 with allPage 2.
                            mSwipeRefreshHelper.setLoadMoreEnable(curPage == allPage ? false : true);
                        } else {
                            llNo.setVisibility(View.VISIBLE);
                            lvTransactionList.setVisibility(View.GONE);
                        }
                        requestFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Undoes loadMore's increment so the next load-more asks for the same page
                        // again. For example, if loading page 3 fails, curPage goes back to 2. A
                        // refresh stays at page 1.
                        if (!isRefresh && curPage > 1) {
                            curPage--;
                        }
                        requestFinished();
                    }

                    @Override
                    protected void returnNot200(String msg, int code) {
                        super.returnNot200(msg, code);
                        if (!isRefresh && curPage > 1) {
                            curPage--;
                        }
                        requestFinished();
                    }
                });
    }



}
