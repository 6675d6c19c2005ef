/*
 * Shows the coupons passed in by the caller as a list, or an empty-state layout when there are
 * none. The pos extra, -1 when absent, is handed to CouponsAdapter together with true. This class
 * adds no click handling and sets no result itself.
 */
package com.pridatia.dealer.activity.SalesProcurement;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.adapter.CouponsAdapter;
import com.pridatia.dealer.base.BaseActivity;
import com.pridatia.dealer.bean.CanUseCounponsModel;
import com.pridatia.dealer.utils.ConstantsUtils;

import java.util.List;

public class  ChooseCouponsActivity extends BaseActivity {

    @BindView(R.id.lv_choose_coupon)
    ListView lvChooseCoupon;
    @BindView(R.id.ll_no_unused_coupons)
    LinearLayout llNoUnusedCoupons;
    private CouponsAdapter couponsAdapter;
   @Override
    protected int getContentViewID() {
        return R.layout.activity_choose_coupons;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(true);
        setTitle("选择优惠券");
        Intent intent = getIntent();
        int pos = intent.getIntExtra("pos", -1);

        // The CAN_USE_COUPONS extra is required, since size() is called on it directly. The cast
        // to List<CanUseCounponsModel> is unchecked.
        List<CanUseCounponsModel> canUseCouponsNumModels = (List<CanUseCounponsModel>) intent.getSerializableExtra(ConstantsUtils.CAN_USE_COUPONS);
        // When the list is empty, the list view is hidden and no adapter is created, so
        // couponsAdapter stays null.
        if (canUseCouponsNumModels.size() <= 0) {
            llNoUnusedCoupons.setVisibility(View.VISIBLE);
            lvChooseCoupon.setVisibility(View.GONE);
        } else {
            couponsAdapter = new CouponsAdapter(this, canUseCouponsNumModels, true, pos);
            lvChooseCoupon.setAdapter(couponsAdapter);
        }

    }
}
