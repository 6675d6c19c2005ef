/*
 * Lists shops matching a keyword in a ListView, page by page, with pull-to-refresh and load-more
 * handled by a SwipeRefreshHelper. searchShop sends only the keyword and the page number. onfresh
 * and loadMore refuse to overlap by checking isRequest, then set curPage and isRefresh on a posted
 * runnable. When a request completes, requestFinished ends both indicators and clears isRequest.
 * After each response, load-more stays enabled only while pages remain, and a failed load-more
 * request rolls curPage back. Enter in the search field starts a new search and saves the term to
 * history.
 */
package com.pridatia.dealer.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.ShopAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.SearchShop;
import com.pridatia.dealer.dao.DBUtil;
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

public class SearchShopActivity extends BaseActivity implements SwipeRefreshHelper.OnSwipeRefreshListener, OnLoadMoreListener, View.OnKeyListener {

    @BindView(R.id.et_search_format)
    EditText etSearchFormat;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.list_shop)
    ListView listShop;
    @BindView(R.id.tv_no_goods)
    LinearLayout tvNoGoods;
    private ShopAdapter adapter;
    private List<SearchShop.DataBean> results = new ArrayList<>();
    private int curPage = 1;
    private int allPage;
    private boolean isRefresh;
    private String keyword;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    /**
     * True from the moment a refresh or load-more is accepted until requestFinished runs. A second
     * gesture during that time only ends its own indicator.
     */
    private boolean isRequest;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_search_shop;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(false);
        listShop.setAdapter(adapter = new ShopAdapter(this));
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mSwipeRefreshHelper = new SwipeRefreshHelper(refreshLayout);
        // Enabled before the first response; after that, each response sets it from the page
        // count.
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(this);
        mSwipeRefreshHelper.setOnLoadMoreListener(this);
        keyword = getIntent().getStringExtra("keyword");
        if (TextUtils.isEmpty(keyword)) {
            keyword = "";
        }
        etSearchFormat.setText(keyword);
        etSearchFormat.setSelection(keyword.length());
        // The first search runs with isRefresh still false, which works because results is empty
        // at this point.
        searchShop();

        etSearchFormat.setOnKeyListener(this);
    }

    /**
     * 搜索店铺
     */
    private void searchShop() {
        // With an empty keyword nothing is sent and requestFinished is not called, so onfresh
        // checks for an empty keyword itself.
        if (!TextUtils.isEmpty(keyword)) {
            JSONObject j = new JSONObject();
            try {
                j.put("keyword", keyword);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showLoadingDialog();
            RetrofitRequest.getService().searchShopResult(curPage, j.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<ResponseBody>() {
                @Override
                protected void return200(String data) {
                    SearchShop result = JSONUtils.parseJSON(data, SearchShop.class);
                    int total = result.getTotal();
                    int per_page = result.getPer_page();
                    allPage = NumUtil.getAllPage(total, per_page);
                    if (isRefresh)
                        results.clear();
                    results.addAll(result.getData());
                    if (results.size() > 0) {
                        tvNoGoods.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        adapter.setData(results);
                    } else {
                        tvNoGoods.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                    // For example, when curPage reaches allPage, the load-more footer is switched
                    // off.
                    mSwipeRefreshHelper.setLoadMoreEnable(curPage < allPage);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Rolls back a failed page advance, for example from 3 to 2, so the next
                    // load-more asks for page 3 again.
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
    }

    @OnClick(R.id.btn_cancel)
    public void onClick(View v) {
        finish();
    }

    private void requestFinished() {
        mSwipeRefreshHelper.refreshComplete();
        mSwipeRefreshHelper.loadMoreComplete(true);
        isRequest = false;
    }

    @Override
    public void onfresh() {
        // If a request is already running, this only stops the pull indicator.
        if (isRequest)
            mSwipeRefreshHelper.refreshComplete();
        else {
            isRequest = true;
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    curPage = 1;
                    isRefresh = true;
                    // With no keyword nothing would ever call requestFinished, so it is called
                    // here to reset isRequest.
                    if (TextUtils.isEmpty(keyword))
                        requestFinished();
                    else
                        searchShop();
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
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    isRefresh = false;
                    // On the last page no request is sent, so isRequest is cleared here instead of
                    // by requestFinished.
                    if (curPage >= allPage) {
                        mSwipeRefreshHelper.loadMoreComplete(true);
                        mSwipeRefreshHelper.setNoMoreData();
                        isRequest = false;
                    } else {
                        curPage++;
                        searchShop();
                    }
                }
            });
        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            String str = etSearchFormat.getText().toString().trim();
            if (TextUtils.isEmpty(str)) {
                showToast("请输入店铺名");
            } else {
                // INPUT_METHOD_SERVICE is the Context constant, reached here through
                // GoodsSearchActivity.
                InputMethodManager imm = (InputMethodManager) getSystemService(GoodsSearchActivity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // A new search resets the page and empties the list, but it does not set isRequest
                // or isRefresh.
                curPage = 1;
                results.clear();
                keyword = str;
                searchShop();
                DBUtil dbUtil = new DBUtil(this);
                // Saves the term to history with type 2, which separates shop searches from
                // product searches.
                dbUtil.insert(SPUtil.getMemberId(), 2, str);
                return true;
            }
        }
        return false;
    }
}
