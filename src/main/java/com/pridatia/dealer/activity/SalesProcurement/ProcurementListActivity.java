/*
 * Shows the product list for the party passed in through the Intent and lets the user add goods or
 * place the order. initSomething reads that party's id, name, logo and phone from the extras and
 * connects procurementListAdapter to productServerls. onResume calls productInfo again each time
 * the screen comes to the foreground, including on return from AddGoodsActivity. productInfo
 * stores the id from the response in order_id, and pushSaleProduct sends that id with the dealer
 * id. The order button only sends a request when the last loaded list is non-empty.
 */
package com.pridatia.dealer.activity.SalesProcurement;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.ProcurementListAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.SaleProductInfoModel;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.ReplaceStarUtil;
import com.pridatia.dealer.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 采购清单
 */
public class ProcurementListActivity extends BaseActivity {
    /**
     * The view fields below are assigned by ProcurementListActivity_ViewBinding from the layout
     * ids in their annotations, and its unbind sets them back to null.
     */
    @BindView(R.id.img_procurement_head)
    ImageView imgProcurementHead;
    @BindView(R.id.tv_procurement_name)
    TextView tvProcurementName;
    @BindView(R.id.tv_procurement_tel)
    TextView tvProcurementTel;
    @BindView(R.id.btn_procurement_order)
    Button btnProcurementOrder;
    @BindView(R.id.tv_procurement_all_money)
    TextView tvProcurementAllMoney;
    @BindView(R.id.rl_procurement_money)
    RelativeLayout rlProcurementMoney;
    @BindView(R.id.lv_procurement_order)
    ListView lvProcurementOrder;
    @BindView(R.id.rl_no_procurement)
    RelativeLayout rlNoProcurement;
    private ProcurementListAdapter procurementListAdapter;
    /**
     * Backing list shared with procurementListAdapter; productInfo clears and refills it in place,
     * so the adapter always sees the same list object.
     */
    private List<SaleProductInfoModel.ProductServerBean> productServerls = new ArrayList<>();
    /**
     * Id from the CREATE_ID extra, or -1 when the extra is missing; it is sent as order_id by
     * productInfo and passed on to AddGoodsActivity.
     */
    private int obj_id;
    /**
     * Id taken from the productInfo response; it stays 0 until the first response arrives, and it
     * is the value pushSaleProduct sends.
     */
    private int order_id;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_procurement_list;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        setTitle("销售清单");
        Intent intent = getIntent();
        obj_id = intent.getIntExtra(ConstantsUtils.CREATE_ID, -1);
        String obj_name = intent.getStringExtra(ConstantsUtils.CREATE_OBJ_NAME);
        String obj_logo = intent.getStringExtra(ConstantsUtils.CREATE_LOGO);
        String phone = intent.getStringExtra(ConstantsUtils.CREATE_PHONE);
        showCircleImageFromNet(obj_logo,imgProcurementHead);
        tvProcurementName.setText(obj_name);
        tvProcurementTel.setText(ReplaceStarUtil.replacePhoneNum(phone));
        procurementListAdapter = new ProcurementListAdapter(this,productServerls);
        lvProcurementOrder.setAdapter(procurementListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initSomething refreshes the list every time the activity
        // resumes.
        productInfo();
    }

    @OnClick({R.id.rl_procurement_add_busniess, R.id.btn_procurement_order})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.rl_procurement_add_busniess://添加商品
                startActivity(new Intent(this, AddGoodsActivity.class).putExtra(ConstantsUtils.CREATE_ID,obj_id));
                break;
            case R.id.btn_procurement_order://下单
                // The check uses the list from the last load, so an empty order is stopped with a
                // toast before any request is made.
                if (productServerls.size() == 0) {
                    showToast("订单产品为空");
                    return;
                }
                pushSaleProduct();
                break;
        }
    }

    /**
     * 产品详情
     */
    public void productInfo() {
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            // The party id from the Intent is sent under the order_id key.
            j.put("order_id",obj_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RetrofitRequest.getService().productInfo(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        SaleProductInfoModel member = JSONUtils.parseJSON(data,SaleProductInfoModel.class);
                        order_id = member.getId();
                        // Clearing before addAll makes each reload replace the rows instead of
                        // appending to them.
                        productServerls.clear();
                        productServerls.addAll(member.getProduct_server());
                        tvProcurementAllMoney.setText("合计: ￥"+member.getOrder_price());
                        // Switches between the empty placeholder and the list; the adapter only
                        // gets new data when there is at least one row.
                        if (productServerls.size() <= 0){
                            rlNoProcurement.setVisibility(View.VISIBLE);
                            lvProcurementOrder.setVisibility(View.GONE);
                        }else {
                            rlNoProcurement.setVisibility(View.GONE);
                            lvProcurementOrder.setVisibility(View.VISIBLE);
                            procurementListAdapter.setData(productServerls);
                        }
                    }
                });
    }

    /**
     * 推送订单
     */
    private void pushSaleProduct() {
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            j.put("dealer_id", SPUtil.getDealerId());
            // Uses the id from the most recent productInfo response, so the push acts on the order
            // that was loaded last.
            j.put("order_id",order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RetrofitRequest.getService().pushSaleProduct(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        // On a successful push the screen closes and then the toast is shown.
                        finish();
                        showToast("推送成功");
                    }
                });
    }

}
