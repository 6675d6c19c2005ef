/*
 * Binds the two ButterKnife-annotated views of SalesProcurementAdapter.ViewHolder from a row view
 * and clears them on unbind. The constructor uses findRequiredViewAsType, which fails when an id
 * is missing or has another view type. unbind works once: it nulls target, so a second call throws
 * IllegalStateException.
 */
package com.pridatia.dealer.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class SalesProcurementAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SalesProcurementAdapter.ViewHolder target;

  @UiThread
  public SalesProcurementAdapter$ViewHolder_ViewBinding(SalesProcurementAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imgSalesPhoto = Utils.findRequiredViewAsType(source, R.id.img_sales_photo, "field 'imgSalesPhoto'", ImageView.class);
    target.tvSalesStore = Utils.findRequiredViewAsType(source, R.id.tv_sales_store, "field 'tvSalesStore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SalesProcurementAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgSalesPhoto = null;
    target.tvSalesStore = null;
  }
}
