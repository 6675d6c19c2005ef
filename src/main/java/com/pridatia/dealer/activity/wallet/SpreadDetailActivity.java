/*
 * Shows a paged list of the member's promotion records, with pull-to-refresh and load-more from
 * SwipeRefreshHelper. initSomething sets up the helper and SpreadAdapter, then calls promoteDetail
 * for page 1. A refresh resets curPage to 1 and sets isRefresh so the response replaces dataList;
 * a load-more raises curPage so the response is appended. isRequest is true while a gesture's
 * fetch runs, and requestFinished ends every fetch by stopping both indicators and clearing it. If
 * nothing is loaded, tvNoRecord takes the place of the whole swipe layout.
 */
package com.pridatia.dealer.activity.wallet;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.SpreadAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.PromoteDetailData;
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
 * 推广明细
 */

public class SpreadDetailActivity extends BaseActivity implements SwipeRefreshHelper.OnSwipeRefreshListener, OnLoadMoreListener {


    @BindView(R.id.lv_spread)
    ListView lvSpread;
    @BindView(R.id.sryt_swipe_listview)
    SwipeRefreshLayout srytSwipeListview;
    @BindView(R.id.tv_no_record)
    TextView tvNoRecord;
    /**
     * Page number sent to promotionDetail. It starts at 1, is reset on refresh, is raised by
     * loadMore and is stepped back when a load-more fails.
     */
    private int curPage = 1;
    /**
     * Total page count from NumUtil.getAllPage, using the last response's total and per_page. It
     * is 0 before any response.
     */
    private int allPage;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * Set while a refresh or load-more fetch runs, so overlapping gestures only close their
     * spinner.
     */
    private boolean isRequest;
    /**
     * True means the next successful response replaces dataList; false means it is appended.
     */
    private boolean isRefresh;
    /**
     * The adapter is built on this same list object and is given it again by setData.
     */
    private List<PromoteDetailData.DataBean> dataList = new ArrayList<>();
    private SpreadAdapter spreadAdapter;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_spread_detail;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        setTitle("推广明细");
        srytSwipeListview.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mSwipeRefreshHelper = new SwipeRefreshHelper(srytSwipeListview);
        spreadAdapter = new SpreadAdapter(this, dataList);
        lvSpread.setAdapter(spreadAdapter);
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(this);
        mSwipeRefreshHelper.setOnLoadMoreListener(this);
        // First load. The list is empty, so the false isRefresh makes no difference.
        promoteDetail();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Only when idle, so a running load-more still appends. This only marks the next response
        // as a replacement and sends nothing itself.
        if (!isRequest) {
            isRefresh = true;
        }
    }


    @Override
    public void onfresh() {
        // A fetch is in flight, so the refresh gesture is closed without a second request.
        if (isRequest) {
            mSwipeRefreshHelper.refreshComplete();
        } else {
            isRequest = true;
            curPage = 1;
            isRefresh = true;
            promoteDetail();
        }
    }

    @Override
    public void loadMore() {
        if (isRequest) {
            mSwipeRefreshHelper.loadMoreComplete(true);
        } else {
            isRequest = true;
            // The page check and request run afterwards on the list view's message queue, not
            // inside the listener callback.
            lvSpread.post(new Runnable() {
                @Override
                public void run() {
                    isRefresh = false;
                    // Example: allPage 2 with page 2 shown gives 2 >= 2. The footer shows no more
                    // data, and isRequest is reset here since requestFinished will not run.
                    if (curPage >= allPage) {
                        mSwipeRefreshHelper.loadMoreComplete(true);
                        mSwipeRefreshHelper.setNoMoreData();
                        isRequest = false;
                    } else {
                        curPage++;
                        promoteDetail();
                    }
                }
            });
        }
    }

    /**
     * Called at the end of every outcome of a fetch, so the indicators stop and isRequest is
     * cleared even after an error.
     */
    private void requestFinished() {
        mSwipeRefreshHelper.refreshComplete();
        mSwipeRefreshHelper.loadMoreComplete(true);
        isRequest = false;
    }


    /**
     * 推广明细 - 列表
     */
    private void promoteDetail() {

        showLoadingDialog();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("member_id", SPUtil.getMemberId());
            jsonObject.put("type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The page goes as its own argument, with the member id and type 2 as a JSON string. The
        // work runs on a new thread and the results on the main thread.
        RetrofitRequest.getService().promotionDetail(curPage, jsonObject.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String t) {

                        PromoteDetailData promoteDetailData = JSONUtils.parseJSON(t, PromoteDetailData.class);
                        int allTotal = promoteDetailData.getTotal();
                        int per_page = promoteDetailData.getPer_page();
                        // Recomputed on every response, so the page limit follows the latest
                        // total.
                        allPage = NumUtil.getAllPage(allTotal, per_page);
                        if (isRefresh) {
                            dataList.clear();
                        }
                        dataList.addAll(promoteDetailData.getData());
                        // The whole swipe layout is hidden, not just the list, when there are no
                        // records.
                        if (dataList.size() > 0) {
                            tvNoRecord.setVisibility(View.GONE);
                            srytSwipeListview.setVisibility(View.VISIBLE);
                            spreadAdapter.setData(dataList);
                            // Example: curPage 3 with allPage 3 turns the load-more footer off.
                            mSwipeRefreshHelper.setLoadMoreEnable(curPage == allPage ? false : true);
                        } else {
                            tvNoRecord.setVisibility(View.VISIBLE);
                            srytSwipeListview.setVisibility(View.GONE);
                        }
                        requestFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Puts curPage back to the last page that loaded, so the next load-more
                        // retries the failed page. Refreshes stay at 1.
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
