/*
 * Shows a two-column grid of products matching a keyword, fetched page by page from the search
 * service, with tabs for default, sales and price sorting and a slide-in panel for price range and
 * discount filters. Every request goes through searchProductForKeyword, which reads keyword,
 * sortType, curPage and the filter fields at the moment it is called. onRefresh resets to page 1
 * and sets isRefresh so the response replaces the list. Scrolling to the bottom advances curPage
 * so the response is appended, and a failed page request rolls curPage back. Pressing Enter in the
 * search field starts a new search and saves the term to local history.
 */
package com.pridatia.dealer.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.SearchGoodsAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.ProductSearchResult;
import com.pridatia.dealer.dao.DBUtil;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 搜索结果页
 */
public class GoodsSearchActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnKeyListener {
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.img_sel)
    ImageView imgSel;
    @BindView(R.id.img_price)
    ImageView imgPrice;

    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.tv_sell)
    TextView tvSell;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_sel)
    TextView tvSel;

    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.line2)
    View line2;
    @BindView(R.id.line3)
    View line3;
    @BindView(R.id.line4)
    View line4;

    @BindView(R.id.view_sel)
    View selView;
    @BindView(R.id.et_search_format)
    EditText etSearchFormat;
    @BindView(R.id.et_price_max)
    EditText etPriceMax;
    @BindView(R.id.et_price_min)
    EditText etPriceMin;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.tv_no_goods)
    View noGoodsView;


    /**
     * The highlighted tab label and its underline. Each tab handler resets the previous pair
     * before reassigning them, so both must always point at one of the tabs; they start as tvAll
     * and line1 in initSomething.
     */
    private TextView selTextview;
    private View selLineView;


    private static int selColor = Color.parseColor("#ff6600");
    private static int normalColor = Color.parseColor("#333333");

    /**
     * Starts false, so the first press on the price tab sorts descending; a second press switches
     * to ascending.
     */
    private boolean isPriceUp;//是否升序

    private SearchGoodsAdapter adapter;

    /**
     * 1-based page sent with each request. allPage is 0 until the first response arrives, so the
     * curPage < allPage checks block paging before then.
     */
    private int curPage = 1;
    private int allPage;

    /**
     * Accumulates rows across pages and is handed to the adapter after every non-empty response;
     * it is cleared on refresh and on a new Enter search.
     */
    private List<ProductSearchResult.DataBean> results = new ArrayList<>();
    /**
     * When true, the next response replaces results and scrolls to the top, and a failed request
     * leaves curPage unchanged.
     */
    private boolean isRefresh;
    private boolean isRequest;
    private String keyword;
    /**
     * Sent as the "orderby" field. INC and DES are chosen by isPriceUp in clickPrice.
     */
    private final static int SORT_TYPE_ALL = 1;
    private final static int SORT_TYPE_SELL = 2;
    private final static int SORT_TYPE_INC = 3;
    private final static int SORT_TYPE_DES = 4;
    private int sortType = SORT_TYPE_ALL;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_goods_search;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(false);
        selTextview = tvAll;
        selLineView = line1;
        // Must run before the first search, because the response handler calls adapter.setData.
        setupRecycleView();
        keyword = getIntent().getStringExtra("keyword");
        // A missing extra becomes "" so setSelection(keyword.length()) below has a string to
        // measure. An empty keyword makes the first search send no request.
        if (TextUtils.isEmpty(keyword)) {
            keyword = "";
        }
        etSearchFormat.setText(keyword);
        etSearchFormat.setSelection(keyword.length());
        searchProductForKeyword();
        etSearchFormat.setOnKeyListener(this);
    }

    private void setupRecycleView() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        refreshLayout.setOnRefreshListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        rv.setLayoutManager(layoutManager);
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets 10px on every side, so neighbouring cells end up 20px apart.
                outRect.set(10, 10, 10, 10);
            }
        });
        rv.setAdapter(adapter = new SearchGoodsAdapter(this));

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 不滚动且已滚动到底部时加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isSlideToBottom() && curPage < allPage) {
                    isRequest = true;
                    // The page load runs on a later main-thread pass, not inside the scroll
                    // callback itself.
                    rv.post(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared so the response is appended to the current results rather
                            // than replacing them.
                            isRefresh = false;
                            loadMore();
                        }
                    });
                } else {
                    isRequest = false;
                }
            }
        });
    }

    /**
     * The list counts as at the bottom when the visible extent plus the scrolled offset reaches
     * the total range. For example, extent 800 plus offset 1200 meets a range of 2000 and returns
     * true. Without a RecyclerView it returns false.
     */
    public boolean isSlideToBottom() {
        if (rv != null) {
            return rv.computeVerticalScrollExtent() + rv.computeVerticalScrollOffset() >= rv.computeVerticalScrollRange();
        } else
            return false;

    }

    /**
     * 搜索商品
     */
    private void searchProductForKeyword() {
        // With an empty keyword no request is made, and only the refresh spinner is stopped.
        if (!TextUtils.isEmpty(keyword)) {
            JSONObject j = new JSONObject();
            try {
                j.put("keyword", keyword);
                j.put("orderby", sortType);
                String min = etPriceMin.getText().toString();
                String max = etPriceMax.getText().toString();
                // The raw field text goes out as a two-element array whenever either field is
                // filled. For example, min "50" with an empty max sends ["50",""].
                if (!TextUtils.isEmpty(min) || !TextUtils.isEmpty(max)) {
                    JSONArray arr = new JSONArray();
                    arr.put(min);
                    arr.put(max);
                    j.put("prices", arr);
                }
                // The discount key is present only when the box is ticked; otherwise it is left
                // out entirely.
                if (checkbox.isChecked()) {
                    j.put("discount", 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            showLoadingDialog();
            // The page number is passed separately from the JSON body. The call runs on the IO
            // scheduler, and its callbacks arrive on the main thread.
            RetrofitRequest.getService().searchProductResult(curPage, j.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<ResponseBody>() {
                @Override
                protected void return200(String data) {
                    ProductSearchResult result = JSONUtils.parseJSON(data, ProductSearchResult.class);
                    int total = result.getTotal();
                    int per_page = result.getPer_page();
                    // Recomputed from every successful response, so a new keyword or new filters
                    // can change how many pages exist.
                    allPage = NumUtil.getAllPage(total, per_page);
                    if (isRefresh)
                        results.clear();
                    results.addAll(result.getData());
                    // When no rows are returned, the empty-state view replaces the list and the
                    // adapter is not updated.
                    if (results.size() > 0) {
                        noGoodsView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                        adapter.setData(results);
                    } else {
                        noGoodsView.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Only a page-advance request is rolled back. For example, if loadMore moved
                    // curPage from 2 to 3 and page 3 fails, curPage returns to 2 so the next
                    // scroll to the bottom asks for page 3 again.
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
                    refreshLayout.setRefreshing(false);
                    // Only a refresh jumps back to the first row; appended pages keep the current
                    // scroll position.
                    if (isRefresh) {
                        rv.scrollToPosition(0);
                    }
                }
            });
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * A single handler for the tab labels, the sort and filter buttons, and the filter panel's
     * close, confirm and reset buttons.
     */
    @OnClick({R.id.tv_all, R.id.btn_cancel, R.id.btn_commit, R.id.tv_sell, R.id.btn_price, R.id.btn_sel, R.id.btn_close_sel, R.id.btn_reset})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel://取消
                finish();
                break;
            case R.id.tv_all:
                clickAll();
                break;
            case R.id.tv_sell:
                clickSell();
                break;
            case R.id.btn_price:
                clickPrice();
                break;
            case R.id.btn_commit:
                String mins = etPriceMin.getText().toString();
                String maxs = etPriceMax.getText().toString();

                // Empty fields count only for this check: an empty min as 0 and an empty max as no
                // upper limit; the request still sends the raw text. So min "50" with an empty max
                // passes.
                if (TextUtils.isEmpty(maxs)) {
                    maxs = String.valueOf(Float.MAX_VALUE);
                }
                if (TextUtils.isEmpty(mins)) {
                    mins = "0";
                }
                float min;
                float max;
                try {
                    min = Float.parseFloat(mins);
                    max = Float.parseFloat(maxs);
                } catch (NumberFormatException e) {
                    showToast("请输入正确的价格");
                    break;
                }
                // For example, min "80" and max "50" is rejected. A valid range closes the panel
                // and reloads page 1 with the new filters.
                if (min > max) {
                    showToast("最低价格不能高于最高价格");
                } else {
                    closeSelView();
                    onRefresh();
                }


                break;
            case R.id.btn_sel:
                clickSel();
                break;
            case R.id.btn_close_sel:
                closeSelView();
                // Closing the panel clears every filter without requesting, so the rows already
                // shown stay until the next request, which runs unfiltered.
                etPriceMax.setText("");
                etPriceMin.setText("");
                checkbox.setChecked(false);
                break;
            case R.id.btn_reset:
                // Clears the filter fields but keeps the panel open and sends no request.
                etPriceMax.setText("");
                etPriceMin.setText("");
                checkbox.setChecked(false);

                break;
        }
    }

    /**
     * Moves the highlight to the sales tab, resets both icons, and reloads page 1 sorted by sales.
     */
    private void clickSell() {
        //设置之前选中按钮的颜色为黑色
        selTextview.setTextColor(normalColor);
        //将当前选择按钮设置为tvSell
        selTextview = tvSell;
        //设置tvSell文字颜色为橙色
        tvSell.setTextColor(selColor);
        //取消之前选择按钮的横线显示
        selLineView.setVisibility(View.INVISIBLE);
        //将当前选中按钮的横线设置为line2
        selLineView = line2;
        //显示选中的横线
        line2.setVisibility(View.VISIBLE);
        //筛选按钮图标恢复默认
        imgSel.setImageResource(R.drawable.condition_normal);
        //价格排序按钮图标恢复默认
        imgPrice.setImageResource(R.drawable.sort_normal);
        //设置排序规则为按销量排序
        sortType = SORT_TYPE_SELL;
        //加载当前规则
        onRefresh();
    }

    private void clickAll() {
        //设置之前选中按钮的颜色为黑色
        selTextview.setTextColor(normalColor);
        //将当前选择按钮设置为tvAll
        selTextview = tvAll;
        //设置tvAll文字颜色为橙色
        tvAll.setTextColor(selColor);
        //取消之前选择按钮的横线显示
        selLineView.setVisibility(View.INVISIBLE);
        //将当前选中按钮的横线设置为line1
        selLineView = line1;
        //显示选中的横线
        line1.setVisibility(View.VISIBLE);
        //筛选按钮图标恢复默认
        imgSel.setImageResource(R.drawable.condition_normal);
        //价格排序按钮图标恢复默认
        imgPrice.setImageResource(R.drawable.sort_normal);
        //更改排序规则为默认排序
        sortType = SORT_TYPE_ALL;
        //按当前加载规则加载数据
        onRefresh();
    }

    /**
     * Only highlights the filter tab and opens the panel. sortType is unchanged and nothing is
     * requested until the panel is confirmed.
     */
    private void clickSel() {
        //设置之前选中按钮的颜色为黑色
        selTextview.setTextColor(normalColor);
        //将当前选择按钮设置为tvSel
        selTextview = tvSel;
        //设置tvSel文字颜色为橙色
        tvSel.setTextColor(selColor);
        //取消之前选择按钮的横线的显示
        selLineView.setVisibility(View.INVISIBLE);
        //将当前选择按钮的横线设置为line4
        selLineView = line4;
        //显示选中的横线
        line4.setVisibility(View.VISIBLE);
        //筛选按钮图标改为选中状态
        imgSel.setImageResource(R.drawable.condition);
        //价格排序按钮图标恢复默认
        imgPrice.setImageResource(R.drawable.sort_normal);
        //筛选界面从最右边移动到正常显示区域
        selView.setVisibility(View.VISIBLE);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(GoodsSearchActivity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(etSearchFormat.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // The panel starts one display width to the right, off-screen, and slides to its laid-out
        // position over 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(selView, "translationX", new float[]{getWindowManager().getDefaultDisplay().getWidth(), 0});
        animator.setDuration(500);
        animator.start();
    }

    private void clickPrice() {
        //设置之前选中按钮的颜色为黑色
        selTextview.setTextColor(normalColor);
        //设置tvPrice文字颜色为橙色
        tvPrice.setTextColor(selColor);
        //取消之前选择按钮的横线显示
        selLineView.setVisibility(View.INVISIBLE);
        //将当前选中的按钮的横线设置为line3
        selLineView = line3;
        //显示选中横线
        line3.setVisibility(View.VISIBLE);
        //筛选按钮图标恢复默认
        imgSel.setImageResource(R.drawable.condition_normal);
        //再次点击价格时切换升降序
        if (selTextview == tvPrice) {
            // This runs only when price was already the selected tab, because selTextview is
            // reassigned to tvPrice below this check. A press arriving from another tab keeps the
            // current direction; a repeated press flips it.
            isPriceUp = !isPriceUp;
        }
        //排序按钮显示当前升降序
        imgPrice.setImageResource(isPriceUp ? R.drawable.sort_up : R.drawable.sort_down);
        //加载排序结果
        selTextview = tvPrice;
        sortType = isPriceUp ? SORT_TYPE_INC : SORT_TYPE_DES;
        onRefresh();
    }

    /**
     * Hides the keyboard and slides the panel one display width to the right. It does not touch
     * the filter fields; callers decide whether to clear them.
     */
    private void closeSelView() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(GoodsSearchActivity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(etSearchFormat.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        ObjectAnimator animator = ObjectAnimator.ofFloat(selView, "translationX", new float[]{0, getWindowManager().getDefaultDisplay().getWidth()});
        animator.setDuration(500);
        animator.start();
        // The listener is attached after start(), and it still gets the end callback because that
        // arrives on a later frame.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The off-screen panel is removed from layout and touch; clickSel makes it visible
                // again before sliding it in.
                selView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        curPage = 1;
        searchProductForKeyword();
    }

    /**
     * 上啦加载
     */
    private void loadMore() {
        isRefresh = false;
        // Checked again here so a late scroll event cannot request a page past the last one.
        if (curPage < allPage) {
            curPage++;
            searchProductForKeyword();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter is handled, so a single press triggers one search.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            String str = etSearchFormat.getText().toString().trim();
            if (TextUtils.isEmpty(str)) {
                showToast("请输入商品名");
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(GoodsSearchActivity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // A new search resets the page and empties the list directly; isRefresh keeps
                // whatever value it already had.
                curPage = 1;
                results.clear();
                keyword = str;
                searchProductForKeyword();
                DBUtil dbUtil = new DBUtil(this);
                // Saves the term to history with type 1; the shop search saves its terms with type
                // 2.
                dbUtil.insert(SPUtil.getMemberId(), 1, str);
                return true;
            }
        }
        // Other keys, and Enter on an empty field after its toast, are not consumed and pass on to
        // the view.
        return false;
    }

}
