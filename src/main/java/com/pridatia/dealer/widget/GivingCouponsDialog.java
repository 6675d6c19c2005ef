/*
 * Lists a batch of coupons, one inflated row per ActivityModel.CouponListBean, and closes when its
 * single button is pressed. The list is passed in at construction and rendered in onCreate, which
 * runs once per dialog, so later changes to the list are not shown.
 */
package com.pridatia.dealer.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatia.dealer.R;
import com.pridatia.dealer.bean.ActivityModel;
import com.pridatia.dealer.utils.NumUtil;

import java.util.List;

public class GivingCouponsDialog extends Dialog implements View.OnClickListener {
    /**
     * Must be non-null, since addCouponView calls size() on it; an empty list leaves the container
     * empty.
     */
    List<ActivityModel.CouponListBean> couponsList;
    private LinearLayout container;

    public GivingCouponsDialog(@NonNull Context context, List<ActivityModel.CouponListBean> couponsList) {
        super(context, R.style.MyLoadingDialog);
        this.couponsList = couponsList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.giving_coupons_dialog);
        container = (LinearLayout) findViewById(R.id.layout_coupon_container);
        findViewById(R.id.btn_go_home).setOnClickListener(this);
        addCouponView();
    }

    private void addCouponView() {
        // Clearing first keeps rows from piling up if this method runs again.
        container.removeAllViews();
        if (couponsList.size() > 0) {
            for (int i = 0; i < couponsList.size(); i++) {
                ActivityModel.CouponListBean couponListBean = couponsList.get(i);
                // Inflating with a null root drops the row's own layout_* attributes, so each row
                // gets the container's default layout params when added.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_coupon, null);
                TextView tv_couponsMoney = (TextView) view.findViewById(R.id.tv_couponsMoney);
                TextView tv_couponsType = (TextView) view.findViewById(R.id.tv_couponsType);
                TextView tv_couponsData = (TextView) view.findViewById(R.id.tv_couponsData);
                // For example, money 10 and min money 100 give "¥10" and "满100元可用". The validity
                // line joins the start time, formatted by getStrTime2, and the end time, formatted
                // by getStrTime, with a hyphen.
                tv_couponsMoney.setText("¥" + couponListBean.getMoney());
                tv_couponsType.setText("满" + couponListBean.getMin_money() + "元可用");
                tv_couponsData.setText("有效期" + NumUtil.getStrTime2(couponListBean.getStart_use_time()) + "-" + NumUtil.getStrTime(couponListBean.getEnd_use_time()));
                container.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only btn_go_home is registered, so any click that reaches here closes the dialog.
        dismiss();
    }

}
