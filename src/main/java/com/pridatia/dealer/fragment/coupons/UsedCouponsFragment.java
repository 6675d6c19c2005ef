/*
 * Lists the member's coupons with status 1 page by page, with pull-to-refresh and load-more at the
 * bottom. usedList sends one getCouponsStatus request for curPage. Its main-thread callbacks
 * rebuild or extend couponsList according to isRefresh, update the adapter and toggle the empty
 * view. isRequest stops onfresh and loadMore from overlapping requests, and requestFinished
 * releases it and ends both indicators. A failed load-more restores the previous curPage so the
 * page can be requested again.
 */
package com.pridatia.dealer.fragment.coupons;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.CouponsAdapter;
import com.pridatia.dealer.base.BaseFragment;
import com.pridatia.dealer.bean.CouponsModel;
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
 * Introduction: 已使用优惠券的Fragment
 */

public class UsedCouponsFragment extends BaseFragment implements OnLoadMoreListener, SwipeRefreshHelper.OnSwipeRefreshListener {


    @BindView(R.id.lv_unuse_coupons)
    ListView lvUnuseCoupons;
    @BindView(R.id.sryt_swipe_listview)
    SwipeRefreshLayout lvSrytSwipe;
    @BindView(R.id.ll_no_unused_coupons)
    LinearLayout llNoUnusedCoupons;
    /**
     * Page for the next request: reset to 1 by refresh, raised by loadMore, and lowered again when
     * that request fails.
     */
    private int curPage = 1;
    /**
     * The adapter gets this same list at construction and again through setData, so it holds every
     * loaded page.
     */
    private List<CouponsModel.DataBean> couponsList = new ArrayList<>();
    private CouponsAdapter couponsAdapter;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * When true, the next successful response empties the list before adding its page; loadMore
     * clears it so pages append.
     */
    private boolean isRefresh;//是否下拉刷新
    /**
     * Set by onfresh and loadMore and cleared by requestFinished or by loadMore when no page is
     * left; the initial load does not set it.
     */
    private boolean isRequest;//是否在网络请求之中
    /**
     * It is 0 before any response, so a loadMore at that point sees curPage 1 >= 0 and shows no
     * more data.
     */
    private int allPage;

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_used_coupons;
    }

    @Override
    protected void initSomething() {
        initData();//初始化
        initClick();//初始化监听
    }

    private void initData() {
        // The request's callbacks use mSwipeRefreshHelper and couponsAdapter, which must both
        // exist before any response is processed.
        usedList();
        lvSrytSwipe.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mSwipeRefreshHelper = new SwipeRefreshHelper(lvSrytSwipe);
        //设置是否可以自动加载更多
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        couponsAdapter = new CouponsAdapter(getActivity(), couponsList);
        lvUnuseCoupons.setAdapter(couponsAdapter);
    }

    private void initClick() {
        //刷新监听
        mSwipeRefreshHelper.setOnSwipeRefreshListener(this);
        //加载更多监听
        mSwipeRefreshHelper.setOnLoadMoreListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (!isRequest) {
            // Without a running request, the next response is treated as a refresh and replaces
            // the list.
            isRefresh = true;
        }
    }

    /**
     * 获取已使用优惠券的信息（status = 1）
     */
    private void usedList() {
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
            j.put("status", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The page number and the JSON body go to the service; the call runs on a new thread and
        // the callbacks run on the main thread.
        RetrofitRequest.getService().getCouponsStatus(curPage, j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {

                    @Override
                    protected void return200(String data) {

                        CouponsModel couponsModel = JSONUtils.parseJSON(data, CouponsModel.class);

                        int total = couponsModel.getTotal();
                        int per_page = couponsModel.getPer_page();
                        allPage = NumUtil.getAllPage(total, per_page);
                        if (isRefresh) {
                            couponsList.clear();
                        }
                        // When not refreshing, this appends; for example, page 2 after page 1
                        // leaves both pages in the list.
                        couponsList.addAll(couponsModel.getData());
                        if (couponsList.size() > 0) {
                            llNoUnusedCoupons.setVisibility(View.GONE);
                            lvUnuseCoupons.setVisibility(View.VISIBLE);
                            couponsAdapter.setData(couponsList, 1);
                            // With allPage 2, load-more stays on after page 1 and turns off once
                            // page 2 has arrived.
                            mSwipeRefreshHelper.setLoadMoreEnable(curPage != allPage);
                        } else {
                            llNoUnusedCoupons.setVisibility(View.VISIBLE);
                            lvUnuseCoupons.setVisibility(View.GONE);
                        }
                        requestFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed load-more from curPage 2 goes back to 1, so the next loadMore
                        // asks for page 2 again.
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
        mSwipeRefreshHelper.refreshComplete();
        mSwipeRefreshHelper.loadMoreComplete(true);
        isRequest = false;
    }

    @Override
    public void onfresh() {
        // A refresh during a running request only closes its spinner.
        if (isRequest) {
            mSwipeRefreshHelper.refreshComplete();
        } else {
            isRequest = true;
            curPage = 1;
            isRefresh = true;
            usedList();
        }
    }

    @Override
    public void loadMore() {
        if (isRequest) {
            mSwipeRefreshHelper.loadMoreComplete(true);
        } else {
            isRequest = true;
            // The page check runs later from the list view's message queue on the UI thread.
            lvUnuseCoupons.post(new Runnable() {
                @Override
                public void run() {
                    isRefresh = false;
                    // No page is left, for example curPage 2 with allPage 2; no request will call
                    // requestFinished, so isRequest is cleared here.
                    if (curPage >= allPage) {
                        //加载更多完成
                        mSwipeRefreshHelper.loadMoreComplete(true);
                        mSwipeRefreshHelper.setNoMoreData();
                        isRequest = false;
                    } else {
                        curPage++;
                        usedList();

                    }
                }
            });
        }
    }
}
