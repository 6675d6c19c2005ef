/*
 * Lists a shop's goods in a paged, pull-to-refresh RecyclerView and carries out the batch actions
 * that ProductActivity sends as EventBus events: edit mode, select all, delete, regroup, putting
 * goods on or off sale, and reorder. All handlers share the products list, which is the order that
 * saveSort uploads and the data given to the adapter. Paging works through curPage, allPage,
 * isRefresh and isRequest. getGoodsList either replaces or extends products, and a failure rolls
 * back a page step. Every server call sends a JSON body with shop_id and member_type 2 and runs on
 * the io scheduler, with results handled on the main thread. Events are received only between
 * initSomething and onDestroyView.
 */
package com.pridatia.dealer.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import butterknife.BindView;

import com.chanven.lib.cptr.loadmore.SwipeRefreshHelper;
import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.manage.ProductActivity;
import com.pridatia.dealer.activity.manage.putup.GoodsClassifyActivity;
import com.pridatia.dealer.adapter.ProductAdapter;
import com.pridatia.dealer.base.BaseFragment;
import com.pridatia.dealer.bean.GoodsClassify;
import com.pridatia.dealer.bean.GoodsList;
import com.pridatia.dealer.callback.RvItemClickListener;
import com.pridatia.dealer.event.BatchOutSellEvent;
import com.pridatia.dealer.event.ChangeGoodsClassifyEvent;
import com.pridatia.dealer.event.ChangeGroupEvent;
import com.pridatia.dealer.event.CheckAllEvent;
import com.pridatia.dealer.event.DeleteAllEvent;
import com.pridatia.dealer.event.EditStatusEvent;
import com.pridatia.dealer.event.GoodsSellStatusEvent;
import com.pridatia.dealer.event.ProductDeleteEvent;
import com.pridatia.dealer.event.RefreshGoodsListEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.SPUtil;
import com.pridatia.dealer.widget.DeleteDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述：商品管理
 */

public class ProductFragment extends BaseFragment implements RvItemClickListener, SwipeRefreshHelper.OnSwipeRefreshListener {

    @BindView(R.id.rv_product)
    RecyclerView rvProduct;

    @BindView(R.id.tv_no_goods)
    View tvNoGoods;

    @BindView(R.id.sfl)
    SwipeRefreshLayout sfl;
    private ProductAdapter rvAdapter;

    /**
     * Whether selection and drag-reordering are active; starts from the "isedit" argument and then
     * follows EditStatusEvent.
     */
    private boolean isEdit;

    /**
     * 1-based page number sent to goodsList; the scroll listener raises it, and refreshData and
     * onfresh reset it to 1.
     */
    private int curPage = 1;//分页支持

    private ProductActivity productActivity;
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private List<GoodsList.DataBean> selChangeClassifyProducts;
    /**
     * Single list backing the adapter, drag moves, selection queries and saveSort.
     */
    private List<GoodsList.DataBean> products = new ArrayList<>();
    /**
     * Set by a drag move and cleared only when saveSort succeeds, so a failed save is retried on
     * the next exit from edit mode.
     */
    private boolean isSort;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * The on_state filter sent with goodsList; the value 3 also switches batchSell into its
     * put-on-sale direction.
     */
    private int goodsSellState;

    /**
     * Page count from the last successful response; load-more only fires while curPage is below
     * it.
     */
    private int allPage;
    /**
     * True means the next response replaces products, false means it is appended.
     */
    private boolean isRefresh;
    /**
     * True while a load is pending, so a pull-to-refresh during a load-more is ended at once
     * instead of starting a second request.
     */
    private boolean isRequest;
    private int classId;

    /**
     * Stores the edit flag and category id under "isedit" and "class_id", which initSomething
     * reads back, with defaults false and 0.
     */
    public static Fragment newInstance(boolean isEdit, int class_id) {
        Fragment fragment = new ProductFragment();
        Bundle arg = new Bundle();
        arg.putBoolean("isedit", isEdit);
        arg.putInt("class_id", class_id);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_product;
    }

    /**
     * Leaving edit mode with an unsaved drag order uploads the current order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeFromProductActivity(EditStatusEvent event) {
        isEdit = event.isEdit();
        rvAdapter.setEditMode(isEdit);
        if (!isEdit && isSort) {
            saveSort();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeDeleteAll(DeleteAllEvent event) {
        deleteAllDialog();
    }

    /**
     * The selection is captured now, because GoodsClassifyActivity answers later with a
     * ChangeGoodsClassifyEvent that batchChangeGroup pairs with this list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeChangeGroup(ChangeGroupEvent event) {
        selChangeClassifyProducts = getSelList();
        if (selChangeClassifyProducts.size() == 0) {
            showToast("未选择商品");
        } else {
            startActivity(new Intent(productActivity, GoodsClassifyActivity.class));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeClassify(ChangeGoodsClassifyEvent event) {
        List<GoodsClassify> classss = event.getGoodsClassifies();
        batchChangeGroup(classss);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeOutSell(BatchOutSellEvent event) {
        batchSell();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeFromProductActivity(CheckAllEvent event) {
        rvAdapter.checkAll(event.isCheckAll());
    }

    /**
     * Only updates which of the empty label and the list is visible, based on the current size of
     * products.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeFromDelete(ProductDeleteEvent event) {
        if (products.size() == 0) {
            tvNoGoods.setVisibility(View.VISIBLE);
            sfl.setVisibility(View.GONE);
        } else {
            tvNoGoods.setVisibility(View.GONE);
            sfl.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeSellStatus(GoodsSellStatusEvent event) {
        goodsSellState = event.getSellStatus();
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeRefresh(RefreshGoodsListEvent event) {
        refreshData();
    }

    /**
     * Goes back to page 1 in replace mode, so the list is rebuilt from the server's first page.
     */
    private void refreshData() {
        isRefresh = true;
        curPage = 1;
        getGoodsList();
    }

    private ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int moveFlag = 0;
            int dragFlags = 0;
            int swipeFlags = 0;
            if (!isEdit) {
                moveFlag = makeFlag(ItemTouchHelper.ACTION_STATE_IDLE, moveFlag);//表示按照什么方向拖动
            } else {
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                moveFlag = makeMovementFlags(dragFlags, swipeFlags);
            }
            return moveFlag;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(products, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(products, i, i - 1);
                }
            }
            isSort = true;
            rvAdapter.notifyItemMoved(from, to);//刷新UI
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                Vibrator vibrator = (Vibrator) productActivity.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(new long[]{0, 100}, -1);
            }
            super.onSelectedChanged(viewHolder, actionState);

        }

        // Puts the row back to white when the drag ends, undoing the grey set in
        // onSelectedChanged.
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setBackgroundColor(Color.WHITE);
        }
    };

    /**
     * Sends every loaded item with sort_order equal to its current index in products, so after the
     * move above the dragged item is sent with 3.
     */
    private void saveSort() {
        JSONObject j = new JSONObject();
        try {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < products.size(); i++) {
                GoodsList.DataBean g = products.get(i);
                JSONObject js = new JSONObject();
                js.put("goods_id", g.getGoods_id());
                js.put("sort_order", i);
                arr.put(js);
            }
            j.put("goodsSort", arr);
            j.put("shop_id", SPUtil.getDealerId());
            j.put("member_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitRequest.getService().saveGoodsSort(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        showToast("已重新排序");
                        isSort = false;
                    }
                });
    }

    /**
     * The arguments and the activity's filter index are read before setupRecycleview, because the
     * adapter's edit mode and the first request depend on them. Registering after the adapter
     * exists keeps the handlers from touching a null rvAdapter.
     */
    @Override
    protected void initSomething() {
        productActivity = (ProductActivity) getActivity();
        goodsSellState = productActivity.getProductCategoryDialogCheckIndex();
        isEdit = getArguments().getBoolean("isedit", false);
        classId = getArguments().getInt("class_id", 0);

        setupRecycleview();
        EventBus.getDefault().register(this);
        getGoodsList();
    }

    private void setupRecycleview() {

        sfl.setColorSchemeColors(getResources().getColor(R.color.theme_color));
        mSwipeRefreshHelper = new SwipeRefreshHelper(sfl);
        mSwipeRefreshHelper.setOnSwipeRefreshListener(this);

        rvProduct.setLayoutManager(new LinearLayoutManager(productActivity));
        rvAdapter = new ProductAdapter(productActivity);
        rvAdapter.setEditMode(isEdit);
        rvProduct.setAdapter(rvAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(rvProduct);
        rvAdapter.setOnItemClickListener(this);

        // When scrolling stops at the bottom and pages remain, the next page is loaded in append
        // mode. Posting it to the view delays the request until the current scroll callback has
        // returned.
        rvProduct.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isSlideToBottom() && curPage < allPage) {
                    isRequest = true;
                    rvProduct.post(new Runnable() {
                        @Override
                        public void run() {
                            isRefresh = false;
                            curPage++;
                            getGoodsList();
                        }
                    });
                } else {
                    isRequest = false;
                }
            }
        });
    }

    //是否滑动到底部
    public boolean isSlideToBottom() {
        // True when the visible extent plus the scrolled offset reaches the full content height,
        // meaning the last pixel is on screen. A null list counts as not at the bottom.
        return rvProduct != null && rvProduct.computeVerticalScrollExtent() + rvProduct.computeVerticalScrollOffset() >= rvProduct.computeVerticalScrollRange();
    }

    private List<GoodsList.DataBean> getSelList() {
        List<GoodsList.DataBean> selProducts = new ArrayList<>();
        for (GoodsList.DataBean d : products) {
            if (d.isSel()) {
                selProducts.add(d);
            }
        }
        return selProducts;
    }


    /**
     * The request is built from curPage, isRefresh, goodsSellState and classId as they stand when
     * it is called, so callers set those first.
     */
    private void getGoodsList() {
        JSONObject j = new JSONObject();
        try {
            j.put("shop_id", SPUtil.getDealerId());
            j.put("member_type", 2);
            j.put("on_state", goodsSellState);
            j.put("class_id", classId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().goodsList(curPage, j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {

                    @Override
                    protected void return200(String data) {
                        GoodsList goodsList = JSONUtils.parseJSON(data, GoodsList.class);
                        int total = goodsList.getTotal();
                        int per_page = goodsList.getPer_page();
                        // Recomputed on every success, so a changed total after a refresh or
                        // filter change limits later load-more steps.
                        allPage = NumUtil.getAllPage(total, per_page);

                        if (isRefresh) {
                            products.clear();
                        }

                        products.addAll(goodsList.getData());
                        // The adapter only receives the list when it is non-empty; on empty, the
                        // list view is hidden instead.
                        if (products.size() > 0) {
                            tvNoGoods.setVisibility(View.GONE);
                            sfl.setVisibility(View.VISIBLE);
                            rvAdapter.setData(products);
                        } else {
                            tvNoGoods.setVisibility(View.VISIBLE);
                            sfl.setVisibility(View.GONE);
                        }
                        requestFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed load-more undoes the increment made before the request, so with
                        // curPage 3 failing it returns to 2 and the next bottom scroll asks for 3
                        // again. A refresh stays at 1.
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

                    // Also ends the spinner and clears isRequest on completion, not only from
                    // return200.
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        requestFinished();
                    }


                });


    }

    /**
     * The selection is taken when the dialog opens, and that same list is deleted on confirm.
     */
    private void deleteAllDialog() {
        final List<GoodsList.DataBean> selProducts = getSelList();
        if (selProducts.size() == 0) {
            showToast("未选择商品");
        } else {
            DeleteDialog deleteDialog = new DeleteDialog(productActivity);
            deleteDialog.show();
            deleteDialog.setMsg("确定要删除选中的商品?");
            deleteDialog.setOnButtonClickListener(new RvItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    deleteAll(selProducts);
                }
            });
        }
    }

    /**
     * On success the deleted items are removed locally rather than refetched, and the empty view
     * follows the remaining size.
     */
    private void deleteAll(final List<GoodsList.DataBean> selProducts) {
        JSONObject j = new JSONObject();
        JSONArray arr = new JSONArray();
        try {
            for (GoodsList.DataBean d : selProducts) {
                arr.put(d.getGoods_id());
            }
            j.put("goods_ids", arr);
            j.put("shop_id", SPUtil.getDealerId());
            j.put("member_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().batchDelete(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        showToast("批量删除成功");
                        products.removeAll(selProducts);
                        rvAdapter.setData(products);
                        if (products.size() == 0) {
                            tvNoGoods.setVisibility(View.VISIBLE);
                            sfl.setVisibility(View.GONE);
                        } else {
                            tvNoGoods.setVisibility(View.GONE);
                            sfl.setVisibility(View.VISIBLE);
                        }
                    }

                });

    }


    /**
     * Sends the goods captured in subscribeChangeGroup together with the chosen class ids joined
     * by commas. For ids 3 and 7 the buffer holds "3,7," and deleteCharAt trims it to "3,7". At
     * least one class is needed, since an empty buffer makes deleteCharAt(-1) throw.
     */
    private void batchChangeGroup(List<GoodsClassify> classss) {
        JSONObject j = new JSONObject();
        try {
            j.put("shop_id", SPUtil.getDealerId());
            j.put("member_type", 2);
            JSONArray arr = new JSONArray();
            for (GoodsList.DataBean d : selChangeClassifyProducts) {
                arr.put(d.getGoods_id());
            }
            j.put("goods_ids", arr);
            StringBuffer sb = new StringBuffer();
            for (GoodsClassify g : classss) {
                sb.append(g.getClass_id()).append(",");
            }
            j.put("class_ids", sb.deleteCharAt(sb.length() - 1).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().batchSetClass(j.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        showToast("修改分组成功");
                        refreshData();
                    }

                });

    }

    /**
     * 上架下架商品
     */
    private void batchSell() {
        final List<GoodsList.DataBean> selProducts = getSelList();
        if (selProducts.size() == 0) {
            showToast("未选择商品");
        } else {
            JSONObject j = new JSONObject();
            JSONArray arr = new JSONArray();
            for (GoodsList.DataBean d : selProducts) {
                arr.put(d.getGoods_id());
            }
            try {
                j.put("goods_ids", arr);
                // Flips the sale state of the current listing: it sends 1 when viewing state 3 and
                // 0 for any other state, and the toast below follows the same test.
                j.put("is_on_sale", goodsSellState == 3 ? 1 : 0);//3为下架状态
                j.put("shop_id", SPUtil.getDealerId());
                j.put("member_type", 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            showLoadingDialog();
            RetrofitRequest.getService().batchSetSale(j.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<ResponseBody>() {
                        @Override
                        protected void return200(String data) {
                            showToast(goodsSellState == 3 ? "商品已上架" : "商品已下架");
                            refreshData();
                        }

                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Taps only change selection in edit mode; outside it they do nothing here.
     */
    @Override
    public void onItemClick(int pos) {
        if (isEdit) {
            rvAdapter.checkOne(pos);
        }
    }

    /**
     * Ends the refresh spinner and clears the load guard so new refreshes and load-more steps are
     * accepted.
     */
    private void requestFinished() {
        mSwipeRefreshHelper.refreshComplete();
        isRequest = false;
    }

    /**
     * A pull during a pending load ends the spinner at once. Otherwise the guard is taken and a
     * page-1 replace load is posted to the list view.
     */
    @Override
    public void onfresh() {
        if (isRequest) {
            mSwipeRefreshHelper.refreshComplete();
        } else {
            isRequest = true;

            rvProduct.post(new Runnable() {
                @Override
                public void run() {
                    curPage = 1;
                    isRefresh = true;
                    getGoodsList();
                }
            });
        }


    }
}
