/*
 * Hosts a tab pager with two fragments beside a paged, pull-to-refresh list of past buyers fetched
 * for the current member. Both refresh and load-more go through historyBuyer and share state.
 * curPage is the page to request, allPage is the page count from the last response, isRefresh
 * decides whether results replace or append, and isRequest rejects new pulls while a request is
 * pending. onResume always restarts at page 1. A sticky DealerImgEvent sets the header image, and
 * the click handler switches between the sales area and the tab area or opens WantSalesActivity.
 */
package com.pridatia.dealer.activity.SalesProcurement;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.SalesProcurementAdapter;
import com.pridatia.dealer.base.BaseFragment;
import com.pridatia.dealer.base.BaseFragmentActivity;
import com.pridatia.dealer.bean.HistoryBuyerModel;
import com.pridatia.dealer.event.DealerImgEvent;
import com.pridatia.dealer.fragment.MyProcurementFragment;
import com.pridatia.dealer.fragment.MysalesFragment;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 销售采购
 */
public class SalesProcurementActivity extends BaseFragmentActivity implements OnLoadMoreListener, SwipeRefreshHelper.OnSwipeRefreshListener {

    private MyPagerAdapter adapter;

    /**
     * Cached so getItem returns the same fragment instance for a position on every call.
     */
    private MysalesFragment mysalesFragment;
    private MyProcurementFragment myProcurementFragment;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.img_want_sales)
    ImageView imgWantSales;
    @BindView(R.id.lv_want_sales)
    ListView lvWantSales;
    @BindView(R.id.sryt_swipe_listview)
    SwipeRefreshLayout lvSrytSwipe;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.ll_want_procurement)
    LinearLayout llWantProcurement;
    @BindView(R.id.ll_view)
    LinearLayout llView;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * curPage starts at 1 and is reset to 1 by every refresh; allPage is recomputed from each
     * successful response.
     */
    private int curPage = 1, allPage;
    /**
     * isRequest is set before a fetch is scheduled and cleared in requestFinished or when
     * load-more finds no page left.
     */
    private boolean isRefresh, isRequest;
    /**
     * Backing list shared with salesProcurementAdapter; it is filled in place by historyBuyer.
     */
    private List<HistoryBuyerModel.DataBean> historyBuyerLs = new ArrayList<>();
    private SalesProcurementAdapter salesProcurementAdapter;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_sales_procurement;
    }

    @Override
    protected void initSomething() {
        // Registered here and unregistered in onDestroy. Because dealerImgSubs is sticky, an event
        // posted before registration is delivered right after this call.
        EventBus.getDefault().register(this);
        setTitleBarViewVisible(true);
        setTitle("销售采购");
        salesProcurementAdapter = new SalesProcurementAdapter(this,historyBuyerLs);
        lvWantSales.setAdapter(salesProcurementAdapter);

        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ff8e00"));

        lvSrytSwipe.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mSwipeRefreshHelper = new SwipeRefreshHelper(lvSrytSwipe);
        // Load-more starts enabled; each successful response then turns it on or off depending on
        // whether pages remain.
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(this);
        mSwipeRefreshHelper.setOnLoadMoreListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting isRequest before the call makes onfresh and loadMore ignore pulls during this
        // first load.
        isRequest = true;
        curPage = 1;
        isRefresh = true;
        historyBuyer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void dealerImgSubs(DealerImgEvent dealerImgEvent) {
        showCircleImageFromNet(dealerImgEvent.getImgUrl(), imgWantSales);
        // Removing the sticky event keeps it from being delivered again to later registrations.
        EventBus.getDefault().removeStickyEvent(dealerImgEvent);
    }


    @OnClick({R.id.rl_want_sales, R.id.rl_order, R.id.rl_sales})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.rl_sales://销售
                llWantProcurement.setVisibility(View.VISIBLE);
                llView.setVisibility(View.GONE);
                break;
            case R.id.rl_order://采购(我要采购)
                llWantProcurement.setVisibility(View.GONE);
                llView.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_want_sales://我要销售
                startActivity(new Intent(this, WantSalesActivity.class));
                break;
        }
    }

    /**
     * 获取我要销售的历史买家
     */
    private void historyBuyer() {
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            j.put("member_id", SPUtil.getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // curPage goes in as the page argument, and the member id goes in the JSON body.
        RetrofitRequest.getService().historBuyer(curPage, j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        HistoryBuyerModel historyBuyerModel = JSONUtils.parseJSON(data, HistoryBuyerModel.class);
                        int total = historyBuyerModel.getTotal();
                        int per_page = historyBuyerModel.getPer_page();
                        allPage = NumUtil.getAllPage(total, per_page);
                        // A refresh drops the old rows; a load-more appends the new page after
                        // them.
                        if (isRefresh) {
                            historyBuyerLs.clear();
                        }
                        historyBuyerLs.addAll(historyBuyerModel.getData());
                        lvWantSales.setVisibility(View.VISIBLE);
                        salesProcurementAdapter.setData(historyBuyerLs);
                        // For example, with allPage 3, pages 1 and 2 leave load-more on and page 3
                        // turns it off.
                        mSwipeRefreshHelper.setLoadMoreEnable(curPage != allPage);
                        requestFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Undoes the increment made in loadMore, so the next load-more asks for
                        // the same page again; a refresh needs no undo because it restarts at 1.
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
                        // Ends the indicators and clears isRequest when the stream completes, so
                        // the next pull can start a request.
                        requestFinished();
                    }
                });
    }

    private void requestFinished() {
        // Stops both the refresh spinner and the load-more footer, because either kind of pull may
        // have started the request.
        mSwipeRefreshHelper.refreshComplete();
        mSwipeRefreshHelper.loadMoreComplete(true);
        isRequest = false;
    }

    @Override
    public void onfresh() {
        // While a request is pending, the pull is closed at once instead of starting a second
        // request.
        if (isRequest) {
            mSwipeRefreshHelper.refreshComplete();
        } else {
            isRequest = true;
            // The reset and fetch run later through the list's message queue, after this callback
            // has returned.
            lvWantSales.post(new Runnable() {
                @Override
                public void run() {
                    curPage = 1;
                    isRefresh = true;
                    historyBuyer();
                }
            });
        }
    }

    @Override
    public void loadMore() {
        if (isRequest) {
            mSwipeRefreshHelper.loadMoreComplete(true);
        } else {
            isRequest = true;
            lvWantSales.post(new Runnable() {
                @Override
                public void run() {
                    isRefresh = false;
                    // When no page remains, no request is sent. The footer is closed and marked as
                    // having no more data, and isRequest is cleared here because requestFinished
                    // will not run. For example, curPage 3 with allPage 3 stops here, while
                    // curPage 2 becomes 3 and fetches.
                    if (curPage >= allPage) {
                        mSwipeRefreshHelper.loadMoreComplete(true);
                        mSwipeRefreshHelper.setNoMoreData();
                        isRequest = false;
                    } else {
                        curPage++;
                        historyBuyer();
                    }
                }
            });
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * The length of TITLES sets getCount, so the pager only asks for positions 0 and 1.
         */
        private final String[] TITLES = {"我销售的", "我采购的"};

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 fall through and return null; getCount keeps the pager
            // from requesting them.
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    if (mysalesFragment == null) {
                        mysalesFragment = new MysalesFragment();
                    }
                    fragment = mysalesFragment;
                    break;
                case 1:
                    if (myProcurementFragment == null) {
                        myProcurementFragment = new MyProcurementFragment();
                    }
                    fragment = myProcurementFragment;
                    break;
            }

            return fragment;
        }

    }
}
