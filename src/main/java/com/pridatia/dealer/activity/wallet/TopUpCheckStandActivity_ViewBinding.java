/*
 * Binds the checkout screen's views by id and routes clicks on the Alipay row, WeChat row and
 * confirm button to the activity's single onClick through debouncing listeners. The two payment
 * rows are fields as well as click targets, so each is found once as a View, then cast and stored.
 * unbind clears every bound field and detaches all three listeners.
 */
package com.pridatia.dealer.activity.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class TopUpCheckStandActivity_ViewBinding implements Unbinder {
  private TopUpCheckStandActivity target;

  /**
   * References to the three clickable views, kept so unbind can remove their listeners.
   */
  private View llZhifubaoPayView;

  private View llWxPayView;

  private View btnTopupConfirmView;

  @UiThread
  public TopUpCheckStandActivity_ViewBinding(TopUpCheckStandActivity target) {
    // Uses the window's decor view as the search root for all ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TopUpCheckStandActivity_ViewBinding(final TopUpCheckStandActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has the wrong type, naming the field in
    // the message.
    target.tvTopupMoney = Utils.findRequiredViewAsType(source, R.id.tv_topup_money, "field 'tvTopupMoney'", TextView.class);
    target.tvTopupOrderSn = Utils.findRequiredViewAsType(source, R.id.tv_topup_order_sn, "field 'tvTopupOrderSn'", TextView.class);
    target.imgZhifuCheck = Utils.findRequiredViewAsType(source, R.id.img_zhifu_check, "field 'imgZhifuCheck'", ImageView.class);
    target.imgWxCheck = Utils.findRequiredViewAsType(source, R.id.img_wx_check, "field 'imgWxCheck'", ImageView.class);
    target.imgZhifuUncheck = Utils.findRequiredViewAsType(source, R.id.img_zhifu_uncheck, "field 'imgZhifuUncheck'", ImageView.class);
    // The description names both the field and the method, so a failure message shows every use
    // that needed this view.
    view = Utils.findRequiredView(source, R.id.ll_zhifubao_pay, "field 'llZhifubaoPay' and method 'onClick'");
    // castView checks that the view already found is a LinearLayout before assigning it.
    target.llZhifubaoPay = Utils.castView(view, R.id.ll_zhifubao_pay, "field 'llZhifubaoPay'", LinearLayout.class);
    llZhifubaoPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imgWxUncheck = Utils.findRequiredViewAsType(source, R.id.img_wx_uncheck, "field 'imgWxUncheck'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_wx_pay, "field 'llWxPay' and method 'onClick'");
    target.llWxPay = Utils.castView(view, R.id.ll_wx_pay, "field 'llWxPay'", LinearLayout.class);
    llWxPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The confirm button has a click binding but no field, so only this binding keeps a reference
    // to it.
    view = Utils.findRequiredView(source, R.id.btn_topup_confirm, "method 'onClick'");
    btnTopupConfirmView = view;
    // All three listeners call the same onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TopUpCheckStandActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTopupMoney = null;
    target.tvTopupOrderSn = null;
    target.imgZhifuCheck = null;
    target.imgWxCheck = null;
    target.imgZhifuUncheck = null;
    target.llZhifubaoPay = null;
    target.imgWxUncheck = null;
    target.llWxPay = null;

    // Removing each listener drops its reference to the activity before the view reference itself
    // is cleared.
    llZhifubaoPayView.setOnClickListener(null);
    llZhifubaoPayView = null;
    llWxPayView.setOnClickListener(null);
    llWxPayView = null;
    btnTopupConfirmView.setOnClickListener(null);
    btnTopupConfirmView = null;
  }
}
