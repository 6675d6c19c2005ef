/*
 * Sets the closed-list fragment's list view, swipe layout and empty-state layout from views found
 * by id under the given root, and nulls them in unbind.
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

public class HasCloseFragment_ViewBinding implements Unbinder {
  private HasCloseFragment target;

  @UiThread
  public HasCloseFragment_ViewBinding(HasCloseFragment target, View source) {
    this.target = target;

    // A lookup throws, naming the field, if the id is missing or the view type does not match.
    target.lvOrder = Utils.findRequiredViewAsType(source, R.id.lv_order, "field 'lvOrder'", ListView.class);
    target.lvSrytSwipe = Utils.findRequiredViewAsType(source, R.id.sryt_swipe_listview, "field 'lvSrytSwipe'", SwipeRefreshLayout.class);
    target.llNoOrder = Utils.findRequiredViewAsType(source, R.id.ll_no_order, "field 'llNoOrder'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HasCloseFragment target = this.target;
    // A repeated unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvOrder = null;
    target.lvSrytSwipe = null;
    target.llNoOrder = null;
  }
}
