/*
 * Uses ButterKnife to bind ten views of the payment result screen into the activity's fields. The
 * continue, coupons and start-use views also get click listeners that all forward to the
 * activity's single onClick, which switches on the view id. Those three views are kept in fields
 * so unbind can detach their listeners after nulling the activity's view fields.
 */
package com.pridatia.dealer.activity.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class PaySuccessfulActivity_ViewBinding implements Unbinder {
    private PaySuccessfulActivity target;

    /**
     * Kept only so unbind can remove the click listeners it set on these three views.
     */
    private View view2131558896;
    private View view2131558891;
    private View view2131558897;

    @UiThread
    public PaySuccessfulActivity_ViewBinding(PaySuccessfulActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PaySuccessfulActivity_ViewBinding(final PaySuccessfulActivity target, View source) {
        this.target = target;

        target.tvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tvPayMoney'", TextView.class);
        target.llPayMoney = Utils.findRequiredViewAsType(source, R.id.ll_pay_money, "field 'llPayMoney'", LinearLayout.class);
        View view;
        // findRequiredView followed by castView lets one lookup serve both the typed field and the
        // listener registration.
        view = Utils.findRequiredView(source, R.id.ll_continue_pay, "field 'llContinuePay' and method 'onClick'");
        target.llContinuePay = Utils.castView(view, R.id.ll_continue_pay, "field 'llContinuePay'", LinearLayout.class);
        view2131558896 = view;
        // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, so one tap
        // does not run the navigation twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three listeners call the same method, and onClick tells them apart by view
                // id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_get_coupons, "field 'llGetCoupons' and method 'onClick'");
        target.llGetCoupons = Utils.castView(view, R.id.ll_get_coupons, "field 'llGetCoupons'", LinearLayout.class);
        view2131558891 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_start_use, "field 'btnStartUse' and method 'onClick'");
        target.btnStartUse = Utils.castView(view, R.id.btn_start_use, "field 'btnStartUse'", Button.class);
        view2131558897 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.imgPayResult = Utils.findRequiredViewAsType(source, R.id.img_pay_result, "field 'imgPayResult'", ImageView.class);
        target.tvPayContent = Utils.findRequiredViewAsType(source, R.id.tv_pay_content, "field 'tvPayContent'", TextView.class);
        target.tvPaySubmit = Utils.findRequiredViewAsType(source, R.id.tv_pay_submit, "field 'tvPaySubmit'", TextView.class);
        target.tvBean = Utils.findRequiredViewAsType(source, R.id.tv_bean, "field 'tvBean'", TextView.class);
        target.llGetBean = Utils.findRequiredViewAsType(source, R.id.ll_get_bean, "field 'llGetBean'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PaySuccessfulActivity target = this.target;
        // target is nulled on the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPayMoney = null;
        target.llPayMoney = null;
        target.llContinuePay = null;
        target.llGetCoupons = null;
        target.btnStartUse = null;
        target.imgPayResult = null;
        target.tvPayContent = null;
        target.tvPaySubmit = null;
        target.tvBean = null;
        target.llGetBean = null;

        // Removing the listeners ends the views' references to the listeners that capture the
        // activity; the view fields are nulled afterwards.
        view2131558896.setOnClickListener(null);
        view2131558896 = null;
        view2131558891.setOnClickListener(null);
        view2131558891 = null;
        view2131558897.setOnClickListener(null);
        view2131558897 = null;
    }
}
