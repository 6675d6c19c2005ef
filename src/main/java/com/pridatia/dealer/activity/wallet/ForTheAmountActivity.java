/*
 * Shows a paged list of the signed-in member's amounts awaiting settlement, fetched from
 * dealAmount with type 2. Pull-to-refresh goes back to page 1 and replaces the list. Load-more
 * asks for the next page and appends it. isRequest stops a second fetch from starting while one is
 * running. isRefresh decides whether a response clears the list, and allPage, taken from each
 * response, limits how far load-more goes. requestFinished ends both indicators and releases
 * isRequest after every success or failure.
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
import com.pridatia.dealer.adapter.ForTheAmountAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.DealAmountModel;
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

public class ForTheAmountActivity extends BaseActivity implements OnLoadMoreListener, SwipeRefreshHelper.OnSwipeRefreshListener {

    @BindView(R.id.lv_fortheamount_list)
    ListView lvFortheamountList;
    @BindView(R.id.sryt_swipe_listview)
    SwipeRefreshLayout srytSwipeListview;
    @BindView(R.id.ll_no_todayorder)
    LinearLayout llNoTodayorder;
    /**
     * Backing list shared with the adapter: it is passed to the constructor and handed back
     * through setData after each successful load.
     */
    private List<DealAmountModel.DataBean> dealAmountls = new ArrayList<>();
    private ForTheAmountAdapter forTheAmountAdapter;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * True while a fetch is in flight; refresh or load-more gestures during that time only close
     * their own indicator.
     */
    private boolean isRequest;
    /**
     * True means the next successful response clears the list before adding rows; false means the
     * page is appended.
     */
    private boolean isRefresh;
    private int curPage = 1;
    /**
     * Page count from the latest response; it stays 0 until the first response arrives.
     */
    private int allPage;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_for_the_amount;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        setTitle("待结算金额");
        srytSwipeListview.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mSwipeRefreshHelper = new SwipeRefreshHelper(srytSwipeListview);
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(this);
        mSwipeRefreshHelper.setOnLoadMoreListener(this);
        forTheAmountAdapter = new ForTheAmountAdapter(this, dealAmountls);
        lvFortheamountList.setAdapter(forTheAmountAdapter);
        // First load uses curPage 1 against an empty list, so appending and replacing give the
        // same rows.
        fortheAmount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only marks the next response as a replacement; it does not start a request itself.
        if (!isRequest) {
            isRefresh = true;
        }
    }

    @Override
    public void onfresh() {
        if (isRequest) {
            mSwipeRefreshHelper.refreshComplete();
        } else {
            isRequest = true;
            curPage = 1;
            isRefresh = true;
            fortheAmount();
        }
    }

    @Override
    public void loadMore() {
        if (isRequest) {
            mSwipeRefreshHelper.loadMoreComplete(true);
        } else {
            isRequest = true;
            // The page check and increment run later on the UI thread, after isRequest is already
            // set, so a repeated gesture in between is turned away.
            lvFortheamountList.post(new Runnable() {
                @Override
                public void run() {
                    isRefresh = false;
                    // Example: with curPage 3 and allPage 3 no request is sent, the footer shows
                    // no more data and the guard is released right here.
                    if (curPage >= allPage) {
                        mSwipeRefreshHelper.loadMoreComplete(true);
                        mSwipeRefreshHelper.setNoMoreData();
                        isRequest = false;
                    } else {
                        curPage++;
                        fortheAmount();
                    }
                }
            });
        }
    }

    /**
     * Every success, error and non-200 path ends here, so the footer and header spinners stop and
     * the next gesture is accepted.
     */
    private void requestFinished() {
        mSwipeRefreshHelper.refreshComplete();//头部加载
        mSwipeRefreshHelper.loadMoreComplete(true);//尾部加载
        isRequest = false;
    }

    private void fortheAmount() {
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
            j.put("type",2);//待结算
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The page number goes as its own argument and the member and type go as a JSON string
        // body.
        RetrofitRequest.getService().dealAmount(curPage,j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        DealAmountModel dealAmountModel = JSONUtils.parseJSON(data, DealAmountModel.class);
                        int allTotal = dealAmountModel.getTotal();
                        int per_page = dealAmountModel.getPer_page();
                        allPage = NumUtil.getAllPage(allTotal, per_page);
                        if (isRefresh) {
                            // A refresh drops the old rows here so that page 1 replaces them
                            // rather than appending to them.
                            dealAmountls.clear();
                        }
                        dealAmountls.addAll(dealAmountModel.getData());
                        // When no rows are held, the empty placeholder is shown instead of the
                        // list.
                        if (dealAmountls.size() > 0) {
                            llNoTodayorder.setVisibility(View.GONE);
                            lvFortheamountList.setVisibility(View.VISIBLE);
                            forTheAmountAdapter.setData(dealAmountls);
                            // Load-more is turned off on the last page; for example, curPage 2
                            // with allPage 2 disables it.
                            mSwipeRefreshHelper.setLoadMoreEnable(curPage == allPage ? false : true);
                        } else {
                            llNoTodayorder.setVisibility(View.VISIBLE);
                            lvFortheamountList.setVisibility(View.GONE);
                        }
                        requestFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed load-more rolls the page back so the next attempt asks for it
                        // again; for example, a failure on page 3 resets to 2, and the next
                        // loadMore increments to 3. A refresh is already on page 1 and is left
                        // alone.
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
