/*
 * Lets the user pick one goods spec for a category, passed in as the "cate_id" extra, and hands it
 * back over EventBus. initSomething loads the category's specs into goodsSpecs, and typing in the
 * search box filters them locally into searchGoodsSpecs, which the adapter then shows. A sticky
 * SelGoodsSpecsEvent supplies the specs already chosen, so picking the same spec_id again is
 * refused, while a new pick is posted as SelGoodsSpecEvent and the screen closes. The title-bar
 * button opens WidgetFormatActivity, whose AddSpecEvent makes this screen clear its search and
 * reload.
 */
package com.pridatia.dealer.activity.manage.putup;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.google.gson.reflect.TypeToken;
import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.SelectSpecAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.GoodsSpec;
import com.pridatia.dealer.event.AddSpecEvent;
import com.pridatia.dealer.event.SelGoodsSpecEvent;
import com.pridatia.dealer.event.SelGoodsSpecsEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.JSONUtils;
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

public class SelectFormatActivity extends BaseActivity implements TextWatcher {
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.et_search_category)
    EditText etSearchCategory;
    @BindView(R.id.list_spec)
    ListView listSpec;
    private SelectSpecAdapter adapter;
    /**
     * Specs from the last fetch, minus those with status 2; cleared and refilled in place on each
     * fetch.
     */
    private List<GoodsSpec> goodsSpecs = new ArrayList<>();
    /**
     * Current search matches; while it is empty, onItemClick treats a position as an index into
     * goodsSpecs instead.
     */
    private ArrayList<GoodsSpec> searchGoodsSpecs = new ArrayList<>();
    /**
     * Sent with every spec request and passed on to WidgetFormatActivity; 0 when the extra is
     * missing.
     */
    private int cateId;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_select_format;
    }

    @Override
    protected void initSomething() {
        setTitle("添加规格");
        setImgRight(R.drawable.add);
        cateId = getIntent().getIntExtra("cate_id", 0);
        // The adapter has to exist before register() below, because registering delivers any
        // stored sticky SelGoodsSpecsEvent straight away and subscribeSelSpec writes into the
        // adapter.
        listSpec.setAdapter(adapter = new SelectSpecAdapter(this));
        etSearchCategory.addTextChangedListener(this);
        EventBus.getDefault().register(this);
        getSpecIndex();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Being sticky, the selection posted before this screen opened still arrives; onItemClick
     * checks new picks against it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void subscribeSelSpec(SelGoodsSpecsEvent event) {
        adapter.setSelGoodsSpecs(event.getAllGoodsSpecs());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeAddSpec(AddSpecEvent event) {
        // Setting the text to "" fires afterTextChanged with empty text, which shows goodsSpecs
        // again before the reload below refreshes it with the new spec.
        searchGoodsSpecs.clear();
        etSearchCategory.setText("");
        getSpecIndex();
    }

    public void getSpecIndex() {
        JSONObject params = new JSONObject();
        try {
            params.put("shop_id", SPUtil.getDealerId());
            params.put("member_type", 2);
            params.put("cate_id", cateId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().specIndex(params.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new MySubscriber<ResponseBody>() {
            @Override
            protected void return200(String data) {
                List<GoodsSpec> datas = JSONUtils.parseJsonArray((data),
                        new TypeToken<ArrayList<GoodsSpec>>() {
                        }.getType());
                // 跳过 status 为 2 的规格
                ArrayList<GoodsSpec> gss = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    GoodsSpec gs = datas.get(i);
                    if (gs.getStatus() != 2) {
                        gss.add(gs);
                    }
                }
                // Refilled in place, so afterTextChanged and onItemClick read the fresh list;
                // searchGoodsSpecs is not re-filtered here.
                goodsSpecs.clear();
                goodsSpecs.addAll(gss);
                adapter.setGoodsSpecs(goodsSpecs);
            }
        });
    }

    @OnClick({R.id.btn_titlebar_right, R.id.et_search_category, R.id.ll_search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_titlebar_right:
                // Passes the same cate_id so the spec added there is saved under this category.
                startActivity(new Intent(this, WidgetFormatActivity.class).putExtra("cate_id", cateId));
                break;
            case R.id.ll_search:
            case R.id.et_search_category:
                setSearchView();
                break;
        }
    }

    private void setSearchView() {
        llSearch.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margin is set in pixels; focus and the soft keyboard are requested explicitly so one
        // tap starts typing.
        params.leftMargin = 24;
        etSearchCategory.setLayoutParams(params);
        etSearchCategory.setCursorVisible(true);
        etSearchCategory.setTextColor(Color.parseColor("#333333"));
        etSearchCategory.setFocusable(true);
        etSearchCategory.setFocusableInTouchMode(true);
        etSearchCategory.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) etSearchCategory.getContext().getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etSearchCategory, 0);
    }

    @OnItemClick(R.id.list_spec)
    public void onItemClick(View view, int pos) {
        GoodsSpec g;
        // Example: goodsSpecs [S, M, L] and search "L" give searchGoodsSpecs [L], so pos 0 means
        // L; with an empty box, pos 0 means S.
        if (searchGoodsSpecs.size() == 0) {
            g = goodsSpecs.get(pos);
        } else {
            g = searchGoodsSpecs.get(pos);
        }

        // Duplicates are matched by spec_id only; a match shows a toast and keeps the screen open.
        for (GoodsSpec gs : adapter.getSelGoodsSpecs()) {
            int gid = gs.getSpec_id();
            int sid = g.getSpec_id();
            if (gid == sid) {
                showToast("规格已选择");
                return;
            }
        }
        // A plain, non-sticky post, so only subscribers registered right now receive the pick.
        EventBus.getDefault().post(new SelGoodsSpecEvent(g));
        finish();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        //监听搜索栏变化，变化后搜索
        if (s.toString().isEmpty()) {
            // Emptying the box clears searchGoodsSpecs so that item clicks index goodsSpecs again.
            searchGoodsSpecs.clear();
            adapter.setGoodsSpecs(goodsSpecs);
        } else {
            showLoadingDialog();
            searchGoodsSpecs.clear();
            // Case-sensitive substring test on the name: "L" matches "XL" but not "xl".
            for (GoodsSpec cate : goodsSpecs) {
                if (cate.getName().contains(s.toString())) {
                    searchGoodsSpecs.add(cate);
                }
            }
            adapter.setGoodsSpecs(searchGoodsSpecs);
            dismissLoadingDialog();
        }
    }
}
