/*
 * Shows the member's wallet income and expense records as a paged list with pull-to-refresh and
 * load-more. Each BalanceOfPayment call requests page curPage. The response either replaces or
 * extends dataBeanList, depending on isRefresh, and sets allPage, which load-more checks before
 * asking for the next page. isRequest stays true from the start of a request until
 * requestFinished, so an overlapping refresh or load-more gesture is ended at once instead of
 * sending a second request.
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
import com.pridatia.dealer.adapter.BalanceOfPaymentAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.BalanceOfPaymentModel;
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

public class BalanceOfPaymentActivity extends BaseActivity
        implements OnLoadMoreListener,SwipeRefreshHelper.OnSwipeRefreshListener {


    @BindView(R.id.lv_balanceofpayment_list)
    ListView lvBalanceofpaymentList;
    private BalanceOfPaymentAdapter balanceOfPaymentAdapter;
    /**
     * True while a request is outstanding. It is cleared only in requestFinished, or when
     * load-more finds no further page.
     */
    private boolean isRequest;
    /**
     * 1-based page index sent with each request. A refresh resets it to 1, and load-more raises
     * it.
     */
    private int curPage = 1;
    /**
     * When true, the next response clears the list before adding rows; when false, rows are
     * appended. It is false on the first load, where the list is still empty anyway.
     */
    private boolean isRefresh;
    private int allPage;
    private List<BalanceOfPaymentModel.DataBean> dataBeanList = new ArrayList<>();
    /**
     * listview 上拉加载、下拉刷新辅助类
     */
    private SwipeRefreshHelper mSwipeRefreshHelper;
    @BindView(R.id.sryt_swipe_listview)
    SwipeRefreshLayout srytSwipeListview;
    @BindView(R.id.ll_no)
    LinearLayout llNo;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_balance_of_payment;
    }


    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        setTitle("收支明细");
        srytSwipeListview.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mSwipeRefreshHelper = new SwipeRefreshHelper(srytSwipeListview);
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(this);
        mSwipeRefreshHelper.setOnLoadMoreListener(this);

        //设置适配器
        balanceOfPaymentAdapter = new BalanceOfPaymentAdapter(this,dataBeanList);
        lvBalanceofpaymentList.setAdapter(balanceOfPaymentAdapter);

        //请求钱包明细
        isRequest = true;
        BalanceOfPayment();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only flags the next response to replace the list; it does not start a request itself.
        if (!isRequest) {
            isRefresh = true;
        }
    }

    @Override
    public void onfresh() {
        // A request is already running, so this gesture's spinner is stopped rather than sending a
        // second request.
        if (isRequest) {
            mSwipeRefreshHelper.refreshComplete();
        } else {
            isRequest = true;
            curPage = 1;
            isRefresh = true;
            BalanceOfPayment();
        }
    }

    @Override
    public void loadMore() {
        if (isRequest) {
            mSwipeRefreshHelper.loadMoreComplete(true);
        } else {
            isRequest = true;
            // isRequest is set before posting, so load-more calls made before the Runnable runs
            // are turned away.
            lvBalanceofpaymentList.post(new Runnable() {
                @Override
                public void run() {
                    isRefresh = false;
                    // Example: with allPage 3 and curPage 3, no request is sent. The footer shows
                    // no more data, and isRequest is cleared here because requestFinished will not
                    // run.
                    if (curPage >= allPage ) {
                        mSwipeRefreshHelper.loadMoreComplete(true);
                        mSwipeRefreshHelper.setNoMoreData();
                        isRequest = false;
                    } else {
                        curPage++;
                        BalanceOfPayment();
                    }
                }
            });

        }
    }

    /**
     * Ends both the refresh and load-more indicators and frees isRequest. The success, error and
     * non-200 paths all call it.
     */
    private void requestFinished() {
        mSwipeRefreshHelper.refreshComplete();
        mSwipeRefreshHelper.loadMoreComplete(true);
        isRequest = false;
    }

    private void BalanceOfPayment() {
        showLoadingDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("member_id",SPUtil.getMemberId());
            json.put("type",2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitRequest.getService().balanceOfPayment(curPage,json.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        BalanceOfPaymentModel balanceOfPaymentModel = JSONUtils.parseJSON(data, BalanceOfPaymentModel.class);
                        int allTotal = balanceOfPaymentModel.getTotal();
                        int per_page = balanceOfPaymentModel.getPer_page();
                        allPage = NumUtil.getAllPage(allTotal, per_page);
                        if (isRefresh) {
                            dataBeanList.clear();
                        }
                        dataBeanList.addAll(balanceOfPaymentModel.getData());
                        if (dataBeanList.size() > 0) {
                            llNo.setVisibility(View.GONE);
                            lvBalanceofpaymentList.setVisibility(View.VISIBLE);
                            balanceOfPaymentAdapter.setData(dataBeanList);
                            // Load-more stays enabled until the current page equals allPage.
                            mSwipeRefreshHelper.setLoadMoreEnable(curPage != allPage);
                        } else {
                            llNo.setVisibility(View.VISIBLE);
                            lvBalanceofpaymentList.setVisibility(View.GONE);
                        }
                        requestFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only a failed load-more rolls back. curPage was raised before the
                        // request, so undoing it lets the next load-more retry the same page. A
                        // refresh already sits at page 1, and the check keeps curPage from
                        // dropping below 1.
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
