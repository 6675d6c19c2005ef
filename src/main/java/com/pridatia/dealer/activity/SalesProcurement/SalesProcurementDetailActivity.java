/*
 * Shows one order's details, either a sale or a purchase depending on the is_sale flag. The order
 * id and flag come from the intent extras written by putExtra, or, when the id extra is missing,
 * from the extras of a serialized push message. Each onResume hides the pay button and refetches
 * the order from the sale or the purchase endpoint. The success callback fills the header views,
 * stores the parsed model and refills the goods list shown by the adapter. The pay button appears
 * only for a purchase order in status 2; it hands the stored model's price, merchant name, order
 * number and id to OrderPaymentActivity and closes this screen.
 */
package com.pridatia.dealer.activity.SalesProcurement;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.ProcurementDetailAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.ProcurementDetailModel;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.SPUtil;
import com.pridatia.dealer.widget.ListView4ScrollView;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SalesProcurementDetailActivity extends BaseActivity {

    @BindView(R.id.btn_gopay)
    Button btnGopay;
    @BindView(R.id.tv_store_name)
    TextView tvStoreName;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_order_type)
    TextView tvOrderType;
    @BindView(R.id.tv_order_sn)
    TextView tvOrderSn;
    @BindView(R.id.tv_order_create_time)
    TextView tvOrderCreateTime;
    @BindView(R.id.img_avatar)
    ImageView imgAvatar;
    @BindView(R.id.listview_goods_list)
    ListView4ScrollView listviewGoodsList;
    private ProcurementDetailAdapter mAdapter;
    /**
     * Holds -1 when the intent carries no id extra, which makes initSomething read the id from the
     * push message instead.
     */
    private int order_id;
    private boolean isSale;
    /**
     * This is the list instance the adapter is built with; it is refreshed in place with clear
     * then addAll, so the adapter keeps holding the same list.
     */
    private List<ProcurementDetailModel.GoodsBean> procurementDetailLs = new ArrayList<>();
    /**
     * Set only in the success callback. The pay click reads it, and it can do so safely because
     * the button stays GONE until that callback has run.
     */
    private ProcurementDetailModel procurementDetailModel;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_sales_procurement_detail;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        setTitle("订单详情");
        order_id = getIntent().getIntExtra(ConstantsUtils.ORDER_DETAIL_ID, -1);
        isSale = getIntent().getBooleanExtra("is_sale", false);
        listviewGoodsList.setAdapter(mAdapter = new ProcurementDetailAdapter(this, procurementDetailLs));
        // -1 is the default given to getIntExtra, so it means the caller did not use putExtra. The
        // id and flag are then parsed from the push message's string extras. For example, "1" for
        // is_sale makes isSale true, while any value other than 0 or 1 keeps the false read above.
        if (order_id == -1) {
            MiPushMessage message = (MiPushMessage) getIntent().getSerializableExtra("key_message");
            order_id = Integer.parseInt(message.getExtra().get(ConstantsUtils.ORDER_DETAIL_ID));
            int is_sale = Integer.parseInt(message.getExtra().get("is_sale"));
            if (is_sale == 0) {
                isSale = false;
            } else if (is_sale == 1) {
                isSale = true;
            }
        }
    }

    /**
     * Builds the intent this screen expects; initSomething reads the same two keys back.
     */
    public static Intent putExtra(Context context, int orderId, boolean isSale) {
        Intent intent = new Intent(context, SalesProcurementDetailActivity.class);
        intent.putExtra(ConstantsUtils.ORDER_DETAIL_ID, orderId);
        intent.putExtra("is_sale", isSale);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hidden before every refetch, so it only reappears if the fresh status still allows
        // payment.
        btnGopay.setVisibility(View.GONE);
        saleProcurmentDetail();
    }

    @OnClick({R.id.btn_gopay})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gopay:
                // A true result from checkDealerStatus stops the payment flow before any intent is
                // built.
                if (checkDealerStatus(SPUtil.getDealerStatus(), SPUtil.getDealerAuditStatus())) {
                    return;
                }
                Intent intent = new Intent(this, OrderPaymentActivity.class);
                intent.putExtra("order_price", procurementDetailModel.getOrder_price());
                intent.putExtra("repair_name", procurementDetailModel.getMerchant_name());
                intent.putExtra("order_sn", procurementDetailModel.getOrder_sn());
                intent.putExtra("order_id", procurementDetailModel.getId());
                startActivity(intent);
                // finish removes this screen from the back stack, so leaving the payment screen
                // does not return here.
                finish();
                break;
        }
    }

    //获取订单详情（销售或进货）
    private void saleProcurmentDetail() {
        showLoadingDialog();
        JSONObject j = new JSONObject();
        try {
            // JSONObject.put only throws for non-finite doubles, so putting an int id cannot fail.
            j.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Observable<ResponseBody> resultObservable;
        if (isSale) {
            resultObservable = RetrofitRequest.getService().mySaleDetail(j.toString());
        } else {
            resultObservable = RetrofitRequest.getService().myProcurementDetail(j.toString());
        }
        // The request runs on a new thread and the result is delivered on the main thread, where
        // the views below can be touched.
        resultObservable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseActivity.MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        procurementDetailModel = JSONUtils.parseJSON(data, ProcurementDetailModel.class);
                        // A sale shows the counterpart's obj_ logo and name; a purchase shows the
                        // merchant's.
                        if (isSale) {
                            showCircleImageFromNet(procurementDetailModel.getObj_logo(), imgAvatar);
                            tvStoreName.setText(procurementDetailModel.getObj_name());
                        } else {
                            showCircleImageFromNet(procurementDetailModel.getMerchant_logo(), imgAvatar);
                            tvStoreName.setText(procurementDetailModel.getMerchant_name());
                        }
                        tvMoney.setText("￥" + procurementDetailModel.getOrder_price());
                        int status = procurementDetailModel.getStatus();
                        // Only these status codes set the label, so any other code leaves the text
                        // the view already had. Only status 2 on a purchase order reveals the pay
                        // button.
                        if (status == 11) {
                            tvOrderType.setText("议价中");
                        } else if (status == 2) {
                            tvOrderType.setText("待付款");
                            if (!isSale) {
                                btnGopay.setVisibility(View.VISIBLE);
                            }
                        } else if (status == 3) {
                            tvOrderType.setText("已完成");
                        } else if (status == 4) {
                            tvOrderType.setText("已完成");
                        } else if (status == 6) {
                            tvOrderType.setText("已完成");
                        }
                        tvOrderSn.setText(procurementDetailModel.getOrder_sn());
                        tvOrderCreateTime.setText(NumUtil.getStrTime2Hours(procurementDetailModel.getAdd_time()));
                        //设置数据
                        procurementDetailLs.clear();
                        procurementDetailLs.addAll(procurementDetailModel.getGoods());
                        // setData receives the same list instance the adapter already holds, now
                        // with the new goods in it.
                        mAdapter.setData(procurementDetailLs);
                    }
                });
    }
}
