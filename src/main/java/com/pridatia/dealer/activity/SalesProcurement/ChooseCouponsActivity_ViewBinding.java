/*
 * Finds ChooseCouponsActivity's list view and empty-state layout in a view tree and assigns them
 * to the activity's fields. It uses the window's decor view when no root is given. Both views are
 * required, so a missing id or another view type fails during binding.
 */
package com.pridatia.dealer.activity.SalesProcurement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class ChooseCouponsActivity_ViewBinding implements Unbinder {
  private ChooseCouponsActivity target;

  @UiThread
  public ChooseCouponsActivity_ViewBinding(ChooseCouponsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseCouponsActivity_ViewBinding(ChooseCouponsActivity target, View source) {
    this.target = target;

    target.lvChooseCoupon = Utils.findRequiredViewAsType(source, R.id.lv_choose_coupon, "field 'lvChooseCoupon'", ListView.class);
    target.llNoUnusedCoupons = Utils.findRequiredViewAsType(source, R.id.ll_no_unused_coupons, "field 'llNoUnusedCoupons'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseCouponsActivity target = this.target;
    // unbind may run once; it nulls target first, so a second call throws IllegalStateException
    // before touching the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvChooseCoupon = null;
    target.llNoUnusedCoupons = null;
  }
}
