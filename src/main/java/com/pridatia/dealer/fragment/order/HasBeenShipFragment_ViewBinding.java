/*
 * Connects the shipped-list fragment's three view fields to views found by id under the given
 * root, and clears those fields again in unbind.
 */
package com.pridatia.dealer.fragment.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridatia.dealer.R;

public class HasBeenShipFragment_ViewBinding implements Unbinder {
  private HasBeenShipFragment target;

  @UiThread
  public HasBeenShipFragment_ViewBinding(HasBeenShipFragment target, View source) {
    this.target = target;

    // The lookups throw, naming the field, when a view is missing or has a different type.
    target.lvOrder = Utils.findRequiredViewAsType(source, R.id.lv_order, "field 'lvOrder'", ListView.class);
    target.lvSrytSwipe = Utils.findRequiredViewAsType(source, R.id.sryt_swipe_listview, "field 'lvSrytSwipe'", SwipeRefreshLayout.class);
    target.llNoOrder = Utils.findRequiredViewAsType(source, R.id.ll_no_order, "field 'llNoOrder'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HasBeenShipFragment target = this.target;
    // Calling unbind twice throws, since target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvOrder = null;
    target.lvSrytSwipe = null;
    target.llNoOrder = null;
  }
}
