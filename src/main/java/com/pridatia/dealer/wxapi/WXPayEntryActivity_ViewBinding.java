/*
 * Connects WXPayEntryActivity's annotated fields and onClick handler to the views of its layout
 * through ButterKnife. The constructor looks up each id in the source view and gives the three
 * clickable rows listeners that forward to target.onClick. unbind reverses this: it nulls the
 * fields, detaches the listeners, and refuses a second call.
 */
package com.pridatia.dealer.wxapi;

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

public class WXPayEntryActivity_ViewBinding implements Unbinder {
  private WXPayEntryActivity target;

  /**
   * These three fields keep the clickable views so unbind can remove their listeners.
   */
  private View view2131558896;

  private View view2131558891;

  private View view2131558897;

  @UiThread
  public WXPayEntryActivity_ViewBinding(WXPayEntryActivity target) {
    // Binding to the decor view lets any id in the activity's window be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WXPayEntryActivity_ViewBinding(final WXPayEntryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another class; the
    // quoted text names the field in that message.
    target.tvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tvPayMoney'", TextView.class);
    target.llPayMoney = Utils.findRequiredViewAsType(source, R.id.ll_pay_money, "field 'llPayMoney'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_continue_pay, "field 'llContinuePay' and method 'onClick'");
    target.llContinuePay = Utils.castView(view, R.id.ll_continue_pay, "field 'llContinuePay'", LinearLayout.class);
    view2131558896 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not run onClick
    // twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
    WXPayEntryActivity target = this.target;
    // A second unbind fails here because the first one cleared target.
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

    // Detaching the listeners stops the views from holding the activity through these anonymous
    // listener objects.
    view2131558896.setOnClickListener(null);
    view2131558896 = null;
    view2131558891.setOnClickListener(null);
    view2131558891 = null;
    view2131558897.setOnClickListener(null);
    view2131558897 = null;
  }
}
