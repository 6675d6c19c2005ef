/*
 * Lets the dealer enter an 11-digit phone number, looks up whether a repair shop, a dealer or both
 * are registered under it, and starts a deal with the one tapped. afterTextChanged calls searchTel
 * whenever the text length is exactly 11 and hides both result rows otherwise. searchTel shows one
 * row for each party that exists and records that party's phone. Tapping a row calls createDeal
 * with obj_type 1 or 2, and its success opens ProcurementListActivity with the new deal's id, name
 * and logo plus the recorded phone. onResume empties the field and both rows, so each visit starts
 * blank.
 */
package com.pridatia.dealer.activity.SalesProcurement;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.CreateDealModel;
import com.pridatia.dealer.bean.SearchTelModel;
import com.pridatia.dealer.http.RetrofitRequest;
import com.pridatia.dealer.utils.ConstantsUtils;
import com.pridatia.dealer.utils.JSONUtils;
import com.pridatia.dealer.utils.NumUtil;
import com.pridatia.dealer.utils.SPUtil;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WantSalesActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.et_sale_account)
    EditText etSaleAccount;
    @BindView(R.id.img_repair_logo)
    ImageView imgRepairLogo;
    @BindView(R.id.tv_repair_name)
    TextView tvRepairName;
    @BindView(R.id.ll_repaie)
    LinearLayout llRepaie;
    @BindView(R.id.img_dealer_logo)
    ImageView imgDealerLogo;
    @BindView(R.id.tv_dealer_name)
    TextView tvDealerName;
    @BindView(R.id.ll_dealer)
    LinearLayout llDealer;
    /**
     * Phone of the last party found by searchTel. When both parties exist, the dealer's phone is
     * assigned second and so is the one kept. createDeal forwards it as CREATE_PHONE.
     */
    private String phone;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_want_sales;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        setTitle("我要销售");
        // The activity is its own watcher, and only afterTextChanged does any work.
        etSaleAccount.addTextChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the text also fires afterTextChanged with length 0, which hides both rows by
        // that path as well.
        etSaleAccount.setText("");
        llDealer.setVisibility(View.GONE);
        llRepaie.setVisibility(View.GONE);
    }

    @OnClick({R.id.ll_repaie, R.id.ll_dealer})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.ll_repaie:
                // Both rows re-check dealer status before creating a deal; a true result aborts
                // the click.
                if (checkDealerStatus(SPUtil.getDealerStatus(), SPUtil.getDealerAuditStatus())) {
                    return;
                }
                //修配厂
                createDeal(1);
                break;
            case R.id.ll_dealer:
                if (checkDealerStatus(SPUtil.getDealerStatus(), SPUtil.getDealerAuditStatus())) {
                    return;
                }
                //经销商
                createDeal(2);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only an exact length of 11 starts a lookup. For example, typing a 12th digit hides both
        // rows, and deleting back to 11 sends a new request.
        if (s.length() == 11) {
            searchTel();
        } else {
            llDealer.setVisibility(View.GONE);
            llRepaie.setVisibility(View.GONE);
        }
    }

    //查询是否能交易
    private void searchTel() {
        String tel = etSaleAccount.getText().toString();
        // Length alone is not enough: unless NumUtil.isMobileNo accepts the text, only a toast is
        // shown and no request is sent.
        if (NumUtil.isMobileNo(tel)) {
            showLoadingDialog();
            JSONObject j = new JSONObject();
            try {
                j.put("phone", tel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RetrofitRequest.getService().searchTel(j.toString())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseActivity.MySubscriber<ResponseBody>() {
                        @Override
                        protected void return200(String data) {
                            SearchTelModel searchTelModel = JSONUtils.parseJSON(data, SearchTelModel.class);
                            // Each party is handled on its own, so both rows can be visible at
                            // once, or neither.
                            if (searchTelModel.getRepair().getIs_exist() == 1) {
                                llRepaie.setVisibility(View.VISIBLE);
                                showCircleImageFromNet(NumUtil.checkImageUrl(searchTelModel.getRepair().getLogo()), imgRepairLogo);
                                tvRepairName.setText(searchTelModel.getRepair().getRepair_name());
                                phone = searchTelModel.getRepair().getPhone();
                            } else {
                                llRepaie.setVisibility(View.GONE);
                            }
                            if (searchTelModel.getDealer().getIs_exist() == 1) {
                                llDealer.setVisibility(View.VISIBLE);
                                showCircleImageFromNet(NumUtil.checkImageUrl(searchTelModel.getDealer().getLogo()), imgDealerLogo);
                                tvDealerName.setText(searchTelModel.getDealer().getDealer_name());
                                phone = searchTelModel.getDealer().getPhone();
                            } else {
                                llDealer.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        } else {
            showToast("请输入正确的手机号");
        }
    }


    //跳转到进货列表
    //obj_type: 1修配厂 2经销商
    private void createDeal(int obj_type) {

        showLoadingDialog();

        // Sends the phone currently in the field. merchant_type is fixed at 2 and source at
        // "android", and the member id comes from SPUtil.
        String tel = etSaleAccount.getText().toString();
        JSONObject j = new JSONObject();
        try {
            j.put("phone", tel);
            j.put("merchant_type", 2);
            j.put("member_id", SPUtil.getMemberId());
            j.put("obj_type", obj_type);
            j.put("source", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitRequest.getService().createDeal(j.toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseActivity.MySubscriber<ResponseBody>() {
                    @Override
                    protected void return200(String data) {
                        CreateDealModel createDealModel = JSONUtils.parseJSON(data, CreateDealModel.class);
                        int id = createDealModel.getId();
                        String obj_name = createDealModel.getObj_name();
                        String logo = createDealModel.getLogo();
                        // The new deal's id, name and logo come from the response, while the phone
                        // comes from the field set by searchTel. This screen stays on the back
                        // stack, so returning to it runs onResume's reset.
                        startActivity(new Intent(WantSalesActivity.this, ProcurementListActivity.class)
                                .putExtra(ConstantsUtils.CREATE_ID, id)
                                .putExtra(ConstantsUtils.CREATE_OBJ_NAME, obj_name)
                                .putExtra(ConstantsUtils.CREATE_LOGO, logo)
                                .putExtra(ConstantsUtils.CREATE_PHONE, phone));
                    }
                });
    }
}
