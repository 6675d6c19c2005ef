/*
 * Covers the screen with a single hint chosen by the intent's "type" extra, hides the title bar,
 * and closes when the hint text is tapped.
 */
package com.pridatia.dealer.activity.user;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pridatia.dealer.R;
import com.pridatia.dealer.base.BaseActivity;

/**
 * The hint shown on the first visit of a main tab: "type" 1 shop, 2 orders, 3 mine. A tap closes it.
 */
public class UseLeadActivity extends BaseActivity {
    @BindView(R.id.tv_lead)
    TextView tvLead;

    @Override
    protected int getContentViewID() {
        return R.layout.activity_use_lead;
    }

    @Override
    protected void initSomething() {
        setTitleBarViewVisible(false);
        // A missing extra counts as 1; any value other than 2 or 3, including 1, shows the shop
        // hint.
        switch (getIntent().getIntExtra("type", 1)) {
            case 2:
                tvLead.setText("订单：按状态查看订单，点击订单可查看详情、发货");
                break;
            case 3:
                tvLead.setText("我的：个人资料、收货地址、优惠券和设置都在这里");
                break;
            default:
                tvLead.setText("店铺：管理商品、查看钱包、收款和分享店铺");
                break;
        }
    }

    @OnClick(R.id.tv_lead)
    public void onClick(View v) {
        finish();
    }
}
