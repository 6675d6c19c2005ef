/*
 * Lets the user choose up to three goods specifications for a category, pick items within each,
 * and hand the selection back over EventBus. A sticky SelGoodsSpecAttrEvent carrying the earlier
 * selection triggers getSpecIndex. That method fetches the category's specs from the server, swaps
 * the selected specs for the server copies and turns chosen item ids into item positions for the
 * adapter. New specs come back from SelectFormatActivity as SelGoodsSpecEvent. The title-bar
 * button runs saveSpec, which rebuilds specs holding only the chosen items and posts them as
 * GoodsSpecEvent before finishing.
 */
package com.pridatia.dealer.activity.manage.putup;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.GoodsFormatAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.GoodsSpec;
import com.pridatia.dealer.event.GoodsSpecEvent;
import com.pridatia.dealer.event.SelGoodsSpecAttrEvent;
import com.pridatia.dealer.event.SelGoodsSpecEvent;
import com.pridatia.dealer.event.SelGoodsSpecsEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.SPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GoodsFormatActivity extends BaseActivity {

    @BindView(R.id.lv_goods_format)
    ListView lvGoodsFormat;

    /**
     * Read from the "goods_id" extra, 0 when absent, and exposed through getGoodsId.
     */
    private int goodsId;
    //分类ID
    private int cateId;

   private GoodsFormatAdapter goodsFormatAdapter;

    public int getGoodsId() {
        return goodsId;
    }

    /**
     * Specs currently shown, in display order; the add button refuses to go past three.
     */
    private List<GoodsSpec> goodsSpecs = new ArrayList<>();
    /**
     * Every spec the server returned for cateId in the latest fetch, used only to look up server
     * copies by spec_id.
     */
    private List<GoodsSpec> allGoodsSpecs = new ArrayList<>();
    /**
     * Last selection received as a sticky event; getSpecIndex reads it, so it must be set before
     * that method runs.
     */
    private SelGoodsSpecAttrEvent event;

    /**
     * Set when a spec is added on this screen, and reported in GoodsSpecEvent so the receiver
     * knows the spec list changed.
     */
    private boolean isChange;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_goods_format;
    }

    @Override
    protected void initSomething() {
        setTitle("商品规格");
        setTitleRight("完成");
        goodsFormatAdapter = new GoodsFormatAdapter(this);
        lvGoodsFormat.setAdapter(goodsFormatAdapter);
        cateId = getIntent().getIntExtra("cate_id", 0);
        goodsId = getIntent().getIntExtra("goods_id", 0);
        // Registration comes after cateId and the adapter are set, because a pending sticky
        // SelGoodsSpecAttrEvent is delivered during registration and starts the fetch that uses
        // both.
        EventBus.getDefault().register(this);
    }

    public void getSpecIndex(){
        // The request body is a JSON string with the dealer id, member_type 2 and the category; a
        // JSONException is only printed and the request still goes out.
        JSONObject params = new JSONObject();
        try {
            params.put("shop_id", SPUtil.getDealerId());
            params.put("member_type", 2);
            params.put("cate_id", cateId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService()
                .specIndex(params.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        List<GoodsSpec> datas = JSONUtils.parseJsonArray(data,new TypeToken<ArrayList<GoodsSpec>>(){}.getType());
                        allGoodsSpecs.clear();
                        allGoodsSpecs.addAll(datas);

                        // For each previously selected spec, in its original order, the first
                        // server spec with the same spec_id is shown instead; selected specs the
                        // server no longer lists are dropped.
                        List<GoodsSpec> gs = event.getGoodsSpecs();
                        // 加载规格
                        goodsSpecs.clear();
                        for (int i = 0; i < gs.size(); i++) {
                            GoodsSpec sel = gs.get(i);
                            for (int j = 0; j < allGoodsSpecs.size(); j++) {
                                GoodsSpec g = allGoodsSpecs.get(j);
                                int sid = sel.getSpec_id();
                                int gid = g.getSpec_id();
                                if (sid == gid) {
                                    goodsSpecs.add(g);
                                    break;
                                }
                            }
                        }

                        // Maps spec_id to positions in that spec's server item list, because the
                        // adapter tracks selections by position. For example, selected spec 5 with
                        // item ids 11 and 13, against server items 11, 12, 13, yields 5 → {0, 2};
                        // item ids missing from the server list are skipped.
                        HashMap<Integer, Set<Integer>> selMap = new HashMap<>();
                        for (int i = 0 ; i < gs.size() ; i++) {
                            List<GoodsSpec.SpecItemBean> selItems = gs.get(i).getSpec_item();
                            // Looks up the server copy by spec_id. A spec that was skipped above
                            // gets no entry.
                            GoodsSpec match = null;
                            for (GoodsSpec g : goodsSpecs) {
                                if (g.getSpec_id() == gs.get(i).getSpec_id()) {
                                    match = g;
                                    break;
                                }
                            }
                            if (match == null) {
                                continue;
                            }
                            List<GoodsSpec.SpecItemBean> items = match.getSpec_item();
                            Set<Integer> set = new HashSet<>();
                            for (int j = 0 ; j < selItems.size() ; j++) {
                                for (int k = 0 ; k < items.size() ; k++) {
                                    if (selItems.get(j).getItem_id() == items.get(k).getItem_id()) {
                                        set.add(k);
                                        break;
                                    }
                                }
                            }
                            // A spec whose chosen items all vanished still gets an empty set here,
                            // not a missing key.
                            selMap.put(gs.get(i).getSpec_id(), set);
                        }
                        goodsFormatAdapter.setSelectSpecs(goodsSpecs, selMap);
                    }
                });
    }

    /**
     * Re-fetches the category's specs and swaps each shown spec for its fresh server copy by
     * spec_id, keeping the order; specs not found stay as they were. Only the spec list goes to
     * the adapter, not a selection map.
     */
    public void addAttr() {
        JSONObject params = new JSONObject();
        try {
            params.put("shop_id", SPUtil.getDealerId());
            params.put("member_type", 2);
            params.put("cate_id", cateId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService()
                .specIndex(params.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        List<GoodsSpec> datas = JSONUtils.parseJsonArray(data,new TypeToken<ArrayList<GoodsSpec>>(){}.getType());
                        allGoodsSpecs.clear();
                        allGoodsSpecs.addAll(datas);

                        // 加载规格
                        for (int i = 0; i < goodsSpecs.size(); i++) {
                            for (int j = 0; j < allGoodsSpecs.size(); j++) {
                                int gid = goodsSpecs.get(i).getSpec_id();
                                int aid = allGoodsSpecs.get(j).getSpec_id();
                                if (gid == aid) {
                                    goodsSpecs.set(i, allGoodsSpecs.get(j));
                                    break;
                                }
                            }
                        }

                        goodsFormatAdapter.setGoodsSpecs(goodsSpecs);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initSomething.
        EventBus.getDefault().unregister(this);
    }

    //如果选择了一个东西的时候就变了
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeSelSpec(SelGoodsSpecEvent event) {
        // Appends the spec chosen in SelectFormatActivity and marks the list as changed for
        // saveSpec.
        goodsSpecs.add(event.getGoodsSpecs());
        goodsFormatAdapter.setGoodsSpecs(goodsSpecs);
        isChange = true;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void subsSelAttr(SelGoodsSpecAttrEvent event) {
        // Keeps the event for getSpecIndex, then removes it from the sticky store so a later
        // registration does not rerun the fetch with the old selection.
        this.event = event;
        getSpecIndex();
        EventBus.getDefault().removeStickyEvent(event);
    }

    @OnClick({R.id.btn_add_format, R.id.btn_titlebar_right})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_format:
                if (goodsSpecs.size() >= 3) {
                    showToast("最多只能添加3个规格");
                } else {
                    // Posted sticky so a subscriber that registers later, after the new activity
                    // starts, still receives the current list.
                    EventBus.getDefault().postSticky(new SelGoodsSpecsEvent(goodsSpecs));
                    startActivity(new Intent(this, SelectFormatActivity.class).putExtra("cate_id", cateId));
                }
                break;
            case R.id.btn_titlebar_right:
                saveSpec();
                break;
        }
    }

    private void saveSpec() {
        // Selections keyed by spec_id; each value is a set of positions into that spec's item
        // list, as built in getSpecIndex.
        HashMap<Integer, Set<Integer>> sel = goodsFormatAdapter.getSelectSpecs();
        List<GoodsSpec> selectedSpecs = new ArrayList<>();
        // With no selections at all, an empty list is posted.
        if (sel.size() != 0) {
            // Sorting reorders goodsSpecs itself by GoodsSpec's natural order, so the output
            // follows that order rather than the order in which specs were added.
            Collections.sort(goodsSpecs);
            for (int i = 0; i < goodsSpecs.size(); i++) {
                GoodsSpec g = goodsSpecs.get(i);
                if (sel.containsKey(g.getSpec_id())) {
                    // A fresh GoodsSpec copies the spec's identifying fields and receives only the
                    // chosen items, leaving the shown spec untouched.
                    GoodsSpec selSpec = new GoodsSpec();
                    selSpec.setShop_id(g.getShop_id());
                    selSpec.setSpec_id(g.getSpec_id());
                    selSpec.setName(g.getName());
                    selSpec.setCate_id(g.getCate_id());
                    selSpec.setMember_type(g.getMember_type());
                    List<GoodsSpec.SpecItemBean> selItems = new ArrayList<>();
                    List<GoodsSpec.SpecItemBean> items = g.getSpec_item();
                    Set<Integer> set = sel.get(g.getSpec_id());
                    // Positions are turned back into items from the same spec's list; a position
                    // beyond that list would throw.
                    for (Integer index : set) {
                        selItems.add(items.get(index));
                    }
                    selSpec.setSpec_item(selItems);
                    selectedSpecs.add(selSpec);
                }
            }
        }
        // The flag is true in three cases: a spec was added here, the adapter reports a deletion,
        // or some shown spec had no selection entry. In the last case fewer specs are returned
        // than shown; for example, three shown specs with selections in two gives 2 != 3.
        EventBus.getDefault().post(new GoodsSpecEvent(selectedSpecs, (isChange || goodsFormatAdapter.isSpecDelete() || selectedSpecs.size() != goodsSpecs.size())));
        finish();
    }
}
