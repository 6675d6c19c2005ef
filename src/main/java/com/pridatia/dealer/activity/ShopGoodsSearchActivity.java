/*
 * Search entry screen with two tabs, products and shops; the selected tab decides which
 * hot-keyword request fills the hot tag area and which history type is read. History is stored
 * locally per member, with type 1 for products and 2 for shops, always computed as selected tab
 * position plus one. Pressing Enter in the search box opens the matching results screen and
 * records the keyword under that type. Tapping a hot or history tag opens the same results screens
 * with that tag's keyword, and clearing history removes only the current tab's type.
 */
package com.pridatia.dealer.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.ProductSearchKeyword;
import com.pridatia.dealer.callback.RvItemClickListener;
import com.pridatia.dealer.dao.DBBean;
import com.pridatia.dealer.dao.DBHelper;
import com.pridatia.dealer.dao.DBUtil;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.SPUtil;
import com.pridatia.dealer.widget.DeleteDialog;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import okhttp3.ResponseBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The activity listens both to tab changes and to key events on the search box, so onTabSelected
 * and onKey below are the main entry points after setup.
 */
public class ShopGoodsSearchActivity extends BaseActivity implements TabLayout.OnTabSelectedListener, View.OnKeyListener {

    @BindView(R.id.flowlayout_his)
    TagFlowLayout flowlayoutHis;
    @BindView(R.id.flowlayout_hot)
    TagFlowLayout flowlayoutHot;
    @BindView(R.id.et_search_format)
    EditText etSearchFormat;
    private DBHelper dbHelper;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_shop_goods_search;
    }

    @Override
    protected void initSomething() {
        dbHelper = new DBHelper(this);
        setTitleBarViewVisible(false);
        // The tags "0" and "1" are what onTabSelected compares against; the product tab is added
        // as selected, so position 0 (history type 1) is the starting state.
        tabLayout.addTab(tabLayout.newTab().setText("商品").setTag("0"), true);
        tabLayout.addTab(tabLayout.newTab().setText("店铺").setTag("1"), false);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // The initial product load is called directly because the tab listener is only registered
        // on the next line, so selecting the first tab above raises no onTabSelected callback.
        getSearchProductData();
        tabLayout.addOnTabSelectedListener(this);
        etSearchFormat.setOnKeyListener(this);

    }

    /**
     * Fetches shop hot keywords, shows them as tags, and makes each tag open the shop results
     * screen.
     */
    private void getSearchShopData() {
        showLoadingDialog();
        RetrofitRequest.getService()
                .searchShop()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        // The response is parsed into the same keyword bean used for products;
                        // each tag shows the keyword trimmed, while the tap passes the untrimmed
                        // value from the list.
                        ProductSearchKeyword productSearch = JSONUtils.parseJSON(data, ProductSearchKeyword.class);
                        final List<ProductSearchKeyword.HotKeywordsBean> items = productSearch.getHot_keywords();
                        TagAdapter<ProductSearchKeyword.HotKeywordsBean> adapter = new TagAdapter<ProductSearchKeyword.HotKeywordsBean>(items) {
                            @Override
                            public View getView(FlowLayout parent, int position, ProductSearchKeyword.HotKeywordsBean hotKeywordsBean) {
                                View view = LayoutInflater.from(ShopGoodsSearchActivity.this).inflate(R.layout.tag_layout, parent, false);
                                TextView tv = view.findViewById(R.id.tv_tag);
                                tv.setText(hotKeywordsBean.getKeywords().trim());
                                AutoUtils.autoSize(view);
                                return view;
                            }
                        };
                        flowlayoutHot.setAdapter(adapter);

                        // The click listener is replaced on every load and captures this
                        // response's items, so positions always index the list currently shown.
                        flowlayoutHot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                            @Override
                            public boolean onTagClick(View view, int position, FlowLayout parent) {
                                startActivity(new Intent(ShopGoodsSearchActivity.this, SearchShopActivity.class)
                                        .putExtra("keyword", items.get(position).getKeywords()));
                                return false;
                            }
                        });
                    }
                });
        // History is loaded right after subscribing, without waiting for the network reply, since
        // it comes from the local database and depends only on the selected tab.
        getSearchHis();
    }

    /**
     * Same flow as the shop loader, but for products: tags open the product results screen and
     * keywords are displayed without trimming.
     */
    private void getSearchProductData() {
        showLoadingDialog();
        RetrofitRequest.getService()
                .searchProduct()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        ProductSearchKeyword productSearch = JSONUtils.parseJSON(data, ProductSearchKeyword.class);
                        final List<ProductSearchKeyword.HotKeywordsBean> items = productSearch.getHot_keywords();
                        TagAdapter<ProductSearchKeyword.HotKeywordsBean> adapter = new TagAdapter<ProductSearchKeyword.HotKeywordsBean>(items) {
                            @Override
                            public View getView(FlowLayout parent, int position, ProductSearchKeyword.HotKeywordsBean hotKeywordsBean) {
                                View view = LayoutInflater.from(ShopGoodsSearchActivity.this).inflate(R.layout.tag_layout, parent, false);
                                TextView tv = view.findViewById(R.id.tv_tag);
                                tv.setText(hotKeywordsBean.getKeywords());
                                AutoUtils.autoSize(view);
                                return view;
                            }
                        };
                        flowlayoutHot.setAdapter(adapter);

                        flowlayoutHot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                            @Override
                            public boolean onTagClick(View view, int position, FlowLayout parent) {
                                startActivity(new Intent(ShopGoodsSearchActivity.this, GoodsSearchActivity.class)
                                        .putExtra("keyword", items.get(position).getKeywords()));
                                return false;
                            }
                        });
                    }
                });
        getSearchHis();
    }

    /**
     * Reloads history on return, so a keyword saved in onKey before leaving shows up when the user
     * comes back to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getSearchHis();
    }

    private void getSearchHis() {
        // Maps tab position to stored history type: position 0 gives 1 (products), position 1
        // gives 2 (shops), matching the values onKey inserts.
        final int type = tabLayout.getSelectedTabPosition() + 1;
        // Reads the current member's rows of that type; the adapter and the click handler share
        // this same list, so a tapped position maps to the row shown.
        final List<DBBean> beans = new DBUtil(this)
                .query(SPUtil.getMemberId(), type);
        TagAdapter<DBBean> adapter = new TagAdapter<DBBean>(beans) {
            @Override
            public View getView(FlowLayout parent, int position, DBBean dbBean) {
                View view = LayoutInflater.from(ShopGoodsSearchActivity.this).inflate(R.layout.tag_layout, parent, false);
                TextView tv = view.findViewById(R.id.tv_tag);
                tv.setText(dbBean.getSearch_content().trim());
                AutoUtils.autoSize(view);
                return view;
            }
        };
        flowlayoutHis.setAdapter(adapter);

        flowlayoutHis.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The type is captured when the history is built, so a tag opens the results
                // screen of the tab that was selected at that moment, type 1 for products and any
                // other for shops.
                startActivity(new Intent(ShopGoodsSearchActivity.this, type == 1 ? GoodsSearchActivity.class : SearchShopActivity.class)
                        .putExtra("keyword", beans.get(position).getSearch_content()));
                return false;
            }
        });
    }

    /**
     * One handler serves both buttons: cancel closes the screen, and delete-all asks for
     * confirmation first.
     */
    @OnClick({R.id.btn_cancel, R.id.btn_delete_all})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete_all:
                deleteAllHis();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    /**
     * Shows a confirmation dialog; only on confirm are the current member's rows for the selected
     * tab's type deleted and the history tags rebuilt from the now reduced query.
     */
    private void deleteAllHis() {
        DeleteDialog deleteDialog = new DeleteDialog(this);
        deleteDialog.show();
        deleteDialog.setMsg("确认要清空搜索历史?");
        deleteDialog.setOnButtonClickListener(new RvItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The tab position is read when the button is pressed, not when the dialog opens,
                // so it targets whichever tab is selected at that moment.
                new DBUtil(ShopGoodsSearchActivity.this).deleteAll(
                        SPUtil.getMemberId(), (tabLayout.getSelectedTabPosition() + 1));
                getSearchHis();
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tag is turned into a string before comparing, so tag "0" selects product mode and
        // any other tag selects shop mode.
        if ("0".equals(String.valueOf(tab.getTag()))) {
            etSearchFormat.setHint("请输入商品名称");
            // Each switch reloads the hot keywords for the new mode, and through it the history
            // for the matching type.
            getSearchProductData();
        } else {
            etSearchFormat.setHint("请输入店铺名称");
            getSearchShopData();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Reselecting the current tab does nothing, so no reload happens.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Only Enter on key-down is handled; every other key, and the Enter key-up, returns false so
     * normal typing in the box continues.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // Input is trimmed first, so a box holding only spaces counts as empty and shows a
            // prompt for the current tab instead of searching.
            String str = etSearchFormat.getText().toString().trim();
            if (TextUtils.isEmpty(str)) {

                if (tabLayout.getSelectedTabPosition() == 0) {
                    showToast("请输入商品名");

                } else {
                    showToast("请输入店铺名");
                }
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The soft keyboard is hidden before leaving this screen for the results screen.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                if (tabLayout.getSelectedTabPosition() == 0) {
                    startActivity(new Intent(ShopGoodsSearchActivity.this, GoodsSearchActivity.class).putExtra("keyword", str));
                    // The keyword is saved as type 1 after the product results screen is started,
                    // which the onResume refresh then shows.
                    new DBUtil(this).insert(SPUtil.getMemberId(), 1, str.trim());
                } else {
                    startActivity(new Intent(ShopGoodsSearchActivity.this, SearchShopActivity.class).putExtra("keyword", str));
                    // Shop searches are saved as type 2, the value getSearchHis derives from tab
                    // position 1.
                    new DBUtil(this).insert(SPUtil.getMemberId(), 2, str.trim());
                }
            }
            // Enter on key-down is consumed whether or not a search ran, so it never reaches the
            // text field itself.
            return true;
        }
        return false;
    }

}
