/*
 * Binds the list, refresh layout and empty-state view of BalanceOfPaymentActivity to their layout
 * ids, and clears those fields again on unbind.
 */
package com.pridatia.dealer.activity.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class BalanceOfPaymentActivity_ViewBinding implements Unbinder {
  private BalanceOfPaymentActivity target;

  @UiThread
  public BalanceOfPaymentActivity_ViewBinding(BalanceOfPaymentActivity target) {
    // Looks the views up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BalanceOfPaymentActivity_ViewBinding(BalanceOfPaymentActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, and names the
    // field in the message.
    target.lvBalanceofpaymentList = Utils.findRequiredViewAsType(source, R.id.lv_balanceofpayment_list, "field 'lvBalanceofpaymentList'", ListView.class);
    target.srytSwipeListview = Utils.findRequiredViewAsType(source, R.id.sryt_swipe_listview, "field 'srytSwipeListview'", SwipeRefreshLayout.class);
    target.llNo = Utils.findRequiredViewAsType(source, R.id.ll_no, "field 'llNo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BalanceOfPaymentActivity target = this.target;
    // A second unbind throws, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvBalanceofpaymentList = null;
    target.srytSwipeListview = null;
    target.llNo = null;
  }
}
