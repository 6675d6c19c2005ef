/*
 * A form screen for listing a new product and posting it to the server. Images come from the
 * camera or the album after a runtime permission check, are cropped to 1:1 with uCrop, scaled, and
 * uploaded one at a time. Their returned paths collect in picRes, which a grid displays and lets
 * the user reorder by dragging. Category, classification, spec and per-combination price choices
 * arrive as EventBus events from other screens and update the shared lists. addGoods validates
 * everything and builds one JSON body; whether llUnification is visible decides between one
 * uniform price for all combinations and separate prices for each.
 */
package com.pridatia.dealer.activity.manage.putup;

import android.Manifest;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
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
import com.pridatia.dealer.activity.manage.ProductActivity;
import com.pridatia.dealer.adapter.NewAddGoodsAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.GoodsClassify;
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

/**
 * Receives the camera and album choices from PickPhotoDialog through takePhoto and choosePhoto. It
 * also watches the stock field through the TextWatcher methods.
 */
public class ProductPutupActivity extends BaseActivity implements IPickPhotoDialog, TextWatcher {
    @BindView(R.id.et_goods_name)
    EditText etGoodsName;
    @BindView(R.id.rv_add_goods)
    RecyclerView rvAddGoods;
    @BindView(R.id.tv_goods_type)
    TextView tvGoodsType;
    @BindView(R.id.tv_goods_format)
    TextView tvGoodsFormat;
    @BindView(R.id.tv_goods_tuen)
    TextView tvGoodsTuen;
    private NewAddGoodsAdapter newAddGoodsAdapter;
    /**
     * Uploaded image paths in display order. Upload appends to it, drag reorders it, and addGoods
     * sends index 0 as the main image.
     */
    private List<String> picRes = new ArrayList<>();
    private ItemTouchHelper mItemTouchHelper;
    /**
     * 0 means no category has been chosen yet. judgeParams and the spec button both refuse to go
     * on while it is 0.
     */
    private int cateId;
    /**
     * Read from the launching intent. When true, a successful save also opens ProductActivity.
     */
    private boolean isFormShop;
    @BindView(R.id.et_goods_prince)
    EditText etGoodsPrince;
    @BindView(R.id.tv_goods_sort)
    TextView tvGoodsSort;
    @BindView(R.id.tv_goods_freight)
    TextView tvGoodsFreight;
    @BindView(R.id.tv_remain_all)
    TextView tvRemainAll;
    @BindView(R.id.spec_container)
    LinearLayout specContainer;
    @BindView(R.id.spec_line)
    View specLine;
    @BindView(R.id.et_goods_stock)
    EditText etGoodsStock;
    @BindView(R.id.et_goods_retail)
    EditText etGoodsRetail;
    @BindView(R.id.et_bulk_batch)
    EditText etBulkBatch;
    @BindView(R.id.tv_goods_allnum)
    TextView tvGoodsAllnum;
    @BindView(R.id.ll_unification)
    LinearLayout llUnification;
    @BindView(R.id.ll_has_num_prince)
    LinearLayout ll_hasNumPrince;
    //选择分类结果
    private ArrayList<Integer> checkClassId = new ArrayList<>();
    /**
     * The spec dimensions last chosen. Only the first three are combined into price rows, but all
     * of them are sent as goods_spec and multiplied into the stock total.
     */
    private List<GoodsSpec> goodsSpecs = new ArrayList<>();
    /**
     * One row per combination of spec items, matched by its underscore-joined item id string.
     * subscirbeSpecSetting replaces this list object with the event's list rather than copying
     * into it.
     */
    private ArrayList<GoodsSpecPrice> goodsSpecPrices = new ArrayList<>();

    /**
     * The rich description returned by TuWenActivity. It is handed back to that screen for editing
     * and sent as goods_detail.
     */
    private String describeContent = "";
    /**
     * The scaled, cropped image waiting to be uploaded by uploadPic.
     */
    private File headFile;

    private PickPhotoDialog pickPhotoDialog;
    /**
     * The file the camera writes to. It is kept in the saved state so that, if the activity is
     * recreated while the camera is open, the code-11 result can still be cropped.
     */
    private Uri imageUri;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_product_putup;
    }

    @Override
    protected void initSomething() {
        initData();
        isFormShop = getIntent().getBooleanExtra("is_from_shop", false);
        // Must stay paired with the unregister in onDestroy, or the bus keeps delivering events to
        // a destroyed activity.
        EventBus.getDefault().register(this);
        Money.setPricePoint(etGoodsPrince);
        Money.setPricePoint(etBulkBatch);
        Money.setPricePoint(etGoodsRetail);
        pickPhotoDialog = new PickPhotoDialog(this);
        pickPhotoDialog.setOnPickPhotoDialogItemClickListener(this);
        // Each stock edit runs afterTextChanged, which recomputes the total shown in tvRemainAll.
        etGoodsStock.addTextChangedListener(this);
    }


    /**
     * 选择商品类别
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeProject(SelectProjectEvent event) {
        // Only a different category clears specs and prices and returns to the uniform-price
        // panel. Choosing the same category again keeps every setting.
        if (cateId != event.getCateId()) {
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
            // With the specs cleared, tvGoodsFormat is empty, so the total is just the stock
            // field's value.
            calcRemainCount(etGoodsStock.getText().toString());
        }
    }

    /**
     * 选择商品分类
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeClassify(GoodsClassifyEvent event) {
        // The id list is rebuilt from scratch, so it always mirrors the latest selection. Names
        // are comma-joined and the trailing comma is cut, so A, B becomes "A,B".
        checkClassId.clear();
        if (event.getGoodsClassifies().size() == 0) {
            tvGoodsSort.setText("");
        } else {
            String str = "";
            for (GoodsClassify g : event.getGoodsClassifies()) {
                str += g.getClass_name() + ",";
                checkClassId.add(g.getClass_id());
            }
            tvGoodsSort.setText(str.substring(0, str.length() - 1));
        }
    }

    /**
     * 有商品规格
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeSpecs(GoodsSpecEvent event) {
        // Replaces the spec list and rebuilds the summary rows from nothing. An empty list falls
        // back to the uniform panel with no spec marker.
        goodsSpecs.clear();
        goodsSpecs.addAll(event.getGoodsSpecs());
        specContainer.removeAllViews();
        specLine.setVisibility(View.GONE);
        specContainer.setVisibility(View.GONE);
        if (goodsSpecs.size() == 0) {
            tvGoodsFormat.setText("");
            tvGoodsAllnum.setVisibility(View.GONE);
            llUnification.setVisibility(View.VISIBLE);
            ll_hasNumPrince.setVisibility(View.GONE);
            calcRemainCount(etGoodsStock.getText().toString());
        } else {
            // Any non-empty tvGoodsFormat text is what calcRemainCount and addGoods treat as
            // "specs are set". It is set before the recount so the stock gets multiplied by the
            // item counts.
            tvGoodsFormat.setText("已设置");
            calcRemainCount(etGoodsStock.getText().toString());
            specLine.setVisibility(View.VISIBLE);
            specContainer.setVisibility(View.VISIBLE);
            // The link for setting all prices copies the uniform panel's visibility, so it shows
            // only in uniform mode.
            tvGoodsAllnum.setVisibility(llUnification.getVisibility());
            for (GoodsSpec g : goodsSpecs) {
                View v = getLayoutInflater().inflate(R.layout.view_spec, null);
                TextView name = (TextView) v.findViewById(R.id.tv_spec_name);
                TextView attr = (TextView) v.findViewById(R.id.tv_spec_attr);
                name.setText(g.getName());
                StringBuffer sb = new StringBuffer();
                for (GoodsSpec.SpecItemBean item : g.getSpec_item()) {
                    // Item names are followed by five carriage-return characters. trimToSize only
                    // shrinks buffer capacity, so the trailing separator stays in the text.
                    sb.append(item.getItem_name()).append("\r\r\r\r\r");
                }
                sb.trimToSize();
                attr.setText(sb.toString());
                specContainer.addView(v);
            }
            // Pads to exactly three item lists, using empty lists for missing dimensions, so the
            // loops below can always index 0 to 2.
            List<List<GoodsSpec.SpecItemBean>> itemList = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                if (goodsSpecs.size() > i) {
                    itemList.add(goodsSpecs.get(i).getSpec_item());
                } else {
                    itemList.add(new ArrayList<GoodsSpec.SpecItemBean>());
                }
            }
            int size1 = itemList.get(0).size();
            int size2 = itemList.get(1).size();
            int size3 = itemList.get(2).size();
            List<GoodsSpecPrice> selSpecPrice = new ArrayList<>();
            // Builds the Cartesian product of the item lists. For example, colours red(1) and
            // blue(2) with size S(5) give red_S / 1_5 and blue_S / 2_5. An empty second list stops
            // at one level, and an empty third list stops at two.
            for (int i = 0; i < size1; i++) {
                StringBuffer itemName = new StringBuffer();
                StringBuffer itemId = new StringBuffer();
                GoodsSpec.SpecItemBean item1 = itemList.get(0).get(i);
                itemName.append(item1.getItem_name());
                itemId.append(item1.getItem_id());
                if (size2 > 0) {
                    for (int j = 0; j < size2; j++) {
                        StringBuffer itemName1 = new StringBuffer();
                        StringBuffer itemId1 = new StringBuffer();
                        GoodsSpec.SpecItemBean item2 = itemList.get(1).get(j);
                        itemName1.append(itemName).append("_").append(item2.getItem_name());
                        itemId1.append(itemId).append("_").append(item2.getItem_id());
                        if (size3 > 0) {
                            for (int k = 0; k < size3; k++) {
                                StringBuffer itemName2 = new StringBuffer();
                                StringBuffer itemId2 = new StringBuffer();
                                GoodsSpec.SpecItemBean item3 = itemList.get(2).get(k);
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
            // With isChange, every row is replaced and any entered prices are lost. Otherwise rows
            // whose id string still exists keep their prices, new combinations are added unpriced,
            // and combinations that no longer occur are dropped.
            if (event.isChange()) {
                goodsSpecPrices.clear();
                goodsSpecPrices.addAll(selSpecPrice);
            } else {
                List<GoodsSpecPrice> addgsp = new ArrayList<>();
                List<GoodsSpecPrice> delgsp = new ArrayList<>();
                for (GoodsSpecPrice selgs : selSpecPrice) {
                    boolean isExist = false;
                    for (GoodsSpecPrice gs : goodsSpecPrices) {
                        if (selgs.getSpecItemsId().equals(gs.getSpecItemsId())) {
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
                        if (gs.getSpecItemsId().equals(selgs.getSpecItemsId())) {
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        delgsp.add(gs);
                    }
                }
                goodsSpecPrices.addAll(addgsp);
                goodsSpecPrices.removeAll(delgsp);
            }

            // In per-combination mode the total is the sum of every row's stock. Rows with empty
            // stock count as zero.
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
     * The new row carries only the name and id strings. Stock and prices stay unset until a price
     * screen or the uniform fields fill them.
     */
    private void generateGoodsSpecPrice(List<GoodsSpecPrice> selSpecPrice, String itemNames, String itemIds) {
        GoodsSpecPrice gs = new GoodsSpecPrice();
        gs.setSpecItemsName(itemNames);
        gs.setSpecItemsId(itemIds);
        selSpecPrice.add(gs);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscirbeSpecSetting(GoodsSpecPriceEvent event) {
        // Takes the price rows edited on another screen. It clears the uniform fields, since those
        // values no longer apply, and switches to the per-combination view.
        goodsSpecPrices = event.getGoodsSpecPrices();
        etGoodsPrince.setText("");
        etBulkBatch.setText("");
        etGoodsStock.setText("");
        etGoodsRetail.setText("");
        showSetAloneView();
    }

    /**
     * Hides the uniform inputs and the all-prices link, shows the per-combination summary, and
     * totals the stock of every row.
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
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this instance.
        EventBus.getDefault().unregister(this);
    }

    private void initData() {
        // The keyboard starts hidden, and the window resizes when it appears so the form stays
        // reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTitle("新增商品");
        // Shows images four to a row. The adapter reads picRes directly, so changes to the list
        // must be followed by adapter notifications.
        rvAddGoods.setLayoutManager(new GridLayoutManager(this, 4));
        newAddGoodsAdapter = new NewAddGoodsAdapter(this, picRes);
        rvAddGoods.setAdapter(newAddGoodsAdapter);

        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(rvAddGoods);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Drag-to-reorder for the image grid. Moves rewrite picRes itself, so the upload order and the
     * main image follow what the user sees.
     */
    private ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags;
            int swipeFlags;
            // With no images there is nothing to drag, so both drag and swipe are disabled.
            if (picRes.size() <= 0) {
                return makeFlag(0, 0);
            }
            // In a grid, items can move in all four directions; in a list, only vertically.
            // Swiping is never enabled.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = 0;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = 0;
            }
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Rejects sources or targets at or beyond picRes.size(), so adapter positions with no
            // image behind them never take part in a move.
            if (toPosition + 1 > picRes.size() || fromPosition + 1 > picRes.size()) {
                return false;
            }
            // Swapping neighbour by neighbour shifts the items in between instead of exchanging
            // two items. Moving 0 to 2 in [a,b,c] gives [b,a,c], then [b,c,a].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(picRes, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(picRes, i, i - 1);
                }
            }
            // Tells the adapter about the move so the grid animates to match the new list order.
            newAddGoodsAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        //长按选中Item的时候开始调用
        //长按高亮
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Any non-idle state (dragging here) highlights the item and vibrates once, giving
            // feedback when a long press starts a drag.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                //获取系统震动服务，震动100毫秒
                Vibrator vib = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
                vib.vibrate(new long[]{0, 100}, -1); //第一个｛｝里面是节奏数组，
                // 第二个参数是重复次数，-1为不重复，0为一直震动

            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Restores the white background once the item is dropped or the drag is cancelled.
            viewHolder.itemView.setBackgroundColor(Color.WHITE);
        }
    };

    @OnClick({2131558944, 2131558946, 2131558948, 2131558962, 2131558958, 2131558956, 2131558966, 2131558967,
            2131558969, 2131558733, 2131558954, 2131558953, 2131558960})
    public void onClick(View v) {
        // The case labels use R.id constants. Any clicked id without a matching case falls through
        // to default and does nothing.
        switch (v.getId()) {
            case R.id.btn_save:
                addGoods();
                break;
            case R.id.ll_goods_type:
                startActivity(new Intent(this, GoodsCategoryActivity.class));
                break;
            case R.id.ll_goods_sort:
                startActivity(new Intent(this, GoodsClassifyActivity.class)
                        .putIntegerArrayListExtra("check_index", checkClassId));
                break;
            //商品规格
            case R.id.ll_goods_format:
                // Specs are loaded per category, so without a category the spec screen is not
                // opened.
                if (cateId == 0) {
                    showToast("请先选择商品类目");
                } else {
                    // A sticky post keeps the event on the bus, so the screen started next can
                    // still receive the current spec selection after it registers.
                    EventBus.getDefault().postSticky(new SelGoodsSpecAttrEvent(goodsSpecs));
                    startActivity(new Intent(this, GoodsFormatActivity.class)
                            .putExtra("cate_id", cateId));
                }
                break;
            case R.id.ll_libnum_prince:
                settingOnce();
                break;
            case R.id.ll_has_set:
            case R.id.tv_goods_allnum:
                // Only if at least one uniform field has text are the four values copied into
                // every row before the rows go to the price screen. Stock goes to store_num,
                // retail to retail_price, bulk to retail_trade_price, and price to trade_price. If
                // all four fields are empty, the rows are sent unchanged.
                if (!(TextUtils.isEmpty(etGoodsStock.getText().toString())
                        && TextUtils.isEmpty(etGoodsRetail.getText().toString())
                        && TextUtils.isEmpty(etBulkBatch.getText().toString())
                        && TextUtils.isEmpty(etGoodsPrince.getText().toString()))) {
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
                startActivity(new Intent(this, PriceOfInventoryActivity.class));
                break;
            case R.id.ll_goods_freight:
                // Request code 111 comes back in onActivityResult with the freight amount under
                // "price".
                startActivityForResult(new Intent(this, FreightActivity.class)
                        .putExtra("price", tvGoodsFreight.getText().toString()), 111);
                break;
            case R.id.ll_goods_tuen:
                // Request code 112 comes back with the edited description under "content".
                startActivityForResult(new Intent(this, TuWenActivity.class)
                        .putExtra("content", describeContent), 112);
                break;
            default:
                break;
        }
    }

    /**
     * Opens a dialog for one shared stock-and-price set. On commit, its four strings fill stock,
     * retail, bulk and price in that order, and the uniform panel is shown again.
     */
    private void settingOnce() {
        PrinceLibDialog princeLibDialog = new PrinceLibDialog(this);

        princeLibDialog
                .build()
                .setData(0);

        princeLibDialog.setListener(new PriceListener() {
            @Override
            public void onCommit(int p, String[] str) {
                // Setting the stock text fires afterTextChanged, so the total is recomputed as a
                // side effect.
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
     * Sends headFile as a multipart upload tagged goods_img. On success, the returned path is
     * added at the end of picRes.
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
        // The network call runs on an IO thread, and the result is handled on the main thread
        // because it touches picRes and the adapter.
        RetrofitRequest.getService()
                .upload(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        Upload member = JSONUtils.parseJSON(data, Upload.class);
                        picRes.add(member.getPath());
                        newAddGoodsAdapter.notifyItemChanged(picRes.size() - 1);
                    }
                });

    }

    /**
     * 添加商品
     */
    private void addGoods() {
        // Nothing is built or sent unless judgeParams passes: at least one image, a name of two or
        // more characters, and a category.
        if (judgeParams()) {
            JSONObject j = new JSONObject();
            try {
                j.put("shop_id", SPUtil.getDealerId());
                j.put("member_type", 2);
                // The first image becomes main_images and the rest are comma-joined. For example,
                // [a,b,c] sends main "a" and images "b,c"; a single image sends images as "".
                j.put("main_images", picRes.get(0));
                if (picRes.size() != 1) {
                    String imgs = "";
                    for (int i = 1; i < picRes.size(); i++) {
                        String s = picRes.get(i);
                        imgs += s + ",";
                    }
                    j.put("images", imgs.substring(0, imgs.length() - 1));
                } else {
                    j.put("images", "");
                }
                j.put("goods_name", etGoodsName.getText().toString());
                j.put("cate_id", cateId);
                // Class ids are sent as a comma-joined string such as "3,7", or as the number 0
                // when none is chosen.
                if (checkClassId.size() != 0) {
                    String cls = "";
                    for (int c : checkClassId) {
                        cls += c + ",";
                    }
                    j.put("class_id", cls.substring(0, cls.length() - 1));
                } else {
                    j.put("class_id", 0);
                }
                String expense = tvGoodsFreight.getText().toString();
                if (expense.isEmpty()) {
                    j.put("expenses", "");
                } else {
                    // The freight text ends with the one-character unit added in onActivityResult,
                    // and that character is cut here. "12元" sends "12".
                    j.put("expenses", expense.substring(0, expense.length() - 1));
                }
                j.put("goods_detail", describeContent);
                String num = tvRemainAll.getText().toString();
                String retail = etGoodsRetail.getText().toString();
                String speNum = etGoodsStock.getText().toString();
                String retailPrice = etBulkBatch.getText().toString();
                String price = etGoodsPrince.getText().toString();

                // Empty bulk and trade prices default to "0". Retail price and stock are checked
                // below instead of defaulted.
                if (retailPrice.isEmpty()) {
                    retailPrice = "0";
                }
                if (price.isEmpty()) {
                    price = "0";
                }
                // num is the computed total from tvRemainAll, not the raw field. An empty or zero
                // total blocks saving in every mode.
                if (!(!num.isEmpty() && !num.equals("0"))) {
                    showToast("请设置库存");
                    return;
                }
                j.put("store_num", num);

                // A non-empty spec marker means specs are chosen. goods_spec then lists every item
                // of every chosen spec as spec_id / spec_item_id pairs.
                if (!tvGoodsFormat.getText().toString().isEmpty()) {
                    JSONArray specArr = new JSONArray();
                    for (int i = 0; i < goodsSpecs.size(); i++) {
                        GoodsSpec spec = goodsSpecs.get(i);
                        for (int k = 0; k < spec.getSpec_item().size(); k++) {
                            GoodsSpec.SpecItemBean item = spec.getSpec_item().get(k);
                            JSONObject js = new JSONObject();
                            js.put("spec_id", spec.getSpec_id());
                            js.put("spec_item_id", item.getItem_id());
                            specArr.put(js);
                        }
                    }
                    j.put("goods_spec", specArr);

                    // In uniform mode, stock and retail price must be non-zero, and the four
                    // values are copied into every combination row before the rows are serialized.
                    if (llUnification.getVisibility() == View.VISIBLE) {
                        if (!(!speNum.isEmpty() && Double.parseDouble(speNum) != 0)) {
                            showToast("请设置库存");
                            return;
                        }
                        // A lone "." is rejected before parseDouble, which would throw
                        // NumberFormatException on it.
                        if (!(!retail.isEmpty() && !".".equals(retail) && Double.parseDouble(retail) != 0)) {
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
                        // In per-combination mode the top-level values are sent as 0, and each row
                        // carries its own.
                        j.put("spec_store_num", 0);
                        j.put("retail_price", 0);
                        j.put("retail_trade_price", 0);
                        j.put("trade_price", 0);
                    }

                    JSONArray priceArr = new JSONArray();
                    for (GoodsSpecPrice gp : goodsSpecPrices) {
                        // Any row without stock stops the save with a toast, so every combination
                        // must be priced first.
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
                        priceArr.put(json);
                    }
                    j.put("goods_spec_price", priceArr);
                } else {
                    // With no specs, the same stock and retail checks apply, and only the
                    // top-level values are sent.
                    if (!(!speNum.isEmpty() && Double.parseDouble(speNum) != 0)) {
                        showToast("请设置库存");
                        return;
                    }
                    if (!(!retail.isEmpty() && !".".equals(retail) && Double.parseDouble(retail) != 0)) {
                        showToast("请设置零售价");
                        return;
                    }
                    j.put("spec_store_num", speNum);
                    j.put("retail_price", retail);
                    j.put("retail_trade_price", retailPrice);
                    j.put("trade_price", price);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            L.e(j.toString());
            showLoadingDialog();
            RetrofitRequest.getService()
                    .addGoods(j.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<ResponseBody>() {

                        @Override
                        protected void return200(String data) {
                            // On success, the screen closes and AddGoodsEvent is posted sticky
                            // with the chosen class ids. When opened from the shop, the product
                            // list is started as well.
                            showToast("上货成功");
                            finish();
                            EventBus.getDefault().postSticky(new AddGoodsEvent(checkClassId));
                            if (isFormShop) {
                                startActivity(new Intent(ProductPutupActivity.this, ProductActivity.class));
                            }
                        }
                    });
        }

    }

    private boolean judgeParams() {
        boolean isSuc = false;
        // The checks run in order, and only the first failure is reported.
        if (picRes.size() == 0) {
            showToast("至少上传一张图片");
        } else if (etGoodsName.getText().toString().length() < 2) {
            showToast("商品名字长度最小为2");
        } else if (cateId == 0) {
            showToast("请先选择商品类目");
        } else
            isSuc = true;

        return isSuc;
    }

    /**
     * Shows the camera/album chooser. Its choice returns through takePhoto or choosePhoto.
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
        // The freight and description screens answer with a result code equal to their request
        // code, and data must be present.
        if (requestCode == 111 & resultCode == 111 & data != null) {
            String str = data.getStringExtra("price");
            // The unit suffix added here is the one addGoods strips again before sending.
            tvGoodsFreight.setText(str + "元");

        } else if (requestCode == 112 & resultCode == 112 & data != null) {
            describeContent = data.getStringExtra("content");
            // The summary shows a marker only when the description is non-empty. The full text
            // stays in describeContent.
            tvGoodsTuen.setText(describeContent.isEmpty() ? "" : "已设置");

        } else {
            // Album picks (12) crop the returned URI. Camera shots (11) crop imageUri, because the
            // camera writes to that file instead of returning data. Both crop to a 1:1 ratio, and
            // a successful crop continues to handleCropResult.
            if (resultCode == RESULT_OK) {
                if (requestCode == 12 && data != null) {
                    startCropActivity(this, 1.0f, 1.0f, data.getData());
                } else if (requestCode == 11) {
                    startCropActivity(this, 1.0f, 1.0f, imageUri);
                } else if (requestCode == UCrop.REQUEST_CROP) {
                    handleCropResult(data);
                }
            }
            // Checked independently of the branch above, so a crop error is handled whatever the
            // request code was.
            if (resultCode == UCrop.RESULT_ERROR) {
                handleCropError(data);
            }

        }

    }

    /**
     * 处理剪切成功的返回值
     *
     * @param result
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // The cropped file is converted and scaled, then uploaded at once, so each successful
            // crop adds exactly one image.
            headFile = FileUtil.scal(FileUtil.uri2file(resultUri));
            uploadPic();
        } else {
            showToast("切图失败");
        }
    }

    /**
     * 处理剪切失败的返回值
     *
     * @param result
     */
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
        // Request code 10 here must match the codes in the annotations below and the switch cases
        // in the permissions proxy.
        Permissions4M.get(this)
                .requestPermissions(Manifest.permission.CAMERA)
                .requestCodes(10)//日后权限的回调标志
                .requestPageType(0)
                .request();

    }

    @Override
    public void choosePhoto() {
        // Request code 11 covers album access and is routed the same way as code 10.
        Permissions4M.get(this)
                .requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                .requestCodes(11)
                .requestPageType(0)
                .request();
    }

    @PermissionsGranted({10, 11})
    public void granted(int code) {
        // 10 opens the camera, and every other code opens the album.
        if (code == 10) {
            openCamera();
        } else {
            pickPhotoFromAlbum();
        }
    }

    @PermissionsDenied({10, 11})
    public void denied(int code) {
        if (code == 11) {
            showToast("您已禁止访问相册权限");
        } else {
            showToast("您已禁止访问打开相机权限");
        }
    }

    @PermissionsNonRationale({11, 10})
    public void nonRationale(int code, Intent intent) {
        // The intent comes from the permissions library, and the dialog's confirm button starts
        // it.
        switch (code) {
            case 10:
                showOpenPermissionDialog("打开相机权限申请：\n我们需要您开启相机权限", intent);
                break;
            case 11:
                showOpenPermissionDialog("打开相册权限申请：\n我们需要您开启相册权限", intent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result to the library first, which then calls back through the proxy to
        // granted, denied or nonRationale.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 打开权限设置
     *
     * @param msg
     * @param intent
     */
    private void showOpenPermissionDialog(String msg, final Intent intent) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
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
                })
                .show();
    }


    private void pickPhotoFromAlbum() {
        Intent intent = new Intent(
                Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 12 lets onActivityResult take the picked image's URI from data.
        startActivityForResult(intent, 12);
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 下面这句指定调用相机拍照后的照片存储的路径
        if (Build.VERSION.SDK_INT < 24) {
            // The name is fixed, so each new photo overwrites the previous one in the external
            // cache.
            imageUri = Uri.fromFile(new File(getExternalCacheDir(), "i.png"));
        } else {
            imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(getExternalCacheDir(), "i.png"));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                imageUri);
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
        // Input starting with 0 is wiped, so stock never has a leading zero. Clearing the field
        // re-enters this method with empty text, which sets the total to "0".
        String str = s.toString();
        if (str.startsWith("0")) {
            etGoodsStock.setText("");
        } else {
            calcRemainCount(str);
        }
    }

    /**
     * Empty or "0" input gives a total of 0. When specs are set, the stock applies to each
     * combination and is multiplied by each spec's item count, so stock 5 with 2 colours and 3
     * sizes gives 30.
     */
    private void calcRemainCount(String str) {
        if (str.isEmpty() || "0".equals(str)) {
            tvRemainAll.setText("0");
        } else {
            int remain = Integer.parseInt(str);
            if (!tvGoodsFormat.getText().toString().isEmpty()) {
                for (GoodsSpec g : goodsSpecs) {
                    remain *= g.getSpec_item().size();
                }
            }
            tvRemainAll.setText("" + remain);
        }

    }
}
