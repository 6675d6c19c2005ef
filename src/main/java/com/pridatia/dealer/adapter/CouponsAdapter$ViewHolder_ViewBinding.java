/*
 * Binds the nine views of a coupon row to the fields of CouponsAdapter.ViewHolder and clears them
 * again on unbind. The constructor looks each view up by id in the row view and casts it to the
 * field's type. unbind may run once; a second call throws IllegalStateException because target has
 * already been set to null.
 */
package com.pridatia.dealer.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class CouponsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CouponsAdapter.ViewHolder target;

  @UiThread
  public CouponsAdapter$ViewHolder_ViewBinding(CouponsAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view with this id is missing or has the wrong type, and
    // names the field in the message.
    target.tvCouponsMoney = Utils.findRequiredViewAsType(source, R.id.tv_couponsMoney, "field 'tvCouponsMoney'", TextView.class);
    target.tvYuan = Utils.findRequiredViewAsType(source, R.id.tv_yuan, "field 'tvYuan'", TextView.class);
    target.tvCouponsType = Utils.findRequiredViewAsType(source, R.id.tv_couponsType, "field 'tvCouponsType'", TextView.class);
    target.tvCouponsDate = Utils.findRequiredViewAsType(source, R.id.tv_couponsDate, "field 'tvCouponsDate'", TextView.class);
    target.tvUse = Utils.findRequiredViewAsType(source, R.id.tv_use, "field 'tvUse'", TextView.class);
    target.imgUncheck = Utils.findRequiredViewAsType(source, R.id.img_uncheck, "field 'imgUncheck'", ImageView.class);
    target.imgCheck = Utils.findRequiredViewAsType(source, R.id.img_check, "field 'imgCheck'", ImageView.class);
    target.imgAlreadyOver = Utils.findRequiredViewAsType(source, R.id.img_already_over, "field 'imgAlreadyOver'", ImageView.class);
    target.llBg = Utils.findRequiredViewAsType(source, R.id.ll_bg, "field 'llBg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so a repeated unbind is caught by the check
    // above.
    this.target = null;

    target.tvCouponsMoney = null;
    target.tvYuan = null;
    target.tvCouponsType = null;
    target.tvCouponsDate = null;
    target.tvUse = null;
    target.imgUncheck = null;
    target.imgCheck = null;
    target.imgAlreadyOver = null;
    target.llBg = null;
  }
}
