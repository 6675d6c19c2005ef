/*
 * Loads an existing goods record by id, fills the edit form with its pictures, name, category,
 * classes, specs and per-combination prices, and posts the whole record back on save. Other
 * screens report choices through main-thread EventBus events, which rewrite the shared fields
 * goodsSpecs, goodsSpecPrices, cateId, checkClassId and the deletion-id lists; addGoods later
 * reads all of them to build the request JSON. Pictures come from the camera or album after a
 * runtime permission check, pass through a UCrop square crop, are uploaded and appended to picRes,
 * and can be reordered by dragging. The visibility of llUnification holds the price mode: visible
 * means one shared stock and price set for every combination, gone means prices set per
 * combination.
 */
package com.pridatia.dealer.activity.manage;

import android.Manifest;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsNonRationale;
import com.joker.api.Permissions4M;
import com.pridatia.dealer.R;
import com.pridatia.dealer.activity.manage.putup.FreightActivity;
import com.pridatia.dealer.activity.manage.putup.GoodsCategoryActivity;
import com.pridatia.dealer.activity.manage.putup.GoodsClassifyActivity;
import com.pridatia.dealer.activity.manage.putup.GoodsFormatActivity;
import com.pridatia.dealer.activity.manage.putup.PriceOfInventoryActivity;
import com.pridatia.dealer.activity.manage.putup.TuWenActivity;
import com.pridatia.dealer.adapter.NewAddGoodsAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.GoodsClassify;
import com.pridatia.dealer.bean.GoodsDetail;
import com.pridatia.dealer.bean.GoodsSpec;
import com.pridatia.dealer.bean.GoodsSpecPrice;
import com.pridatia.dealer.bean.Upload;
import com.pridatia.dealer.callback.IPickPhotoDialog;
import com.pridatia.dealer.callback.PriceListener;
import com.pridatia.dealer.event.AddGoodsEvent;
import com.pridatia.dealer.event.GoodsClassifyEvent;
import com.pridatia.dealer.event.GoodsSpecEvent;
import com.pridatia.dealer.event.GoodsSpecPriceEvent;
import com.pridatia.dealer.event.RemainPriceEvent;
import com.pridatia.dealer.event.SelGoodsSpecAttrEvent;
import com.pridatia.dealer.event.SelectProjectEvent;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.http.UploadBody;
import com.pridatia.dealer.utils.FileUtil;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.L;
import com.pridatia.dealer.utils.Money;
import com.pridatia.dealer.utils.SPUtil;
import com.pridatia.dealer.widget.PickPhotoDialog;
import com.pridatia.dealer.widget.PrinceLibDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditGoodsActivity extends BaseActivity implements IPickPhotoDialog, TextWatcher {


    @BindView(R.id.et_goods_name)
    EditText etGoodsName;
    @BindView(R.id.tv_goods_type)
    TextView tvGoodsType;
    @BindView(R.id.tv_goods_sort)
    TextView tvGoodsSort;
    @BindView(R.id.tv_goods_format)
    TextView tvGoodsFormat;
    @BindView(R.id.tv_goods_allnum)
    TextView tvGoodsAllnum;
    @BindView(R.id.spec_line)
    View specLine;
    @BindView(R.id.et_bulk_batch)
    EditText etBulkBatch;
    /**
     * Id of the goods being edited, read from the "goods_id" extra (0 if absent). It is sent in
     * the detail request, in the save request and in each spec entry.
     */
    private int goodsId;
    @BindView(R.id.et_goods_stock)
    EditText etGoodsStock;
    @BindView(R.id.et_goods_retail)
    EditText etGoodsRetail;
    @BindView(R.id.et_goods_prince)
    EditText etGoodsPrince;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.tv_goods_freight)
    TextView tvGoodsFreight;
    @BindView(R.id.tv_goods_tuen)
    TextView tvGoodsTuen;
    @BindView(R.id.rv_add_goods)
    RecyclerView rvAddGoods;
    @BindView(R.id.spec_container)
    LinearLayout specContainer;
    /**
     * Uploads append to this list, drags reorder it in place, and addGoods sends index 0 as
     * main_images and the rest comma-joined as images.
     */
    private List<String> picRes = new ArrayList<>();//主图在index为0的位置
    private PickPhotoDialog pickPhotoDialog;

    /**
     * Camera output location. It is kept across instance-state save and restore so that the crop
     * after request 11 still finds the photo if the activity was recreated.
     */
    private Uri imageUri;
    private NewAddGoodsAdapter newAddGoodsAdapter;
    /**
     * Sent as category_chanage. It is 1 when the category changed or the spec event reported a
     * change, else 0. It also decides whether subscribeSpecs replaces or merges spec prices.
     */
    private int clearDBFlag;
    /**
     * Selected category id; 0 means none, which blocks opening the spec screen and saving.
     */
    private int cateId;
    /**
     * Selected class ids. They go to the class picker as preselection, are joined into class_id,
     * and are posted with AddGoodsEvent after a save.
     */
    private ArrayList<Integer> checkClassId = new ArrayList<>();

    //图片拖动排序
    private ItemTouchHelper mItemTouchHelper;
    @BindView(R.id.ll_has_num_prince)
    LinearLayout ll_hasNumPrince;
    @BindView(R.id.ll_unification)
    LinearLayout llUnification;
    @BindView(R.id.tv_remain_all)
    TextView tvRemainAll;


    @Override
    protected int getContentViewID() {
        return R.layout.activity_product_putup;
    }

    /**
     * Current spec groups with their items, built from the detail response and replaced on each
     * GoodsSpecEvent. Only the first three groups feed the price combinations.
     */
    private List<GoodsSpec> goodsSpecs = new ArrayList<>();

    /**
     * Goes to TuWenActivity and back through request 112, and is sent as goods_detail.
     */
    private String describeContent = "";//图文介绍

    //删除的规格
    private List<Integer> delSpecItemIds = new ArrayList<>();
    //删除的规格价格
    private List<Integer> delSpecPriceIds = new ArrayList<>();


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeProject(SelectProjectEvent event) {
        // The flag is reset first, so choosing the same category again leaves clearDBFlag at 0 and
        // keeps all spec data.
        clearDBFlag = 0;
        // A different category drops all specs and spec prices and goes back to the shared-price
        // layout. The total is then worked out again from the stock field.
        if (cateId != event.getCateId()) {
            clearDBFlag = 1;//商品分类改变
            tvGoodsType.setText(event.getProject());
            cateId = event.getCateId();
            tvGoodsFormat.setText("");
            tvGoodsAllnum.setVisibility(View.GONE);
            specLine.setVisibility(View.GONE);
            specContainer.setVisibility(View.GONE);
            llUnification.setVisibility(View.VISIBLE);
            ll_hasNumPrince.setVisibility(View.GONE);
            goodsSpecs.clear();
            goodsSpecPrices.clear();
            calcRemainCount(etGoodsStock.getText().toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeClassify(GoodsClassifyEvent event) {
        // The event replaces the whole selection. Names are comma-joined and the trailing comma is
        // cut, so classes A and B show "A,B". An empty list clears the label and leaves
        // checkClassId empty.
        checkClassId.clear();
        if (event.getGoodsClassifies().size() == 0) {
            tvGoodsSort.setText("");
        } else {
            String sort = "";
            for (GoodsClassify g : event.getGoodsClassifies()) {
                sort += g.getClass_name() + ",";
                checkClassId.add(g.getClass_id());
            }
            tvGoodsSort.setText(sort.substring(0, sort.length() - 1));
        }
    }

    //规格选择变化后重新组合规格价格
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeSpecs(GoodsSpecEvent event) {
        // When the picker reports no structural change, the id diff below records removed items
        // and existing prices are merged; on a change, the old combinations are replaced wholesale
        // further down.
        clearDBFlag = event.isChange() ? 1 : 0; //多规格是否改变
        List<GoodsSpec> selSpecs = event.getGoodsSpecs();
        ////过滤要删除的数据
        if (clearDBFlag == 0) {
            // Collects every goods_spec_id held now and every one in the new selection.
            List<Integer> goodsSpecsIds = new ArrayList<>();
            List<Integer> selGoodsSpecsIds = new ArrayList<>();
            for (GoodsSpec g : goodsSpecs) {
                for (GoodsSpec.SpecItemBean item : g.getSpec_item()) {
                    goodsSpecsIds.add(item.getGoods_spec_id());
                }
            }
            for (GoodsSpec g : selSpecs) {
                for (GoodsSpec.SpecItemBean item : g.getSpec_item()) {
                    selGoodsSpecsIds.add(item.getGoods_spec_id());
                }
            }
            // Items selected again after an earlier removal are first taken back out of the
            // deletion list.
            delSpecItemIds.removeAll(selGoodsSpecsIds);
            // Each old id missing from the new selection is queued for deletion; for example, old
            // {5,6,7} with selected {5,7} adds 6.
            for (Integer i : goodsSpecsIds) {
                boolean isExist = false;
                for (Integer j : selGoodsSpecsIds) {
                    if (i.equals(j)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    delSpecItemIds.add(i);
                }
            }
        }
        goodsSpecs.clear();
        goodsSpecs.addAll(selSpecs);//添加所有备选的多规格

        // The summary rows are rebuilt on every event, so old rows are removed before
        // combineSpecData adds new ones.
        specContainer.removeAllViews();
        specLine.setVisibility(View.GONE);
        specContainer.setVisibility(View.GONE);
        // With no specs left, the form goes back to shared stock and prices, and the total equals
        // the stock field.
        if (goodsSpecs.size() == 0) {
            tvGoodsFormat.setText("");
            tvGoodsAllnum.setVisibility(View.GONE);
            llUnification.setVisibility(View.VISIBLE);
            ll_hasNumPrince.setVisibility(View.GONE);
            calcRemainCount(etGoodsStock.getText().toString());
        } else {
            specLine.setVisibility(View.VISIBLE);
            specContainer.setVisibility(View.VISIBLE);
            // The shortcut label follows the shared-price row, so it shows only while shared
            // prices are active.
            tvGoodsAllnum.setVisibility(llUnification.getVisibility());
            combineSpecData();
            calcRemainCount(etGoodsStock.getText().toString());
            // Pads to exactly three item lists so the nested loops can treat missing groups as
            // empty; a fourth or later group takes no part in combinations.
            List<List<GoodsSpec.SpecItemBean>> itemList = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                if (goodsSpecs.size() > i) {
                    itemList.add(goodsSpecs.get(i).getSpec_item());
                } else {
                    List<GoodsSpec.SpecItemBean> l = new ArrayList<>();//初始值为0
                    itemList.add(l);
                }
            }
            int size1 = itemList.get(0).size();
            int size2 = itemList.get(1).size();
            int size3 = itemList.get(2).size();
            List<GoodsSpecPrice> selSpecPrice = new ArrayList<>();
            // Builds the Cartesian product of up to three groups, joining names and ids with "_".
            // Groups {Red(1),Blue(2)} and {S(9)} give "Red_S"/"1_9" and "Blue_S"/"2_9". An empty
            // first group yields no combinations.
            for (int j1 = 0; j1 < size1; j1++) {
                StringBuffer itemName = new StringBuffer();//动态属性名
                StringBuffer itemId = new StringBuffer();
                GoodsSpec.SpecItemBean item1 = itemList.get(0).get(j1);
                itemName.append(item1.getItem_name());
                itemId.append(item1.getItem_id());
                if (size2 > 0) {
                    for (int j2 = 0; j2 < size2; j2++) {
                        StringBuffer itemName1 = new StringBuffer();
                        StringBuffer itemId1 = new StringBuffer();
                        GoodsSpec.SpecItemBean item2 = itemList.get(1).get(j2);
                        itemName1.append(itemName).append("_").append(item2.getItem_name());
                        itemId1.append(itemId).append("_").append(item2.getItem_id());
                        if (size3 > 0) {
                            for (int j3 = 0; j3 < size3; j3++) {
                                StringBuffer itemName2 = new StringBuffer();
                                StringBuffer itemId2 = new StringBuffer();
                                GoodsSpec.SpecItemBean item3 = itemList.get(2).get(j3);
                                itemName2.append(itemName1).append("_").append(item3.getItem_name());
                                itemId2.append(itemId1).append("_").append(item3.getItem_id());
                                generateGoodsSpecPrice(selSpecPrice, itemName2.toString(), itemId2.toString());
                            }
                        } else {
                            generateGoodsSpecPrice(selSpecPrice, itemName1.toString(), itemId1.toString());
                        }
                    }
                } else {
                    generateGoodsSpecPrice(selSpecPrice, itemName.toString(), itemId.toString());
                }
            }
            // After a change, all existing prices are dropped. Otherwise, matched combinations
            // keep their prices and goods_spec_item_id, new ones are appended without prices, and
            // missing ones are removed with their ids queued in delSpecPriceIds.
            if (clearDBFlag == 1) {
                goodsSpecPrices.clear();
                goodsSpecPrices.addAll(selSpecPrice);
            } else {
                List<GoodsSpecPrice> addgsp = new ArrayList<>();
                List<GoodsSpecPrice> delgsp = new ArrayList<>();
                for (GoodsSpecPrice selgs : selSpecPrice) {
                    boolean isExist = false;
                    for (GoodsSpecPrice gs : goodsSpecPrices) {
                        // isSame ignores token order, so a stored "9_1" still matches a generated
                        // "1_9".
                        if (isSame(selgs.getSpecItemsId(), gs.getSpecItemsId())) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        addgsp.add(selgs);
                    }
                }
                for (GoodsSpecPrice gs : goodsSpecPrices) {
                    boolean isExist = false;
                    for (GoodsSpecPrice selgs : selSpecPrice) {
                        if (isSame(gs.getSpecItemsId(), selgs.getSpecItemsId())) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        delgsp.add(gs);
                    }
                }
                delSpecPriceIds.clear();
                for (GoodsSpecPrice g : delgsp) {
                    delSpecPriceIds.add(g.getGoods_spec_item_id());
                }
                goodsSpecPrices.addAll(addgsp);
                goodsSpecPrices.removeAll(delgsp);
            }
            // In per-combination mode, the total is the sum of the filled store numbers; new
            // entries without stock add nothing.
            if (llUnification.getVisibility() != View.VISIBLE) {
                int sum = 0;
                for (GoodsSpecPrice g : goodsSpecPrices) {
                    if (!TextUtils.isEmpty(g.getStore_num())) {
                        sum += Integer.parseInt(g.getStore_num());
                    }
                }
                tvRemainAll.setText("" + sum);
            }
        }
    }

    /**
     * Only the name and id are set here; stock and prices stay unset until the price screen or the
     * shared fields fill them.
     */
    private void generateGoodsSpecPrice(List<GoodsSpecPrice> selSpecPrice, String itemNames, String itemIds) {
        GoodsSpecPrice gs = new GoodsSpecPrice();
        gs.setSpecItemsName(itemNames);
        gs.setSpecItemsId(itemIds);
        selSpecPrice.add(gs);
    }

    /**
     * Compares the "_"-separated tokens of a and b: true when the token counts match and every
     * token of a occurs in b. "1_9" versus "9_1" is true, while "1_9" versus "1_9_4" is false on
     * count.
     */
    private boolean isSame(String a, String b) {
        boolean z = false;
        ArrayList<String> aa = new ArrayList<>(Arrays.asList(a.split("_")));
        ArrayList<String> bb = new ArrayList<>(Arrays.asList(b.split("_")));
        if (aa.size() == bb.size()) {
            for (String s : aa) {
                if (!bb.contains(s)) {
                    return false;
                }
            }
            z = true;
        }
        return z;
    }

    /**
     * Appends one row per group, with the group name and its item names separated by five carriage
     * returns. Setting the format label to non-empty here is what calcRemainCount and addGoods
     * later test to decide that specs are set.
     */
    private void combineSpecData() {
        tvGoodsFormat.setText("已设置");
        for (GoodsSpec g : goodsSpecs) {
            View v = getLayoutInflater().inflate(R.layout.view_spec, null);
            TextView name = (TextView) v.findViewById(R.id.tv_spec_name);
            TextView attr = (TextView) v.findViewById(R.id.tv_spec_attr);
            name.setText(g.getName());
            StringBuffer sb = new StringBuffer();
            for (GoodsSpec.SpecItemBean item : g.getSpec_item()) {
                sb.append(item.getItem_name()).append("\r\r\r\r\r");
            }
            sb.trimToSize();
            attr.setText(sb.toString());
            specContainer.addView(v);
        }
    }

    /**
     * One entry per spec combination, holding its stock and three prices. It starts empty in
     * initData, is replaced by reference on GoodsSpecPriceEvent, and goes to the price screen
     * inside RemainPriceEvent.
     */
    private ArrayList<GoodsSpecPrice> goodsSpecPrices;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscirbeSpecSetting(GoodsSpecPriceEvent event) {
        // Coming back from the price screen switches to per-combination mode. Clearing
        // etGoodsStock fires the stock watcher, which sets the total to 0; showSetAloneView then
        // overwrites it with the real sum.
        goodsSpecPrices = event.getGoodsSpecPrices();
        etGoodsPrince.setText("");
        etBulkBatch.setText("");
        etGoodsStock.setText("");
        etGoodsRetail.setText("");
        showSetAloneView();
    }

    /**
     * Hides the shared row and sums store_num over all combinations: 3, 5 and 0 give 8. Every
     * entry's store_num must parse as an integer at this point.
     */
    private void showSetAloneView() {
        llUnification.setVisibility(View.GONE);
        tvGoodsAllnum.setVisibility(View.GONE);
        ll_hasNumPrince.setVisibility(View.VISIBLE);
        int sum = 0;
        for (GoodsSpecPrice g : goodsSpecPrices) {
            sum += Integer.parseInt(g.getStore_num());
        }
        tvRemainAll.setText("" + sum);
    }


    @Override
    protected void initSomething() {
        // initData runs before event registration and before the stock watcher is attached. The
        // detail reply arrives later, so its setText calls do trigger the watcher.
        initData();
        EventBus.getDefault().register(this);
        Money.setPricePoint(etGoodsPrince);
        Money.setPricePoint(etBulkBatch);
        Money.setPricePoint(etGoodsRetail);
        pickPhotoDialog = new PickPhotoDialog(this);
        pickPhotoDialog.setOnPickPhotoDialogItemClickListener(this);
        etGoodsStock.addTextChangedListener(this);
    }

    private void initData() {
        // Created before any event or response can touch it. The grid shows four pictures per row,
        // and its adapter is built over picRes.
        goodsSpecPrices = new ArrayList<>();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setTitle("商品编辑");
        btnSave.setText("保存");
        goodsId = getIntent().getIntExtra("goods_id", 0);
        rvAddGoods.setLayoutManager(new GridLayoutManager(this, 4));
        newAddGoodsAdapter = new NewAddGoodsAdapter(this, picRes);
        rvAddGoods.setAdapter(newAddGoodsAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(rvAddGoods);//拖动图片
        getGoodsDetail();
    }

    /**
     * Sends shop id, member type 2 and goodsId. The request runs on the IO scheduler, and the
     * reply is parsed into GoodsDetail and shown on the main thread.
     */
    private void getGoodsDetail() {
        JSONObject j = new JSONObject();
        try {
            j.put("shop_id", SPUtil.getDealerId());
            j.put("member_type", 2);
            j.put("goods_id", goodsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        RetrofitRequest.getService().goodsDetail(j.toString()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        GoodsDetail detail = JSONUtils.parseJSON(data, GoodsDetail.class);
                        showDetail(detail);
                    }
                });
    }

    private void showDetail(GoodsDetail detail) {
        GoodsDetail.GoodsInfoBean info = detail.getGoodsInfo();
        // The main image is added first so it sits at index 0, followed by the other images.
        picRes.add(info.getMain_images());
        picRes.addAll(info.getImages());
        newAddGoodsAdapter.setPicRes(picRes);
        etGoodsName.setText(info.getGoods_name());
        // The one-character suffix added here is cut off again in addGoods before expenses is
        // sent.
        tvGoodsFreight.setText(info.getExpenses().isEmpty() ? "" : info.getExpenses() + "元");
        describeContent = info.getGoods_detail();
        tvGoodsTuen.setText(TextUtils.isEmpty(describeContent) ? "" : "已设置");

        GoodsDetail.GoodsCateBean cate = detail.getGoods_cate();
        cateId = cate.getCate_id();
        tvGoodsType.setText(cate.getCate_name());

        List<GoodsDetail.GoodsClassBean> clazz = detail.getGoods_class();
        if (clazz.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (GoodsDetail.GoodsClassBean b : clazz) {
                checkClassId.add(b.getClass_id());
                sb.append(b.getClass_name()).append(",");
            }
            tvGoodsSort.setText(sb.deleteCharAt(sb.length() - 1).toString());
        }
        List<GoodsDetail.GoodsSpecBean> specs = detail.getGoodsSpec();
        // Without specs, only the shared fields are filled; zero bulk or trade prices show as
        // blank. tvRemainAll is written last, because setting etGoodsStock fires the watcher,
        // which rewrites it.
        if (specs == null || specs.size() == 0) {
            tvGoodsFormat.setText("");
            etGoodsStock.setText(info.getSpec_store_num() + "");
            etGoodsRetail.setText(info.getRetail_price());
            double bulk = Double.parseDouble(info.getRetail_trade_price());
            etBulkBatch.setText(bulk == 0 ? "" : info.getRetail_trade_price());
            double price = Double.parseDouble(info.getTrade_price());
            etGoodsPrince.setText(price == 0 ? "" : info.getTrade_price());
            tvRemainAll.setText("" + info.getStore_num());
        } else {
            // Spec rows arrive flat, one per item. Ids are collected in first-seen order and items
            // are regrouped under them: rows (1,A),(2,X),(1,B) give groups 1:[A,B] and 2:[X].
            List<Integer> specIds = new ArrayList<>();
            for (GoodsDetail.GoodsSpecBean item : specs) {
                if (!specIds.contains(item.getSpec_id())) {
                    specIds.add(item.getSpec_id());
                }
            }
            for (int id : specIds) {
                GoodsSpec goodsSpec = new GoodsSpec();
                List<GoodsSpec.SpecItemBean> items = new ArrayList<>();
                for (GoodsDetail.GoodsSpecBean bean : specs) {
                    if (id == bean.getSpec_id()) {
                        goodsSpec.setName(bean.getSpec_name());
                        goodsSpec.setSpec_id(bean.getSpec_id());
                        GoodsSpec.SpecItemBean item = new GoodsSpec.SpecItemBean();
                        item.setItem_id(bean.getSpec_item_id());
                        item.setItem_name(bean.getItem_name());
                        item.setGoods_spec_id(bean.getGoods_spec_id());
                        items.add(item);
                    }
                }
                goodsSpec.setSpec_item(items);
                goodsSpecs.add(goodsSpec);
            }
            specContainer.setVisibility(View.VISIBLE);
            int remain = 0;
            // A price value of 1 is shown as shared-price mode, with the shared row and the
            // shortcut label. Any other value shows the per-combination row.
            if (info.getPrice() == 1) {
                tvGoodsAllnum.setVisibility(View.VISIBLE);
                specLine.setVisibility(View.GONE);
                llUnification.setVisibility(View.VISIBLE);
                ll_hasNumPrince.setVisibility(View.GONE);
                etGoodsStock.setText(info.getSpec_store_num() + "");
                etGoodsRetail.setText(info.getRetail_price());
                double bulk = Double.parseDouble(info.getRetail_trade_price());
                etBulkBatch.setText(bulk == 0 ? "" : info.getRetail_trade_price());
                double price = Double.parseDouble(info.getTrade_price());
                etGoodsPrince.setText(price == 0 ? "" : info.getTrade_price());
            } else {
                tvGoodsAllnum.setVisibility(View.GONE);
                specLine.setVisibility(View.VISIBLE);
                llUnification.setVisibility(View.GONE);
                ll_hasNumPrince.setVisibility(View.VISIBLE);
            }
            combineSpecData();
            List<GoodsDetail.GoodsSpecPriceBean> specPrices = detail.getGoods_spec_price();
            // Each stored combination keeps its goods_spec_item_id, which the merge in
            // subscribeSpecs preserves and later queues for deletion if the combination
            // disappears.
            for (GoodsDetail.GoodsSpecPriceBean bean : specPrices) {
                GoodsSpecPrice gsp = new GoodsSpecPrice();
                remain += bean.getStore_num();
                gsp.setSpecItemsName(bean.getItem_names());
                gsp.setSpecItemsId(bean.getItem_id_str());
                gsp.setStore_num(bean.getStore_num() + "");
                gsp.setRetail_price(bean.getRetail_price());
                gsp.setRetail_trade_price(bean.getRetail_trade_price());
                gsp.setTrade_price(bean.getTrade_price());
                gsp.setGoods_spec_item_id(bean.getGoods_spec_item_id());
                goodsSpecPrices.add(gsp);
            }
            // Set after the loop, because filling etGoodsStock above has already let the watcher
            // overwrite tvRemainAll.
            tvRemainAll.setText("" + remain);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initSomething, so that no events arrive at a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A drag-only callback for the picture grid: four directions in a grid, vertical only
     * otherwise, and swiping always off.
     */
    private ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // With no pictures, both flag sets are zero, so nothing can be dragged.
            if (picRes.size() <= 0) {
                return makeFlag(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.ACTION_STATE_IDLE);
            }
            final int dragFlags;
            final int swipeFlags;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = 0;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = 0;
            }
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
            int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position
            // A source or target at or beyond the end of picRes is refused, so only real pictures
            // can be dragged or be drop positions.
            if (toPosition + 1 > picRes.size() || fromPosition + 1 > picRes.size()) {
                return false;
            }
            // Swapping neighbours one step at a time shifts the items in between: moving 0 to 2 on
            // [A,B,C] gives [B,C,A], which matches notifyItemMoved.
            if (fromPosition < toPosition) {
                //分别把中间所有的item的位置重新交换
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(picRes, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(picRes, i, i - 1);
                }
            }
            newAddGoodsAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // When a drag starts, the item turns grey and a single 100 ms vibration follows;
            // clearView restores the white background.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                //获取系统震动服务
                Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                vib.vibrate(new long[]{0, 100}, -1); //-1不重复 //0重复
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setBackgroundColor(Color.WHITE);
        }
    };


    @OnClick({2131558944, 2131558946, 2131558948, 2131558962, 2131558958, 2131558956, 2131558966, 2131558967,
            2131558969, 2131558733, 2131558954, 2131558953, 2131558960})
    public void onClick(View v) {
        // Ids not covered by the switch fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_save:
                addGoods();
                break;
            case R.id.ll_goods_type:
                startActivity(new Intent(this, GoodsCategoryActivity.class));
                break;
            case R.id.ll_goods_sort:
                startActivity(new Intent(this, GoodsClassifyActivity.class).putIntegerArrayListExtra("check_index", checkClassId));
                break;
            case R.id.ll_goods_format:
                // The spec list depends on the category, so the spec screen stays closed until one
                // is chosen. The current groups are posted sticky so that the spec screen can read
                // them after it starts.
                if (cateId == 0) {
                    showToast("请先选择商品类目");
                    return;
                }
                EventBus.getDefault().postSticky(new SelGoodsSpecAttrEvent(goodsSpecs));
                startActivity(new Intent(this, GoodsFormatActivity.class).putExtra("cate_id", cateId).putExtra("goods_id", goodsId));
                break;
            case R.id.ll_libnum_prince:
                settingOnce();
                break;
            case R.id.ll_has_set:
            case R.id.tv_goods_allnum:
                // If any shared field has text, all four shared values, empty ones included, are
                // copied into every combination before the list is posted to the price screen.
                if (!TextUtils.isEmpty(etGoodsStock.getText().toString())
                        || !TextUtils.isEmpty(etGoodsRetail.getText().toString())
                        || !TextUtils.isEmpty(etBulkBatch.getText().toString())
                        || !TextUtils.isEmpty(etGoodsPrince.getText().toString())) {
                    String num = etGoodsStock.getText().toString();
                    String retail = etGoodsRetail.getText().toString();
                    String bulk = etBulkBatch.getText().toString();
                    String price = etGoodsPrince.getText().toString();
                    for (GoodsSpecPrice g : goodsSpecPrices) {
                        g.setStore_num(num);
                        g.setRetail_price(retail);
                        g.setRetail_trade_price(bulk);
                        g.setTrade_price(price);
                    }
                }
                EventBus.getDefault().postSticky(new RemainPriceEvent(goodsSpecPrices));
                startActivity(new Intent(this, PriceOfInventoryActivity.class).putExtra("is_edit", true));
                break;
            case R.id.ll_goods_freight:
                // Request 111; onActivityResult only accepts the reply when the result code is
                // also 111.
                startActivityForResult(new Intent(this, FreightActivity.class).putExtra("price", tvGoodsFreight.getText().toString()), 111);
                break;
            case R.id.ll_goods_tuen:
                startActivityForResult(new Intent(this, TuWenActivity.class).putExtra("content", describeContent), 112);
                break;
        }

    }

    /**
     * On commit, the dialog's values fill the shared fields and the form returns to shared mode.
     * Setting the stock field fires the watcher, which recomputes the total.
     */
    private void settingOnce() {//设置价格 一次性
        PrinceLibDialog princeLibDialog = new PrinceLibDialog(this);
        princeLibDialog.build().setData(0);
        princeLibDialog.setListener(new PriceListener() {
            @Override
            public void onCommit(int p, String[] str) {
                //依次为库存、零售价、零售批发价、批发价
                etGoodsStock.setText(str[0]);
                etGoodsRetail.setText(str[1]);
                etBulkBatch.setText(str[2]);
                etGoodsPrince.setText(str[3]);
                llUnification.setVisibility(View.VISIBLE);
                ll_hasNumPrince.setVisibility(View.GONE);
                tvGoodsAllnum.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The cropped and scaled picture waiting for upload. handleCropResult sets it just before
     * calling uploadPic.
     */
    private File headFile;

    /**
     * Uploads headFile with type goods_img. On success, the returned path is appended to picRes
     * and the last position is refreshed.
     */
    private void uploadPic() {
        JSONObject j = new JSONObject();
        try {
            j.put("type", "goods_img");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoadingDialog();
        MultipartBody body = UploadBody.body(headFile, j);
        RetrofitRequest.getService().upload(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        Upload upload = JSONUtils.parseJSON(data, Upload.class);
                        picRes.add(upload.getPath());
                        newAddGoodsAdapter.notifyItemChanged(picRes.size() - 1);
                    }
                });
    }

    private void addGoods() {
        // Any failed check, here or below, shows a toast and returns without sending anything.
        if (judgeParams()) {
            JSONObject j = new JSONObject();
            try {
                j.put("goods_id", goodsId);
                j.put("shop_id", SPUtil.getDealerId());
                j.put("member_type", 2);
                j.put("main_images", picRes.get(0));
                // Images after the first are comma-joined: [m,a,b] sends main m and images "a,b".
                // With a single picture, images is sent as an empty string.
                if (picRes.size() != 1) {
                    String imgs = "";
                    for (int i = 1; i < picRes.size(); i++) {
                        String s = picRes.get(i);
                        imgs = imgs + s + ",";
                    }
                    j.put("images", imgs.substring(0, imgs.length() - 1));
                } else {
                    j.put("images", "");
                }
                j.put("goods_name", etGoodsName.getText().toString());
                j.put("cate_id", cateId);
                // Class ids are comma-joined; with none, the number 0 is sent.
                if (checkClassId.size() != 0) {
                    String cls = "";
                    for (int c : checkClassId) {
                        cls = cls + c + ",";
                    }
                    j.put("class_id", cls.substring(0, cls.length() - 1));
                } else {
                    j.put("class_id", 0);
                }
                String expense = tvGoodsFreight.getText().toString();
                if (expense.isEmpty()) {
                    j.put("expenses", "");
                } else {
                    j.put("expenses", expense.substring(0, expense.length() - 1));
                }
                j.put("goods_detail", describeContent);
                // The total stock comes from tvRemainAll, which the stock watcher and the spec
                // handlers keep up to date, and not from the stock field.
                String num = tvRemainAll.getText().toString();
                String speNum = etGoodsStock.getText().toString();
                String retail = etGoodsRetail.getText().toString();
                String retailPrice = etBulkBatch.getText().toString();
                String price = etGoodsPrince.getText().toString();
                // Blank wholesale prices are sent as "0", while blank stock or retail price stops
                // the save.
                if (retailPrice.isEmpty()) retailPrice = "0";
                if (price.isEmpty()) price = "0";
                if (num.isEmpty()) {
                    showToast("请设置库存");
                    return;
                }
                j.put("store_num", num);
                // A non-empty format label means specs are set, and every item of every group is
                // sent as a goods_spec entry.
                if (!tvGoodsFormat.getText().toString().isEmpty()) {
                    JSONArray specArr = new JSONArray();
                    for (int i = 0; i < goodsSpecs.size(); i++) {
                        GoodsSpec spec = goodsSpecs.get(i);
                        for (int k = 0; k < spec.getSpec_item().size(); k++) {
                            GoodsSpec.SpecItemBean item = spec.getSpec_item().get(k);
                            JSONObject js = new JSONObject();
                            js.put("spec_id", spec.getSpec_id());
                            js.put("spec_item_id", item.getItem_id());
                            js.put("goods_id", goodsId);
                            js.put("goods_spec_id", item.getGoods_spec_id());
                            specArr.put(js);
                        }
                    }
                    j.put("goods_spec", specArr);
                    // Shared mode: the shared values are checked and copied into every
                    // combination. The lone "." test comes before parseDouble because a bare
                    // decimal point would not parse.
                    if (llUnification.getVisibility() == View.VISIBLE) {
                        if (speNum.isEmpty()) {
                            showToast("请设置库存");
                            return;
                        }
                        if (retail.isEmpty() || ".".equals(retail) || Double.parseDouble(retail) == 0) {
                            showToast("请设置零售价");
                            return;
                        }
                        for (int i = 0; i < goodsSpecPrices.size(); i++) {
                            GoodsSpecPrice gs = goodsSpecPrices.get(i);
                            gs.setStore_num(speNum);
                            gs.setRetail_price(retail);
                            gs.setRetail_trade_price(retailPrice);
                            gs.setTrade_price(price);
                            goodsSpecPrices.set(i, gs);
                        }
                        j.put("spec_store_num", speNum);
                        j.put("retail_price", retail);
                        j.put("retail_trade_price", retailPrice);
                        j.put("trade_price", price);
                    } else {
                        // Per-combination mode sends zeros for the shared fields; the real values
                        // travel in goods_spec_price.
                        j.put("spec_store_num", 0);
                        j.put("retail_price", 0);
                        j.put("retail_trade_price", 0);
                        j.put("trade_price", 0);
                    }
                    JSONArray priceArr = new JSONArray();
                    for (GoodsSpecPrice gp : goodsSpecPrices) {
                        // A combination without stock stops the save, for example one that
                        // subscribeSpecs added and that was never priced.
                        if (TextUtils.isEmpty(gp.getStore_num())) {
                            showToast("还有规格未设置价格");
                            return;
                        }
                        JSONObject json = new JSONObject();
                        json.put("item_id_str", gp.getSpecItemsId());
                        json.put("item_names", gp.getSpecItemsName());
                        json.put("retail_price", gp.getRetail_price());
                        json.put("retail_trade_price", gp.getRetail_trade_price());
                        json.put("trade_price", gp.getTrade_price());
                        json.put("store_num", gp.getStore_num());
                        json.put("goods_id", goodsId);
                        json.put("goods_spec_item_id", gp.getGoods_spec_item_id());
                        priceArr.put(json);
                    }
                    j.put("goods_spec_price", priceArr);
                } else {
                    if (speNum.isEmpty()) {
                        showToast("请设置库存");
                        return;
                    }
                    if (retail.isEmpty() || ".".equals(retail) || Double.parseDouble(retail) == 0) {
                        showToast("请设置零售价");
                        return;
                    }
                    j.put("spec_store_num", speNum);
                    j.put("retail_price", retail);
                    j.put("retail_trade_price", retailPrice);
                    j.put("trade_price", price);
                }
                // The change flag and both deletion lists are sent in every mode, and may be
                // empty.
                j.put("category_chanage", clearDBFlag);
                JSONArray itemIds = new JSONArray();
                for (Integer i : delSpecItemIds) {
                    itemIds.put(i);
                }
                j.put("del_goods_spec", itemIds);
                JSONArray itemPriceIds = new JSONArray();
                for (Integer i : delSpecPriceIds) {
                    itemPriceIds.put(i);
                }
                j.put("del_goods_price", itemPriceIds);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            L.e(j.toString());
            showLoadingDialog();
            RetrofitRequest.getService().addGoods(j.toString()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<ResponseBody>() {
                        @Override
                        protected void return200(String data) {
                            showToast("商品编辑成功");
                            finish();
                            EventBus.getDefault().postSticky(new AddGoodsEvent(checkClassId));
                        }
                    });
        }
    }

    /**
     * Checks run in order (a picture, a name of at least two characters, a category) and only the
     * first failure is shown.
     */
    private boolean judgeParams() {
        boolean z = false;
        if (picRes.size() == 0) {
            showToast("至少上传一张图片");
        } else if (etGoodsName.getText().toString().length() < 2) {
            showToast("商品名字长度最小为2");
        } else if (cateId == 0) {
            showToast("请先选择商品类目");
        } else {
            z = true;
        }
        return z;
    }

    /**
     * Shows the camera or album chooser; its choices come back through takePhoto and choosePhoto.
     */
    public void addGoodsPic() {
        pickPhotoDialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageUri = savedInstanceState.getParcelable("imageUri");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The freight and description screens signal success by returning their own request code
        // as the result code.
        if (requestCode == 111 & data != null & resultCode == 111) {//运费
            String str = data.getStringExtra("price");
            // The suffix added here is what addGoods strips off before sending expenses.
            tvGoodsFreight.setText(str + "元");
        } else if (requestCode == 112 & data != null & resultCode == 112) {//图文
            describeContent = data.getStringExtra("content");
            tvGoodsTuen.setText(describeContent.isEmpty() ? "" : "已设置");
        } else {
            // Album (12) and camera (11) results go to a 1:1 crop, and a finished crop is
            // uploaded.
            if (resultCode == RESULT_OK) {
                if (requestCode == UCrop.REQUEST_CROP) {//裁图
                    handleCropResult(data);
                } else if (requestCode == 12 && data != null) {//选图
                    startCropActivity(this, 1f, 1f, data.getData());
                } else if (requestCode == 11) {//照相
                    startCropActivity(this, 1f, 1f, imageUri);
                }
            }
            // Checked apart from RESULT_OK, so a crop failure is handled whatever request produced
            // it.
            if (resultCode == UCrop.RESULT_ERROR) {
                handleCropError(data);
            }
        }

    }

    /**
     * Turns the crop output into a file, passes it through FileUtil.scal, stores it in headFile
     * and uploads it.
     */
    private void handleCropResult(@NonNull Intent result) {
        Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            File file = FileUtil.uri2file(resultUri);
            file = FileUtil.scal(file);
            headFile = file;
            uploadPic();
        } else {
            showToast("切图失败");
        }
    }

    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Log.e("sss", "handleCropError: ", cropError);
        } else {
            showToast("未知错误");
        }
    }

    @Override
    public void takePhoto() {
        // Request code 10 links the camera permission to openCamera in granted; choosePhoto uses
        // 11 for storage reading and the album.
        Permissions4M.get(this)
                .requestPermissions(Manifest.permission.CAMERA)
                .requestCodes(10)
                .requestPageType(0)
                .request();
    }

    @Override
    public void choosePhoto() {
        Permissions4M.get(this)
                .requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .requestCodes(11)
                .requestPageType(0)
                .request();
    }


    @PermissionsGranted({10, 11}) //当运行时权限被用户允许时，回调此方法
    public void granted(int code) {
        // Any code other than 10 opens the album.
        switch (code) {
            case 10:
                openCamera();
                break;
            default://11
                pickPhotoFromAlbum();
                break;
        }
    }

    @PermissionsDenied({10, 11})//当运行时权限被用户拒绝时，回调此方法
    public void denied(int code) {
        switch (code) {
            case 11:
                showToast("您已禁止访问相册权限");
                break;
            default://10
                showToast("您已禁止访问打开相机权限");
                break;
        }
    }

    @PermissionsNonRationale({11, 10})//沉默申请权限，即系统拒绝访问且不再询问
    public void nonRationale(int code, Intent intent) {
        // The intent comes from the proxy, and the dialog starts it only if the user confirms.
        switch (code) {
            case 10:
                showOpenPermissionDialog("打开相机权限申请：\n我们需要您开启相机权限", intent);
                break;
            case 11:
                showOpenPermissionDialog("打开相册权限申请：\n我们需要您开启相册权限", intent);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes results to Permissions4M, which calls the granted, denied or nonRationale
        // handlers through the proxy.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showOpenPermissionDialog(String msg, final Intent intent) {
        new AlertDialog.Builder(this).setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    private void pickPhotoFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 12);
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Below API 24 a file Uri is used; from API 24 on, a FileProvider content Uri is required
        // to share the file with the camera app. Both point to i.png in the external cache, which
        // each new shot overwrites.
        if (Build.VERSION.SDK_INT < 24) {
            imageUri = Uri.fromFile(new File(getExternalCacheDir(), "i.png"));
        } else {
            imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider",
                    new File(getExternalCacheDir(), "i.png"));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 11);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        // Every stock edit, including setText calls made by this class, recomputes the displayed
        // total.
        calcRemainCount(str);
    }

    private void calcRemainCount(String str) {
        // An empty string or "0" gives 0. With specs set, the stock is multiplied by each group's
        // item count, so stock 10 with groups of 2 and 3 items gives 60. Without specs, the stock
        // itself is shown.
        if (str.isEmpty() || "0".equals(str)) {
            tvRemainAll.setText("0");
        } else {
            int remain = Integer.parseInt(str);
            if (!tvGoodsFormat.getText().toString().isEmpty()) {//有选择规格
                for (GoodsSpec g : goodsSpecs) {
                    remain = remain * g.getSpec_item().size();
                }
            }
            tvRemainAll.setText("" + remain);
        }
    }
}
