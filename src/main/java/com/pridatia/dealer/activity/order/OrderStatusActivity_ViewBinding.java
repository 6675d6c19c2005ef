/*
 * Binds the status activity's list view by id with ButterKnife, and unbind() sets it back to null
 * once, throwing on a second call.
 */
package com.pridatia.dealer.activity.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class OrderStatusActivity_ViewBinding implements Unbinder {
  private OrderStatusActivity target;

  @UiThread
  public OrderStatusActivity_ViewBinding(OrderStatusActivity target) {
    // Binds against the decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderStatusActivity_ViewBinding(OrderStatusActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or is not a ListView.
    target.lvOrderStatus = Utils.findRequiredViewAsType(source, R.id.lv_order_status, "field 'lvOrderStatus'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderStatusActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a repeat call is detected.
    this.target = null;

    target.lvOrderStatus = null;
  }
}
