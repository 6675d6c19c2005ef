/*
 * Edits price and stock for each spec-item combination and sends the rows back. A sticky
 * RemainPriceEvent supplies the rows, which are copied into new objects and handed to the adapter.
 * The right title button validates every row and posts GoodsSpecPriceEvent with the adapter's
 * list; the left one just closes. The "is_edit" extra decides whether zero stock is allowed.
 */
package com.pridatia.dealer.activity.manage.putup;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.PriceOfInventoryAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.GoodsSpecPrice;
import com.pridatia.dealer.event.GoodsSpecPriceEvent;
import com.pridatia.dealer.event.RemainPriceEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PriceOfInventoryActivity extends BaseActivity implements AbsListView.OnScrollListener {
    @BindView(R.id.lv_price_lib)
    ListView lvPriceLib;
    @BindView(R.id.titlebar)
    LinearLayout titleBar;

    private ArrayList<GoodsSpecPrice> goodsSpecPrices = new ArrayList<>();

    private PriceOfInventoryAdapter priceOfInventoryAdapter;
    /**
     * True when opened with "is_edit"; only then may a row's stock be 0.
     */
    private boolean isEdit;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_price_of_inventory;
    }

    @Override
    protected void initSomething() {
        // The base title bar is hidden because this layout supplies its own titlebar, whose
        // buttons are bound in OnClick.
        setTitleBarViewVisible(false);
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lvPriceLib.getLayoutParams();
        // List height becomes the distance from the title bar's bottom edge to the bottom of the
        // visible window frame; for example, a frame bottom of 1800 and a title bar bottom of 150
        // give 1650 px.
        params.height = outRect.bottom - titleBar.getBottom();
        isEdit = getIntent().getBooleanExtra("is_edit", false);
        priceOfInventoryAdapter = new PriceOfInventoryAdapter(this);
        lvPriceLib.setAdapter(priceOfInventoryAdapter);
        // Registration comes after the adapter exists, since a pending sticky RemainPriceEvent is
        // delivered during registration and fills the adapter.
        EventBus.getDefault().register(this);
        lvPriceLib.setOnScrollListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void subscribeSpecs(RemainPriceEvent event) {
        goodsSpecPrices.clear();
        for (int i = 0; i < event.getGoodsSpecPrices().size(); i++) {
            GoodsSpecPrice g = event.getGoodsSpecPrices().get(i);
            // Each row is rebuilt as a new GoodsSpecPrice, so edits in the adapter change these
            // instances and not the ones held by the event.
            GoodsSpecPrice newG = new GoodsSpecPrice();
            newG.setTrade_price(g.getTrade_price());
            newG.setRetail_trade_price(g.getRetail_trade_price());
            newG.setRetail_price(g.getRetail_price());
            newG.setStore_num(g.getStore_num());
            newG.setSpecItemsId(g.getSpecItemsId());
            newG.setSpecItemsName(g.getSpecItemsName());
            newG.setGoods_spec_item_id(g.getGoods_spec_item_id());
            goodsSpecPrices.add(newG);
        }
        priceOfInventoryAdapter.setGoodsSpecPrices(goodsSpecPrices);
        // Removing the sticky event stops a later registration from reloading the original rows
        // over the user's edits.
        if (event != null) { EventBus.getDefault().removeStickyEvent(event); }
    }

    @OnClick({R.id.btn_titlebar_left1, R.id.btn_titlebar_right1})
    public void OnClick(View view) {
        // The keyboard is hidden whichever button was pressed, using the focused view's window
        // token; with nothing focused this step is skipped.
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        switch (view.getId()) {
            case R.id.btn_titlebar_left1:
                finish();
                break;
            case R.id.btn_titlebar_right1:
                saveInput();
                break;
        }
    }

    private void saveInput() {
        // Rows are checked in order and the first failing one stops the save with a toast, so
        // nothing is posted until every row passes.
        ArrayList<GoodsSpecPrice> gs = priceOfInventoryAdapter.getGoodsSpecPrices();
        for (GoodsSpecPrice g : gs) {
            String num = g.getStore_num();
            if (TextUtils.isEmpty(num)) {
                showToast("请设置库存");
                return;
            } else {
                // Zero stock is rejected only when not editing; for example, "0" fails with
                // is_edit false and passes with is_edit true.
                if (Integer.parseInt(num) == 0 && !isEdit) {
                    showToast("库存不能为0");
                    return;
                }
            }
            String price = g.getRetail_price();
            // A lone "." counts as empty since it is not a number; "0.00" parses to 0 and is
            // rejected below. Trade prices are not checked.
            if (TextUtils.isEmpty(price) || ".".equals(price)) {
                showToast("请设置零售价");
                return;
            } else {
                if (Double.parseDouble(price) == 0) {
                    showToast("零售价不能为0");
                    return;
                }
            }
        }
        // The adapter's list is posted as it is, then the screen closes.
        EventBus.getDefault().post(new GoodsSpecPriceEvent(gs));
        finish();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
