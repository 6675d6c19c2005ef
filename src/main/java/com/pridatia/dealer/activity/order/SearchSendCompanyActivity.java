/*
 * Searches shipping companies by the text typed into the search field and shows the paged results
 * in a swipe-refresh list, switching to the llNo view when nothing matches. Each edit resets to
 * page 1 and calls searchShip, a pull-to-refresh repeats page 1 for the current text, and loadMore
 * steps curPage toward allPage. searchShip and its callbacks share curPage, allPage, isRefresh and
 * isRequest. isRefresh decides whether a response replaces or extends shipIndexModels. isRequest
 * turns away a second swipe refresh or load-more until requestFinished clears it.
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
import com.pridatia.dealer.adapter.SendCompanyAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.ShipIndexModel;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.L;
import com.pridatia.dealer.utils.NumUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchSendCompanyActivity extends BaseActivity implements TextWatcher, OnLoadMoreListener,
        SwipeRefreshHelper.OnSwipeRefreshListener {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.ll_no)
    LinearLayout llNo;
    @BindView(R.id.lv_company)
    ListView lvCompany;
    @BindView(R.id.sryt_swipe_listview)
    SwipeRefreshLayout srytSwipeListview;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private SendCompanyAdapter sendCompanyAdapter;
    /**
     * 1-based page of the latest request; loadMore raises it before asking, and the failure
     * callbacks lower it again.
     */
    private int curPage = 1;
    /**
     * Page count from the latest response; it is zero until one arrives, so a load-more before
     * that finds curPage >= allPage and reports no more data.
     */
    private int allPage;
    /**
     * Never changed in this class, so the adapter always receives -1.
     */
    private int position = -1;
    /**
     * The same list instance the adapter is built with; a refresh empties it and a load-more
     * appends to it.
     */
    private List<ShipIndexModel.DataBean> shipIndexModels = new ArrayList<>();
    //是否刷新操作的标识
    private boolean isRefresh;
    //是否防止接口重复请求的标识
    private boolean isRequest;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_search_send_company;
    }

    @Override
    protected void initSomething() {
        initData();
    }

    private void initData() {
        setTitleBarViewVisible(false);
        // Keeps the soft keyboard shown when the screen opens, since the search field is the only
        // input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Every edit of the field now reaches afterTextChanged, which is what starts each search.
        etSearch.addTextChangedListener(this);
        srytSwipeListview.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mSwipeRefreshHelper = new SwipeRefreshHelper(srytSwipeListview);
        // Load-more starts enabled; return200 turns it off once the last page has arrived.
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(this);
        mSwipeRefreshHelper.setOnLoadMoreListener(this);
        sendCompanyAdapter = new SendCompanyAdapter(this, shipIndexModels, position);
        lvCompany.setAdapter(sendCompanyAdapter);
    }

    @OnClick({R.id.ll_cancle})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_cancle:
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The next response after the screen resumes replaces the list instead of appending to it.
        isRefresh = true;
    }

    /**
     * Sends the keywords as a JSON body together with curPage; the result is merged into
     * shipIndexModels according to isRefresh.
     */
    private void searchShip(final String trim) {
        showLoadingDialog();
        final JSONObject json = new JSONObject();
        try {
            json.put("keywords", trim);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs on a new thread and the callbacks on the main thread, so they may touch
        // views directly.
        RetrofitRequest.getService().shipIndex(curPage, json.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String response) {
                        // A response for keywords that no longer match the field is dropped.
                        if (!trim.equals(etSearch.getText().toString())) {
                            requestFinished();
                            return;
                        }
                        ShipIndexModel shipIndexModel = JSONUtils.parseJSON(response, ShipIndexModel.class);
                        int total = shipIndexModel.getTotal();
                        int per_page = shipIndexModel.getPer_page();
                        allPage = NumUtil.getAllPage(total, per_page);
                        // A refresh replaces the rows; a load-more adds the new page after the
                        // rows already shown.
                        if (isRefresh) {
                            shipIndexModels.clear();
                        }
                        shipIndexModels.addAll(shipIndexModel.getData());
                        if (shipIndexModels.size() > 0) {
                            srytSwipeListview.setVisibility(View.VISIBLE);
                            llNo.setVisibility(View.GONE);
                            sendCompanyAdapter.setData(shipIndexModels);
                            // With allPage 3, pages 1 and 2 leave load-more on, and page 3 makes
                            // curPage == allPage and turns it off.
                            mSwipeRefreshHelper.setLoadMoreEnable(curPage == allPage ? false : true);
                        } else {
                            srytSwipeListview.setVisibility(View.GONE);
                            llNo.setVisibility(View.VISIBLE);
                        }
                        requestFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Undoes the increment from a failed load-more so the next attempt asks
                        // for the same page, e.g. page 3 failing puts curPage back to 2; page 1 is
                        // never lowered.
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
                        // requestFinished also runs here, so isRequest is cleared and the spinners
                        // stop after any completed stream.
                        requestFinished();
                    }

                });
    }

    /**
     * Only afterTextChanged acts on edits; this and onTextChanged are left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        L.e(editable.toString());
        String trim = editable.toString();
        // An empty field sends no request; it drops the rows and shows the llNo view.
        if (trim.length() <= 0) {
            shipIndexModels.clear();
            srytSwipeListview.setVisibility(View.GONE);
            llNo.setVisibility(View.VISIBLE);
        } else {
            // New text always starts over at page 1 and replaces earlier results.
            curPage = 1;
            isRefresh = true;
            searchShip(trim);
        }
    }

    //请求结束
    private void requestFinished() {
        // Both indicators are stopped because either a swipe refresh or a load-more may have
        // started the request; clearing isRequest lets the next one run.
        mSwipeRefreshHelper.refreshComplete();
        mSwipeRefreshHelper.loadMoreComplete(true);
        isRequest = false;
    }

    //下拉刷新
    @Override
    public void onfresh() {
        // While a request is running, the swipe gesture is ended without starting another one.
        if (isRequest) {
            mSwipeRefreshHelper.refreshComplete();
            return;
        }
        isRequest = true;
        curPage = 1;
        isRefresh = true;
        searchShip(etSearch.getText().toString());
    }

    //加载新的
    @Override
    public void loadMore() {
        // A load-more during a running request only resets the footer.
        if (isRequest) {
            mSwipeRefreshHelper.loadMoreComplete(true);
            return;
        }
        // Set at once, before the posted check runs, so repeated load-more calls in between are
        // turned away.
        isRequest = true;
        // The page check runs later on the main thread through the list's message queue.
        lvCompany.post(new Runnable() {
            @Override
            public void run() {
                isRefresh = false;
                // No request follows, so nothing will call requestFinished; isRequest is released
                // here and the footer shows no more data.
                if (curPage >= allPage) {//已经请求到最后一页
                    mSwipeRefreshHelper.loadMoreComplete(true);
                    mSwipeRefreshHelper.setNoMoreData();
                    isRequest = false;
                } else {
                    // With curPage 1 and allPage 3 this asks for page 2.
                    curPage++;
                    searchShip(etSearch.getText().toString());
                }
            }
        });
    }

}
