/*
 * Connects PaymentSubsActivity to its layout. The constructor looks up six required views into the
 * activity's fields and wires the two payment rows and the confirm button to target.OnClick;
 * unbind undoes all of it. The three view2131558901-style fields keep the clickable views so
 * unbind can detach their listeners. A missing id fails while binding, and unbind may run only
 * once, because it clears target and throws on a second call.
 */
package com.pridatia.dealer.activity.settle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class PaymentSubsActivity_ViewBinding implements Unbinder {
  private PaymentSubsActivity target;

  private View view2131558901;

  private View view2131558903;

  private View view2131558909;

  @UiThread
  public PaymentSubsActivity_ViewBinding(PaymentSubsActivity target) {
    // Searches from the window's decor view, so the content layout must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentSubsActivity_ViewBinding(final PaymentSubsActivity target, View source) {
    this.target = target;

    View view;
    target.tvSubsMoney = Utils.findRequiredViewAsType(source, R.id.tv_subs_money, "field 'tvSubsMoney'", TextView.class);
    target.tvSubsOrderSn = Utils.findRequiredViewAsType(source, R.id.tv_subs_order_sn, "field 'tvSubsOrderSn'", TextView.class);
    target.imgZhifuCheck = Utils.findRequiredViewAsType(source, R.id.img_zhifu_check, "field 'imgZhifuCheck'", ImageView.class);
    target.imgZhifuUncheck = Utils.findRequiredViewAsType(source, R.id.img_zhifu_uncheck, "field 'imgZhifuUncheck'", ImageView.class);
    target.imgWxUncheck = Utils.findRequiredViewAsType(source, R.id.img_wx_uncheck, "field 'imgWxUncheck'", ImageView.class);
    target.imgWxCheck = Utils.findRequiredViewAsType(source, R.id.img_wx_check, "field 'imgWxCheck'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_zhifubao_pay, "method 'OnClick'");
    view2131558901 = view;
    // DebouncingOnClickListener drops further clicks that arrive right after one is handled, so a
    // fast double tap on confirm does not start two payments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wx_pay, "method 'OnClick'");
    view2131558903 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'OnClick'");
    view2131558909 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentSubsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSubsMoney = null;
    target.tvSubsOrderSn = null;
    target.imgZhifuCheck = null;
    target.imgZhifuUncheck = null;
    target.imgWxUncheck = null;
    target.imgWxCheck = null;

    // Listeners are removed before the references are dropped so the views no longer call into the
    // released activity.
    view2131558901.setOnClickListener(null);
    view2131558901 = null;
    view2131558903.setOnClickListener(null);
    view2131558903 = null;
    view2131558909.setOnClickListener(null);
    view2131558909 = null;
  }
}
